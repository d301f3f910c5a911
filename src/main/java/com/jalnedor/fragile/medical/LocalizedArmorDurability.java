/*
 * Wears armour durability for a hit on one equipment slot chosen by body region. prepare stores a
 * per-thread context with the player's UUID, the damage source, the region's slot and the raw
 * damage. tryHandle, called later with the same player and the identical source object, consumes
 * that context and damages only that slot's item. clear drops any leftover context.
 */
package com.jalnedor.fragile.medical;

import java.util.UUID;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class LocalizedArmorDurability {
    private static final ThreadLocal<Context> CONTEXT = new ThreadLocal<>();

    private LocalizedArmorDurability() {
    }

    public static void prepare(Player player, DamageSource source, ArmorRegion region, float rawDamage) {
        // Invalid input or a source in the checked damage-type tag clears the context, so a stale
        // one from an earlier hit can't match.
        if (player == null || source == null || region == null || rawDamage <= 0.0f || source.m_269533_(DamageTypeTags.f_268490_)) {
            CONTEXT.remove();
            return;
        }
        CONTEXT.set(new Context(player.m_20148_(), source, region.slot(), rawDamage));
    }

    public static boolean tryHandle(Player player, DamageSource source) {
        Context context = CONTEXT.get();
        // Sources are compared by identity, not equality, so only the exact object passed to
        // prepare matches.
        if (context == null || !context.playerId().equals(player.m_20148_()) || context.source() != source) {
            return false;
        }
        CONTEXT.remove();
        EquipmentSlot slot = context.slot();
        ItemStack stack = player.m_6844_(slot);
        if (!stack.m_41619_() && stack.m_41763_() && stack.m_41720_().m_41386_(source)) {
            // Durability loss is a quarter of the raw damage, truncated, with a minimum of 1: 10
            // damage gives 2, and 3 damage gives 1.
            int durabilityDamage = Math.max(1, (int)(context.rawDamage() / 4.0f));
            stack.m_41622_(durabilityDamage, player, wearer -> wearer.m_21166_(slot));
        }
        return true;
    }

    public static void clear() {
        CONTEXT.remove();
    }

    private record Context(UUID playerId, DamageSource source, EquipmentSlot slot, float rawDamage) {
    }
}
