/*
 * Runs timed use of a medical item by a player on the server, with at most one Session per player
 * UUID held in a shared map. A start call checks the item, builds a treatment plan, prepares slot
 * reservations and stores the Session. Each call to tick then advances elapsed time, heals
 * resource medkits gradually, applies the treatment once at the commit tick and ends the session
 * when the duration is reached. HAND sessions use the stack in the selected hotbar slot, while
 * PANEL_VIRTUAL sessions hold a copy taken off the cursor. Completion and every cancel path share
 * one finishing step, which puts the item back, removes the movement modifier and sends an
 * inactive packet.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.item.MedicalQuickUseItem;
import com.jalnedor.fragile.network.BodyHealthSync;
import com.jalnedor.fragile.network.BodyInjurySync;
import com.jalnedor.fragile.network.DrugStateSnapshotPacket;
import com.jalnedor.fragile.network.MedicalUseVisualPacket;
import com.jalnedor.fragile.network.ModNetwork;
import com.jalnedor.fragile.text.FragileText;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public final class MedicalUseController {
    /**
     * Presence of a key here is what isTreating and both "already treating" checks test, so a
     * session must be removed before a new one can start.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Incremented as each Session is built, so the first id is 1 and ids keep rising across all
     * players, which lets packets of one session be told from the next.
     */
    private static long nextSessionId;

    /**
     * HAND reads the real hotbar stack each tick; PANEL_VIRTUAL keeps its item only in the
     * Session, with no inventory slot holding it.
     */
    private enum Mode {HAND, PANEL_VIRTUAL}

    /**
     * On failure the message is the reason shown to the player; on success it is the start text.
     */
    public record StartResult(boolean success, String message) {
        public static StartResult ok(String message) { return new StartResult(true, message); }
        public static StartResult fail(String message) { return new StartResult(false, message); }
    }

    private static final class Session {
        final long id = ++nextSessionId;
        final Mode mode;
        ItemStack stack;
        final Item item;
        final MedicalTreatmentSystem.TimedTreatmentPlan plan;
        final int duration;
        final int hotbarSlot;
        /**
         * Copied once at construction, so resources used up from stack later do not change the
         * item sent in state packets.
         */
        final ItemStack visual;
        final int variant;
        final int healingStart;
        final int commitTick;
        /**
         * Set once by commit; after that HAND item changes no longer cancel, and cancelExisting
         * skips finalizing the stack.
         */
        boolean committed;
        /**
         * Only read for PANEL_VIRTUAL sessions, where it decides whether the item goes back to the
         * cursor or to its reserved slot.
         */
        boolean panelOpen = true;
        int elapsed;
        /**
         * HP added so far by gradual healing in this session, kept at or below the per-use cap
         * divided by 10.
         */
        float healedHp;
        boolean healthChanged;
        final double anchorX;
        final double anchorZ;
        final Level level;

        Session(ServerPlayer player, Mode mode, ItemStack stack, Item item,
                MedicalTreatmentSystem.TimedTreatmentPlan plan, int duration, int hotbarSlot) {
            // The two anchor coordinates and the level are captured here and used only by the
            // surgery movement limit in tick.
            this.anchorX = player.m_20185_(); this.anchorZ = player.m_20189_(); this.level = player.m_9236_();
            this.mode = mode; this.stack = stack; this.item = item; this.plan = plan;
            // Clamped to at least 1 so a zero or negative item duration still gives a session that
            // ends after one tick.
            this.duration = Math.max(1, duration); this.hotbarSlot = hotbarSlot;
            this.visual = stack.m_41777_();
            // Bags and cases pick one of two use animations at random.
            this.variant = item == ModItems.FIELD_MEDICAL_POUCH.get()
                    || item == ModItems.REINFORCED_POUCH.get()
                    || item == ModItems.EXPEDITION_MEDICAL_BAG.get()
                    || item == ModItems.SURGICAL_INSTRUMENT_CASE.get()
                    ? ThreadLocalRandom.current().nextInt(2) : 0;
            // Both timings depend on the clamped duration and on variant, so variant has to be
            // assigned before them.
            this.healingStart = MedicalTiming.healingStart(item, this.duration, variant);
            this.commitTick = MedicalTiming.commitTick(item, this.duration, variant);
        }
    }

    /**
     * Checks run in order: input, existing session, drug rejection, plan, slot preparation;
     * nothing is stored until all pass, and each failure from the drug check onward also sends
     * rejectVisual.
     */
    public static StartResult beginAutomatic(ServerPlayer player, ItemStack stack) {
        if (player == null
                || stack == null
                || stack.m_41619_()) {
            return StartResult.fail("사용할 의료품이 없습니다.");
        }
        if (SESSIONS.containsKey(player.m_20148_())) {
            return StartResult.fail("이미 치료 중입니다.");
        }
        String drugFailure = MedicalTreatmentSystem.medicineRejection(player, stack);
        if (drugFailure != null) {
            rejectVisual(player);
            return StartResult.fail(drugFailure);
        }

        MedicalTreatmentSystem.TimedTreatmentPlan plan =
                MedicalTreatmentSystem.planAutomatic(player, stack);
        if (plan == null) {
            rejectVisual(player);
            return StartResult.fail("현재 자동 치료할 상태가 없습니다.");
        }
        if (!MedicalSlotReservations.prepare(player, stack, false)) {
            rejectVisual(player);
            return StartResult.fail("사용한 의료품을 분리할 빈칸이 필요합니다.");
        }

        // The inventory index read here is the slot tick compares against; a HAND session is
        // cancelled when it changes.
        int slot = player.m_150109_().f_35977_;
        int duration = MedicalQuickUseItem.useDurationTicks(stack.m_41720_());
        Session session = new Session(player, Mode.HAND, stack, stack.m_41720_(), plan, duration, slot);
        SESSIONS.put(player.m_20148_(), session);
        // Called after the put so setUseSpeed finds the session and can pick the surgery amount.
        setUseSpeed(player, true);
        sendState(player, session, true, false);
        return StartResult.ok(MedicalTreatmentSystem.isGlobalMedicine(stack.m_41720_())
                ? "약물 사용 시작"
                : plan.part().koreanName() + " 치료 시작");
    }

    /**
     * Starts a PANEL_VIRTUAL session for the cursor stack aimed at a chosen body part; unlike
     * beginAutomatic, no failure here sends rejectVisual.
     */
    public static StartResult beginCursorTarget(ServerPlayer player, BodyPart part, ItemStack carried) {
        if (player == null
                || part == null
                || carried == null
                || carried.m_41619_()) {
            return StartResult.fail("사용할 의료품이 없습니다.");
        }
        if (SESSIONS.containsKey(player.m_20148_())) {
            return StartResult.fail("이미 치료 중입니다.");
        }
        String drugFailure = MedicalTreatmentSystem.medicineRejection(player, carried);
        if (drugFailure != null) {
            return StartResult.fail(drugFailure);
        }
        MedicalTreatmentSystem.TimedTreatmentPlan plan =
                MedicalTreatmentSystem.planDirect(player, part, carried);
        if (plan == null) {
            return StartResult.fail(part.koreanName()
                    + "에 이 의료품으로 치료할 상태가 없습니다.");
        }
        if (!MedicalSlotReservations.prepare(player, carried, true)) {
            return StartResult.fail("사용한 의료품을 반환할 빈칸이 필요합니다.");
        }

        int slot = player.m_150109_().f_35977_;
        ItemStack medical = carried.m_41777_();
        // For a reusable stack of more than one, only one unit enters treatment and the rest go
        // back through the SESSION reservation. For example, carrying 3 gives a session stack of 1
        // and returns 2.
        if (medical.m_41613_() > 1 && MedicalSlotReservations.reusable(medical)) {
            ItemStack extras = medical.m_41777_();
            extras.m_41764_(medical.m_41613_() - 1);
            medical.m_41764_(1);
            MedicalSlotReservations.returnTo(player, extras, MedicalSlotReservations.SESSION);
        }
        // The carried stack is zeroed and the cursor emptied, so the session's copy becomes the
        // only live instance, and the menu is broadcast so the client shows the empty cursor.
        carried.m_41764_(0);
        player.f_36096_.m_142503_(ItemStack.f_41583_);
        player.f_36096_.m_38946_();
        // The second menu is broadcast only when it is a different object, so the same menu is not
        // sent twice.
        if (player.f_36095_ != player.f_36096_) {
            player.f_36095_.m_38946_();
        }

        int duration = MedicalQuickUseItem.useDurationTicks(medical.m_41720_());
        Session session = new Session(player, Mode.PANEL_VIRTUAL, medical, medical.m_41720_(), plan, duration, slot);
        SESSIONS.put(player.m_20148_(), session);
        // The held item is recorded with the escrow at once; tick repeats this checkpoint on every
        // tick while in this mode.
        MedicalItemEscrow.checkpoint(player, medical);
        setUseSpeed(player, true);
        sendState(player, session, true, false);
        return StartResult.ok(MedicalTreatmentSystem.isGlobalMedicine(medical.m_41720_())
                ? "약물 사용 시작"
                : part.koreanName() + " 치료 시작");
    }

    /**
     * The escrow retry runs every 20 ticks whether or not a session exists; the rest of the steps
     * run in a fixed order that ends with the session's removal once elapsed reaches duration.
     */
    public static void tick(ServerPlayer player) {
        if (player.f_19797_ % 20 == 0) {
            MedicalItemEscrow.retry(player);
        }
        Session session = SESSIONS.get(player.m_20148_());
        // With no session the speed modifier is removed on every tick, and reservations are
        // cleared while player.m_150110_().f_35937_ is set.
        if (session == null) {
            setUseSpeed(player, false);
            if (player.m_150110_().f_35937_) MedicalSlotReservations.clearAll(player);
            return;
        }
        // When m_6084_() is false the session is dropped with no message.
        if (!player.m_6084_()) {
            cancelExisting(player, false, null);
            return;
        }
        // A panel session forces the selection back to its recorded slot, while a hand session is
        // cancelled instead.
        if (player.m_150109_().f_35977_ != session.hotbarSlot) {
            if (session.mode == Mode.PANEL_VIRTUAL) {
                player.m_150109_().f_35977_ = session.hotbarSlot;
            } else {
                cancelExisting(player, true, FragileText.choose(player, "아이템을 변경해 치료가 중단되었습니다.",
                        "Treatment interrupted by switching items."));
                return;
            }
        }
        if (session.mode == Mode.HAND) {
            ItemStack current = player.m_150109_().m_8020_(session.hotbarSlot);
            // Before commit the slot must still hold the very same stack object (identity, not
            // equality) with the same item; after commit changes are ignored and the session only
            // plays out.
            if (!session.committed && (current.m_41619_() || current != session.stack || current.m_41720_() != session.item)) {
                cancelExisting(player, true, FragileText.choose(player, "아이템이 변경되어 치료가 중단되었습니다.",
                        "Treatment interrupted because the item changed."));
                return;
            }
            player.m_6858_(false);
        } else {
            player.m_6858_(false);
        }
        setUseSpeed(player, true);
        if (MedicalKitTiming.surgery(session.item)) {
            double dx = player.m_20185_() - session.anchorX, dz = player.m_20189_() - session.anchorZ;
            // Surgery cancels, without a message, when the level object differs or the distance
            // from the anchor exceeds 8 (64 is 8 squared).
            if (player.m_9236_() != session.level || dx * dx + dz * dz > 64.0D) {
                cancelExisting(player, true, null);
                return;
            }
            Vec3 motion = player.m_20184_();
            // Velocity along the two anchor axes is zeroed while the middle component is kept.
            player.m_20334_(0.0D, motion.f_82480_, 0.0D);
            // Surgery pins the body to its anchor while leaving yaw and pitch free.
            if (dx * dx + dz * dz > 1.0E-6D) {
                // The position is reset only when drift exceeds 1.0E-6 squared (0.001), so a
                // player who stays put is not moved on every tick.
                player.f_8906_.m_9774_(session.anchorX, player.m_20186_(), session.anchorZ,
                        player.m_146908_(), player.m_146909_());
            }
        }
        // Elapsed rises before healing and commit, so the first processed tick is 1 and commit
        // runs on the tick where elapsed equals commitTick.
        session.elapsed++;
        if (!session.committed) {
            tickProgressiveHealing(player, session);
            if (session.elapsed >= session.commitTick) commit(player, session);
        }
        if (session.mode == Mode.PANEL_VIRTUAL) MedicalItemEscrow.checkpoint(player, session.stack);
        // A progress packet goes out every 10 ticks while running; the final tick is skipped
        // because the finishing step sends the inactive state.
        if (session.elapsed % 10 == 0 && session.elapsed < session.duration) sendState(player, session, true, false);
        if (session.elapsed >= session.duration) {
            // Removed before finishing so setUseSpeed and isTreating already see no session.
            SESSIONS.remove(player.m_20148_());
            finishSessionVisualAndInventory(player, session);
        }
    }

    /**
     * Heals resource medkits in step with progress from healingStart (exclusive) to commitTick.
     * Example: cap 50 gives 5.0 HP; with healingStart 10 and commitTick 30, elapsed 20 gives
     * progress 0.5 and a target of 2.5, so with 2.0 already healed it requests 0.5.
     */
    private static void tickProgressiveHealing(ServerPlayer player, Session session) {
        if (!MedicalTreatmentSystem.isResourceMedkit(session.item)
                || session.elapsed <= session.healingStart
                || session.elapsed > session.commitTick) return;
        int healResourceCap = MedicalTreatmentSystem.maxHealResourcePerUse(session.item);
        if (healResourceCap <= 0) return;
        float maxHpThisUse = healResourceCap / 10.0F;
        float remainingCap = maxHpThisUse - session.healedHp;
        if (remainingCap <= EPSILON) return;
        float progress = Math.min(1.0F, (float)(session.elapsed - session.healingStart)
                / Math.max(1, session.commitTick - session.healingStart));
        float targetHealed = maxHpThisUse * progress;
        float requested = Math.min(remainingCap, Math.max(0.0F, targetHealed - session.healedHp));
        // For bleed and fracture actions the plan's fixed cost is held back from healing so that
        // completing the action can still pay it.
        int reserve = switch (session.plan.action()) {
            case RESOURCE_HEAVY_BLEED, RESOURCE_LIGHT_BLEED, RESOURCE_FRACTURE -> session.plan.fixedCost();
            default -> 0;
        };
        float applied = MedicalTreatmentSystem.healProgressively(player,
                session.plan.part(), session.stack, requested, reserve);
        // The applied amount may be below the request; a near-zero result means nothing changed,
        // so nothing is recorded or synced.
        if (applied <= EPSILON) return;
        session.healedHp += applied;
        session.healthChanged = true;
        // Syncs are limited to every fourth tick, plus the commit tick, a full part or a reached
        // cap, so the final value always reaches the client.
        if (session.elapsed % 4 == 0
                || session.elapsed >= session.commitTick
                || BodyHealth.get(player, session.plan.part()) + EPSILON >= BodyHealth.max(player, session.plan.part())
                || session.healedHp + EPSILON >= maxHpThisUse) {
            BodyHealthSync.send(player);
        }
    }

    public static void completeHand(ServerPlayer player, ItemStack stack) {}

    /**
     * Runs once per session. Leftover healing is flushed first, then one of three paths produces
     * the result: global medicine, a resource action (RESOURCE_HEAL is built from the accumulated
     * healedHp) or a plain apply.
     */
    private static void commit(ServerPlayer player, Session session) {
        if (session.committed) return;
        session.committed = true;
        flushRemainingProgressiveHealing(player, session);
        MedicalTreatmentSystem.TreatmentResult result;
        if (MedicalTreatmentSystem.isGlobalMedicine(session.item)) {
            result = MedicalTreatmentSystem.applyGlobalMedicine(player, session.stack);
        } else if (session.plan.resourceAction()) {
            if (session.plan.action() == MedicalTreatmentSystem.TimedAction.RESOURCE_HEAL) {
                // RESOURCE_HEAL succeeds only if gradual healing changed health at some point; the
                // message shows healedHp through trim.
                result = session.healthChanged ? new MedicalTreatmentSystem.TreatmentResult(true, true, false,
                        session.plan.part().koreanName() + " HP +" + trim(session.healedHp), ItemStack.f_41583_)
                        : MedicalTreatmentSystem.TreatmentResult.fail("회복할 HP가 없습니다.");
            } else {
                result = MedicalTreatmentSystem.completeTimedResourceAction(player, session.stack, session.plan);
            }
        } else result = MedicalTreatmentSystem.apply(player, session.plan.part(), session.stack);
        // A health sync is needed if either gradual healing or the result changed health.
        boolean healthChanged = session.healthChanged || result.healthChanged();
        boolean injuryChanged = result.injuryChanged();
        if (MedicalTreatmentSystem.isResourceMedkit(session.item)) {
            MedicalTreatmentSystem.finalizeTimedResourceStack(session.stack);
        }
        if (healthChanged) BodyHealthSync.send(player);
        if (injuryChanged) BodyInjurySync.send(player);
        // The item-use stat is awarded only for a successful result.
        if (result.success()) player.m_36246_(Stats.f_12982_.m_12902_(session.item));
        MedicalItemEscrow.returnOrStore(player, result.detachedUsedItem());
        DrugStateSnapshotPacket.send(player);
    }

    /**
     * Uses the same cap and reserve as tickProgressiveHealing but asks for the whole remainder at
     * once, so a commit reached before progress hit 1 still gives the full amount the stack can
     * cover.
     */
    private static void flushRemainingProgressiveHealing(ServerPlayer player, Session session) {
        if (!MedicalTreatmentSystem.isResourceMedkit(session.item)) return;
        int healResourceCap = MedicalTreatmentSystem.maxHealResourcePerUse(session.item);
        if (healResourceCap <= 0) return;
        float maxHpThisUse = healResourceCap / 10.0F;
        float remainingCap = maxHpThisUse - session.healedHp;
        if (remainingCap <= EPSILON) return;
        int reserve = switch (session.plan.action()) {
            case RESOURCE_HEAVY_BLEED, RESOURCE_LIGHT_BLEED, RESOURCE_FRACTURE -> session.plan.fixedCost();
            default -> 0;
        };
        float applied = MedicalTreatmentSystem.healProgressively(player,
                session.plan.part(), session.stack, remainingCap, reserve);
        if (applied > EPSILON) {
            session.healedHp += applied;
            session.healthChanged = true;
        }
    }

    public static void cancelHand(ServerPlayer player) {}

    /**
     * Does nothing without a session; otherwise cancels with a message.
     */
    public static void cancelExplicit(ServerPlayer player) {
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null) return;
        cancelExisting(player, true, FragileText.choose(player, "치료를 취소했습니다.", "Treatment cancelled."));
    }

    public static void interruptByDamage(ServerPlayer player) {
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null) return;
        cancelExisting(player, true, FragileText.choose(player, "피격으로 치료가 중단되었습니다.",
                "Treatment interrupted by damage."));
    }

    /**
     * Cancels without a message, then settles the cursor even if no session existed.
     */
    public static void clearOnDeathOrLogout(ServerPlayer player) {
        cancelExisting(player, false, null);
        settleCursor(player);
    }

    /** Marks the panel closed and, when no treatment is running, settles the carried item. */
    public static void closePanel(ServerPlayer player) {
        setPanelOpen(player, false);
        if (!isTreating(player)) settleCursor(player);
    }

    /**
     * Has an effect only on a PANEL_VIRTUAL session; otherwise the call is ignored.
     */
    public static void setPanelOpen(ServerPlayer player, boolean open) {
        Session session = SESSIONS.get(player.m_20148_());
        if (session != null && session.mode == Mode.PANEL_VIRTUAL) session.panelOpen = open;
    }

    /**
     * Reservations for the cursor are closed first; a reusable carried item is then taken off the
     * cursor and handed to the escrow, while any other item stays carried.
     */
    private static void settleCursor(ServerPlayer player) {
        MedicalSlotReservations.closeCursor(player.f_36096_, player);
        ItemStack carried = player.f_36096_.m_142621_();
        if (!carried.m_41619_() && MedicalSlotReservations.reusable(carried)) {
            player.f_36096_.m_142503_(ItemStack.f_41583_);
            MedicalItemEscrow.returnOrStore(player, carried);
        }
    }

    public static boolean isTreating(ServerPlayer player) {
        return player != null && SESSIONS.containsKey(player.m_20148_());
    }

    /**
     * Removal comes first so a repeated call finds nothing; an uncommitted resource medkit stack
     * is finalized as commit would, and a message is shown only when notify is true and reason is
     * non-null.
     */
    private static void cancelExisting(ServerPlayer player, boolean notify, String reason) {
        Session session = SESSIONS.remove(player.m_20148_());
        if (session == null) return;
        if (!session.committed && MedicalTreatmentSystem.isResourceMedkit(session.item)) {
            MedicalTreatmentSystem.finalizeTimedResourceStack(session.stack);
        }
        if (session.healthChanged) BodyHealthSync.send(player);
        finishSessionVisualAndInventory(player, session);
        if (notify && reason != null) player.m_5661_(Component.m_237113_(reason), true);
    }

    /**
     * Shared by normal completion and every cancel, so the inventory and client state end the same
     * way in both cases.
     */
    private static void finishSessionVisualAndInventory(ServerPlayer player, Session session) {
        player.m_5810_();
        setUseSpeed(player, false);
        if (session.mode == Mode.PANEL_VIRTUAL) {
            // A copy is what gets returned; a null session stack counts as empty.
            ItemStack remainingMedical = session.stack == null ? ItemStack.f_41583_ : session.stack.m_41777_();
            player.m_150109_().f_35977_ = session.hotbarSlot;
            MedicalItemEscrow.clearActive(player);
            // A closed panel sends the item back to its reserved slot; an open
            // panel with an empty cursor puts it back on the cursor.
            if (!session.panelOpen) {
                if (!MedicalSlotReservations.returnTo(player, remainingMedical, MedicalSlotReservations.SESSION)) {
                    MedicalItemEscrow.returnOrStore(player, remainingMedical);
                }
            } else if (player.f_36096_.m_142621_().m_41619_()) {
                player.f_36096_.m_142503_(remainingMedical);
                // The slot found under the SESSION reservation is re-reserved as CURSOR for the item
                // now on the cursor. This is skipped for an empty stack or when the abilities flag is
                // set.
                int origin = MedicalSlotReservations.find(player, MedicalSlotReservations.SESSION);
                if (origin >= 0 && !remainingMedical.m_41619_() && !player.m_150110_().f_35937_) {
                    MedicalSlotReservations.reserve(player, origin, remainingMedical, MedicalSlotReservations.CURSOR);
                }
            } else if (!MedicalSlotReservations.returnTo(player, remainingMedical, MedicalSlotReservations.SESSION)) {
                MedicalItemEscrow.returnOrStore(player, remainingMedical);
            }
            player.f_36096_.m_38946_();
            if (player.f_36095_ != player.f_36096_) player.f_36095_.m_38946_();
        }
        // The SESSION and SPLIT reservations are cleared in both modes. The inactive state is sent last, after
        // the inventory is final.
        MedicalSlotReservations.clear(player, MedicalSlotReservations.SESSION);
        MedicalSlotReservations.clear(player, MedicalSlotReservations.SPLIT);
        player.f_36096_.m_38946_();
        player.f_36095_.m_38946_();
        sendState(player, session, false, false);
    }

    /**
     * Sends an inactive packet for the selected slot with an empty item and zero id, timing and
     * variant, so the client drops any animation it started.
     */
    public static void rejectVisual(ServerPlayer player) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new MedicalUseVisualPacket(false, false, player.m_150109_().f_35977_, false,
                        ItemStack.f_41583_, 0, 0L, 0, 0));
    }

    /**
     * The item is sent only while active; id, elapsed and variant let the client line up its
     * animation with the server.
     */
    private static void sendState(ServerPlayer player, Session session, boolean active, boolean closeScreen) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new MedicalUseVisualPacket(active, closeScreen, session.hotbarSlot, active,
                        active ? session.visual : ItemStack.f_41583_, session.duration, session.id,
                        session.elapsed, session.variant));
    }

    /**
     * A fixed id lets the modifier be found, replaced and removed across ticks.
     */
    public static final UUID USE_SPEED_UUID =
            UUID.fromString("33f2d5d1-c8ac-4d2d-800d-18b3b904aa53");

    /**
     * Adds a MULTIPLY_TOTAL modifier to Attributes.f_22279_, which scales the value by 1 plus the
     * amount: -0.8 leaves 0.2 of it, and -1.0 for surgery leaves 0. An existing modifier with a
     * different amount is replaced, and an equal one is left, so calling this every tick adds
     * nothing more.
     */
    private static void setUseSpeed(ServerPlayer player, boolean active) {
        AttributeInstance instance = player.m_21051_(Attributes.f_22279_);
        if (instance == null) return;
        if (!active) {
            instance.m_22120_(USE_SPEED_UUID);
            return;
        }
        Session session = SESSIONS.get(player.m_20148_());
        double amount = session != null && MedicalKitTiming.surgery(session.item)
                ? -1.0D
                : -0.8D;
        AttributeModifier current = instance.m_22111_(USE_SPEED_UUID);
        if (current != null && current.m_22218_() != amount) {
            instance.m_22120_(USE_SPEED_UUID);
        }
        if (instance.m_22111_(USE_SPEED_UUID) == null) {
            instance.m_22118_(new AttributeModifier(USE_SPEED_UUID,
                    "Fragile treatment movement", amount,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    /**
     * Tolerance for float HP comparisons, so rounding leftovers are not treated as real healing.
     */
    private static final float EPSILON = 0.0001F;

    /**
     * Values within 0.001 of a whole number print as integers (3.0004 becomes "3"); others get one
     * decimal (2.37 becomes "2.4"), with Locale.ROOT keeping "." as the separator.
     */
    private static String trim(float value) {
        if (Math.abs(value - Math.round(value)) < 0.001F) {
            return Integer.toString(Math.round(value));
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Private, since every member is static.
     */
    private MedicalUseController() {}
}
