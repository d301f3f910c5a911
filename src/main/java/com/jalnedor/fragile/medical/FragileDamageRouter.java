/*
 * Sorts each DamageSource into a Route made of a Kind, an optional Profile of per-part weights,
 * and a debug name. classify runs an ordered chain of checks and returns at the first match. A
 * source that matches none of them is judged by whether its direct entity is a Projectile. Each
 * Profile pairs a damage scale with an unmodifiable per-part weight map, which the private weights
 * helper builds once when the enum initializes.
 */
package com.jalnedor.fragile.medical;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

public final class FragileDamageRouter {
    private FragileDamageRouter() {
    }

    /**
     * Order decides the result: a source that satisfies two checks takes the earlier one, so
     * moving a line changes routing. For example, the explosion group also accepts anything in a
     * DamageTypeTags tag, so a tagged source returns systemic "explosion" before any later line is
     * reached.
     */
    public static Route classify(DamageSource source) {
        // This is checked before every other case, so this source always yields FORCE_KILL with no
        // profile.
        if (source.m_276093_(DamageTypes.f_286979_)) return Route.forceKill("generic_kill");
        if (source.m_276093_(DamageTypes.f_268565_) || source.m_276093_(DamageTypes.f_268448_) || source.m_276093_(DamageTypes.f_268428_) || source.m_276093_(DamageTypes.f_268650_) || source.m_269533_(DamageTypeTags.f_268415_)) {
            return Route.distributed(Profile.SYSTEMIC, "explosion");
        }
        if (source.m_276093_(DamageTypes.f_268530_)) return Route.distributed(Profile.SYSTEMIC, "indirect_magic");
        if (source.m_276093_(DamageTypes.f_268566_) || source.m_276093_(DamageTypes.f_268511_) || source.m_276093_(DamageTypes.f_268464_) || source.m_276093_(DamageTypes.f_268656_)) {
            // Melee, falling-object and projectile routes use the source's own m_19385_ string as
            // the debug name instead of a fixed label, and carry no profile.
            return Route.melee(source.m_19385_());
        }
        if (source.m_276093_(DamageTypes.f_268659_) || source.m_276093_(DamageTypes.f_268526_) || source.m_276093_(DamageTypes.f_268513_)) {
            return Route.fallingObject(source.m_19385_());
        }
        if (source.m_276093_(DamageTypes.f_268739_) || source.m_276093_(DamageTypes.f_268714_) || source.m_276093_(DamageTypes.f_268534_) || source.m_276093_(DamageTypes.f_268684_) || source.m_276093_(DamageTypes.f_268556_) || source.m_276093_(DamageTypes.f_268641_) || source.m_276093_(DamageTypes.f_268425_)) {
            return Route.projectile(source.m_19385_());
        }
        // Contact routes take a fixed name and no profile, unlike the distributed routes around
        // them.
        if (source.m_276093_(DamageTypes.f_268631_)) return Route.contact("in_fire");
        if (source.m_276093_(DamageTypes.f_268450_)) return Route.distributed(Profile.SYSTEMIC, "lightning_bolt");
        if (source.m_276093_(DamageTypes.f_268468_)) return Route.distributed(Profile.SYSTEMIC, "on_fire");
        if (source.m_276093_(DamageTypes.f_268546_)) return Route.contact("lava");
        if (source.m_276093_(DamageTypes.f_268434_)) return Route.contact("hot_floor");
        if (source.m_276093_(DamageTypes.f_268612_)) return Route.distributed(Profile.VITAL, "in_wall");
        if (source.m_276093_(DamageTypes.f_268613_)) return Route.distributed(Profile.TORSO, "cramming");
        if (source.m_276093_(DamageTypes.f_268722_)) return Route.distributed(Profile.VITAL, "drown");
        // This is the only starvation route in the chain: it carries SYSTEMIC weights but under
        // its own Kind rather than DISTRIBUTED.
        if (source.m_276093_(DamageTypes.f_268441_)) return Route.starvation(Profile.SYSTEMIC, "starve");
        if (source.m_276093_(DamageTypes.f_268585_)) return Route.contact("cactus");
        if (source.m_276093_(DamageTypes.f_268671_)) return Route.distributed(Profile.FALL, "fall");
        if (source.m_276093_(DamageTypes.f_268576_)) return Route.distributed(Profile.ELYTRA_COLLISION, "fly_into_wall");
        if (source.m_276093_(DamageTypes.f_268724_)) return Route.distributed(Profile.SYSTEMIC, "out_of_world");
        if (source.m_276093_(DamageTypes.f_268433_)) return Route.distributed(Profile.SYSTEMIC, "generic");
        if (source.m_276093_(DamageTypes.f_268515_)) return Route.distributed(Profile.SYSTEMIC, "magic");
        if (source.m_276093_(DamageTypes.f_268493_)) return Route.distributed(Profile.SYSTEMIC, "wither");
        if (source.m_276093_(DamageTypes.f_268482_)) return Route.distributed(Profile.SYSTEMIC, "dragon_breath");
        if (source.m_276093_(DamageTypes.f_268752_)) return Route.distributed(Profile.SYSTEMIC, "dry_out");
        if (source.m_276093_(DamageTypes.f_268469_)) return Route.contact("sweet_berry_bush");
        if (source.m_276093_(DamageTypes.f_268444_)) return Route.distributed(Profile.FREEZE, "freeze");
        if (source.m_276093_(DamageTypes.f_268669_)) return Route.distributed(Profile.FALL, "stalagmite");
        if (source.m_276093_(DamageTypes.f_268440_)) return Route.distributed(Profile.SYSTEMIC, "thorns");
        if (source.m_276093_(DamageTypes.f_268679_)) return Route.distributed(Profile.VITAL, "sonic_boom");
        if (source.m_276093_(DamageTypes.f_286973_)) return Route.distributed(Profile.SYSTEMIC, "outside_border");
        // No listed key matched, so the direct entity decides: unlisted sources from Projectile
        // entities still route as projectiles, and the prefix keeps their names apart from listed
        // ones.
        Entity direct = source.m_7640_();
        if (direct instanceof Projectile) return Route.projectile("modded_projectile:" + source.m_19385_());
        // Everything else spreads as SYSTEMIC, and the "unknown:" prefix marks it in the debug
        // name.
        return Route.distributed(Profile.SYSTEMIC, "unknown:" + source.m_19385_());
    }

    public enum Kind { PROJECTILE, MELEE, FALLING_OBJECT, CONTACT, DISTRIBUTED, NONLETHAL_DISTRIBUTED, STARVATION, FORCE_KILL }

    /**
     * profile is null for projectile, melee, falling-object, contact and force-kill routes. Only
     * the distributed, non-lethal distributed and starvation factories set it, so check kind
     * before reading profile.
     */
    public record Route(Kind kind, Profile profile, String debugName) {
        public static Route projectile(String name) { return new Route(Kind.PROJECTILE, null, name); }
        public static Route melee(String name) { return new Route(Kind.MELEE, null, name); }
        public static Route fallingObject(String name) { return new Route(Kind.FALLING_OBJECT, null, name); }
        public static Route contact(String name) { return new Route(Kind.CONTACT, null, name); }
        public static Route distributed(Profile profile, String name) { return new Route(Kind.DISTRIBUTED, profile, name); }
        public static Route nonLethalDistributed(Profile profile, String name) { return new Route(Kind.NONLETHAL_DISTRIBUTED, profile, name); }
        public static Route starvation(Profile profile, String name) { return new Route(Kind.STARVATION, profile, name); }
        public static Route forceKill(String name) { return new Route(Kind.FORCE_KILL, null, name); }
    }

    /**
     * weights holds one value per part in the order head, chest, abdomen, left arm, right arm,
     * left leg, right leg. FALL has non-zero weights only on the legs (6 and 6) and VITAL only on
     * head and chest (4 and 8), while SYSTEMIC covers all seven with a total of 42.
     */
    public enum Profile {
        SYSTEMIC(2.10F, FragileDamageRouter.weights(4,8,6,6,6,6,6)),
        VITAL(0.60F, FragileDamageRouter.weights(4,8,0,0,0,0,0)),
        TORSO(0.70F, FragileDamageRouter.weights(0,8,6,0,0,0,0)),
        FALL(2.10F, FragileDamageRouter.weights(0,0,0,0,0,6,6)),
        ELYTRA_COLLISION(1.50F, FragileDamageRouter.weights(4,8,6,6,6,0,0)),
        LOWER_BODY(2.10F, FragileDamageRouter.weights(1,3,8,2,2,12,12)),
        PERIPHERAL(2.10F, FragileDamageRouter.weights(1,4,8,10,10,5,5)),
        FIRE_CONTACT(2.10F, FragileDamageRouter.weights(2,8,8,8,8,4,4)),
        FREEZE(2.10F, FragileDamageRouter.weights(2,6,6,8,8,8,8));
        private final float damageScale;
        private final Map<BodyPart, Float> weights;
        Profile(float damageScale, Map<BodyPart, Float> weights) { this.damageScale = damageScale; this.weights = weights; }
        public float damageScale() { return damageScale; }
        public Map<BodyPart, Float> weights() { return weights; }
    }

    /**
     * Fills the map from positional arguments, so each Profile constant must pass values in this
     * parameter order. The unmodifiable wrapper keeps the shared enum maps from being changed
     * through weights().
     */
    private static Map<BodyPart, Float> weights(float head, float chest, float abdomen, float leftArm, float rightArm, float leftLeg, float rightLeg) {
        EnumMap<BodyPart, Float> result = new EnumMap<>(BodyPart.class);
        result.put(BodyPart.HEAD, head);
        result.put(BodyPart.CHEST, chest);
        result.put(BodyPart.ABDOMEN, abdomen);
        result.put(BodyPart.LEFT_ARM, leftArm);
        result.put(BodyPart.RIGHT_ARM, rightArm);
        result.put(BodyPart.LEFT_LEG, leftLeg);
        result.put(BodyPart.RIGHT_LEG, rightLeg);
        return Collections.unmodifiableMap(result);
    }
}
