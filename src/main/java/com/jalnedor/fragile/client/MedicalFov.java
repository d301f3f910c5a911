/*
 * Resets the field-of-view modifier to 1, meaning no change, while the client medical controller
 * is active or the player's speed attribute carries the USE_SPEED_UUID modifier.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.MedicalUseController;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Keeps the client FOV unchanged while a medical item is in use. */
@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MedicalFov {
    private MedicalFov() {
    }

    @SubscribeEvent
    public static void compute(ComputeFovModifierEvent event) {
        AttributeInstance speed = event.getPlayer().m_21051_(Attributes.f_22279_);
        // If the attribute is null, only the controller check decides.
        if (ClientMedicalUseController.isActive()
                || (speed != null && speed.m_22111_(MedicalUseController.USE_SPEED_UUID) != null)) {
            // A value of 1 cancels any zoom that the use-speed modifier would otherwise cause.
            event.setNewFovModifier(1F);
        }
    }
}
