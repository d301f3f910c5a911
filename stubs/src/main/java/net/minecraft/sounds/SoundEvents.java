// Stand-in for Minecraft 1.20.1's SoundEvents: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents
{
    public static final SoundEvent f_12323_ = register("entity.player.hurt"); // PLAYER_HURT

    private static SoundEvent register(String id)
    {
        ResourceLocation location = new ResourceLocation(id);
        return BuiltInRegistries.SOUND_EVENT.register(location, SoundEvent.m_262824_(location));
    }
}
