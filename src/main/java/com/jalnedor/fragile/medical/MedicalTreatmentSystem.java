/*
 * Decides and applies treatments for a player's per-body-part bleeding, fractures and HP using a
 * held medical item. Items fall into three groups: global medicines that act through drug state
 * whatever the part, resource medkits that spend a float pool stored on the stack, and
 * charge-based single-purpose items that spend one charge or one stack item per success. apply and
 * applyAutomatic act at once, while planAutomatic and planDirect choose a part and action first
 * and completeTimedResourceAction, healProgressively and finalizeTimedResourceStack carry it out
 * later. Part choice is shared through the find*Target helpers, and body-part changes go through
 * BodyHealth and BodyInjuryState. When the f_35937_ ability flag is set, resources count as full
 * and nothing is consumed.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class MedicalTreatmentSystem {
    /**
     * Ten resource units buy one HP of body-part health: a 30-point heal budget becomes a 3 HP
     * request, and 1.5 HP actually applied costs 15.
     */
    public static final int MEDICAL_RESOURCE_PER_FRAGILE_HP = 10;
    /**
     * Tolerance used in the float comparisons of HP and resource, so a value within 0.0001 of zero
     * counts as empty or blacked out and one within 0.0001 of the maximum counts as full.
     */
    private static final float EPSILON = 0.0001F;
    /**
     * Tag key for the remaining uses of multi-charge items; on a resource medkit its presence
     * marks a charge count that medicalResourceRemaining converts into resource.
     */
    private static final String CHARGES_KEY = "FragileMedicalCharges";
    /**
     * Float tag holding a medkit's remaining resource; when it is absent the kit reads as full
     * unless a convertible charge count is present.
     */
    private static final String RESOURCE_KEY = "FragileMedicalResource";

    private MedicalTreatmentSystem() {
    }

    public static boolean isMedicalItem(ItemStack stack) {
        // Rejects null and stacks for which m_41619_ is true before testing the item, so callers
        // can pass any stack.
        return stack != null && !stack.m_41619_() && isMedicalItem(stack.m_41720_());
    }

    public static boolean isMedicalItem(Item item) {
        // Identity test against the registered items covering all four groups; an item missing
        // here is rejected by apply, applyAutomatic and both planners.
        return item == ModItems.GAUZE_BANDAGE.get()
                || item == ModItems.WOUND_DRESSING.get()
                || item == ModItems.CLOTH_TOURNIQUET.get()
                || item == ModItems.RATCHET_TOURNIQUET.get()
                || item == ModItems.CLOTTING_APPLICATOR_SET.get()
                || item == ModItems.WOODEN_SPLINT.get()
                || item == ModItems.REINFORCED_SPLINT.get()
                || item == ModItems.PAIN_RELIEF_TABLETS.get()
                || item == ModItems.CONCENTRATED_PAIN_RELIEF.get()
                || item == ModItems.COPPER_MEDICAL_CASE.get()
                || item == ModItems.FIELD_MEDICAL_POUCH.get()
                || item == ModItems.REINFORCED_POUCH.get()
                || item == ModItems.EXPEDITION_MEDICAL_BAG.get()
                || item == ModItems.SUTURE_TOOLKIT.get()
                || item == ModItems.SURGICAL_INSTRUMENT_CASE.get()
                || item == ModItems.NUMBING_INJECTOR.get()
                || item == ModItems.VIGOR_INJECTOR.get()
                || item == ModItems.RESTORATIVE_INJECTOR.get();
    }

    public static boolean isResourceMedkit(Item item) {
        // An item counts as a resource medkit exactly when maxMedicalResource gives it a positive
        // pool, so giving an item a pool value there is enough to route it through the resource
        // paths.
        return maxMedicalResource(item) > 0;
    }

    /** Picks a target part for the item automatically and applies it there. */
    public static TreatmentResult applyAutomatic(ServerPlayer player, ItemStack stack) {
        if (player == null || !isMedicalItem(stack)) {
            return TreatmentResult.fail("사용할 수 없는 의료품입니다.");
        }
        Item item = stack.m_41720_();
        // Global medicines ignore the part, so CHEST only satisfies apply's null check.
        if (isGlobalMedicine(item)) {
            return apply(player, BodyPart.CHEST, stack);
        }
        // Medkits can treat several conditions, so they run their own priority search instead of a
        // single target lookup.
        if (isResourceMedkit(item)) {
            return applyAutomaticResourceMedkit(player, stack);
        }
        if (item == ModItems.GAUZE_BANDAGE.get()) {
            BodyPart target = findBleedingTarget(player, BleedingState.LIGHT_BLEED);
            return target == null
                    ? TreatmentResult.fail("치료할 경출혈이 없습니다.")
                    : labelAutomaticTarget(target, apply(player, target, stack));
        }
        // The dressing prefers a light bleed and otherwise falls back to the most urgent HP
        // target, matching apply, where it both stops a light bleed and heals 0.5 HP.
        if (item == ModItems.WOUND_DRESSING.get()) {
            BodyPart target = findBleedingTarget(player, BleedingState.LIGHT_BLEED);
            if (target == null) {
                target = findHpTarget(player);
            }
            return target == null
                    ? TreatmentResult.fail("치료할 경출혈이나 HP 손실이 없습니다.")
                    : labelAutomaticTarget(target, apply(player, target, stack));
        }
        // Only heavy bleeds are targeted here, although apply with a tourniquet on a chosen part
        // also stops a light bleed.
        if (item == ModItems.CLOTH_TOURNIQUET.get()
                || item == ModItems.RATCHET_TOURNIQUET.get()
                || item == ModItems.CLOTTING_APPLICATOR_SET.get()) {
            BodyPart target = findBleedingTarget(player, BleedingState.HEAVY_BLEED);
            return target == null
                    ? TreatmentResult.fail("치료할 중출혈이 없습니다.")
                    : labelAutomaticTarget(target, apply(player, target, stack));
        }
        if (item == ModItems.WOODEN_SPLINT.get() || item == ModItems.REINFORCED_SPLINT.get()) {
            BodyPart target = findFractureTarget(player);
            return target == null
                    ? TreatmentResult.fail("치료할 골절이 없습니다.")
                    : labelAutomaticTarget(target, apply(player, target, stack));
        }
        // The surgical case also accepts a fracture target when no part is at zero HP, so its
        // failure message names both conditions.
        if (item == ModItems.SUTURE_TOOLKIT.get() || item == ModItems.SURGICAL_INSTRUMENT_CASE.get()) {
            BodyPart target = findSurgeryTarget(player, item);
            return target == null
                    ? TreatmentResult.fail(item == ModItems.SURGICAL_INSTRUMENT_CASE.get()
                    ? "수술 가능한 블랙아웃이나 골절 부위가 없습니다."
                    : "수술 가능한 블랙아웃 부위가 없습니다.")
                    : labelAutomaticTarget(target, apply(player, target, stack));
        }
        return TreatmentResult.fail("자동 치료 대상으로 사용할 수 없는 의료품입니다.");
    }

    /**
     * Rebuilds a successful result with the chosen part's name in front of the message, since the
     * caller did not pick the part; failures pass through unchanged.
     */
    private static TreatmentResult labelAutomaticTarget(BodyPart part, TreatmentResult result) {
        if (result == null || !result.success()) {
            return result;
        }
        return new TreatmentResult(true, result.healthChanged(), result.injuryChanged(),
                part.koreanName() + ": " + result.message(), result.detachedUsedItem());
    }

    public static boolean isGlobalMedicine(Item item) {
        return item == ModItems.PAIN_RELIEF_TABLETS.get()
                || item == ModItems.CONCENTRATED_PAIN_RELIEF.get()
                || item == ModItems.NUMBING_INJECTOR.get()
                || item == ModItems.VIGOR_INJECTOR.get()
                || item == ModItems.RESTORATIVE_INJECTOR.get();
    }

    /**
     * Tries heavy bleed, light bleed, HP and fracture in that order and acts on the first that is
     * both present and affordable. For example, a reinforced pouch at 150 skips a heavy bleed
     * (cost 170) and goes on to a light bleed (cost 30).
     */
    private static TreatmentResult applyAutomaticResourceMedkit(ServerPlayer player, ItemStack stack) {
        Item item = stack.m_41720_();
        int maxResource = maxMedicalResource(item);
        // With the f_35937_ flag the remainder is pinned to the kit maximum, so every cost check
        // below passes.
        float remaining = player.m_150110_().f_35937_ ? maxResource : medicalResourceRemaining(stack);
        if (remaining <= EPSILON && !player.m_150110_().f_35937_) {
            return TreatmentResult.fail("의료 자원이 모두 소진되었습니다.");
        }

        int heavyCost = heavyBleedResourceCost(item);
        // Adding EPSILON lets a float remainder a hair under the cost, such as 129.99995 against
        // 130, still pay for the action.
        if (heavyCost > 0 && (player.m_150110_().f_35937_ || remaining + EPSILON >= heavyCost)) {
            BodyPart heavy = findBleedingTarget(player, BleedingState.HEAVY_BLEED);
            if (heavy != null) {
                return applyAutomaticResourceAction(player, heavy, stack, QuickAction.HEAVY_BLEED, heavyCost);
            }
        }

        int lightCost = lightBleedResourceCost(item);
        if (lightCost > 0 && (player.m_150110_().f_35937_ || remaining + EPSILON >= lightCost)) {
            BodyPart light = findBleedingTarget(player, BleedingState.LIGHT_BLEED);
            if (light != null) {
                return applyAutomaticResourceAction(player, light, stack, QuickAction.LIGHT_BLEED, lightCost);
            }
        }

        // Healing has no fixed cost, so any positive remainder qualifies; the action caps the heal
        // at what is left.
        if (maxHealResourcePerUse(item) > 0
                && (player.m_150110_().f_35937_ || remaining > EPSILON)) {
            BodyPart hp = findHpTarget(player);
            if (hp != null) {
                return applyAutomaticResourceAction(player, hp, stack, QuickAction.HEAL_HP, 0);
            }
        }

        int fractureCost = fractureResourceCost(item);
        if (fractureCost > 0 && (player.m_150110_().f_35937_ || remaining + EPSILON >= fractureCost)) {
            BodyPart fracture = findFractureTarget(player);
            if (fracture != null) {
                return applyAutomaticResourceAction(player, fracture, stack, QuickAction.FRACTURE, fractureCost);
            }
        }

        return TreatmentResult.fail("현재 이 의료품으로 자동 치료할 상태가 없습니다.");
    }

    /**
     * Runs one medkit action on a given part for applyAutomaticResourceMedkit and
     * completeTimedResourceAction. It rechecks the part's condition and the resource, so a plan
     * made earlier fails cleanly once the state no longer matches, and it writes the new remainder
     * back to the stack only on success.
     */
    public static TreatmentResult applyAutomaticResourceAction(ServerPlayer player, BodyPart part, ItemStack stack,
            QuickAction action, int fixedCost) {
        Item item = stack.m_41720_();
        int maxResource = maxMedicalResource(item);
        float remaining = player.m_150110_().f_35937_ ? maxResource : medicalResourceRemaining(stack);
        List<String> effects = new ArrayList<>();
        boolean healthChanged = false;
        boolean injuryChanged = false;

        if (action == QuickAction.HEAVY_BLEED || action == QuickAction.LIGHT_BLEED) {
            BleedingState expected = action == QuickAction.HEAVY_BLEED
                    ? BleedingState.HEAVY_BLEED : BleedingState.LIGHT_BLEED;
            // The exact bleed level must still match: a heavy plan on a part that has dropped to a
            // light bleed fails instead of being charged the heavy price.
            if (BodyInjuryState.bleeding(player, part) != expected) {
                return TreatmentResult.fail("출혈 상태가 이미 변경되었습니다.");
            }
            if (!player.m_150110_().f_35937_ && remaining + EPSILON < fixedCost) {
                return TreatmentResult.fail("출혈 치료에 의료 자원이 부족합니다.");
            }
            BodyInjuryState.treatActiveBleeding(player, part);
            if (!player.m_150110_().f_35937_) {
                remaining -= fixedCost;
            }
            injuryChanged = true;
            effects.add(part.koreanName() + " "
                    + (expected == BleedingState.HEAVY_BLEED ? "중출혈" : "경출혈") + " 지혈 (-" + fixedCost + ")");
            // Heavy bleeds report a second effect fragment after the stop-bleed line, the same as
            // the other heavy-bleed paths.
            if (expected == BleedingState.HEAVY_BLEED) {
                effects.add("개방성 상처 300초");
            }
        } else if (action == QuickAction.FRACTURE) {
            if (!BodyInjuryState.fractured(player, part)) {
                return TreatmentResult.fail("골절 상태가 이미 변경되었습니다.");
            }
            if (!player.m_150110_().f_35937_ && remaining + EPSILON < fixedCost) {
                return TreatmentResult.fail("골절 치료에 의료 자원이 부족합니다.");
            }
            BodyInjuryState.setFractured(player, part, false);
            if (!player.m_150110_().f_35937_) {
                remaining -= fixedCost;
            }
            injuryChanged = true;
            effects.add(part.koreanName() + " 골절 고정 (-" + fixedCost + ")");
        } else if (action == QuickAction.HEAL_HP) {
            float current = BodyHealth.get(player, part);
            float maximum = BodyHealth.max(player, part);
            // A part at zero HP is healable only on PEACEFUL difficulty; otherwise it is left to
            // the surgery items.
            boolean healable = current > EPSILON || player.m_9236_().m_46791_() == Difficulty.PEACEFUL;
            if (!healable || current + EPSILON >= maximum) {
                return TreatmentResult.fail("회복할 HP가 없습니다.");
            }
            float healBudget = player.m_150110_().f_35937_
                    ? maxHealResourcePerUse(item) : Math.min(remaining, maxHealResourcePerUse(item));
            float requestedHeal = Math.min(maximum - current, healBudget / MEDICAL_RESOURCE_PER_FRAGILE_HP);
            if (requestedHeal <= EPSILON) {
                return TreatmentResult.fail("의료 자원이 부족합니다.");
            }
            float before = current;
            BodyHealth.heal(player, part, requestedHeal);
            // The cost is charged on the HP actually gained, read back after heal, not on the
            // amount requested.
            float applied = BodyHealth.get(player, part) - before;
            if (applied <= EPSILON) {
                return TreatmentResult.fail("회복할 HP가 없습니다.");
            }
            // The min stops float rounding in applied times ten from charging more than the
            // budget.
            float spent = Math.min(healBudget, applied * MEDICAL_RESOURCE_PER_FRAGILE_HP);
            if (!player.m_150110_().f_35937_) {
                remaining = Math.max(0.0F, remaining - spent);
            }
            healthChanged = true;
            effects.add(part.koreanName() + " HP +" + trim(applied)
                    + " (-" + trimResource(spent) + ')');
        }

        // setMedicalResource removes one item from the stack once the remainder reaches zero, so
        // an emptied kit disappears with this use.
        if (!player.m_150110_().f_35937_) {
            setMedicalResource(stack, remaining);
        }
        float shown = player.m_150110_().f_35937_ ? maxResource : remaining;
        String summary = String.join(" + ", effects) + "  [" + trimResource(shown) + "/" + maxResource + ']';
        // Medkits never split off a used unit, so the detached item is always empty here.
        return new TreatmentResult(true, healthChanged, injuryChanged, summary, ItemStack.f_41583_);
    }

    /**
     * Picks the part with the wanted bleed level and the lowest HP fraction, breaking ties within
     * EPSILON by the lower anatomyTiePriority. For example, a leg at 2/8 and an arm at 1/4 both
     * give 0.25, and the leg (rank 3) beats the arm (rank 5).
     */
    private static BodyPart findBleedingTarget(ServerPlayer player, BleedingState wanted) {
        BodyPart best = null;
        float bestRatio = Float.POSITIVE_INFINITY;
        int bestTie = Integer.MAX_VALUE;
        for (BodyPart part : BodyPart.values()) {
            if (BodyInjuryState.bleeding(player, part) != wanted) {
                continue;
            }
            // The maximum is floored at EPSILON so a part with zero maximum cannot divide by zero.
            float max = Math.max(EPSILON, BodyHealth.max(player, part));
            float ratio = BodyHealth.get(player, part) / max;
            int tie = anatomyTiePriority(part);
            if (ratio < bestRatio - EPSILON
                    || (Math.abs(ratio - bestRatio) <= EPSILON && tie < bestTie)) {
                best = part;
                bestRatio = ratio;
                bestTie = tie;
            }
        }
        return best;
    }

    /**
     * Scores each part that is missing HP and, outside PEACEFUL, not at zero. The band decides
     * most cases (700 for an isVital part at or below half, 600 for other isVital parts, 500
     * abdomen, 400 legs, 350 the rest), and up to 100 for the missing fraction ranks parts within
     * a band.
     */
    private static BodyPart findHpTarget(ServerPlayer player) {
        BodyPart best = null;
        float bestScore = Float.NEGATIVE_INFINITY;
        for (BodyPart part : BodyPart.values()) {
            float hp = BodyHealth.get(player, part);
            float max = BodyHealth.max(player, part);
            if (hp + EPSILON >= max || (hp <= EPSILON
                    && player.m_9236_().m_46791_() != Difficulty.PEACEFUL)) {
                continue;
            }
            float ratio = max <= EPSILON ? 1.0F : hp / max;
            float base;
            if (part.isVital() && ratio <= 0.5001F) {
                base = 700.0F;
            } else if (part.isVital()) {
                base = 600.0F;
            } else if (part == BodyPart.ABDOMEN) {
                base = 500.0F;
            } else if (part == BodyPart.LEFT_LEG || part == BodyPart.RIGHT_LEG) {
                base = 400.0F;
            } else {
                base = 350.0F;
            }
            // Example: a vital part at 3/10 scores 700 + 70 = 770 and the abdomen at 1/10 scores
            // 500 + 90 = 590, so the vital part is chosen; the tie term subtracts at most 0.006,
            // enough to split only exact equals.
            float score = base + (1.0F - ratio) * 100.0F - anatomyTiePriority(part) * 0.001F;
            if (score > bestScore) {
                bestScore = score;
                best = part;
            }
        }
        return best;
    }

    /**
     * Only fractured arms and legs qualify. Parts that still have HP get 1000, so they beat
     * blacked-out ones; legs add 100 and arms 50; the missing fraction adds up to 10. Example: a
     * blacked-out left leg scores 110, while a right arm at 2/4 scores 1055 and is chosen.
     */
    private static BodyPart findFractureTarget(ServerPlayer player) {
        BodyPart best = null;
        float bestScore = Float.NEGATIVE_INFINITY;
        for (BodyPart part : BodyPart.values()) {
            if (!BodyInjuryState.fractured(player, part)
                    || (part != BodyPart.LEFT_ARM && part != BodyPart.RIGHT_ARM
                    && part != BodyPart.LEFT_LEG && part != BodyPart.RIGHT_LEG)) {
                continue;
            }
            float hp = BodyHealth.get(player, part);
            float max = Math.max(EPSILON, BodyHealth.max(player, part));
            float ratio = hp / max;
            float score = hp > EPSILON ? 1000.0F : 0.0F;
            score += part == BodyPart.LEFT_LEG || part == BodyPart.RIGHT_LEG ? 100.0F : 50.0F;
            score += (1.0F - ratio) * 10.0F;
            score -= anatomyTiePriority(part) * 0.001F;
            if (score > bestScore) {
                bestScore = score;
                best = part;
            }
        }
        return best;
    }

    /**
     * Returns the first part at zero HP in the fixed order abdomen, legs, arms; head and chest are
     * never offered, and only the surgical case falls back to a fracture target, since it alone
     * also sets fractures.
     */
    private static BodyPart findSurgeryTarget(ServerPlayer player, Item item) {
        for (BodyPart part : new BodyPart[]{
                BodyPart.ABDOMEN, BodyPart.LEFT_LEG, BodyPart.RIGHT_LEG,
                BodyPart.LEFT_ARM, BodyPart.RIGHT_ARM}) {
            if (BodyHealth.get(player, part) <= EPSILON) {
                return part;
            }
        }
        return item == ModItems.SURGICAL_INSTRUMENT_CASE.get() ? findFractureTarget(player) : null;
    }

    /**
     * Lower rank wins ties in the target searches; the switch lists every constant, so a new
     * BodyPart constant will not compile here until it is given a rank.
     */
    private static int anatomyTiePriority(BodyPart part) {
        return switch (part) {
            case HEAD -> 0;
            case CHEST -> 1;
            case ABDOMEN -> 2;
            case LEFT_LEG -> 3;
            case RIGHT_LEG -> 4;
            case LEFT_ARM -> 5;
            case RIGHT_ARM -> 6;
        };
    }

    /**
     * The medkit actions applyAutomaticResourceAction accepts; each of the three fixed-cost
     * actions has a RESOURCE_* counterpart in TimedAction.
     */
    public enum QuickAction {
        HEAVY_BLEED,
        LIGHT_BLEED,
        HEAL_HP,
        FRACTURE
    }

    /**
     * Applies one item to a caller-chosen part. Medkits and medicines branch off early; every
     * other item runs its own helpers, which add message fragments and report whether they changed
     * anything, and the item is consumed only if something changed.
     */
    public static TreatmentResult apply(ServerPlayer player, BodyPart part, ItemStack stack) {
        if (player == null || part == null || !isMedicalItem(stack)) {
            return TreatmentResult.fail("사용할 수 없는 의료품입니다.");
        }
        Item item = stack.m_41720_();
        if (isResourceMedkit(item)) {
            return applyResourceMedkit(player, part, stack);
        }
        // A multi-charge item taken from a stack of more than one is split off when used, so it
        // needs an empty main-inventory slot or a SPLIT reservation (a negative find result means
        // none). The check runs before the medicine branch, so medicines are held to it too, and
        // it is skipped under the f_35937_ flag because nothing is consumed then.
        if (!player.m_150110_().f_35937_
                && maxCharges(item) > 1
                && stack.m_41613_() > 1
                && !hasEmptyMainInventorySlot(player)
                && MedicalSlotReservations.find(player, MedicalSlotReservations.SPLIT) < 0) {
            return TreatmentResult.fail("재사용 의료품을 분리할 인벤토리 빈칸이 1칸 필요합니다.");
        }
        if (isGlobalMedicine(item)) return applyGlobalMedicine(player, stack);
        List<String> effects = new ArrayList<>();
        boolean healthChanged = false;
        boolean injuryChanged = false;

        if (item == ModItems.GAUZE_BANDAGE.get()) {
            injuryChanged = treatLightBleed(player, part, effects);
        } else if (item == ModItems.WOUND_DRESSING.get()) {
            injuryChanged = treatLightBleed(player, part, effects);
            // Health uses |= so the dressing still succeeds on a part with no light bleed as long
            // as it healed some HP.
            healthChanged |= healTarget(player, part, 0.5F, effects);
        } else if (item == ModItems.CLOTH_TOURNIQUET.get() || item == ModItems.RATCHET_TOURNIQUET.get()) {
            injuryChanged = treatAnyBleed(player, part, effects);
        } else if (item == ModItems.CLOTTING_APPLICATOR_SET.get()) {
            injuryChanged = treatHeavyBleed(player, part, effects);
        } else if (item == ModItems.WOODEN_SPLINT.get() || item == ModItems.REINFORCED_SPLINT.get()) {
            injuryChanged = treatFracture(player, part, effects);
        } else if (item == ModItems.SUTURE_TOOLKIT.get()) {
            // The toolkit only repairs a blackout; the instrument case passes larger
            // retainedMaximum and recoveryFraction values and also sets fractures.
            SurgeryResult surgery = surgery(player, part, 0.5F, 1.0F / 3.0F, false, effects);
            healthChanged |= surgery.healthChanged();
            injuryChanged |= surgery.injuryChanged();
        } else if (item == ModItems.SURGICAL_INSTRUMENT_CASE.get()) {
            SurgeryResult surgery = surgery(player, part, 0.75F, 0.5F, true, effects);
            healthChanged |= surgery.healthChanged();
            injuryChanged |= surgery.injuryChanged();
        }

        // No change means no consumption; the failure message comes from failureReason.
        if (!healthChanged && !injuryChanged) {
            return TreatmentResult.fail(failureReason(player, part, item));
        }

        // The charge suffix is shown only for multi-charge items, for example "[3/5]" on a suture
        // toolkit after two uses.
        ConsumptionResult consumption = consumeSuccessfulUse(player, stack);
        int remainingCharges = consumption.remainingCharges();
        String summary = effects.isEmpty() ? "치료 완료" : String.join(" + ", effects);
        if (maxCharges(item) > 1 && remainingCharges >= 0) summary += "  [" + remainingCharges + '/' + maxCharges(item) + ']';
        return new TreatmentResult(true, healthChanged, injuryChanged, summary, consumption.detachedUsedItem());
    }

    /** Always returns null; no medicine is currently rejected. */
    public static String medicineRejection(ServerPlayer player, ItemStack stack) {
        return stack == null || stack.m_41619_() || !isGlobalMedicine(stack.m_41720_()) ? null : null;
    }

    /**
     * Each medicine calls MedicalDrugState with its DrugProfiles values, and the use counts only
     * if the drug state accepts it. Metabolism scheduling and nausea suppression follow only after
     * acceptance, so a rejected dose leaves every state untouched and keeps its charge.
     */
    public static TreatmentResult applyGlobalMedicine(ServerPlayer player, ItemStack stack) {
        if (player == null || stack == null || stack.m_41619_() || !isGlobalMedicine(stack.m_41720_())) {
            return TreatmentResult.fail("사용할 수 없는 약물입니다.");
        }
        String rejection = medicineRejection(player, stack);
        if (rejection != null) return TreatmentResult.fail(rejection);

        Item item = stack.m_41720_();
        DrugProfiles.Profile profile = DrugProfiles.profile(item);
        List<String> effects = new ArrayList<>();
        boolean accepted = false;
        if (item == ModItems.PAIN_RELIEF_TABLETS.get()) {
            accepted = MedicalDrugState.applyAnalgesic(player, item,
                    profile.ticks(), profile.relief(), profile.sprint());
            if (accepted) {
                // Game ticks become seconds by dividing by 20, and relief is shown as a rounded
                // percentage, so relief 0.35 prints as 35.
                effects.add("진통 " + (profile.ticks() / 20) + "초 (이동 페널티 "
                        + Math.round(profile.relief() * 100.0F) + "% 완화)");
            }
        } else if (item == ModItems.CONCENTRATED_PAIN_RELIEF.get()) {
            accepted = MedicalDrugState.applyAnalgesic(player, item,
                    profile.ticks(), profile.relief(), profile.sprint());
            if (accepted) {
                effects.add("진통 " + (profile.ticks() / 20) + "초 (이동 페널티 "
                        + Math.round(profile.relief() * 100.0F) + "% 완화)");
            }
        } else if (item == ModItems.NUMBING_INJECTOR.get()) {
            accepted = MedicalDrugState.applyAnalgesic(player, item,
                    profile.ticks(), profile.relief(), profile.sprint());
            if (accepted) {
                effects.add("강한 진통 " + (profile.ticks() / 20) + "초 (이동 페널티 "
                        + Math.round(profile.relief() * 100.0F) + "% 완화, 스프린트 허용)");
            }
        } else if (item == ModItems.VIGOR_INJECTOR.get()) {
            // Accepted even when the analgesic part is not applied.
            MedicalDrugState.applyAnalgesic(player, item,
                    profile.ticks(), profile.relief(), profile.sprint());
            // Both effects use amplifier 0, not ambient, with visible particles, and last the
            // profile's tick count.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
                    profile.ticks(), 0, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_,
                    profile.ticks(), 0, false, true));
            accepted = true;
            effects.add("활력제 " + (profile.ticks() / 20) + "초");
        } else if (item == ModItems.RESTORATIVE_INJECTOR.get()) {
            boolean analgesicAccepted = MedicalDrugState.applyAnalgesic(player, item,
                    profile.ticks(), profile.relief(), profile.sprint());
            boolean restorativeAccepted = MedicalDrugState.applyRestorative(
                    player, profile.ticks());
            // The restorative dose counts as used if either its analgesic or its restorative part
            // takes effect.
            accepted = analgesicAccepted || restorativeAccepted;
            if (accepted) effects.add("회복제 회복/진통 " + (profile.ticks() / 20) + "초");
        }
        if (!accepted) return TreatmentResult.fail("약물 효과를 적용할 수 없습니다.");

        DrugMetabolism.schedule(player, item);
        DrugMetabolism.suppressNausea(player);

        ConsumptionResult consumption = consumeSuccessfulUse(player, stack);
        int remainingCharges = consumption.remainingCharges();
        String summary = effects.isEmpty() ? "약물 사용 완료" : String.join(" + ", effects);
        if (maxCharges(item) > 1 && remainingCharges >= 0) {
            summary += "  [" + remainingCharges + '/' + maxCharges(item) + ']';
        }
        // Drugs report no body-part health or injury change, even when a use succeeds.
        return new TreatmentResult(true, false, false, summary, consumption.detachedUsedItem());
    }

    /**
     * Treats bleeding, fracture and HP on one part in a single use, paying for each in that order,
     * so an early step can starve later ones. Example: an expedition bag at 150 on a part with a
     * heavy bleed, a fracture and 4/10 HP stops the bleed (130, leaving 20), cannot afford the
     * fracture (50), then heals 2 HP for the last 20.
     */
    private static TreatmentResult applyResourceMedkit(ServerPlayer player, BodyPart part, ItemStack stack) {
        Item item = stack.m_41720_();
        int maxResource = maxMedicalResource(item);
        float remaining = player.m_150110_().f_35937_ ? maxResource : medicalResourceRemaining(stack);
        if (remaining <= 0.0F && !player.m_150110_().f_35937_) {
            return TreatmentResult.fail("의료 자원이 모두 소진되었습니다.");
        }

        List<String> effects = new ArrayList<>();
        boolean injuryChanged = false;
        boolean healthChanged = false;
        String shortage = null;

        BleedingState bleeding = BodyInjuryState.bleeding(player, part);
        int bleedCost = bleedingResourceCost(item, bleeding);
        if (bleeding != BleedingState.NONE && bleedCost > 0) {
            if (player.m_150110_().f_35937_ || remaining + EPSILON >= bleedCost) {
                BodyInjuryState.treatActiveBleeding(player, part);
                if (!player.m_150110_().f_35937_) remaining -= bleedCost;
                injuryChanged = true;
                if (bleeding == BleedingState.HEAVY_BLEED) {
                    effects.add("중출혈 지혈 (-" + bleedCost + ')');
                    effects.add("개방성 상처 300초");
                } else {
                    effects.add("경출혈 지혈 (-" + bleedCost + ')');
                }
            } else {
                // A shortage is kept only as the failure message; it is ignored when any other
                // step succeeds, and the first shortage recorded wins.
                shortage = "출혈 치료에 의료 자원이 부족합니다. (필요 " + bleedCost + ", 현재 "
                        + trimResource(remaining) + ')';
            }
        }

        int fractureCost = fractureResourceCost(item);
        if (BodyInjuryState.fractured(player, part) && fractureCost > 0) {
            if (player.m_150110_().f_35937_ || remaining + EPSILON >= fractureCost) {
                BodyInjuryState.setFractured(player, part, false);
                if (!player.m_150110_().f_35937_) remaining -= fractureCost;
                injuryChanged = true;
                effects.add("골절 고정 (-" + fractureCost + ')');
            } else if (shortage == null) {
                shortage = "골절 치료에 의료 자원이 부족합니다. (필요 " + fractureCost
                        + ", 현재 " + trimResource(remaining) + ')';
            }
        }

        float current = BodyHealth.get(player, part);
        float maximum = BodyHealth.max(player, part);
        boolean healable = current > EPSILON || player.m_9236_().m_46791_() == Difficulty.PEACEFUL;
        // The heal step runs after the fixed costs, so it only uses what they left; any positive
        // remainder is enough to try.
        if (healable && current + EPSILON < maximum && (player.m_150110_().f_35937_ || remaining > 0.0F)) {
            int maxHealResource = maxHealResourcePerUse(item);
            float healBudget = player.m_150110_().f_35937_
                    ? maxHealResource
                    : Math.min(remaining, maxHealResource);
            float requestedHeal = Math.min(maximum - current, healBudget / MEDICAL_RESOURCE_PER_FRAGILE_HP);
            if (requestedHeal > EPSILON) {
                float beforeHp = current;
                BodyHealth.heal(player, part, requestedHeal);
                float applied = BodyHealth.get(player, part) - beforeHp;
                if (applied > EPSILON) {
                    float spent = Math.min(healBudget, applied * MEDICAL_RESOURCE_PER_FRAGILE_HP);
                    if (!player.m_150110_().f_35937_) remaining = Math.max(0.0F, remaining - spent);
                    healthChanged = true;
                    effects.add("HP +" + trim(applied) + " (-" + trimResource(spent) + ')');
                }
            }
        }

        // When nothing changed, a recorded shortage explains the failure better than the generic
        // reason.
        if (!healthChanged && !injuryChanged) {
            if (shortage != null) return TreatmentResult.fail(shortage);
            return TreatmentResult.fail(failureReason(player, part, item));
        }

        // The remainder is written back only after a success, so a failed attempt leaves the tag
        // as it was.
        if (!player.m_150110_().f_35937_) setMedicalResource(stack, remaining);
        float shownRemaining = player.m_150110_().f_35937_ ? maxResource : remaining;
        String summary = String.join(" + ", effects)
                + "  [" + trimResource(shownRemaining) + '/' + maxResource + ']';
        return new TreatmentResult(true, healthChanged, injuryChanged, summary, ItemStack.f_41583_);
    }

    /**
     * Sets bleeding straight to NONE, while the heavy-bleed and any-bleed paths go through
     * treatActiveBleeding.
     */
    private static boolean treatLightBleed(ServerPlayer player, BodyPart part, List<String> effects) {
        if (BodyInjuryState.bleeding(player, part) != BleedingState.LIGHT_BLEED) return false;
        BodyInjuryState.setBleeding(player, part, BleedingState.NONE);
        effects.add("경출혈 지혈");
        return true;
    }

    /**
     * Stops either bleed level; the message fragments follow the level read before treatment.
     */
    private static boolean treatAnyBleed(ServerPlayer player, BodyPart part, List<String> effects) {
        BleedingState before = BodyInjuryState.bleeding(player, part);
        if (before == BleedingState.NONE) return false;
        BodyInjuryState.treatActiveBleeding(player, part);
        if (before == BleedingState.HEAVY_BLEED) {
            effects.add("중출혈 지혈");
            effects.add("개방성 상처 300초");
        } else {
            effects.add("경출혈 지혈");
        }
        return true;
    }

    private static boolean treatHeavyBleed(ServerPlayer player, BodyPart part, List<String> effects) {
        if (BodyInjuryState.bleeding(player, part) != BleedingState.HEAVY_BLEED) return false;
        BodyInjuryState.treatActiveBleeding(player, part);
        effects.add("중출혈 지혈");
        effects.add("개방성 상처 300초");
        return true;
    }

    private static boolean treatFracture(ServerPlayer player, BodyPart part, List<String> effects) {
        if (!BodyInjuryState.fractured(player, part)) return false;
        BodyInjuryState.setFractured(player, part, false);
        effects.add("골절 고정");
        return true;
    }

    /**
     * Heals a flat amount that no resource pays for. The && binds tighter than ||: the part is
     * skipped when full, or when at zero outside PEACEFUL.
     */
    private static boolean healTarget(ServerPlayer player, BodyPart part, float amount, List<String> effects) {
        float current = BodyHealth.get(player, part);
        float maximum = BodyHealth.max(player, part);
        if (current + EPSILON >= maximum || current <= EPSILON
                && player.m_9236_().m_46791_() != Difficulty.PEACEFUL) return false;
        float before = current;
        BodyHealth.heal(player, part, amount);
        float applied = BodyHealth.get(player, part) - before;
        if (applied <= EPSILON) return false;
        effects.add("HP +" + trim(applied));
        return true;
    }

    /**
     * Blackout repair needs zero HP and isSurgicallyRepairable; the fracture step is independent,
     * so the instrument case can succeed on a fractured part that still has HP. The message
     * reports HP and maximum after BodyHealth.applySurgery.
     */
    private static SurgeryResult surgery(ServerPlayer player, BodyPart part, float retainedMaximum,
            float recoveryFraction, boolean alsoFixFracture, List<String> effects) {
        boolean healthChanged = false;
        boolean injuryChanged = false;
        float hp = BodyHealth.get(player, part);
        boolean repairBlackout = hp <= EPSILON && part.isSurgicallyRepairable();
        if (repairBlackout) {
            BodyHealth.applySurgery(player, part, retainedMaximum, recoveryFraction);
            healthChanged = true;
            effects.add("수술 복구 " + trim(BodyHealth.get(player, part))
                    + " / " + trim(BodyHealth.max(player, part)) + " HP");
        }
        if (alsoFixFracture && BodyInjuryState.fractured(player, part)) {
            BodyInjuryState.setFractured(player, part, false);
            injuryChanged = true;
            effects.add("골절 고정");
        }
        return new SurgeryResult(healthChanged, injuryChanged);
    }

    /**
     * Surgery items used on a zero-HP isVital part get their own message; anything else gets a
     * generic message naming the part.
     */
    private static String failureReason(ServerPlayer player, BodyPart part, Item item) {
        if ((item == ModItems.SUTURE_TOOLKIT.get() || item == ModItems.SURGICAL_INSTRUMENT_CASE.get())
                && part.isVital() && BodyHealth.get(player, part) <= EPSILON) {
            return "머리와 가슴의 블랙아웃은 수술할 수 없습니다.";
        }
        return part.koreanName() + "에 이 의료품으로 치료할 상태가 없습니다.";
    }

    /**
     * Spends one use. Single-use items lose one stack item and report 0 if the stack emptied, else
     * 1. A multi-charge unit taken from a larger stack becomes its own one-item stack with the
     * reduced charge tag, returned for the caller to place, unless that was its last charge. A
     * lone multi-charge item keeps its reduced tag in place or is removed at zero. Example: three
     * untagged suture toolkits become two untagged plus one detached toolkit at 4.
     */
    private static ConsumptionResult consumeSuccessfulUse(ServerPlayer player, ItemStack stack) {
        if (player.m_150110_().f_35937_) {
            return new ConsumptionResult(chargesRemaining(stack), ItemStack.f_41583_);
        }
        int max = maxCharges(stack.m_41720_());
        if (max <= 1) {
            stack.m_41774_(1);
            return new ConsumptionResult(stack.m_41619_() ? 0 : 1, ItemStack.f_41583_);
        }
        int before = chargesRemaining(stack);
        int remaining = Math.max(0, before - 1);
        if (stack.m_41613_() > 1) {
            ItemStack used = stack.m_41777_();
            used.m_41764_(1);
            stack.m_41774_(1);
            if (remaining <= 0) return new ConsumptionResult(0, ItemStack.f_41583_);
            used.m_41784_().m_128405_(CHARGES_KEY, remaining);
            return new ConsumptionResult(remaining, used);
        }
        if (remaining <= 0) {
            stack.m_41774_(1);
            return new ConsumptionResult(0, ItemStack.f_41583_);
        } else {
            stack.m_41784_().m_128405_(CHARGES_KEY, remaining);
            return new ConsumptionResult(remaining, ItemStack.f_41583_);
        }
    }

    private static boolean hasEmptyMainInventorySlot(ServerPlayer player) {
        // Scans only the f_35974_ slot list, so other inventory sections do not count as room.
        for (ItemStack slot : player.m_150109_().f_35974_) {
            if (slot.m_41619_()) return true;
        }
        return false;
    }

    /**
     * Single-use items report the stack count; multi-charge items read the tag clamped to [0, max]
     * and count as full when it is absent, so a tag of 7 on a 5-charge toolkit reads 5.
     */
    public static int chargesRemaining(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return 0;
        int max = maxCharges(stack.m_41720_());
        if (max <= 1) return stack.m_41613_();
        return stack.m_41782_() && stack.m_41783_().m_128441_(CHARGES_KEY)
                ? Math.max(0, Math.min(max, stack.m_41783_().m_128451_(CHARGES_KEY)))
                : max;
    }

    /**
     * A result of 1 marks a single-use item, consumed one stack item at a time rather than tracked
     * through CHARGES_KEY.
     */
    public static int maxCharges(Item item) {
        if (item == ModItems.RATCHET_TOURNIQUET.get()) return 2;
        if (item == ModItems.WOUND_DRESSING.get()) return 2;
        if (item == ModItems.CLOTTING_APPLICATOR_SET.get()) return 3;
        if (item == ModItems.REINFORCED_SPLINT.get()) return 5;
        if (item == ModItems.PAIN_RELIEF_TABLETS.get()) return 4;
        if (item == ModItems.CONCENTRATED_PAIN_RELIEF.get()) return 8;
        if (item == ModItems.SUTURE_TOOLKIT.get()) return 5;
        if (item == ModItems.SURGICAL_INSTRUMENT_CASE.get()) return 10;
        return 1;
    }

    /**
     * Total resource pool per kit; 0 marks an item that is not a resource medkit.
     */
    public static int maxMedicalResource(Item item) {
        if (item == ModItems.COPPER_MEDICAL_CASE.get()) return 100;
        if (item == ModItems.FIELD_MEDICAL_POUCH.get()) return 200;
        if (item == ModItems.REINFORCED_POUCH.get()) return 400;
        if (item == ModItems.EXPEDITION_MEDICAL_BAG.get()) return 1200;
        return 0;
    }

    /**
     * Cap on resource spent by one heal, so a copper case heals at most 3 HP per use even with 100
     * left.
     */
    public static int maxHealResourcePerUse(Item item) {
        if (item == ModItems.COPPER_MEDICAL_CASE.get()) return 30;
        if (item == ModItems.FIELD_MEDICAL_POUCH.get()) return 40;
        if (item == ModItems.REINFORCED_POUCH.get()
                || item == ModItems.EXPEDITION_MEDICAL_BAG.get()) return 50;
        return 0;
    }

    /**
     * Light-bleed price per kit; 0, as for the copper case, means the kit cannot stop light
     * bleeds.
     */
    public static int lightBleedResourceCost(Item item) {
        if (item == ModItems.FIELD_MEDICAL_POUCH.get()) return 50;
        if (item == ModItems.REINFORCED_POUCH.get()) return 30;
        if (item == ModItems.EXPEDITION_MEDICAL_BAG.get()) return 40;
        return 0;
    }

    /**
     * Heavy-bleed price per kit; only the reinforced pouch and the expedition bag can stop heavy
     * bleeds.
     */
    public static int heavyBleedResourceCost(Item item) {
        if (item == ModItems.REINFORCED_POUCH.get()) return 170;
        if (item == ModItems.EXPEDITION_MEDICAL_BAG.get()) return 130;
        return 0;
    }

    /**
     * Only the expedition bag can set fractures.
     */
    public static int fractureResourceCost(Item item) {
        return item == ModItems.EXPEDITION_MEDICAL_BAG.get() ? 50 : 0;
    }

    /**
     * Maps the part's bleed level to the kit's price; NONE gives 0, which skips the bleeding step.
     */
    private static int bleedingResourceCost(Item item, BleedingState bleeding) {
        if (bleeding == BleedingState.LIGHT_BLEED) return lightBleedResourceCost(item);
        if (bleeding == BleedingState.HEAVY_BLEED) return heavyBleedResourceCost(item);
        return 0;
    }

    /**
     * Reads RESOURCE_KEY first, then converts a CHARGES_KEY count in proportion to
     * oldMedkitChargeMaximum, and otherwise reports the full pool. Example: a reinforced pouch
     * holding 5 of 10 charges reads 400 × 0.5 = 200.
     */
    public static float medicalResourceRemaining(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return 0.0F;
        Item item = stack.m_41720_();
        int max = maxMedicalResource(item);
        if (max <= 0) return 0.0F;
        if (stack.m_41782_() && stack.m_41783_().m_128441_(RESOURCE_KEY)) {
            return Math.max(0.0F, Math.min(max, stack.m_41783_().m_128457_(RESOURCE_KEY)));
        }
        if (stack.m_41782_() && stack.m_41783_().m_128441_(CHARGES_KEY)) {
            int oldMax = oldMedkitChargeMaximum(item);
            if (oldMax > 0) {
                int oldRemaining = Math.max(0, Math.min(oldMax, stack.m_41783_().m_128451_(CHARGES_KEY)));
                return max * (oldRemaining / (float) oldMax);
            }
        }
        return max;
    }

    /**
     * Stores the new remainder and removes one kit from the stack once it reaches zero.
     */
    private static void setMedicalResource(ItemStack stack, float resource) {
        setMedicalResourceInternal(stack, resource, true);
    }

    /** Like setMedicalResource, but never removes the stack when the resource runs out. */
    private static void setMedicalResourceDuringUse(ItemStack stack, float resource) {
        setMedicalResourceInternal(stack, resource, false);
    }

    /**
     * Clamps to [0, max]. At zero with removal on, the stack shrinks by one; otherwise the float
     * is written and any charge count is dropped, so the kit moves to the resource format. A full
     * kit with neither key stays untagged, and with removal off an empty kit is written as 0
     * instead of being removed.
     */
    private static void setMedicalResourceInternal(ItemStack stack, float resource,
            boolean removeWhenEmpty) {
        int max = maxMedicalResource(stack.m_41720_());
        if (max <= 0 || stack.m_41619_()) return;
        float clamped = Math.max(0.0F, Math.min(max, resource));
        if (clamped <= EPSILON && removeWhenEmpty) {
            stack.m_41774_(1);
        } else if (clamped != max || stack.m_41782_()
                && (stack.m_41783_().m_128441_(RESOURCE_KEY)
                || stack.m_41783_().m_128441_(CHARGES_KEY))) {
            stack.m_41784_().m_128350_(RESOURCE_KEY, clamped);
            stack.m_41783_().m_128473_(CHARGES_KEY);
        }
    }

    /**
     * Heals up to requestedHp on the part, spending medkit resource beyond the
     * reserved amount, and returns the HP actually applied.
     */
    public static float healProgressively(ServerPlayer player, BodyPart part, ItemStack stack,
            float requestedHp, int reservedResource) {
        // Under the f_35937_ flag the available resource is set to exactly what requestedHp costs;
        // otherwise reservedResource is held back, so a planned fixed cost stays payable. Example:
        // a reinforced pouch at 100 with 30 reserved, asked for 10 HP on a part at 2/10, can spend
        // 70, heals min(10, 8, 7) = 7 HP and is left at 30.
        if (player == null || part == null || stack == null || stack.m_41619_()
                || !isResourceMedkit(stack.m_41720_()) || requestedHp <= EPSILON) {
            return 0.0F;
        }
        float current = BodyHealth.get(player, part);
        float maximum = BodyHealth.max(player, part);
        if (current + EPSILON >= maximum) return 0.0F;
        if (current <= EPSILON && player.m_9236_().m_46791_() != Difficulty.PEACEFUL) return 0.0F;

        float availableResource = player.m_150110_().f_35937_
                ? requestedHp * MEDICAL_RESOURCE_PER_FRAGILE_HP
                : Math.max(0.0F, medicalResourceRemaining(stack) - Math.max(0, reservedResource));
        if (availableResource <= EPSILON) return 0.0F;
        float maxByResource = availableResource / MEDICAL_RESOURCE_PER_FRAGILE_HP;
        float requested = Math.min(requestedHp, Math.min(maximum - current, maxByResource));
        if (requested <= EPSILON) return 0.0F;
        float before = current;
        BodyHealth.heal(player, part, requested);
        float applied = BodyHealth.get(player, part) - before;
        if (applied <= EPSILON) return 0.0F;
        if (!player.m_150110_().f_35937_) {
            float spent = applied * MEDICAL_RESOURCE_PER_FRAGILE_HP;
            // The kit is not removed even at zero here; removal is left to
            // finalizeTimedResourceStack.
            setMedicalResourceDuringUse(stack, Math.max(0.0F, medicalResourceRemaining(stack) - spent));
        }
        return applied;
    }

    /**
     * Removes one item from a medkit stack whose remainder is at or below EPSILON, the removal
     * that healProgressively holds back.
     */
    public static void finalizeTimedResourceStack(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !isResourceMedkit(stack.m_41720_())) return;
        if (medicalResourceRemaining(stack) <= EPSILON) stack.m_41774_(1);
    }

    /**
     * SIMPLE covers medicines and charge-based items; the RESOURCE_* values mark medkit actions,
     * and fixed costs are checked again when the plan is completed.
     */
    public enum TimedAction {
        SIMPLE,
        RESOURCE_HEAVY_BLEED,
        RESOURCE_LIGHT_BLEED,
        RESOURCE_HEAL,
        RESOURCE_FRACTURE
    }

    /**
     * fixedCost is the price checked when planning and is 0 for SIMPLE and RESOURCE_HEAL plans.
     */
    public record TimedTreatmentPlan(BodyPart part, TimedAction action, int fixedCost) {
        public boolean resourceAction() {
            return action != TimedAction.SIMPLE;
        }
    }

    /**
     * Uses the same target searches and order as applyAutomatic but only returns a plan, or null
     * when nothing applies, without changing any state.
     */
    public static TimedTreatmentPlan planAutomatic(ServerPlayer player, ItemStack stack) {
        if (player == null || !isMedicalItem(stack)) return null;
        Item item = stack.m_41720_();
        if (isGlobalMedicine(item)) return new TimedTreatmentPlan(BodyPart.CHEST, TimedAction.SIMPLE, 0);
        if (isResourceMedkit(item)) {
            float remaining = player.m_150110_().f_35937_
                    ? maxMedicalResource(item) : medicalResourceRemaining(stack);
            if (remaining <= EPSILON && !player.m_150110_().f_35937_) return null;
            int heavy = heavyBleedResourceCost(item);
            BodyPart part;
            if (heavy > 0 && (player.m_150110_().f_35937_ || remaining + EPSILON >= heavy)
                    && (part = findBleedingTarget(player, BleedingState.HEAVY_BLEED)) != null) {
                return new TimedTreatmentPlan(part, TimedAction.RESOURCE_HEAVY_BLEED, heavy);
            }
            int light = lightBleedResourceCost(item);
            if (light > 0 && (player.m_150110_().f_35937_ || remaining + EPSILON >= light)
                    && (part = findBleedingTarget(player, BleedingState.LIGHT_BLEED)) != null) {
                return new TimedTreatmentPlan(part, TimedAction.RESOURCE_LIGHT_BLEED, light);
            }
            if (maxHealResourcePerUse(item) > 0
                    && (part = findHpTarget(player)) != null) {
                return new TimedTreatmentPlan(part, TimedAction.RESOURCE_HEAL, 0);
            }
            int fracture = fractureResourceCost(item);
            if (fracture > 0 && (player.m_150110_().f_35937_ || remaining + EPSILON >= fracture)
                    && (part = findFractureTarget(player)) != null) {
                return new TimedTreatmentPlan(part, TimedAction.RESOURCE_FRACTURE, fracture);
            }
            return null;
        }

        BodyPart target = null;
        if (item == ModItems.GAUZE_BANDAGE.get()) {
            target = findBleedingTarget(player, BleedingState.LIGHT_BLEED);
        } else if (item == ModItems.WOUND_DRESSING.get()) {
            target = findBleedingTarget(player, BleedingState.LIGHT_BLEED);
            if (target == null) target = findHpTarget(player);
        } else if (item == ModItems.CLOTH_TOURNIQUET.get() || item == ModItems.RATCHET_TOURNIQUET.get()
                || item == ModItems.CLOTTING_APPLICATOR_SET.get()) {
            target = findBleedingTarget(player, BleedingState.HEAVY_BLEED);
        } else if (item == ModItems.WOODEN_SPLINT.get() || item == ModItems.REINFORCED_SPLINT.get()) {
            target = findFractureTarget(player);
        } else if (item == ModItems.SUTURE_TOOLKIT.get() || item == ModItems.SURGICAL_INSTRUMENT_CASE.get()) {
            target = findSurgeryTarget(player, item);
        }
        return target == null ? null : new TimedTreatmentPlan(target, TimedAction.SIMPLE, 0);
    }

    /**
     * Plans for a caller-chosen part. Charge-based items get a SIMPLE plan only if apply would
     * change something there. Medkits pick a single action in the order heavy bleed, light bleed,
     * fracture, heal, which differs from the automatic order. Example: an expedition bag at 40 on
     * a heavily bleeding, fractured part cannot afford 130 or 50, so it plans a heal if HP is
     * missing.
     */
    public static TimedTreatmentPlan planDirect(ServerPlayer player, BodyPart part, ItemStack stack) {
        if (player == null || part == null || !isMedicalItem(stack)) return null;
        Item item = stack.m_41720_();
        if (!isResourceMedkit(item)) {
            if (isGlobalMedicine(item)) return new TimedTreatmentPlan(part, TimedAction.SIMPLE, 0);
            boolean applicable;
            if (item == ModItems.GAUZE_BANDAGE.get()) {
                applicable = BodyInjuryState.bleeding(player, part) == BleedingState.LIGHT_BLEED;
            } else if (item == ModItems.WOUND_DRESSING.get()) {
                float hp = BodyHealth.get(player, part);
                applicable = BodyInjuryState.bleeding(player, part) == BleedingState.LIGHT_BLEED
                        || hp + EPSILON < BodyHealth.max(player, part)
                        && (hp > EPSILON || player.m_9236_().m_46791_() == Difficulty.PEACEFUL);
            } else if (item == ModItems.CLOTH_TOURNIQUET.get()
                    || item == ModItems.RATCHET_TOURNIQUET.get()) {
                applicable = BodyInjuryState.bleeding(player, part) != BleedingState.NONE;
            } else if (item == ModItems.CLOTTING_APPLICATOR_SET.get()) {
                applicable = BodyInjuryState.bleeding(player, part) == BleedingState.HEAVY_BLEED;
            } else if (item == ModItems.WOODEN_SPLINT.get()
                    || item == ModItems.REINFORCED_SPLINT.get()) {
                applicable = BodyInjuryState.fractured(player, part);
            } else if (item == ModItems.SUTURE_TOOLKIT.get()) {
                // Matches surgery: the suture toolkit only helps a blacked-out part that
                // isSurgicallyRepairable.
                applicable = BodyHealth.get(player, part) <= EPSILON && part.isSurgicallyRepairable();
            } else if (item == ModItems.SURGICAL_INSTRUMENT_CASE.get()) {
                applicable = (BodyHealth.get(player, part) <= EPSILON && part.isSurgicallyRepairable())
                        || BodyInjuryState.fractured(player, part);
            } else {
                applicable = false;
            }
            return applicable ? new TimedTreatmentPlan(part, TimedAction.SIMPLE, 0) : null;
        }

        float remaining = player.m_150110_().f_35937_
                ? maxMedicalResource(item) : medicalResourceRemaining(stack);
        if (remaining <= EPSILON && !player.m_150110_().f_35937_) return null;
        BleedingState bleeding = BodyInjuryState.bleeding(player, part);
        if (bleeding == BleedingState.HEAVY_BLEED) {
            int cost = heavyBleedResourceCost(item);
            if (cost > 0 && (player.m_150110_().f_35937_ || remaining + EPSILON >= cost)) {
                return new TimedTreatmentPlan(part, TimedAction.RESOURCE_HEAVY_BLEED, cost);
            }
        }
        if (bleeding == BleedingState.LIGHT_BLEED) {
            int cost = lightBleedResourceCost(item);
            if (cost > 0 && (player.m_150110_().f_35937_ || remaining + EPSILON >= cost)) {
                return new TimedTreatmentPlan(part, TimedAction.RESOURCE_LIGHT_BLEED, cost);
            }
        }
        if (BodyInjuryState.fractured(player, part)) {
            int cost = fractureResourceCost(item);
            if (cost > 0 && (player.m_150110_().f_35937_ || remaining + EPSILON >= cost)) {
                return new TimedTreatmentPlan(part, TimedAction.RESOURCE_FRACTURE, cost);
            }
        }
        float hp = BodyHealth.get(player, part);
        float max = BodyHealth.max(player, part);
        if (maxHealResourcePerUse(item) > 0 && hp + EPSILON < max
                && (hp > EPSILON || player.m_9236_().m_46791_() == Difficulty.PEACEFUL)) {
            return new TimedTreatmentPlan(part, TimedAction.RESOURCE_HEAL, 0);
        }
        return null;
    }

    /**
     * Fixed-cost plans go to applyAutomaticResourceAction with the stored part and cost, which
     * checks the state and resource again. RESOURCE_HEAL does no healing here and returns success
     * with both change flags false, and SIMPLE plans reach the default failure.
     */
    public static TreatmentResult completeTimedResourceAction(ServerPlayer player, ItemStack stack,
            TimedTreatmentPlan plan) {
        if (plan == null) return TreatmentResult.fail("치료 계획이 없습니다.");
        return switch (plan.action()) {
            case RESOURCE_HEAVY_BLEED -> applyAutomaticResourceAction(player, plan.part(), stack,
                    QuickAction.HEAVY_BLEED, plan.fixedCost());
            case RESOURCE_LIGHT_BLEED -> applyAutomaticResourceAction(player, plan.part(), stack,
                    QuickAction.LIGHT_BLEED, plan.fixedCost());
            case RESOURCE_FRACTURE -> applyAutomaticResourceAction(player, plan.part(), stack,
                    QuickAction.FRACTURE, plan.fixedCost());
            case RESOURCE_HEAL ->
                    new TreatmentResult(true, false, false, "회복 완료", ItemStack.f_41583_);
            default -> TreatmentResult.fail("잘못된 치료 계획입니다.");
        };
    }

    /**
     * Charge counts used to convert a CHARGES_KEY value into resource; the copper case has none,
     * so a charge tag on it is ignored and it reads as full.
     */
    private static int oldMedkitChargeMaximum(Item item) {
        if (item == ModItems.FIELD_MEDICAL_POUCH.get()) return 4;
        if (item == ModItems.REINFORCED_POUCH.get()) return 10;
        if (item == ModItems.EXPEDITION_MEDICAL_BAG.get()) return 16;
        return 0;
    }

    /**
     * Prints whole numbers within 0.001 as integers and anything else with one decimal, using
     * Locale.ROOT so the separator is a dot: 12.0004 gives "12" and 12.46 gives "12.5".
     */
    public static String trimResource(float value) {
        if (Math.abs(value - Math.round(value)) < 0.001F) {
            return Integer.toString(Math.round(value));
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Same formatting as trimResource, used for HP amounts in messages.
     */
    private static String trim(float value) {
        if (Math.abs(value - Math.round(value)) < 0.001F) {
            return Integer.toString(Math.round(value));
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * detachedUsedItem is non-empty only when a multi-charge unit was split from a larger stack
     * with charges left.
     */
    private record ConsumptionResult(int remainingCharges, ItemStack detachedUsedItem) {
    }

    private record SurgeryResult(boolean healthChanged, boolean injuryChanged) {
    }

    /**
     * detachedUsedItem is the split-off unit the caller must place; it is empty for failures,
     * medkit results and any use that split nothing.
     */
    public record TreatmentResult(boolean success, boolean healthChanged, boolean injuryChanged,
                                  String message, ItemStack detachedUsedItem) {
        public static TreatmentResult fail(String message) {
            return new TreatmentResult(false, false, false, message, ItemStack.f_41583_);
        }
    }
}
