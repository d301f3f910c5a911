// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** The server end of a player's connection; in one JVM it only moves the player when told to. */
public class ServerGamePacketListenerImpl
{
    public final ServerPlayer f_9743_; // player

    public ServerGamePacketListenerImpl(ServerPlayer player)
    {
        this.f_9743_ = player;
    }

    // teleport
    public void m_9774_(double x, double y, double z, float yRot, float xRot)
    {
        f_9743_.m_6034_(x, y, z);
        f_9743_.m_146922_(yRot);
        f_9743_.m_146926_(xRot);
    }
}
