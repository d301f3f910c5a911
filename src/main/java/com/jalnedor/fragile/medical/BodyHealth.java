/*
 * Keeps each body part's health as a float in a compound stored under FragileBodyHealth in the
 * player's persistent data, alongside a version number, the configured max each value was scaled
 * for, and optional surgery scales. A part's max is its configured max, scaled by the player's
 * max-health attribute relative to 20 and by its surgery scale. Every read or write first
 * initializes or migrates the compound, so a config change rescales stored health proportionally.
 * Stored values are clamped to the current max and snapped to 0 at or below BLACKOUT_EPSILON as
 * they are read or written.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.config.FragileConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public final class BodyHealth {
    private static final String ROOT_KEY = "FragileBodyHealth";
    private static final String VERSION_KEY = "Version";
    private static final int DATA_VERSION = 3;
    public static final float VANILLA_BASE_MAX_HEALTH = 20.0F;
    /**
     * Part values and totals at or below this count as blackout, and canonicalize stores them as
     * exactly 0.
     */
    public static final float BLACKOUT_EPSILON = 0.0001F;

    private BodyHealth() {
    }

    /**
     * Does the same migration as ensureInitializedWithoutClampLoop, then calls
     * clampToEffectiveMax. The internal variant exists because clampToEffectiveMax initializes
     * first and would otherwise call back into this method endlessly.
     */
    public static void ensureInitialized(Player player) {
        CompoundTag persistent = player.getPersistentData();
        // NBT type ids: 10 = compound, 5 = float
        if (!persistent.m_128425_(ROOT_KEY, 10)) {
            reset(player);
            return;
        }

        CompoundTag root = persistent.m_128469_(ROOT_KEY);
        boolean migrated = false;

        // Only the number is rewritten; no per-version conversion is keyed on it here.
        if (root.m_128451_(VERSION_KEY) != DATA_VERSION) {
            root.m_128405_(VERSION_KEY, DATA_VERSION);
            migrated = true;
        }

        for (BodyPart part : BodyPart.values()) {
            float newMax = FragileConfig.bodyMax(part);
            String configuredKey = "ConfiguredMax_" + part.id();
            // Data without a ConfiguredMax entry is treated as scaled for part.maxHealth(). If
            // that differs from the config, stored health is rescaled proportionally, so 5 of an
            // old max of 10 becomes 10 under a new max of 20.
            float oldMax = root.m_128425_(configuredKey, 5) ? root.m_128457_(configuredKey) : part.maxHealth();

            if (Float.compare(oldMax, newMax) != 0 && root.m_128425_(part.id(), 5)) {
                root.m_128350_(part.id(), BodyHealthSettings.rescale(root.m_128457_(part.id()), oldMax, newMax));
                migrated = true;
            }
            if (!root.m_128425_(configuredKey, 5) || Float.compare(oldMax, newMax) != 0) {
                root.m_128350_(configuredKey, newMax);
                migrated = true;
            }
            // A part missing from the compound starts at its full effective max.
            if (!root.m_128425_(part.id(), 5)) {
                root.m_128350_(part.id(), max(player, part));
                migrated = true;
            }
        }

        if (migrated) {
            persistent.m_128365_(ROOT_KEY, root);
        }
        clampToEffectiveMax(player);
    }


    public static float get(Player player, BodyPart part) {
        // Reading also repairs: an out-of-range or near-zero stored value is written back in
        // clamped form, so totalCurrent and other getters can modify the compound.
        ensureInitializedWithoutClampLoop(player);
        float currentMax = max(player, part);
        CompoundTag root = player.getPersistentData();
        CompoundTag body = root.m_128469_(ROOT_KEY);
        float current = body.m_128457_(part.id());
        float clamped = canonicalize(Mth.m_14036_(current, 0.0F, currentMax));
        if (Float.compare(clamped, current) != 0) {
            body.m_128350_(part.id(), clamped);
            root.m_128365_(ROOT_KEY, body);
        }
        return clamped;
    }

    public static int getDisplay(Player player, BodyPart part) {
        float current = get(player, part);
        return current <= 0.0F ? 0 : Mth.m_14167_(current);
    }

    public static float max(Player player, BodyPart part) {
        return naturalMax(player, part) * surgeryScale(player, part);
    }

    /**
     * A config max of 4 with a max-health attribute of 40 gives scale 2 and a natural max of 8. A
     * non-finite or non-positive attribute falls back to 20, which means scale 1.
     */
    public static float naturalMax(Player player, BodyPart part) {
        double vanillaMax = player.m_21133_(Attributes.f_22276_);
        if (!Double.isFinite(vanillaMax) || vanillaMax <= 0.0D) {
            vanillaMax = VANILLA_BASE_MAX_HEALTH;
        }
        float vanillaScale = (float) (vanillaMax / VANILLA_BASE_MAX_HEALTH);
        return Math.max(0.0F, FragileConfig.bodyMax(part) * vanillaScale);
    }

    /**
     * Surgery can only lower a max: absent, non-finite or non-positive scales read as 1, and
     * larger ones are capped at 1.
     */
    public static float surgeryScale(Player player, BodyPart part) {
        CompoundTag body = player.getPersistentData().m_128469_(ROOT_KEY);
        String key = "SurgeryScale_" + part.id();
        if (!body.m_128425_(key, 5)) {
            return 1.0F;
        }
        float scale = body.m_128457_(key);
        return Float.isFinite(scale) && scale > 0.0F ? Math.min(1.0F, scale) : 1.0F;
    }

    /**
     * Sets one bit at each part ordinal whose max is currently reduced by surgery.
     */
    public static int surgeryMask(Player player) {
        int mask = 0;
        for (BodyPart part : BodyPart.values()) {
            if (surgeryScale(player, part) < 1.0F) {
                mask |= 1 << part.ordinal();
            }
        }
        return mask;
    }

    /**
     * Scales compound: an existing 0.8 times a fraction of 0.5 stores 0.4. The part is then set to
     * healFraction of the reduced max, and set bounds the result to that max.
     */
    public static void applySurgery(Player player, BodyPart part, float remainingMaxFraction, float healFraction) {
        ensureInitializedWithoutClampLoop(player);
        CompoundTag body = player.getPersistentData().m_128469_(ROOT_KEY);
        float scale = surgeryScale(player, part) * remainingMaxFraction;
        body.m_128350_("SurgeryScale_" + part.id(), scale);
        player.getPersistentData().m_128365_(ROOT_KEY, body);
        set(player, part, max(player, part) * healFraction);
    }

    /**
     * Replaces the whole compound, so surgery scales are dropped and every part returns to its
     * natural max.
     */
    public static void recoverAfterSleep(Player player) {
        reset(player);
    }

    public static int getDisplayMax(Player player, BodyPart part) {
        float max = max(player, part);
        return max <= 0.0F ? 0 : Mth.m_14167_(max);
    }

    public static float totalMax(Player player) {
        float sum = 0.0F;
        for (BodyPart part : BodyPart.values()) {
            sum += max(player, part);
        }
        return sum;
    }

    public static float totalCurrent(Player player) {
        float sum = 0.0F;
        for (BodyPart part : BodyPart.values()) {
            sum += get(player, part);
        }
        return sum;
    }

    /**
     * Maps the body pool onto player.m_21233_(): with totalMax 40, totalCurrent 10 and m_21233_
     * 20, this returns 5. The 0.001 floor avoids dividing by zero.
     */
    public static float equivalentVanillaHealth(Player player) {
        float totalMax = Math.max(0.001F, totalMax(player));
        return player.m_21233_() * (totalCurrent(player) / totalMax);
    }

    /**
     * Inverse of equivalentVanillaHealth: 4 with totalMax 40 and m_21233_ 20 gives 8, and negative
     * amounts map to 0.
     */
    public static float vanillaToBodyPool(Player player, float vanillaAmount) {
        float vanillaMax = Math.max(0.001F, player.m_21233_());
        return Math.max(0.0F, vanillaAmount) * (totalMax(player) / vanillaMax);
    }

    public static void set(Player player, BodyPart part, float value) {
        ensureInitializedWithoutClampLoop(player);
        CompoundTag wholeRoot = player.getPersistentData();
        CompoundTag root = wholeRoot.m_128469_(ROOT_KEY);
        float clamped = canonicalize(Mth.m_14036_(value, 0.0F, max(player, part)));

        // EasyRecovery is notified only for a drop larger than BLACKOUT_EPSILON, and only when
        // player.m_9236_().f_46443_ is false; heals and equal writes never notify it.
        if (clamped + BLACKOUT_EPSILON < root.m_128457_(part.id()) && !player.m_9236_().f_46443_) {
            EasyRecovery.onDamage(player);
        }

        root.m_128350_(part.id(), clamped);
        wholeRoot.m_128365_(ROOT_KEY, root);
    }

    /**
     * Non-positive amounts leave the part untouched. The returned value is the subtraction floored
     * at 0 and is not canonicalized, so a result of 0.00005 is returned while 0 is stored.
     */
    public static float damage(Player player, BodyPart part, float amount) {
        if (amount <= 0.0F) {
            return get(player, part);
        }

        float result = Math.max(0.0F, get(player, part) - amount);
        set(player, part, result);
        return result;
    }

    /**
     * Same contract as damage, but capped at the current max instead of floored at 0.
     */
    public static float heal(Player player, BodyPart part, float amount) {
        if (amount <= 0.0F) {
            return get(player, part);
        }

        float result = Math.min(max(player, part), get(player, part) + amount);
        set(player, part, result);
        return result;
    }

    public static void reset(Player player) {
        // Health is written at naturalMax, without surgery, and ConfiguredMax records the config
        // value, so the next migration sees no change.
        CompoundTag root = new CompoundTag();
        root.m_128405_(VERSION_KEY, DATA_VERSION);
        for (BodyPart part : BodyPart.values()) {
            root.m_128350_(part.id(), naturalMax(player, part));
            root.m_128350_("ConfiguredMax_" + part.id(), FragileConfig.bodyMax(part));
        }
        player.getPersistentData().m_128365_(ROOT_KEY, root);
    }


    /**
     * The target is clamped afterwards because its max-health attribute can differ from the
     * source's.
     */
    public static void copy(Player from, Player to) {
        ensureInitialized(from);
        CompoundTag oldRoot = from.getPersistentData().m_128469_(ROOT_KEY);
        to.getPersistentData().m_128365_(ROOT_KEY, oldRoot.m_6426_());
        clampToEffectiveMax(to);
    }

    /**
     * Returns true when at least one part was rewritten.
     */
    public static boolean clampToEffectiveMax(Player player) {
        ensureInitializedWithoutClampLoop(player);

        CompoundTag wholeRoot = player.getPersistentData();
        CompoundTag body = wholeRoot.m_128469_(ROOT_KEY);
        boolean changed = false;

        for (BodyPart part : BodyPart.values()) {
            float before = body.m_128457_(part.id());
            float clamped = canonicalize(Mth.m_14036_(before, 0.0F, max(player, part)));

            if (Float.compare(before, clamped) != 0) {
                body.m_128350_(part.id(), clamped);
                changed = true;
            }
        }

        if (changed) {
            wholeRoot.m_128365_(ROOT_KEY, body);
        }
        return changed;
    }

    /**
     * Only HEAD and CHEST at or below BLACKOUT_EPSILON are raised, to guaranteedHpPerVital capped
     * at their max (2 with a max of 1.5 gives 1.5). A negative guarantee writes 0 but still
     * reports a change.
     */
    public static boolean reviveVitals(Player player, float guaranteedHpPerVital) {
        boolean changed = false;

        for (BodyPart part : new BodyPart[] {
                BodyPart.HEAD,
                BodyPart.CHEST
        }) {
            if (get(player, part) <= BLACKOUT_EPSILON) {
                set(
                        player,
                        part,
                        Math.min(Math.max(0.0F, guaranteedHpPerVital), max(player, part))
                );
                changed = true;
            }
        }

        return changed;
    }

    private static float canonicalize(float value) {
        return value <= BLACKOUT_EPSILON ? 0.0F : value;
    }

    private static void ensureInitializedWithoutClampLoop(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128425_(ROOT_KEY, 10)) {
            reset(player);
            return;
        }

        CompoundTag root = persistent.m_128469_(ROOT_KEY);
        boolean migrated = false;

        if (root.m_128451_(VERSION_KEY) != DATA_VERSION) {
            root.m_128405_(VERSION_KEY, DATA_VERSION);
            migrated = true;
        }

        for (BodyPart part : BodyPart.values()) {
            float newMax = FragileConfig.bodyMax(part);
            String configuredKey = "ConfiguredMax_" + part.id();
            float oldMax = root.m_128425_(configuredKey, 5) ? root.m_128457_(configuredKey) : part.maxHealth();

            if (Float.compare(oldMax, newMax) != 0 && root.m_128425_(part.id(), 5)) {
                root.m_128350_(part.id(), BodyHealthSettings.rescale(root.m_128457_(part.id()), oldMax, newMax));
                migrated = true;
            }
            if (!root.m_128425_(configuredKey, 5) || Float.compare(oldMax, newMax) != 0) {
                root.m_128350_(configuredKey, newMax);
                migrated = true;
            }
            if (!root.m_128425_(part.id(), 5)) {
                root.m_128350_(part.id(), max(player, part));
                migrated = true;
            }
        }

        if (migrated) {
            persistent.m_128365_(ROOT_KEY, root);
        }
    }

}
