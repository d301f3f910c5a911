// Stand-in for Minecraft 1.20.1's PlayerList: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players logged in to the server. */
public class PlayerList
{
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Host: a player joins. */
    public void add(ServerPlayer player)
    {
        players.add(player);
    }

    // getPlayers
    public List<ServerPlayer> m_11314_()
    {
        return players;
    }

    // getPlayer
    public ServerPlayer m_11259_(UUID id)
    {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) return player;
        }
        return null;
    }
}
