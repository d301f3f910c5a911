// Stand-in for Minecraft 1.20.1's Items: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla items the mod (and the host loop) names, registered under their real ids. */
public class Items
{
    public static final Item f_41852_ = register("air", new Item(new Item.Properties())); // AIR
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16))); // BUCKET
    public static final Item f_42447_ = register("water_bucket", new Item(new Item.Properties().m_41487_(1))); // WATER_BUCKET
    public static final Item f_42516_ = register("paper", new Item(new Item.Properties())); // PAPER
    public static final Item f_42589_ = register("potion", new PotionItem(new Item.Properties().m_41487_(1))); // POTION
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties())); // GLASS_BOTTLE
    public static final Item f_42736_ = register("splash_potion", new Item(new Item.Properties().m_41487_(1))); // SPLASH_POTION
    public static final Item f_42739_ = register("lingering_potion", new Item(new Item.Properties().m_41487_(1))); // LINGERING_POTION
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1))); // TOTEM_OF_UNDYING (host: totem revive)

    private static Item register(String id, Item item)
    {
        BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
