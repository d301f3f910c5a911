// Stand-in for Minecraft 1.20.1's Screen: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen implements Renderable, GuiEventListener
{
    protected final Component f_96539_; // title
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    public int f_96543_; // width
    public int f_96544_; // height

    protected Screen(Component title)
    {
        this.f_96539_ = title;
    }

    // init: the screen builds its widgets, then Forge posts ScreenEvent.Init.Post
    public final void m_6575_(Minecraft minecraft, int width, int height)
    {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
        // Forge also posts ScreenEvent.Init.Pre before the screen's own init, but this stub posts
        // only the Post event.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addEventWidget));
    }

    // resize
    public void m_6574_(Minecraft minecraft, int width, int height)
    {
        m_6575_(minecraft, width, height);
    }

    // init
    protected void m_7856_()
    {
    }

    // tick
    public void m_86600_()
    {
    }

    // addRenderableWidget
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget)
    {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    // clearWidgets
    protected void m_169413_()
    {
        renderables.clear();
        children.clear();
    }

    // Forge: widgets added through ScreenEvent.Init
    private void addEventWidget(GuiEventListener listener)
    {
        if (listener instanceof Renderable renderable) {
            renderables.add(renderable);
        }
        children.add(listener);
    }

    // children
    public List<? extends GuiEventListener> m_6702_()
    {
        return children;
    }

    // render: draws the widgets
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    // renderBackground
    public void m_280273_(GuiGraphics graphics)
    {
    }

    // mouseClicked: the first child that takes the click wins
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        // Unlike the game, the child that takes the click is not made the focused child and does
        // not start dragging.
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    // mouseScrolled
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta)
    {
        for (GuiEventListener child : List.copyOf(children)) {
            // Every hovered child is tried in turn, whereas the game offers the scroll only to the
            // first hovered child.
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    // keyPressed: Escape (256) closes the screen when it allows that
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers)
    {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // Keys reach each child in order, where the game sends them only to the focused child and
        // uses Tab to move focus.
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_7933_(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    // charTyped
    @Override
    public boolean m_5534_(char codePoint, int modifiers)
    {
        // Typed characters likewise reach every child, not only the focused one as in the game.
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_5534_(codePoint, modifiers)) {
                return true;
            }
        }
        return false;
    }

    // shouldCloseOnEsc
    public boolean m_6913_()
    {
        return true;
    }

    // onClose
    public void m_7379_()
    {
        f_96541_.m_91152_(null);
    }

    // isPauseScreen
    public boolean m_7043_()
    {
        return true;
    }
}
