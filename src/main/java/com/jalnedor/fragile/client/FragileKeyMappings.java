package com.jalnedor.fragile.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/** Client key bindings, listed under the mod's own category in the controls screen. */
@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FragileKeyMappings {
    /**
     * Opens the inventory with the body panel, or toggles the panel while the inventory is open
     * (FragileInventoryHealthUi). H is unbound in vanilla.
     */
    public static final KeyMapping OPEN_HEALTH = new KeyMapping("key.fragile.open_health",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, "key.categories.fragile");

    private FragileKeyMappings() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_HEALTH);
    }
}
