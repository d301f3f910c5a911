// Stand-in for Minecraft 1.20.1's Attributes: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla attributes the mod reads, registered in BuiltInRegistries.ATTRIBUTE under their real ids. */
public class Attributes
{
    public static final Attribute f_22276_ = register("generic.max_health", new RangedAttribute("attribute.name.generic.max_health", 20.0D, 1.0D, 1024.0D)); // MAX_HEALTH
    public static final Attribute f_22279_ = register("generic.movement_speed", new RangedAttribute("attribute.name.generic.movement_speed", 0.7D, 0.0D, 1024.0D)); // MOVEMENT_SPEED
    public static final Attribute f_22283_ = register("generic.attack_speed", new RangedAttribute("attribute.name.generic.attack_speed", 4.0D, 0.0D, 1024.0D)); // ATTACK_SPEED
    public static final Attribute f_22284_ = register("generic.armor", new RangedAttribute("attribute.name.generic.armor", 0.0D, 0.0D, 30.0D)); // ARMOR
    public static final Attribute f_22285_ = register("generic.armor_toughness", new RangedAttribute("attribute.name.generic.armor_toughness", 0.0D, 0.0D, 20.0D)); // ARMOR_TOUGHNESS

    private static Attribute register(String name, Attribute attribute)
    {
        return BuiltInRegistries.ATTRIBUTE.register(new ResourceLocation("minecraft", name), attribute);
    }
}
