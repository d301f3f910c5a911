package com.jalnedor.fragile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.client.FragileKeyMappings;
import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.network.ModNetwork;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ModLoadTest {
    private static ResourceLocation id(String path) {
        return new ResourceLocation(Fragile.MOD_ID, path);
    }

    @Test
    void loadingRegistersEverythingUnderFragile() {
        TestHost.server();
        assertSame(ModItems.GAUZE_BANDAGE.get(), ForgeRegistries.ITEMS.getValue(id("gauze_bandage")));
        for (String item : List.of("cloth", "suture_toolkit", "expedition_medical_bag", "restorative_injector", "medical_reserved_slot"))
            assertTrue(ForgeRegistries.ITEMS.containsKey(id(item)), item);
        for (String sound : List.of("medical_open", "medical_rattle", "medical_wrap", "medical_inject", "medical_zipper", "medical_case_click"))
            assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(id(sound)), sound);
        for (String effect : List.of("injured_legs", "injured_arms", "injured_mining", "head_dizziness", "thirst"))
            assertTrue(ForgeRegistries.MOB_EFFECTS.containsKey(id(effect)), effect);
        for (String serializer : List.of("medical_shaped", "boil_water", "campfire_water"))
            assertTrue(ForgeRegistries.RECIPE_SERIALIZERS.containsKey(id(serializer)), serializer);
        assertNotNull(CraftingHelper.getIngredient(id("unused_medical"), com.google.gson.JsonParser
                .parseString("{\"type\":\"fragile:unused_medical\",\"item\":\"fragile:gauze_bandage\"}").getAsJsonObject()));

        assertEquals(id("main"), ModNetwork.CHANNEL.getName());
        assertEquals(15, ModNetwork.CHANNEL.messageCount());
        assertEquals(2, ModLoadingContext.get().getConfigs().size());
        assertTrue(FragileConfig.SERVER.isLoaded() && FragileConfig.CLIENT.isLoaded());
        assertEquals(BodyPart.HEAD.maxHealth(), FragileConfig.bodyMax(BodyPart.HEAD));

        assertTrue(ModLoader.getCreativeTabs().get(CreativeModeTabs.f_256797_).contains(new ItemStack(ModItems.SUTURE_TOOLKIT.get())));
        assertTrue(ModLoader.getKeyMappings().contains(FragileKeyMappings.OPEN_HEALTH));
        assertTrue(ModLoader.getItemColors().containsKey(ModItems.EXPEDITION_MEDICAL_BAG.get()));
        assertTrue(ModLoader.getGuiOverlays().stream().anyMatch(o -> o.id().toString().startsWith("fragile:")));
        assertTrue(!ModLoader.getRecipeBookAggregates().isEmpty());
    }
}
