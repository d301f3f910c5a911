// Stand-in for Minecraft 1.20.1's AbstractContainerScreen: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen
{
    protected int f_97726_ = 176; // imageWidth
    protected int f_97727_ = 166; // imageHeight
    protected int f_97735_; // leftPos
    protected int f_97736_; // topPos
    protected final T f_97732_; // menu
    protected final Component f_169604_; // playerInventoryTitle

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title)
    {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
    }

    // init: the container is centred
    @Override
    protected void m_7856_()
    {
        this.f_97735_ = (f_96543_ - f_97726_) / 2;
        this.f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    // render: widgets, the two labels, then the tooltip pass
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280488_(f_96547_, f_96539_.getString(), f_97735_ + 8, f_97736_ + 6, 0x404040);
        graphics.m_280488_(f_96547_, f_169604_.getString(), f_97735_ + 8, f_97736_ + f_97727_ - 94, 0x404040);
        m_280072_(graphics, mouseX, mouseY);
    }

    // renderTooltip: no slot is hovered in the stand-in
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY)
    {
    }

    // getMenu
    public T m_6262_()
    {
        return f_97732_;
    }

    // Forge
    public int getGuiLeft()
    {
        return f_97735_;
    }

    // Forge
    public int getGuiTop()
    {
        return f_97736_;
    }

    @Override
    public boolean m_7043_()
    {
        return false;
    }
}
