/*
 * Makes armor protect by body region. Incoming damage is rescaled so that running it through
 * damageAfterArmor with the player's full armor and toughness gives the same result as the
 * region's slot item alone would. adjustIncomingDamage gets that target from protectionProfile and
 * damageAfterArmor, then searches for the input that the full-armor formula maps to it.
 */
package com.jalnedor.fragile.medical;

import com.google.common.collect.Multimap;

import java.util.Collection;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;

public final class LocalizedArmor {
    private LocalizedArmor() {
    }

    /**
     * Returns rawDamage unchanged for non-positive damage, for sources in the tag tested below,
     * and when both armor results agree within 0.0001. Example: raw 10 on an unarmored region,
     * with full armor 20 and toughness 0, gives a target of 10 against a normal result of 4. The
     * search then returns about 17.9, which full armor reduces back to 10.
     */
    public static float adjustIncomingDamage(Player player, DamageSource source, float rawDamage, ArmorRegion region) {
        if (rawDamage <= 0.0F || source.m_269533_(DamageTypeTags.f_268490_)) {
            return rawDamage;
        }

        float fullArmor = player.m_21230_();
        float fullToughness = (float) player.m_21133_(Attributes.f_22285_);
        EquipmentSlot slot = region.slot();
        ItemStack localStack = player.m_6844_(slot);
        ProtectionProfile localProfile = protectionProfile(localStack, slot);
        float desiredAfterArmor = damageAfterArmor(rawDamage, localProfile.armor(), localProfile.toughness());
        float normalAfterArmor = damageAfterArmor(rawDamage, fullArmor, fullToughness);
        if (Math.abs(desiredAfterArmor - normalAfterArmor) < 0.0001F) {
            return rawDamage;
        }

        // The full-armor output rises with damage, because effective armor never rises as damage
        // grows. So doubling high until the output reaches the target brackets the answer; in the
        // example, 10 gives 4 and 20 gives 12, so the bracket is 0 to 20. The 1,000,000 cap bounds
        // the loop, and if the cap is hit, high may still be below the target.
        float low = 0.0F;
        float high = Math.max(1.0F, rawDamage);
        while (damageAfterArmor(high, fullArmor, fullToughness) < desiredAfterArmor && high < 1_000_000.0F) {
            high *= 2.0F;
        }
        // Thirty halvings narrow the bracket to 2^-30 of its width, with low mapping below the
        // target and high at or above it. Returning high makes the result land at or just above
        // the target.
        for (int i = 0; i < 30; i++) {
            float mid = (low + high) * 0.5F;
            if (damageAfterArmor(mid, fullArmor, fullToughness) < desiredAfterArmor) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return high;
    }

    /**
     * Stacks for which m_41619_ holds give zero protection. An ArmorItem is rated by its material
     * alone: m_7366_ is summed over every ArmorItem.Type and m_6651_ is multiplied by 4, so a
     * single piece stands for a whole set of its material. Other items fall back on their own
     * attribute modifiers for the slot.
     */
    private static ProtectionProfile protectionProfile(net.minecraft.world.item.ItemStack stack, EquipmentSlot slot) {
        if (stack.m_41619_()) {
            return new ProtectionProfile(0.0F, 0.0F);
        }
        if (stack.m_41720_() instanceof ArmorItem armorItem) {
            ArmorMaterial material = armorItem.m_40401_();
            float armor = 0.0F;
            for (ArmorItem.Type type : ArmorItem.Type.values()) {
                armor += material.m_7366_(type);
            }
            float toughness = material.m_6651_() * 4.0F;
            return new ProtectionProfile(armor, toughness);
        }
        return new ProtectionProfile(
                (float) getStackAttribute(stack, slot, Attributes.f_22284_),
                (float) getStackAttribute(stack, slot, Attributes.f_22285_));
    }

    /**
     * Non-positive armor lets damage through unchanged. Toughness raises the divisor 2 +
     * toughness/4, so a hit strips less armor. Effective armor is clamped between 20 percent of
     * armor and 20, and each point removes 4 percent of the damage. Example: 10 damage, 20 armor
     * and 0 toughness give 20 - 5 = 15 effective armor and 10 x 0.4 = 4 damage.
     */
    private static float damageAfterArmor(float damage, float armor, float toughness) {
        if (armor <= 0.0F) {
            return damage;
        }
        float toughnessFactor = 2.0F + toughness / 4.0F;
        float effectiveArmor = Mth.m_14036_(armor - damage / toughnessFactor, armor * 0.2F, 20.0F);
        return damage * (1.0F - effectiveArmor / 25.0F);
    }

    /**
     * Evaluates only the stack's own modifiers, starting from a base of 0. Additions are summed
     * first; each MULTIPLY_BASE then adds base times its amount, and each MULTIPLY_TOTAL scales
     * the running value by 1 + amount. The result is floored at 0. Example: an addition of 3, a
     * base multiplier of 0.5 and a total multiplier of 0.1 give (3 + 1.5) x 1.1 = 4.95.
     */
    private static double getStackAttribute(net.minecraft.world.item.ItemStack stack, EquipmentSlot slot, Attribute attribute) {
        if (stack.m_41619_()) {
            return 0.0D;
        }
        Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(slot);
        Collection<AttributeModifier> matching = modifiers.get(attribute);
        double base = 0.0D;
        for (AttributeModifier modifier : matching) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                base += modifier.m_22218_();
            }
        }

        double value = base;
        for (AttributeModifier modifier : matching) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                value += base * modifier.m_22218_();
            }
        }
        for (AttributeModifier modifier : matching) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                value *= 1.0D + modifier.m_22218_();
            }
        }

        return Math.max(0.0D, value);
    }

    private record ProtectionProfile(float armor, float toughness) {
    }
}
