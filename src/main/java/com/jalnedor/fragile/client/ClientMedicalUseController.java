/*
 * Keeps the client's view of one medical-item use session in static fields and drives it from
 * Forge client events. beginLocal starts a session locally with sessionId 0, and applyServerState
 * then merges server updates into that state, dropping updates for an older session and active
 * updates that arrive while a local cancel is still waiting for the server. Each end-phase client
 * tick pins the hotbar slot and advances the visual tick counter and sounds. The input handlers
 * hold back movement, and a left click or attack is turned into a cancel that clears state and
 * sends CancelMedicalUsePacket. Renderers read the result through the getters and
 * getVisualProgress.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.MedicalKitTiming;
import com.jalnedor.fragile.medical.MedicalUseController;
import com.jalnedor.fragile.network.CancelMedicalUsePacket;
import com.jalnedor.fragile.network.ModNetwork;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientMedicalUseController {
    private static boolean active;
    /**
     * Set only by cancelLocalAndNotifyServer and cleared by clearLocalState and beginLocal; while
     * it is set, isActive still reports true and active server updates are ignored.
     */
    private static boolean awaitingStop;
    /**
     * 0 means no server-assigned id yet; nonzero ids are compared so that an update carrying a
     * lower id than the current one is dropped.
     */
    private static long sessionId;
    /**
     * -1 means no lock; only values 0 to 8 are written to f_35977_.
     */
    private static int lockedHotbarSlot = -1;
    private static boolean virtualItem;
    private static ItemStack visualStack = ItemStack.f_41583_;
    /**
     * The elapsed count never exceeds visualDurationTicks, which is at least 1 whenever a virtual
     * item is set and 0 otherwise.
     */
    private static int visualElapsedTicks;
    private static int visualDurationTicks;
    private static int visualAnimationVariant;

    private ClientMedicalUseController() {
    }

    /**
     * Starts a session before any server reply, with sessionId 0 so that the first server update
     * with any id is accepted. A non-empty stack gets a duration of at least one tick
     * (durationTicks 0 gives 1), and the animation variant is picked locally at random.
     */
    public static void beginLocal(boolean closeScreen, int lockedHotbarSlot, ItemStack visualStack, int durationTicks) {
        MedicalSoundPlayer.reset();
        active = true;
        awaitingStop = false;
        sessionId = 0L;
        ClientMedicalUseController.lockedHotbarSlot = lockedHotbarSlot;
        ClientMedicalUseController.virtualItem = visualStack != null && !visualStack.m_41619_();
        ClientMedicalUseController.visualStack = ClientMedicalUseController.virtualItem
            ? visualStack.m_41777_()
            : ItemStack.f_41583_;
        visualElapsedTicks = 0;
        visualDurationTicks = ClientMedicalUseController.virtualItem ? Math.max(1, durationTicks) : 0;
        visualAnimationVariant = chooseAnimationVariant(ClientMedicalUseController.visualStack);
        Minecraft minecraft = Minecraft.m_91087_();
        if (closeScreen && minecraft.f_91080_ != null) {
            minecraft.m_91152_(null);
        }
    }

    public static void applyServerState(
        boolean active,
        boolean closeScreen,
        int lockedHotbarSlot,
        boolean virtualItem,
        ItemStack visualStack,
        int durationTicks,
        long sessionId,
        int elapsedTicks,
        int serverVisualAnimationVariant
    ) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Keeps a late active update from reviving a session the player just cancelled; only an
        // inactive update clears awaitingStop, through clearLocalState.
        if (active && awaitingStop) {
            return;
        }
        // Example: with current id 5, an update for id 4 is ignored; an id of 0 on either side
        // skips this check.
        if (sessionId != 0L && ClientMedicalUseController.sessionId != 0L && sessionId < ClientMedicalUseController.sessionId) {
            return;
        }
        if (!active) {
            // An inactive update without an id does not end a running session that already holds a
            // server id.
            if (sessionId == 0L && ClientMedicalUseController.sessionId != 0L && ClientMedicalUseController.active) {
                return;
            }
            ClientMedicalUseController.clearLocalState();
            if (minecraft.f_91074_ != null && minecraft.f_91074_.m_6117_()) {
                minecraft.f_91074_.m_5810_();
            }
            return;
        }
        ItemStack incomingVisualStack = active && virtualItem && visualStack != null ? visualStack.m_41777_() : ItemStack.f_41583_;
        // The visual continues only when both stacks are non-empty and hold the same item while a
        // session is already active; otherwise sounds restart and the elapsed count is taken from
        // the server.
        boolean continuePreviousVisual =
            ClientMedicalUseController.active
                && active
                && !ClientMedicalUseController.visualStack.m_41619_()
                && !incomingVisualStack.m_41619_()
                && ClientMedicalUseController.visualStack.m_41720_() == incomingVisualStack.m_41720_();
        // Wraps the server variant into the item's range: 5 with 3 variants gives 2, -1 gives 2,
        // and a count of 0 is treated as 1, giving 0.
        int incomingVisualAnimationVariant =
            Math.floorMod(
                serverVisualAnimationVariant,
                Math.max(1, MedicalAnimationLibrary.variantCount(incomingVisualStack.m_41720_()))
            );
        // A local session (id 0) may be continued by any server id, but a known id must match
        // exactly.
        continuePreviousVisual &= ClientMedicalUseController.sessionId == 0L || ClientMedicalUseController.sessionId == sessionId;
        if (!continuePreviousVisual) {
            MedicalSoundPlayer.reset();
        }
        ClientMedicalUseController.sessionId = sessionId;
        ClientMedicalUseController.active = active;
        ClientMedicalUseController.lockedHotbarSlot = active ? lockedHotbarSlot : -1;
        ClientMedicalUseController.virtualItem = active && virtualItem;
        ClientMedicalUseController.visualStack = incomingVisualStack;
        // When continuing, the local counter may run at most 2 ticks ahead of the server and never
        // behind it: local 12 with server 10 keeps 12, local 15 gives 12, local 8 gives 10.
        ClientMedicalUseController.visualElapsedTicks = continuePreviousVisual
            ? Math.max(elapsedTicks, Math.min(ClientMedicalUseController.visualElapsedTicks, elapsedTicks + 2))
            : elapsedTicks;
        ClientMedicalUseController.visualDurationTicks = active ? Math.max(1, durationTicks) : 0;
        ClientMedicalUseController.visualAnimationVariant = incomingVisualAnimationVariant;
        if (active) {
            if (closeScreen && minecraft.f_91080_ != null) {
                minecraft.m_91152_(null);
            }
            if (minecraft.f_91074_ != null && lockedHotbarSlot >= 0 && lockedHotbarSlot < 9) {
                minecraft.f_91074_.m_150109_().f_35977_ = lockedHotbarSlot;
            }
        } else if (minecraft.f_91074_ != null && minecraft.f_91074_.m_6117_()) {
            minecraft.f_91074_.m_5810_();
        }
    }

    /**
     * Includes awaitingStop, so callers keep treating the session as in use until the server's
     * stop arrives.
     */
    public static boolean isActive() {
        return active || awaitingStop;
    }

    public static boolean isVirtualItemActive() {
        return active && virtualItem && !visualStack.m_41619_();
    }

    public static ItemStack getVisualStack() {
        return visualStack;
    }

    public static int getVisualAnimationVariant() {
        return visualAnimationVariant;
    }

    /**
     * Elapsed fraction of the duration, smoothed with partialTick except while m_91104_() holds.
     * Example: 10 ticks elapsed, partialTick 0.5 and duration 40 give 10.5 / 40 = 0.2625. The
     * result is capped at 1.
     */
    public static float getVisualProgress(float partialTick) {
        if (!isVirtualItemActive() || visualDurationTicks <= 0) {
            return 0f;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        float interpolated = minecraft.m_91104_() ? 0f : Math.max(0f, partialTick);
        float elapsed = Math.min(visualDurationTicks, visualElapsedTicks + interpolated);
        return Math.max(0f, Math.min(1f, elapsed / visualDurationTicks));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !active) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Without f_91074_ or f_91073_ the session cannot go on, so all state is dropped.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            clearLocalState();
            return;
        }
        // While m_91104_() holds, the counter and sounds stay frozen.
        if (minecraft.m_91104_()) {
            if (minecraft.f_91074_.m_6117_()) {
                minecraft.f_91074_.m_5810_();
            }
            return;
        }
        if (lockedHotbarSlot >= 0 && lockedHotbarSlot < 9) {
            minecraft.f_91074_.m_150109_().f_35977_ = lockedHotbarSlot;
        }
        if (virtualItem) {
            // Advances one tick, capped at the duration; the sound player gets the ratio, for
            // example 30 of 60 gives 0.5.
            visualElapsedTicks = Math.min(visualDurationTicks, visualElapsedTicks + 1);
            MedicalSoundPlayer.tick(
                visualStack.m_41720_(),
                visualAnimationVariant,
                (float) visualElapsedTicks / Math.max(1, visualDurationTicks)
            );
            minecraft.f_91074_.m_6858_(false);
            if (minecraft.f_91074_.m_6117_()) {
                minecraft.f_91074_.m_5810_();
            }
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Runs only for the local f_91074_ during a virtual-item use; f_108572_ is cleared in
        // every case.
        if (!isVirtualItemActive()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || event.getEntity() != minecraft.f_91074_) {
            return;
        }
        event.getInput().f_108572_ = false;
        // Surgery items stop horizontal input and motion entirely and keep only the vertical
        // component f_82480_.
        if (MedicalKitTiming.surgery(visualStack.m_41720_())) {
            event.getInput().f_108566_ = 0f;
            event.getInput().f_108567_ = 0f;
            Vec3 motion = minecraft.f_91074_.m_20184_();
            minecraft.f_91074_.m_20334_(0.0, motion.f_82480_, 0.0);
            minecraft.f_91074_.m_6858_(false);
            return;
        }
        AttributeInstance movementSpeed = minecraft.f_91074_.m_21051_(Attributes.f_22279_);
        boolean itemUseSlowdownActive = movementSpeed != null && movementSpeed.m_22111_(MedicalUseController.USE_SPEED_UUID) != null;
        // The 0.2 input scaling is applied only when the attribute carries no modifier with
        // MedicalUseController.USE_SPEED_UUID.
        if (!itemUseSlowdownActive) {
            event.getInput().f_108566_ *= 0.2f;
            event.getInput().f_108567_ *= 0.2f;
        }
        minecraft.f_91074_.m_6858_(false);
    }

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        // A left press with no f_91080_ open is consumed and cancels the session; presses while a
        // screen is open pass through.
        if (!active || event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT || event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ != null) {
            return;
        }
        event.setCanceled(true);
        cancelLocalAndNotifyServer();
    }

    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        if (!active) {
            return;
        }
        if (Minecraft.m_91087_().f_91080_ != null) {
            return;
        }
        if (event.isAttack()) {
            event.setCanceled(true);
            event.setSwingHand(false);
            cancelLocalAndNotifyServer();
        } else if (event.isUseItem()) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    private static void cancelLocalAndNotifyServer() {
        if (!active) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        clearLocalState();
        // Must follow clearLocalState, which resets awaitingStop to false; the flag then keeps
        // isActive true and blocks active server updates until an inactive one arrives.
        awaitingStop = true;
        if (minecraft.f_91074_ != null && minecraft.f_91074_.m_6117_()) {
            minecraft.f_91074_.m_5810_();
        }
        ModNetwork.CHANNEL.sendToServer(new CancelMedicalUsePacket());
    }

    public static void clearLocalState() {
        MedicalSoundPlayer.reset();
        awaitingStop = false;
        sessionId = 0L;
        active = false;
        lockedHotbarSlot = -1;
        virtualItem = false;
        visualStack = ItemStack.f_41583_;
        visualElapsedTicks = 0;
        visualDurationTicks = 0;
        visualAnimationVariant = 0;
    }

    /**
     * Returns a uniform index in [0, count), or 0 for an empty stack or one with one or fewer
     * variants; applyServerState later replaces it with the server's variant.
     */
    private static int chooseAnimationVariant(ItemStack visualStack) {
        if (visualStack == null || visualStack.m_41619_()) {
            return 0;
        }
        int variants = MedicalAnimationLibrary.variantCount(visualStack.m_41720_());
        if (variants <= 1) {
            return 0;
        }
        return ThreadLocalRandom.current().nextInt(variants);
    }
}
