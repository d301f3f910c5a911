// Stand-in for Minecraft 1.20.1's AbstractWidget: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener
{
    protected int f_93618_; // width
    protected int f_93619_; // height
    private int x;
    private int y;
    private Component message;
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    protected float f_93625_ = 1.0F; // alpha

    public AbstractWidget(int x, int y, int width, int height, Component message)
    {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    // render: hidden widgets draw nothing
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        if (f_93624_) {
            m_87963_(graphics, mouseX, mouseY, partialTick);
        }
    }

    // renderWidget
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    // mouseClicked: a left click on an active, visible widget runs onClick
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        if (f_93623_ && f_93624_ && button == 0 && m_5953_(mouseX, mouseY)) {
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    // onClick
    public void m_5716_(double mouseX, double mouseY)
    {
    }

    // isMouseOver
    @Override
    public boolean m_5953_(double mouseX, double mouseY)
    {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    // setAlpha
    public void m_93650_(float alpha)
    {
        this.f_93625_ = alpha;
    }

    // getMessage
    public Component m_6035_()
    {
        return message;
    }

    // getX
    public int m_252754_()
    {
        return x;
    }

    // getY
    public int m_252907_()
    {
        return y;
    }

    // setX
    public void m_252865_(int x)
    {
        this.x = x;
    }

    // setY
    public void m_253211_(int y)
    {
        this.y = y;
    }
}
