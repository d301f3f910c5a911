// Stand-in for Minecraft 1.20.1's DeathScreen: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen
{
    private final Component causeOfDeath;

    public DeathScreen(Component causeOfDeath, boolean hardcore)
    {
        super(Component.m_237115_(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
    }

    // init: the respawn button closes the screen
    @Override
    protected void m_7856_()
    {
        m_142416_(Button.m_253074_(Component.m_237115_("deathScreen.respawn"), button -> f_96541_.m_91152_(null))
                .m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 72, 200, 20).m_253136_());
    }

    @Override
    public boolean m_6913_()
    {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 30, 0xFFFFFF);
        if (causeOfDeath != null) {
            graphics.m_280653_(f_96547_, causeOfDeath, f_96543_ / 2, 85, 0xFFFFFF);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_()
    {
        return false;
    }
}
