/*
 * Tests the client half of a timed medical item use. The client predicts the right click, and only
 * a CONSUME prediction passes the use to the server player. While treatment runs, one tick of
 * movement input is scaled down and the flag is cleared, the FOV modifier is pinned to 1 and hand
 * rendering is cancelled; once it ends, each of these goes back to normal. The second test checks
 * that prediction refuses items with nothing to treat, that the use key is swallowed, and that an
 * attack key or a left click in the world ends the use on both sides, while clicks inside an open
 * screen do not.
 */
package com.jalnedor.fragile.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.ModSounds;
import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.medical.BleedingState;
import com.jalnedor.fragile.medical.BodyInjuryState;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.MedicalUseController;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientMedicalUseControllerTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    // A right click with the item: the client predicts the use, then the server runs it.
    static InteractionResult use(ServerPlayer player, Item item) {
        // The same item goes into both the server player's and the client player's main hand, so
        // prediction and server see the same stack.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        MC.f_91074_.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        InteractionResult predicted = item.m_7203_(MC.f_91073_, MC.f_91074_, InteractionHand.MAIN_HAND).m_19089_();
        // A PASS prediction never reaches the server, which is why the second test sees no
        // treatment start for the bandage or the splint.
        if (predicted == InteractionResult.CONSUME) player.useItem(InteractionHand.MAIN_HAND);
        return predicted;
    }

    // One tick with the movement keys held; the input as the move reads it.
    static Input move() {
        Input input = MC.f_91074_.f_108618_;
        // Both input values are set to 1 and the flag to true before the tick, so after the tick
        // any scaling or clearing can be read off directly.
        input.f_108566_ = input.f_108567_ = 1F;
        input.f_108572_ = true;
        // One host tick also runs the client's move, because the caller reads the changed input
        // straight afterwards.
        TestHost.server().tickServer();
        return input;
    }

    static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    @Test
    void runningTreatmentCutsMovementHoldsFovAnimatesAndPlaysItsCues() throws Exception {
        ServerPlayer player = TestHost.login("Patient");
        TestHost.run(player, "fragile injury add left_arm light_bleed");
        LocalPlayer local = MC.f_91074_;
        assertEquals(InteractionResult.CONSUME, use(player, ModItems.GAUZE_BANDAGE.get()));
        assertTrue(ClientMedicalUseController.isVirtualItemActive());
        assertTrue(MedicalUseController.isTreating(player));

        Input input = move();
        // During treatment an input of 1 comes out as 0.2, and the flag is forced off.
        assertEquals(0.2F, input.f_108567_, 1e-6F);
        assertFalse(input.f_108572_);
        ComputeFovModifierEvent fov = new ComputeFovModifierEvent(local, 1.15F);
        post(fov);
        // Forge's post returns true when the event is cancelled; here the 1.15 modifier is
        // overridden to 1, and the line below shows the hand render is cancelled.
        assertEquals(1F, fov.getNewFovModifier());
        assertTrue(post(new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(), MC.m_91269_().m_110104_(), 0, 0.5F, 0F, 0F, 0F, ItemStack.f_41583_)));

        // 60 ticks covers the whole bandage use; the client heard exactly one OPEN cue and then
        // two WRAP cues, in that order.
        for (int i = 0; i < 60; i++) TestHost.server().tickServer();
        assertEquals(List.of(ModSounds.OPEN.get(), ModSounds.WRAP.get(), ModSounds.WRAP.get()), local.sounds);
        assertFalse(ClientMedicalUseController.isActive());
        assertEquals(BleedingState.NONE, BodyInjuryState.bleeding(player, BodyPart.LEFT_ARM));
        // With treatment over, an input of 1 stays 1.
        assertEquals(1F, move().f_108567_);
        fov = new ComputeFovModifierEvent(local, 1.15F);
        post(fov);
        assertEquals(1.15F, fov.getNewFovModifier());
    }

    @Test
    void predictionNeedsSomethingToTreatAndAnAttackCancels() throws Exception {
        ServerPlayer player = TestHost.login("Predicted");
        // With no injury and no damage, prediction passes for both items, so nothing starts on
        // either side.
        assertEquals(InteractionResult.PASS, use(player, ModItems.GAUZE_BANDAGE.get()));
        assertEquals(InteractionResult.PASS, use(player, ModItems.WOODEN_SPLINT.get()));
        assertFalse(ClientMedicalUseController.isActive());
        TestHost.run(player, "fragile injury add right_leg fracture");
        TestHost.run(player, "fragile damage left_arm 6");
        // After a right-leg fracture and 6 damage to the left arm, quick use is allowed for both
        // the splint and the suture toolkit.
        assertTrue(MedicalQuickUsePrediction.canQuickUse(new ItemStack(ModItems.WOODEN_SPLINT.get())));
        assertTrue(MedicalQuickUsePrediction.canQuickUse(new ItemStack(ModItems.SUTURE_TOOLKIT.get())));

        // Tablets always apply; the use key is swallowed, an attack ends the use on both sides.
        assertEquals(InteractionResult.CONSUME, use(player, ModItems.PAIN_RELIEF_TABLETS.get()));
        InputEvent.InteractionKeyMappingTriggered useKey = new InputEvent.InteractionKeyMappingTriggered(1, null, InteractionHand.MAIN_HAND);
        // The cancelled use-key event keeps a second key press from starting another use while one
        // is active.
        assertTrue(post(useKey));
        assertTrue(ClientMedicalUseController.isActive());
        MC.m_91152_(new InventoryScreen(MC.f_91074_));
        // With an inventory screen open, a left press is not cancelled, so clicking in a GUI
        // leaves the use running.
        assertFalse(post(new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0)));
        MC.m_91152_(null);
        InputEvent.InteractionKeyMappingTriggered attack = new InputEvent.InteractionKeyMappingTriggered(0, null, InteractionHand.MAIN_HAND);
        assertTrue(post(attack));
        // The attack key is cancelled without a hand swing, ends the client use and the server
        // treatment, and lifts the movement scaling.
        assertFalse(attack.shouldSwingHand());
        assertFalse(ClientMedicalUseController.isActive());
        assertFalse(MedicalUseController.isTreating(player));
        assertEquals(1F, move().f_108567_);

        // A left click in the world cancels too.
        assertEquals(InteractionResult.CONSUME, use(player, ModItems.PAIN_RELIEF_TABLETS.get()));
        // With no screen open, a left press is cancelled and ends the server treatment as well.
        assertTrue(post(new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0)));
        assertFalse(MedicalUseController.isTreating(player));
    }
}
