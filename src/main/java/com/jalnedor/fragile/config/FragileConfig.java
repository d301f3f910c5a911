/*
 * Builds two Forge config specs in one static block: a server spec with treatment, drug, relief,
 * bleeding, Cold Sweat hydration and per-body-part health settings, and a client spec with HUD
 * placement and sound settings. Each setting is kept as a public static handle that other code
 * reads with get(). Per-part maximums live in an EnumMap with one handle for each BodyPart
 * constant. Two helpers turn settings into game values: one falls back to built-in part health
 * until the server spec loads, and the other scales drug durations.
 */
package com.jalnedor.fragile.config;

import com.jalnedor.fragile.medical.BodyPart;

import java.util.EnumMap;

import net.minecraftforge.common.ForgeConfigSpec;

public final class FragileConfig {
    public static final ForgeConfigSpec SERVER;
    public static final ForgeConfigSpec CLIENT;
    public static final ForgeConfigSpec.BooleanValue CLIENT_POSE_HINTS, COLD_SWEAT_THIRST_COMPAT;
    public static final ForgeConfigSpec.DoubleValue TREATMENT_SPEED, DRUG_DURATION, BASIC_RELIEF_RELIEF, CONCENTRATED_RELIEF_RELIEF, NUMBING_RELIEF, BLEED_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue COLD_SWEAT_COLD_MULTIPLIER, COLD_SWEAT_BURNING_MULTIPLIER, COLD_SWEAT_EXTREME_HEAT_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue HUD, HIDE_VANILLA_HEALTH, MEDICAL_SOUNDS;
    public static final ForgeConfigSpec.IntValue HUD_X, HUD_Y;
    public static final ForgeConfigSpec.DoubleValue HUD_SCALE, SOUND_VOLUME;
    /**
     * Filled in the static block with one entry per BodyPart constant, so a lookup for any part
     * finds a handle.
     */
    public static final EnumMap<BodyPart, ForgeConfigSpec.DoubleValue> BODY_MAX = new EnumMap<>(BodyPart.class);

    static {
        ForgeConfigSpec.Builder s = new ForgeConfigSpec.Builder();
        CLIENT_POSE_HINTS = s.comment("Default false: reconstruct hitboxes on the server. Optional hints are strictly bounded.").define("allowClientPoseHints", false);
        TREATMENT_SPEED = s.comment("Treatment duration multiplier. 1 keeps current timings.").defineInRange("treatmentDurationMultiplier", 1.0, 0.5, 3.0);
        DRUG_DURATION = s.defineInRange("drugDurationMultiplier", 1.0, 0.25, 4.0);
        BASIC_RELIEF_RELIEF = s.defineInRange("basicReliefReliefFraction", 0.5, 0.0, 1.0);
        CONCENTRATED_RELIEF_RELIEF = s.defineInRange("concentratedReliefReliefFraction", 0.75, 0.0, 1.0);
        NUMBING_RELIEF = s.defineInRange("numbingRelief", 0.9, 0.0, 1.0);
        BLEED_DAMAGE = s.defineInRange("bloodLossMultiplier", 1.0, 0.0, 4.0);
        // Settings up to the matching pop are grouped under a compatibility section; popping
        // before the bodyHealth push keeps that section from nesting inside it.
        s.push("compatibility");
        COLD_SWEAT_THIRST_COMPAT = s
                .comment("When Cold Sweat is installed, scale Fragile hydration expenditure using Cold Sweat BODY temperature.")
                .define("coldSweatThirstIntegration", true);
        COLD_SWEAT_COLD_MULTIPLIER = s
                .comment("Hydration expenditure multiplier at Cold Sweat BODY temperature -100 or lower.")
                .defineInRange("coldSweatColdHydrationMultiplier", 0.7, 0.1, 4.0);
        COLD_SWEAT_BURNING_MULTIPLIER = s
                .comment("Hydration expenditure multiplier at Cold Sweat BODY temperature +100 (burning point).")
                .defineInRange("coldSweatBurningHydrationMultiplier", 2.0, 0.1, 6.0);
        COLD_SWEAT_EXTREME_HEAT_MULTIPLIER = s
                .comment("Hydration expenditure multiplier at Cold Sweat BODY temperature +150.")
                .defineInRange("coldSweatExtremeHeatHydrationMultiplier", 3.0, 0.1, 8.0);
        s.pop();
        s.push("bodyHealth");
        // Each part's key is its id() and its default is the part's own maxHealth(), with the
        // allowed range held to 1 through 100.
        for (BodyPart p : BodyPart.values()) {
            BODY_MAX.put(p, s
                    .comment("Base maximum HP before surgery and Health Boost / 수술 및 생명력 강화 전 기본 최대 HP")
                    .translation("config.fragile.health." + p.id())
                    .defineInRange(p.id(), p.maxHealth(), 1.0, 100.0));
        }
        s.pop();
        SERVER = s.build();
        // A separate builder, so HUD and sound settings go into the client spec rather than the
        // server one.
        ForgeConfigSpec.Builder c = new ForgeConfigSpec.Builder();
        HUD = c.define("showBodyHud", true);
        HIDE_VANILLA_HEALTH = c.comment("Hide misleading vanilla hearts only while the body HUD is enabled and synchronized.").define("hideVanillaHearts", true);
        HUD_X = c.defineInRange("hudX", 8, 0, 4096);
        HUD_Y = c.defineInRange("hudY", 8, 0, 4096);
        HUD_SCALE = c.defineInRange("hudScale", 1.0, 0.5, 2.0);
        MEDICAL_SOUNDS = c.define("medicalSounds", true);
        SOUND_VOLUME = c.defineInRange("medicalSoundVolume", 0.3, 0.0, 1.0);
        CLIENT = c.build();
    }

    /**
     * Forge throws when a handle of an unloaded spec is read, so before the server spec loads this
     * returns the part's built-in maxHealth() instead.
     */
    public static float bodyMax(BodyPart p) {
        return SERVER.isLoaded() ? BODY_MAX.get(p).get().floatValue() : p.maxHealth();
    }

    private FragileConfig() {
    }

    /**
     * Scales a base tick count by the drug duration multiplier and rounds it. For example, 200
     * ticks at 0.25 gives 50, while 1 tick at 0.25 rounds to 0 and is raised to the floor of 1.
     */
    public static int drugTicks(int base) {
        return Math.max(1, (int) Math.round(base * DRUG_DURATION.get()));
    }
}
