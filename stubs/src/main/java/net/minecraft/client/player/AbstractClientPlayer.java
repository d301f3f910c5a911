// Stand-in for Minecraft 1.20.1's AbstractClientPlayer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Player
{
    public AbstractClientPlayer(Level level, GameProfile profile)
    {
        super(level, profile);
    }

    // getModelName: the stand-in has no skins, so every player uses the default (wide-arm) model
    public String m_108564_()
    {
        return "default";
    }
}
