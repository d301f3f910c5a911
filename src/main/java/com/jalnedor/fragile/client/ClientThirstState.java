/*
 * Holds the client's copy of the water level, which is 20 until a server value arrives, plus a
 * short flash timer for rises; the end-phase client tick counts the timer down and resets
 * everything when no f_91074_ or f_91073_ exists.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.ThirstState;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientThirstState {
    private static float water = 20f;
    private static boolean synced;
    private static int flash;

    private ClientThirstState() {
    }

    public static void apply(float newWater, boolean increased) {
        float clamped = ThirstState.clamp(newWater);
        // Only a rise after the first sync starts the flash, so the initial value never flashes.
        if (synced && increased && clamped > water) flash = 20;
        water = clamped;
        synced = true;
    }

    public static float water() {
        return water;
    }

    public static boolean synced() {
        return synced;
    }

    public static boolean flashing() {
        // Blinks in 4-tick phases; counting down from 20, it is on at 20, 12–15 and 4–7.
        return flash > 0 && (flash / 4) % 2 == 1;
    }

    public static void clear() {
        water = 20f;
        synced = false;
        flash = 0;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            clear();
        } else if (!mc.m_91104_() && flash > 0) {
            flash--;
        }
    }
}
