/*
 * Keeps placeholder marker stacks in the player's main inventory so that a medical item leaving a
 * slot can be put back there. Each marker stores the stack it stands for under "Visual" and its
 * kind under "Kind". CURSOR follows a reusable item carried on the menu cursor, SESSION holds the
 * origin of an item in treatment, and SPLIT holds a free slot for one unit split off a stack.
 * beforeClick, afterClick and closeCursor create, honour and resolve CURSOR markers; prepare lays
 * down SESSION and SPLIT markers; returnTo fills a marker with the finished stack.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.client.ClientMedicalUseController;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class MedicalSlotReservations {
    /**
     * Marker kinds; kind reports 0 for anything that is not a tagged marker.
     */
    public static final int CURSOR = 1;
    public static final int SESSION = 2;
    public static final int SPLIT = 3;

    private MedicalSlotReservations() {
    }

    public static boolean isMarker(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(ModItems.MEDICAL_RESERVED_SLOT.get());
    }

    public static boolean acceptsReturn(ItemStack marker, ItemStack carried) {
        return kind(marker) == CURSOR
                && !carried.m_41619_()
                && ItemStack.m_150942_(visual(marker), carried);
    }

    /**
     * Only stacks with more than one charge, or resource medkits, get CURSOR markers.
     */
    public static boolean reusable(ItemStack stack) {
        return !stack.m_41619_()
                && (MedicalTreatmentSystem.maxCharges(stack.m_41720_()) > 1
                || MedicalTreatmentSystem.isResourceMedkit(stack.m_41720_()));
    }

    public static ItemStack visual(ItemStack stack) {
        return isMarker(stack) && stack.m_41782_()
                ? ItemStack.m_41712_(stack.m_41783_().m_128469_("Visual"))
                : ItemStack.f_41583_;
    }

    public static int kind(ItemStack stack) {
        return isMarker(stack) && stack.m_41782_() ? stack.m_41783_().m_128451_("Kind") : 0;
    }

    /**
     * Scans only the main item list and returns the first match, while clear removes every marker
     * of that kind.
     */
    public static int find(Player player, int kind) {
        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            if (kind(player.m_150109_().m_8020_(i)) == kind) {
                return i;
            }
        }
        return -1;
    }

    public static int empty(Player player) {
        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            if (player.m_150109_().m_8020_(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Overwrites whatever is at index; the visual is saved as a whole stack tag so later checks
     * compare both item and tags.
     */
    public static void reserve(Player player, int index, ItemStack visual, int kind) {
        ItemStack marker = new ItemStack(ModItems.MEDICAL_RESERVED_SLOT.get());
        marker.m_41784_().m_128365_("Visual", visual.m_41739_(new CompoundTag()));
        marker.m_41784_().m_128405_("Kind", kind);
        player.m_150109_().m_6836_(index, marker);
    }

    public static void clear(Player player, int kind) {
        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            if (kind(player.m_150109_().m_8020_(i)) == kind) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    public static void clearAll(Player player) {
        clear(player, CURSOR);
        clear(player, SESSION);
        clear(player, SPLIT);
    }

    /**
     * With panel set, the origin is an existing CURSOR slot (which becomes the SESSION marker) or
     * else the first empty slot; with no slot at all, only a single-item stack may go ahead
     * unreserved. Without panel, a stack of several multi-charge items outside creative mode needs
     * a free slot for the split-off unit. If that slot is missing, the call fails before any
     * marker is written.
     */
    public static boolean prepare(Player player, ItemStack stack, boolean panel) {
        int origin = panel ? find(player, CURSOR) : -1;
        boolean newOrigin = panel && origin < 0;
        if (newOrigin) {
            origin = empty(player);
        }
        if (panel && origin < 0) {
            return stack.m_41613_() == 1;
        }
        boolean split = !panel && !player.m_150110_().f_35937_ && stack.m_41613_() > 1
                && MedicalTreatmentSystem.maxCharges(stack.m_41720_()) > 1;
        int spare = -1;
        if (split) {
            for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
                if (i != origin && player.m_150109_().m_8020_(i).m_41619_()) {
                    spare = i;
                    break;
                }
            }
            if (spare < 0) {
                return false;
            }
        }
        if (panel) {
            reserve(player, origin, stack, SESSION);
        }
        if (split) {
            ItemStack single = stack.m_41777_();
            single.m_41764_(1);
            reserve(player, spare, single, SPLIT);
        }
        return true;
    }

    /**
     * Writes a copy over the marker; false means no marker of that kind is present.
     */
    public static boolean returnTo(Player player, ItemStack stack, int kind) {
        int index = find(player, kind);
        if (index < 0) {
            return false;
        }
        player.m_150109_().m_6836_(index, stack.m_41777_());
        return true;
    }

    public static boolean beforeClick(AbstractContainerMenu menu,
                                      int index,
                                      int button,
                                      ClickType type,
                                      Player player) {
        // Clicks are swallowed while a treatment runs, checked on the client through its
        // controller and on the server per player.
        if (player.m_9236_().f_46443_ && ClientMedicalUseController.isActive()) {
            return true;
        }
        if (player instanceof ServerPlayer sp && MedicalUseController.isTreating(sp)) {
            return true;
        }
        if (player.m_150110_().f_35937_) {
            clear(player, CURSOR);
            return false;
        }
        // A number-key swap whose inventory slot holds a marker is blocked, so markers cannot be
        // swapped out.
        if (type == ClickType.SWAP && button >= 0 && button < player.m_150109_().m_6643_()
                && isMarker(player.m_150109_().m_8020_(button))) {
            return true;
        }
        Slot slot = index >= 0 && index < menu.f_38839_.size() ? menu.f_38839_.get(index) : null;
        ItemStack carried = menu.m_142621_();
        // Any click on a marker is absorbed; only a plain pickup on a CURSOR marker while carrying
        // the matching stack drops that stack back in place.
        if (slot != null && isMarker(slot.m_7993_())) {
            if (type == ClickType.PICKUP
                    && kind(slot.m_7993_()) == CURSOR
                    && !carried.m_41619_()
                    && ItemStack.m_150942_(visual(slot.m_7993_()), carried)) {
                slot.m_5852_(carried);
                menu.m_142503_(ItemStack.f_41583_);
            }
            return true;
        }
        // Picking up a reusable stack with an empty cursor is done here so its origin is marked at
        // once.
        if (type == ClickType.PICKUP
                && slot != null
                && carried.m_41619_()
                && reusable(slot.m_7993_())
                && slot.m_8010_(player)
                && (button == 0 || button == 1)) {
            // Left click takes the whole stack and right click takes half rounded up: 5 items give
            // 3, and a single item counts as whole.
            int count = button == 0 ? slot.m_7993_().m_41613_() : (slot.m_7993_().m_41613_() + 1) / 2;
            boolean whole = count == slot.m_7993_().m_41613_();
            boolean own = slot.f_40218_ == player.m_150109_()
                    && slot.m_150661_() < player.m_150109_().f_35974_.size();
            // A whole stack taken from the player's own main inventory leaves its slot empty, so
            // the marker reuses that slot. Otherwise the first empty slot is used, and with none
            // the pickup is refused.
            int origin = own && whole ? slot.m_150661_() : empty(player);
            if (origin < 0) {
                return true;
            }
            ItemStack taken = slot.m_150647_(count, count, player);
            if (taken.m_41619_()) {
                return true;
            }
            menu.m_142503_(taken);
            reserve(player, origin, taken, CURSOR);
            return true;
        }
        return false;
    }

    /**
     * Runs after other click handling: a CURSOR marker whose stack is no longer on the cursor is
     * dropped. A reusable stack that reached the cursor without a marker gets one in the first
     * empty slot, if any.
     */
    public static void afterClick(AbstractContainerMenu menu, Player player) {
        if (player.m_150110_().f_35937_) {
            clear(player, CURSOR);
            return;
        }
        ItemStack carried = menu.m_142621_();
        int origin = find(player, CURSOR);
        if (origin >= 0
                && (carried.m_41619_()
                || !ItemStack.m_150942_(visual(player.m_150109_().m_8020_(origin)), carried))) {
            clear(player, CURSOR);
            origin = -1;
        }
        if (origin < 0 && reusable(carried)) {
            int free = empty(player);
            if (free >= 0) {
                reserve(player, free, carried, CURSOR);
            }
        }
    }

    /**
     * On close, a carried stack matching its marker goes back into the marked slot and the cursor
     * is emptied; otherwise only the marker is removed.
     */
    public static void closeCursor(AbstractContainerMenu menu, Player player) {
        int origin = find(player, CURSOR);
        if (origin < 0) {
            return;
        }
        ItemStack carried = menu.m_142621_();
        if (!carried.m_41619_()
                && ItemStack.m_150942_(visual(player.m_150109_().m_8020_(origin)), carried)) {
            player.m_150109_().m_6836_(origin, carried);
            menu.m_142503_(ItemStack.f_41583_);
        } else {
            clear(player, CURSOR);
        }
    }
}
