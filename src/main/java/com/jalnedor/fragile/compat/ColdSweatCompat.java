package com.jalnedor.fragile.compat;

import com.jalnedor.fragile.config.FragileConfig;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.world.entity.player.Player;

/**
 * Scales hydration spending by Cold Sweat's BODY temperature. Cold Sweat is an optional mod, so
 * it is reached only by reflection and every failure falls back to a multiplier of 1.
 */
public final class ColdSweatCompat {
    private static final String TEMPERATURE_CLASS = "com.momosoftworks.coldsweat.api.util.Temperature";

    /**
     * Looked up once. getter stays null when Cold Sweat is absent, has no matching method, or the
     * call failed once; the compat then stays off until restart.
     */
    private static boolean resolved;
    private static Method getter;
    private static Object bodyTrait;

    private ColdSweatCompat() {
    }

    public static float hydrationMultiplier(Player player) {
        if (player == null || !resolve()) return 1.0F;
        // An unloaded server config counts as integration off.
        if (!FragileConfig.SERVER.isLoaded() || !FragileConfig.COLD_SWEAT_THIRST_COMPAT.get()) return 1.0F;
        double temperature;
        try {
            temperature = ((Number) getter.invoke(null, player, bodyTrait)).doubleValue();
        } catch (ReflectiveOperationException | RuntimeException exception) {
            getter = null;
            System.err.println("[Fragile] Cold Sweat temperature lookup failed; hydration is no longer scaled.");
            exception.printStackTrace();
            return 1.0F;
        }
        if (!Double.isFinite(temperature)) return 1.0F;
        return multiplierAt(temperature,
                FragileConfig.COLD_SWEAT_COLD_MULTIPLIER.get().floatValue(),
                FragileConfig.COLD_SWEAT_BURNING_MULTIPLIER.get().floatValue(),
                FragileConfig.COLD_SWEAT_EXTREME_HEAT_MULTIPLIER.get().floatValue());
    }

    /**
     * Piecewise linear through (-100, cold), (0, 1), (100, burning) and (150, extremeHeat), flat
     * outside. With the defaults 0.7 / 2 / 3: -50 gives 0.85, 50 gives 1.5, 125 gives 2.5.
     */
    public static float multiplierAt(double temperature, float cold, float burning, float extremeHeat) {
        if (temperature <= -100.0D) return cold;
        if (temperature < 0.0D) return lerp((temperature + 100.0D) / 100.0D, cold, 1.0F);
        if (temperature < 100.0D) return lerp(temperature / 100.0D, 1.0F, burning);
        if (temperature < 150.0D) return lerp((temperature - 100.0D) / 50.0D, burning, extremeHeat);
        return extremeHeat;
    }

    private static float lerp(double t, float from, float to) {
        return (float) (from + (to - from) * t);
    }

    /**
     * Finds the static get(LivingEntity, trait) and the trait enum's BODY constant. Older Cold
     * Sweat versions name that enum Type and newer ones Trait, so the enum is matched by its BODY
     * constant, not by name.
     */
    private static boolean resolve() {
        if (!resolved) {
            resolved = true;
            try {
                Class<?> temperature = Class.forName(TEMPERATURE_CLASS, false, ColdSweatCompat.class.getClassLoader());
                for (Method method : temperature.getMethods()) {
                    Class<?>[] parameters = method.getParameterTypes();
                    if (!method.getName().equals("get") || !Modifier.isStatic(method.getModifiers())
                            || parameters.length != 2 || !parameters[0].isAssignableFrom(Player.class)
                            || !parameters[1].isEnum()) {
                        continue;
                    }
                    for (Object constant : parameters[1].getEnumConstants()) {
                        if (((Enum<?>) constant).name().equals("BODY")) {
                            getter = method;
                            bodyTrait = constant;
                            return true;
                        }
                    }
                }
            } catch (ClassNotFoundException | LinkageError absent) {
                // Cold Sweat is not installed.
            }
        }
        return getter != null;
    }
}
