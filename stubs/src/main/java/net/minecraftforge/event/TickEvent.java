// Stand-in for Forge 47 (Minecraft 1.20.1)'s TickEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.event;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's TickEvent, these events have no side field, only type and phase.
 */
public class TickEvent extends Event
{
    public enum Type { LEVEL, PLAYER, CLIENT, SERVER }

    public enum Phase { START, END }

    public final Type type;
    public final Phase phase;

    public TickEvent(Type type, Phase phase)
    {
        this.type = type;
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent
    {
        /**
         * Forge offers getters for haveTime and server; this stub keeps both unreadable.
         */
        private final BooleanSupplier haveTime;
        private final MinecraftServer server;

        public ServerTickEvent(Phase phase, BooleanSupplier haveTime, MinecraftServer server)
        {
            super(Type.SERVER, phase);
            this.haveTime = haveTime;
            this.server = server;
        }
    }

    public static class ClientTickEvent extends TickEvent
    {
        public ClientTickEvent(Phase phase)
        {
            super(Type.CLIENT, phase);
        }
    }

    public static class LevelTickEvent extends TickEvent
    {
        public final Level level;
        private final BooleanSupplier haveTime;

        public LevelTickEvent(Phase phase, Level level, BooleanSupplier haveTime)
        {
            super(Type.LEVEL, phase);
            this.level = level;
            this.haveTime = haveTime;
        }
    }

    public static class PlayerTickEvent extends TickEvent
    {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player)
        {
            super(Type.PLAYER, phase);
            this.player = player;
        }
    }
}
