// Stand-in for Minecraft 1.20.1's Button: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget
{
    protected final OnPress f_93717_; // onPress

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress)
    {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    // builder
    public static Builder m_253074_(Component message, OnPress onPress)
    {
        return new Builder(message, onPress);
    }

    // onPress
    public void m_5691_()
    {
        f_93717_.m_93750_(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY)
    {
        m_5691_();
    }

    // renderWidget: only the label is kept; an empty label draws nothing
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        // The label is always passed in white, whereas the game draws the button texture and greys
        // the label of an inactive button.
        if (!m_6035_().getString().isEmpty()) graphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, 0xFFFFFF);
    }

    @FunctionalInterface
    public interface OnPress
    {
        // onPress
        void m_93750_(Button button);
    }

    public static class Builder
    {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress)
        {
            this.message = message;
            this.onPress = onPress;
        }

        // bounds
        public Builder m_252987_(int x, int y, int width, int height)
        {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        // build
        public Button m_253136_()
        {
            // The built button gets no tooltip or narration, which the game's Builder also sets
            // up.
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
