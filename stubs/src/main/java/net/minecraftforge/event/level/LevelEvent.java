// Stand-in for Forge 47 (Minecraft 1.20.1)'s LevelEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event
{
    private final LevelAccessor level;

    public LevelEvent(LevelAccessor level)
    {
        this.level = level;
    }

    public LevelAccessor getLevel()
    {
        return level;
    }

    public static class Load extends LevelEvent
    {
        public Load(LevelAccessor level)
        {
            super(level);
        }
    }
}
