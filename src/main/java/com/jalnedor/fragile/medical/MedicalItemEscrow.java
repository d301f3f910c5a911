/*
 * Holds a medical item taken from a player so it is never lost. checkpoint saves the stack's NBT
 * in persistent data. returnOrStore gives a stack back to its reserved slot or the inventory, and
 * drops what doesn't fit. recover clears reservations, restores any checkpointed stack and then
 * retries the pending list. The pending list can be moved to a new player or dropped on death.
 */
package com.jalnedor.fragile.medical;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class MedicalItemEscrow {
    private static final String ACTIVE = "FragileOwnedMedicalItem";
    private static final String PENDING = "FragilePendingMedicalItems";

    private MedicalItemEscrow() {
    }

    public static void checkpoint(ServerPlayer player, ItemStack stack) {
        // An empty stack removes the checkpoint instead of saving an empty item.
        if (stack.m_41619_()) {
            player.getPersistentData().m_128473_(ACTIVE);
            return;
        }
        player.getPersistentData().m_128365_(ACTIVE, stack.m_41739_(new CompoundTag()));
    }

    public static void clearActive(ServerPlayer player) {
        player.getPersistentData().m_128473_(ACTIVE);
    }

    /**
     * Never lose a taken item. Return it to its reserved slot when possible;
     * otherwise add it to the inventory and drop whatever does not fit.
     */
    public static void returnOrStore(ServerPlayer player, ItemStack stack) {
        if (stack == null || stack.m_41619_()) return;
        // On a successful reserved-slot return, both menus are synced and nothing else happens.
        if (MedicalSlotReservations.returnTo(player, stack, MedicalSlotReservations.SPLIT)) {
            player.f_36096_.m_38946_();
            player.f_36095_.m_38946_();
            return;
        }
        // The add runs on a copy, so the caller's stack is left as it is. The copy shrinks by what
        // fits, and the rest is dropped.
        ItemStack remainder = stack.m_41777_();
        player.m_150109_().m_36054_(remainder);
        if (!remainder.m_41619_()) {
            player.m_7197_(remainder, false, false);
        }
        player.f_36096_.m_38946_();
        player.f_36095_.m_38946_();
    }

    public static void recover(ServerPlayer player) {
        MedicalSlotReservations.clearAll(player);
        if (player.getPersistentData().m_128425_(ACTIVE, 10)) {
            ItemStack saved = ItemStack.m_41712_(player.getPersistentData().m_128469_(ACTIVE));
            // The checkpoint is removed before the item is handed back, so a later recover won't
            // restore it a second time.
            clearActive(player);
            returnOrStore(player, saved);
        }
        retry(player);
    }

    public static void retry(ServerPlayer player) {
        ListTag pending = player.getPersistentData().m_128437_(PENDING, 10);
        // Type 10 reads the list as compounds. Each entry is added to the inventory and any
        // leftover is dropped, then the whole list is removed.
        if (pending.isEmpty()) return;
        for (int i = 0; i < pending.size(); i++) {
            ItemStack stack = ItemStack.m_41712_(pending.m_128728_(i));
            player.m_150109_().m_36054_(stack);
            if (!stack.m_41619_()) player.m_7197_(stack, false, false);
        }
        player.getPersistentData().m_128473_(PENDING);
        player.f_36095_.m_38946_();
    }

    public static void copyPending(Player oldPlayer, Player newPlayer) {
        // Type 9 is a list tag. The list moves to the new player and is deleted from the old one,
        // so it isn't paid out twice.
        if (oldPlayer.getPersistentData().m_128425_(PENDING, 9)) {
            newPlayer.getPersistentData().m_128365_(PENDING,
                oldPlayer.getPersistentData().m_128437_(PENDING, 10).m_6426_());
            oldPlayer.getPersistentData().m_128473_(PENDING);
        }
    }

    /** Drops every pending item when the player dies. */
    public static void dropPendingOnDeath(ServerPlayer player) {
        ListTag pending = player.getPersistentData().m_128437_(PENDING, 10);
        for (int i = 0; i < pending.size(); i++) {
            player.m_7197_(ItemStack.m_41712_(pending.m_128728_(i)), true, false);
        }
        player.getPersistentData().m_128473_(PENDING);
    }
}
