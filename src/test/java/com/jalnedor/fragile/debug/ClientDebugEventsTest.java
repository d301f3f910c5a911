/*
 * Checks that the debug hitbox commands switch the client's debug drawing on and off. Each check
 * posts one level-render stage event and counts what the listener does with a counting pose stack.
 * Drawing the player's own hitboxes pushes the pose once and reads it once. Server boxes, which
 * are sent each server tick while enabled, are read without a push. A read count of zero after
 * each disable shows that nothing is drawn.
 */
package com.jalnedor.fragile.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.TestHost;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

class ClientDebugEventsTest {
    // Counts what the level render's debug pass does with the pose: pushes (own hitboxes) and reads (any boxes).
    static final class Counting extends PoseStack {
        int pushes;
        int reads;

        @Override
        public void m_85836_() {
            // Counts before delegating, so the real stack behaviour is kept.
            pushes++;
            super.m_85836_();
        }

        @Override
        public Pose m_85850_() {
            reads++;
            return super.m_85850_();
        }
    }

    static Counting renderLevel(RenderLevelStageEvent.Stage stage) {
        Counting pose = new Counting();
        // Uses partial tick 0 and a new camera; only the pose stack is inspected afterwards.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, 0F, new Camera()));
        return pose;
    }

    @Test
    void hitboxCommandsTurnTheClientsViewsOnAndOff() throws Exception {
        ServerPlayer player = TestHost.login("Debugger");
        assertEquals(0, renderLevel(RenderLevelStageEvent.Stage.AFTER_PARTICLES).reads);
        assertTrue(TestHost.run(player, "fragile debug hitboxes true").get(0).startsWith("§b[Fragile Debug] §fBody hitboxes: "));
        assertTrue(TestHost.run(player, "fragile debug status").get(0).contains("Body hitboxes: §aON"));
        Counting own = renderLevel(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        assertEquals(1, own.pushes);
        assertEquals(1, own.reads);
        TestHost.run(player, "fragile debug hitboxes false");
        assertEquals(0, renderLevel(RenderLevelStageEvent.Stage.AFTER_PARTICLES).reads);

        // Server boxes arrive each server tick while enabled and are drawn without the own view.
        TestHost.run(player, "fragile debug serverhitboxes true");
        // One server tick is needed to send the boxes to the client before the frame is drawn.
        TestHost.server().tickServer();
        Counting server = renderLevel(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        assertEquals(0, server.pushes);
        assertEquals(1, server.reads);
        TestHost.run(player, "fragile debug serverhitboxes false");
        assertEquals(0, renderLevel(RenderLevelStageEvent.Stage.AFTER_PARTICLES).reads);
        // Without permission the server view cannot be turned on.
        player.setPermissionLevel(0);
        // Calls the setter directly instead of the command, so the refusal comes from set itself.
        ServerHitboxDebug.set(player, true);
        assertEquals(0, renderLevel(RenderLevelStageEvent.Stage.AFTER_PARTICLES).reads);
    }
}
