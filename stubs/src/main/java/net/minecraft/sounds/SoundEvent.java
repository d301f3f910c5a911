// Stand-in for Minecraft 1.20.1's SoundEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent
{
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location)
    {
        this.location = location;
    }

    public static SoundEvent m_262824_(ResourceLocation location) // createVariableRangeEvent
    {
        return new SoundEvent(location);
    }

    @Override
    public String toString()
    {
        return "SoundEvent[" + location + "]";
    }
}
