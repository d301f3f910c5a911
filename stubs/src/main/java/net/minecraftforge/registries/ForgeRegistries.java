// Stand-in for Forge 47 (Minecraft 1.20.1)'s ForgeRegistries: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;

// Forge views over the game's registries (same entries as BuiltInRegistries).
public class ForgeRegistries
{
    public static final IForgeRegistry<Item> ITEMS = view(BuiltInRegistries.ITEM);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = view(BuiltInRegistries.MOB_EFFECT);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = view(BuiltInRegistries.SOUND_EVENT);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = view(BuiltInRegistries.RECIPE_SERIALIZER);

    private static <V> IForgeRegistry<V> view(Registry<V> registry)
    {
        return new ForgeRegistry<>(registry);
    }

    // Host side: the registries in the order the loader fires their RegisterEvent.
    public static List<IForgeRegistry<?>> all()
    {
        return List.of(SOUND_EVENTS, MOB_EFFECTS, ITEMS, RECIPE_SERIALIZERS);
    }
}
