// Stand-in for Minecraft 1.20.1's ServerLevel: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server's one level (the overworld): its server, its players and its saved data. */
public class ServerLevel extends Level
{
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server)
    {
        super(false);
        this.server = server;
    }

    // getServer
    public MinecraftServer m_7654_()
    {
        return server;
    }

    // getDataStorage
    public DimensionDataStorage m_8895_()
    {
        return dataStorage;
    }

    // players
    @Override
    public List<ServerPlayer> m_6907_()
    {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    // sendParticles: nothing is drawn in the stand-in; returns how many players would see them
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed)
    {
        return m_6907_().size();
    }
}
