// Stand-in for Minecraft 1.20.1's DamageTypeTags: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags
{
    public static final TagKey<DamageType> f_268490_ = create("bypasses_armor"); // BYPASSES_ARMOR
    public static final TagKey<DamageType> f_268415_ = create("is_explosion"); // IS_EXPLOSION
    public static final TagKey<DamageType> f_273918_ = create("no_knockback"); // NO_KNOCKBACK

    private static TagKey<DamageType> create(String name)
    {
        return new TagKey<>(new ResourceLocation("damage_type"), new ResourceLocation(name));
    }
}
