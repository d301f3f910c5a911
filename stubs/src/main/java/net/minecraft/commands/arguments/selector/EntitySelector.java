// Stand-in for Minecraft 1.20.1's EntitySelector: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// A player selector: "@s", "@a", "@p" or a player name.
public class EntitySelector
{
    private final String selector;

    public EntitySelector(String selector)
    {
        this.selector = selector;
    }

    // findPlayers: resolved against the server's players when the command runs.
    public List<ServerPlayer> m_121166_(CommandSourceStack source)
    {
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        Entity self = source.m_81373_();
        List<ServerPlayer> found = new ArrayList<>();
        switch (selector)
        {
            case "@a" -> found.addAll(players);
            case "@s" -> {
                if (self instanceof ServerPlayer player)
                    found.add(player);
            }
            case "@p" -> {
                Vec3 at = self != null ? self.m_20182_() : null;
                ServerPlayer nearest = null;
                double best = Double.MAX_VALUE;
                for (ServerPlayer player : players)
                {
                    double d = at == null ? 0 : distanceSqr(at, player.m_20182_());
                    if (d < best)
                    {
                        best = d;
                        nearest = player;
                    }
                }
                if (nearest != null)
                    found.add(nearest);
            }
            default -> {
                for (ServerPlayer player : players)
                    if (player.m_36316_().getName().equalsIgnoreCase(selector))
                        found.add(player);
            }
        }
        return found;
    }

    private static double distanceSqr(Vec3 a, Vec3 b)
    {
        double dx = a.f_82479_ - b.f_82479_, dy = a.f_82480_ - b.f_82480_, dz = a.f_82481_ - b.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }
}
