// Stand-in for Minecraft 1.20.1's GuiGraphics: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

// Nothing is drawn: every string is kept in drawnText, in draw order, so a run can read it.
public class GuiGraphics
{
    public final List<String> drawnText = new ArrayList<>();
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource)
    {
        this.minecraft = minecraft;
        // The game's GuiGraphics draws through this buffer source, but here it and minecraft are
        // stored and never read.
        this.bufferSource = bufferSource;
    }

    // pose
    public PoseStack m_280168_()
    {
        return pose;
    }

    // drawString
    public int m_280488_(Font font, String text, int x, int y, int color)
    {
        drawnText.add(text);
        return x + font.m_92895_(text);
    }

    // drawString
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow)
    {
        String plain = Font.text(text);
        drawnText.add(plain);
        return x + font.m_92895_(plain);
    }

    // drawCenteredString
    public void m_280653_(Font font, Component text, int x, int y, int color)
    {
        drawnText.add(text.getString());
    }

    // drawCenteredString
    public void m_280364_(Font font, FormattedCharSequence text, int x, int y, int color)
    {
        drawnText.add(Font.text(text));
    }

    // renderTooltip
    public void m_280557_(Font font, Component text, int mouseX, int mouseY)
    {
        drawnText.add(text.getString());
    }

    // renderComponentTooltip
    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY)
    {
        for (Component line : lines) {
            drawnText.add(line.getString());
        }
    }

    // renderTooltip
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY)
    {
        for (FormattedCharSequence line : lines) {
            drawnText.add(Font.text(line));
        }
    }

    // fill
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color)
    {
    }

    // blit
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height)
    {
    }

    // setColor
    public void m_280246_(float red, float green, float blue, float alpha)
    {
    }

    // renderItem
    public void m_280480_(ItemStack stack, int x, int y)
    {
    }

    // renderItemDecorations
    public void m_280370_(Font font, ItemStack stack, int x, int y)
    {
    }

    // enableScissor
    public void m_280588_(int minX, int minY, int maxX, int maxY)
    {
    }

    // disableScissor
    public void m_280618_()
    {
    }
}
