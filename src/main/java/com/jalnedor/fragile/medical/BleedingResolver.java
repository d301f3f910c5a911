/*
 * Decides whether a hit on one body part starts, upgrades or reopens bleeding, and writes the
 * outcome to BodyInjuryState. resolveAndApply first builds an InjuryContext that holds the attack
 * class plus part, attacker and enchantment factors. From the part damage ratio it derives a bleed
 * chance and a conditional heavy chance and rolls them with the victim's random source. The roll
 * is merged so bleeding never weakens, and then open wounds may rebleed. Every path ends in debug,
 * which can echo the numbers in chat.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.debug.DebugSettings;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/** Context-aware bleeding resolver for local body-part hits. */
public final class BleedingResolver {
    private BleedingResolver() {}

    /**
     * Numbers behind one decision. bleedRoll and heavyRoll are 1 when that roll was not drawn, and
     * changed is true when the stored state was written.
     */
    public record Resolution(InjuryContext context, float anyBleedChance, float heavyUpgradeChance,
                              float bleedRoll, float heavyRoll, float rebleedChance,
                              BleedingState result, boolean changed, boolean rebleedApplied) {}

    public static Resolution resolveAndApply(Player victim, BodyPart part, DamageSource source,
                                             float rawDamage, float finalLocalDamage,
                                             FragileDamageRouter.Route route) {
        InjuryContext context = buildContext(victim, part, source, rawDamage, finalLocalDamage, route);
        InjuryAttackClass attackClass = context.attackClass();

        // Systemic damage, or a hit that left almost no part damage, never bleeds; the current
        // state is reported unchanged and no rolls are drawn.
        if (attackClass == InjuryAttackClass.SYSTEMIC || finalLocalDamage <= 0.0001f) {
            return debug(victim, context, 0f, 0f, 1f, 1f, 0f, BodyInjuryState.bleeding(victim, part), false, false);
        }

        float ratio = Math.max(0f, context.damageRatio());
        // All four factors multiply into both chances. With the other factors at 1, a head hit
        // (1.10) with a piercing level of 2 (1.16) scales both chances by about 1.276.
        float contextFactor = context.bodyPartFactor() * context.attackerFactor()
                * context.weaponFactor() * context.enchantmentFactor();
        // Example: ratio 0.5, both class multipliers at 1 and factor 1.15 give a bleed chance of
        // 0.575 and a heavy chance of 0.20 × 1.15 = 0.23. The 0.95 bound keeps either chance short
        // of certain.
        float anyChance = Mth.m_14036_(ratio * attackClass.bleedMultiplier() * contextFactor, 0f, 0.95f);
        float heavyChance = Mth.m_14036_(heavyBaseChance(ratio) * attackClass.heavyMultiplier() * contextFactor, 0f, 0.95f);

        float bleedRoll = victim.m_217043_().m_188501_();
        float heavyRoll = 1f;
        BleedingState rolled = BleedingState.NONE;
        // The heavy roll is drawn only after a bleed succeeds, so heavy is conditional. With the
        // numbers above, the overall heavy odds are 0.575 × 0.23 ≈ 0.13.
        if (bleedRoll < anyChance) {
            heavyRoll = victim.m_217043_().m_188501_();
            rolled = heavyRoll < heavyChance ? BleedingState.HEAVY_BLEED : BleedingState.LIGHT_BLEED;
        }

        BleedingState before = BodyInjuryState.bleeding(victim, part);
        // Any damaging hit restarts an existing light bleed's duration, whether or not the new
        // roll bleeds.
        if (before == BleedingState.LIGHT_BLEED && finalLocalDamage > 0.0001f) {
            BodyInjuryState.resetLightBleedDuration(victim, part);
        }
        // Merging keeps the stronger state, so a light roll never downgrades a heavy bleed and a
        // NONE roll leaves the bleeding as it was.
        BleedingState after = stronger(before, rolled);
        boolean changed = after != before;
        if (changed) BodyInjuryState.setBleeding(victim, part, after);

        float rebleedChance = 0f;
        boolean rebleedApplied = false;
        // An open wound is kept open for 6000 more ticks when the part still bleeds after the hit.
        // Otherwise it may reopen as a light bleed with chance 0.5 + 0.5 × min(1, ratio): 0.6 at
        // ratio 0.2, and certain from ratio 1.
        if (BodyInjuryState.hasOpenWound(victim, part)) {
            if (after != BleedingState.NONE) {
                BodyInjuryState.setOpenWoundTicks(victim, part, 6000);
            } else {
                rebleedChance = Mth.m_14036_(0.50f + 0.50f * Math.min(1f, ratio), 0f, 1f);
                float roll = victim.m_217043_().m_188501_();
                if (roll < rebleedChance) {
                    BodyInjuryState.setBleeding(victim, part, BleedingState.LIGHT_BLEED);
                    BodyInjuryState.setOpenWoundTicks(victim, part, 6000);
                    after = BleedingState.LIGHT_BLEED;
                    changed = true;
                    rebleedApplied = true;
                }
            }
        }

        return debug(victim, context, anyChance, heavyChance, bleedRoll, heavyRoll,
                rebleedChance, after, changed, rebleedApplied);
    }

    /**
     * Step table on the damage ratio: nothing below 0.25, then 0.05, 0.20 and 0.45, and 0.70 from
     * 0.80 up; 0.5 gives 0.20. Below 0.25 no multiplier can produce a heavy bleed.
     */
    private static float heavyBaseChance(float ratio) {
        if (ratio < 0.25f) return 0f;
        if (ratio < 0.40f) return 0.05f;
        if (ratio < 0.60f) return 0.20f;
        if (ratio < 0.80f) return 0.45f;
        return 0.70f;
    }

    /**
     * The weapon is the attacker's m_21205_ stack when the attacker is a LivingEntity, otherwise
     * ItemStack.f_41583_. Both damages are floored at 0, and the part's max HP from BodyHealth.max
     * is stored next to them.
     */
    public static InjuryContext buildContext(Player victim, BodyPart part, DamageSource source,
                                             float rawDamage, float finalLocalDamage,
                                             FragileDamageRouter.Route route) {
        Entity attacker = source.m_7639_();
        Entity direct = source.m_7640_();
        ItemStack weapon = attacker instanceof LivingEntity living ? living.m_21205_() : ItemStack.f_41583_;
        InjuryAttackClass attackClass = classify(source, route, direct, attacker, weapon);

        // Head, abdomen and legs raise bleed odds by 10, 15 and 5 percent; every other part stays
        // at 1.
        float partScale = switch (part) {
            case HEAD -> 1.10f;
            case ABDOMEN -> 1.15f;
            case LEFT_LEG, RIGHT_LEG -> 1.05f;
            default -> 1.00f;
        };

        float attackerScale = 1f;
        // The mob's own bleed factor applies only to melee with a known attacker whose held weapon
        // does not override its natural attack, so it never stacks with a weapon.
        boolean weaponOverride = VanillaMobInjuryProfiles.heldWeaponOverridesNatural(weapon);
        if (route.kind() == FragileDamageRouter.Kind.MELEE && !weaponOverride && attacker != null) {
            attackerScale = VanillaMobInjuryProfiles.forEntity(attacker).bleedFactor();
        }

        float weaponScale = 1f;

        // All three levels go into the context for reporting, but only the level held in piercing
        // changes a factor: 1 + 0.08 per level, so level 4 gives 1.32.
        int sharpness = weapon.m_41619_() ? 0 : EnchantmentHelper.m_44843_(Enchantments.f_44977_, weapon);
        int power = weapon.m_41619_() ? 0 : EnchantmentHelper.m_44843_(Enchantments.f_44988_, weapon);
        int piercing = weapon.m_41619_() ? 0 : EnchantmentHelper.m_44843_(Enchantments.f_44961_, weapon);
        float enchantmentScale = 1f + piercing * 0.08f;

        // Ids are kept as strings for the context only. "none" stands in when there is no attacker
        // or when weapon.m_41619_() is true.
        String attackerId = attacker == null ? "none" : BuiltInRegistries.f_256780_.m_7981_(attacker.m_6095_()).toString();
        String weaponId = weapon.m_41619_() ? "none" : BuiltInRegistries.f_257033_.m_7981_(weapon.m_41720_()).toString();
        return new InjuryContext(part, Math.max(0f, rawDamage), Math.max(0f, finalLocalDamage),
                BodyHealth.max(victim, part), attackClass, source.m_19385_(), attackerId, weaponId,
                sharpness, power, piercing, partScale, attackerScale, weaponScale, enchantmentScale);
    }

    /**
     * First match wins, in this order: the damage tag; the four sharp contact types; projectile
     * rules, where "gun:" routes beat mob profiles; the direct mob's class; then melee weapon type
     * or the attacker's natural class. Blunt and explosion cases come after those, and anything
     * left is SYSTEMIC, which cannot bleed.
     */
    private static InjuryAttackClass classify(DamageSource source, FragileDamageRouter.Route route,
                                             Entity direct, Entity attacker, ItemStack weapon) {
        if (source.m_269533_(DamageTypeTags.f_268415_)) return InjuryAttackClass.BLAST;
        if (source.m_276093_(DamageTypes.f_268585_) || source.m_276093_(DamageTypes.f_268469_)
                || source.m_276093_(DamageTypes.f_268440_) || source.m_276093_(DamageTypes.f_268656_)) {
            return InjuryAttackClass.CONTACT_SHARP;
        }

        InjuryAttackClass directMobClass = VanillaMobInjuryProfiles.directAttackClass(direct);
        if (route.kind() == FragileDamageRouter.Kind.PROJECTILE) {
            if (route.debugName().startsWith("gun:")) return InjuryAttackClass.PIERCING;
            if (directMobClass != null) return directMobClass;
            if (direct instanceof AbstractArrow || direct instanceof ThrownTrident) return InjuryAttackClass.PIERCING;
            if (direct instanceof Projectile) return InjuryAttackClass.PIERCING;
        }
        if (directMobClass != null) return directMobClass;
        if (route.kind() == FragileDamageRouter.Kind.MELEE) {
            if (weapon.m_41720_() instanceof SwordItem) return InjuryAttackClass.CUTTING;
            if (weapon.m_41720_() instanceof AxeItem) return InjuryAttackClass.CUTTING;
            if (weapon.m_41720_() instanceof TridentItem) return InjuryAttackClass.PIERCING;
            return VanillaMobInjuryProfiles.forEntity(attacker).naturalAttackClass();
        }
        if (route.kind() == FragileDamageRouter.Kind.FALLING_OBJECT
                || source.m_276093_(DamageTypes.f_268671_) || source.m_276093_(DamageTypes.f_268576_)) {
            return InjuryAttackClass.BLUNT;
        }
        if (route.kind() == FragileDamageRouter.Kind.DISTRIBUTED && "explosion".equals(route.debugName())) {
            return InjuryAttackClass.BLAST;
        }
        return InjuryAttackClass.SYSTEMIC;
    }

    /**
     * Severity maximum: HEAVY_BLEED beats LIGHT_BLEED, which beats NONE, in either argument order.
     */
    private static BleedingState stronger(BleedingState a, BleedingState b) {
        if (a == BleedingState.HEAVY_BLEED || b == BleedingState.HEAVY_BLEED) {
            return BleedingState.HEAVY_BLEED;
        }
        if (a == BleedingState.LIGHT_BLEED || b == BleedingState.LIGHT_BLEED) {
            return BleedingState.LIGHT_BLEED;
        }
        return BleedingState.NONE;
    }

    private static Resolution debug(Player victim, InjuryContext context, float anyChance, float heavyChance,
                                    float bleedRoll, float heavyRoll, float rebleedChance,
                                    BleedingState result, boolean changed, boolean rebleedApplied) {
        if (DebugSettings.isInjuryDebugEnabled()) {
            // Share of raw damage removed before it reached the part: raw 10 and final 6 give 40%.
            // A raw value near zero reports 0 and is never divided by.
            float mitigation = context.rawDamage() <= 0.0001f ? 0f
                    : Mth.m_14036_(1f - (context.finalLocalDamage() / context.rawDamage()), 0f, 1f);
            victim.m_213846_(Component.m_237113_(String.format(
                    "§c[Fragile Injury] §f%s §7| class=%s | dmg %.2f/%.2f (%.0f%%) | src=%s",
                    context.part().id(), context.attackClass().name(), context.finalLocalDamage(),
                    context.partMaxHp(), context.damageRatio() * 100f, context.damageSource())));
            victim.m_213846_(Component.m_237113_(String.format(
                    "§8  attacker=%s | weapon=%s | Sharp %d Power %d Piercing %d | mitigation≈%.0f%%",
                    context.attacker(), context.weapon(), context.sharpnessLevel(), context.powerLevel(),
                    context.piercingLevel(), mitigation * 100f)));
            victim.m_213846_(Component.m_237113_(String.format(
                    "§8  bleed %.1f%% roll %.3f | heavy|bleed %.1f%% roll %.3f -> %s%s",
                    anyChance * 100f, bleedRoll, heavyChance * 100f, heavyRoll,
                    result.name(), changed ? " §e[APPLIED]" : "")));
            // Only shown when a rebleed was rolled, which happens only for open wounds with no
            // bleeding after the hit.
            if (rebleedChance > 0f || rebleedApplied) {
                victim.m_213846_(Component.m_237113_(String.format(
                        "§8  OPEN_WOUND rebleed chance %.1f%% -> %s",
                        rebleedChance * 100f, rebleedApplied ? "§cLIGHT_BLEED" : "§7no rebleed")));
            }
        }
        return new Resolution(context, anyChance, heavyChance, bleedRoll, heavyRoll,
                rebleedChance, result, changed, rebleedApplied);
    }
}
