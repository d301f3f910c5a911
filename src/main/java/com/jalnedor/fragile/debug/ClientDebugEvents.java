/*
 * Client-side debug handlers that keep the client tick rate in step with
 * DebugSettings.getTargetTps and draw body-part hitboxes in the world. At the start of each client
 * tick, the Minecraft Timer field is found by reflection and replaced with a new Timer at the
 * target rate. After particles render, the latest server snapshot handed in through
 * acceptServerHitboxes is drawn as wireframe edges. If setHitboxesEnabled is on, volumes computed
 * on the client are also drawn as translucent faces for nearby players. All of this state is kept
 * in static fields, and logging out resets the hitbox state.
 */
package com.jalnedor.fragile.debug;

import com.jalnedor.fragile.medical.BodyHitResolver;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.network.ServerHitboxesPacket;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Field;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Timer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientDebugEvents {
    private ClientDebugEvents() {
    }

    /**
     * A negative value is a sentinel meaning no rate has been applied yet. Rates are compared
     * against it with a tolerance of 0.001.
     */
    private static float lastAppliedTps = -1.0F;
    /**
     * This flag latches on the first reflective or runtime failure, after which the tick handler
     * does nothing more.
     */
    private static boolean timerReflectionFailed;

    /** Swaps the client Timer through reflection so the client tick rate follows the debug TPS setting. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START || timerReflectionFailed) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // When f_91073_ is null the target falls back to 20, so leaving a world restores the
        // default rate.
        float desiredTps = minecraft.f_91073_ != null ? DebugSettings.getTargetTps() : 20.0F;
        // The tolerance keeps the Timer from being rebuilt on every tick. For example, with 10.0
        // already applied, a request for 10.0 returns here.
        if (Math.abs(desiredTps - lastAppliedTps) < 0.001F) {
            return;
        }

        // No override is needed the first time if the desired TPS is already the default.
        if (lastAppliedTps < 0.0F && Math.abs(desiredTps - 20.0F) < 0.001F) {
            lastAppliedTps = 20.0F;
            return;
        }

        try {
            Field timerField = getMinecraftTimerField();
            // A fresh Timer is built from desiredTps and the current Util.m_137550_ value, and it
            // replaces whatever instance the field held.
            timerField.set(minecraft, new Timer(desiredTps, Util.m_137550_()));
            // The rate is recorded only after a successful set, so a failed swap is never treated
            // as applied.
            lastAppliedTps = desiredTps;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Setting the flag here stops all later attempts, so the stack trace is printed once
            // instead of on every tick.
            timerReflectionFailed = true;
            System.err.println("[Fragile] Failed to replace Minecraft client Timer for debug TPS control.");
            exception.printStackTrace();
        }
    }

    /**
     * Controls only the volumes computed on the client. Server boxes are gated by serverBoxes and
     * its age.
     */
    private static boolean hitboxesEnabled;
    /**
     * Holds the latest snapshot that had enabled set, or null after a disabled packet or a logout.
     */
    private static ServerHitboxesPacket serverBoxes;
    /**
     * Taken from the same clock that renderServerBoxes compares against its 3000 limit.
     */
    private static long serverBoxesReceived;

    public static void acceptServerHitboxes(ServerHitboxesPacket packet) {
        // A disabled packet clears the snapshot at once, and the timestamp is refreshed in both
        // cases.
        serverBoxes = packet.enabled() ? packet : null;
        serverBoxesReceived = Util.m_137550_();
    }

    public static void setHitboxesEnabled(boolean enabled) {
        hitboxesEnabled = enabled;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Both kinds of overlay are cleared, so nothing from the previous server appears after the
        // next connection.
        hitboxesEnabled = false;
        serverBoxes = null;
    }

    /**
     * These are the twelve edges of an eight-corner box. Each pair differs in exactly one bit of
     * the corner index (for example 0 and 4), so the corner arrays must use that bit-per-axis
     * ordering.
     */
    private static final int[][] EDGES = {{0, 1}, {0, 2}, {0, 4}, {1, 3}, {1, 5}, {2, 3}, {2, 6}, {3, 7}, {4, 5}, {4, 6}, {5, 7}, {6, 7}};

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        // Server boxes are drawn before the hitboxesEnabled check, so they show even when the
        // local overlay is off.
        renderServerBoxes(event);
        if (!hitboxesEnabled) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        var poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        // The push is matched by the pop at the end. Translating by the negative camera position
        // lets world-space corners be passed straight to the vertex consumer.
        poseStack.m_85836_();
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        RenderType renderType = RenderType.m_269166_();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer consumer = buffers.m_6299_(renderType);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // A player is skipped if it fails m_6084_ or passes m_5833_, or if its m_20280_ to the
        // local player exceeds 4096 (64 squared). It is also skipped if m_20177_ holds for the
        // local player, or if it is another player that fails m_142582_.
        for (Player target : minecraft.f_91073_.m_6907_()) {
            if (!target.m_6084_() || target.m_5833_()) {
                continue;
            }
            if (target.m_20280_(minecraft.f_91074_) > 64.0D * 64.0D) {
                continue;
            }
            if (target.m_20177_(minecraft.f_91074_)) {
                continue;
            }
            if (target != minecraft.f_91074_ && !minecraft.f_91074_.m_142582_(target)) {
                continue;
            }

            // The render partial tick is passed through to BodyHitResolver.getDebugVolumes.
            for (BodyHitResolver.DebugVolume volume : BodyHitResolver.getDebugVolumes(target, event.getPartialTick())) {
                float[] rgba = colorFor(volume.bodyPart());
                drawFilledVolume(consumer, matrix, volume.worldCorners(), rgba[0], rgba[1], rgba[2], rgba[3]);
            }
        }

        // This ends the batch for the render type so its vertices are drawn before the pose is
        // popped.
        buffers.m_109912_(renderType);
        poseStack.m_85849_();
    }

    private static void renderServerBoxes(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // The static field is read once, so the whole pass uses one snapshot even if
        // acceptServerHitboxes replaces it partway through.
        ServerHitboxesPacket snapshot = serverBoxes;
        // A snapshot is dropped when the level's key location differs from the packet's dimension.
        if (snapshot == null || mc.f_91073_ == null || mc.f_91074_ == null
                || !mc.f_91073_.m_46472_().m_135782_().equals(snapshot.dimension())) {
            return;
        }
        // A snapshot with no newer packet for more than 3000 on the Util.m_137550_ clock is
        // ignored, so the boxes disappear if the server stops sending.
        if (Util.m_137550_() - serverBoxesReceived > 3000L) {
            return;
        }
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        RenderType type = RenderType.m_110504_();
        VertexConsumer consumer = buffers.m_6299_(type);
        PoseStack.Pose pose = event.getPoseStack().m_85850_();
        Vec3 camera = event.getCamera().m_90583_();
        for (ServerHitboxesPacket.Box box : snapshot.boxes()) {
            Entity target = mc.f_91073_.m_6815_(box.entityId());
            if (target == null || !target.m_6084_() || target.m_20177_(mc.f_91074_)) {
                continue;
            }
            float[] rgba = colorFor(box.part());
            for (int[] edge : EDGES) {
                // Unlike the filled path, this one leaves the pose stack untranslated and makes
                // each corner camera-relative by subtracting the camera position.
                Vec3 a = box.corners()[edge[0]].m_82546_(camera);
                Vec3 b = box.corners()[edge[1]].m_82546_(camera);
                // The normalised edge direction is written as the normal on both line vertices.
                // Alpha is fixed at 1.0 here, so colorFor's alpha is ignored for wireframes.
                Vec3 normal = b.m_82546_(a).m_82541_();
                consumer.m_252986_(pose.m_252922_(), (float) a.f_82479_, (float) a.f_82480_, (float) a.f_82481_)
                        .m_85950_(rgba[0], rgba[1], rgba[2], 1.0F).m_252939_(pose.m_252943_(), (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_).m_5752_();
                consumer.m_252986_(pose.m_252922_(), (float) b.f_82479_, (float) b.f_82480_, (float) b.f_82481_)
                        .m_85950_(rgba[0], rgba[1], rgba[2], 1.0F).m_252939_(pose.m_252943_(), (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_).m_5752_();
            }
        }
        buffers.m_109912_(type);
    }

    /** Finds the Timer field by its type rather than by name and caches it. */
    private static Field getMinecraftTimerField() throws NoSuchFieldException {
        // The first field of type Timer returned by getDeclaredFields is cached, so the scan runs
        // only once.
        if (minecraftTimerField != null) {
            return minecraftTimerField;
        }

        for (Field field : Minecraft.class.getDeclaredFields()) {
            if (field.getType() == Timer.class) {
                field.setAccessible(true);
                minecraftTimerField = field;
                return field;
            }
        }

        // onClientTick catches this as a ReflectiveOperationException and disables TPS control.
        throw new NoSuchFieldException("Could not locate Minecraft Timer field by type");
    }

    /**
     * This cache stays null until the first successful lookup.
     */
    private static Field minecraftTimerField;

    private static void drawFilledVolume(VertexConsumer consumer, Matrix4f matrix, Vec3[] corners, float r, float g, float b, float a) {
        // Anything other than exactly eight corners draws nothing.
        if (corners == null || corners.length != 8) {
            return;
        }
        // These are six quads using the same corner indexing as EDGES. Within each face,
        // consecutive indices differ by one bit, so for example 0,1,3,2 walks around the face's
        // edge.
        int[][] faces = {
                {0, 1, 3, 2},
                {4, 6, 7, 5},
                {0, 4, 5, 1},
                {2, 3, 7, 6},
                {0, 2, 6, 4},
                {1, 5, 7, 3}
        };

        for (int[] face : faces) {
            for (int idx : face) {
                Vec3 point = corners[idx];
                // Four vertices are emitted per face, with no normal, giving 24 in total.
                consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_).m_85950_(r, g, b, a).m_5752_();
            }
        }
    }

    /**
     * The switch expression has no default, so the compiler requires a case for every BodyPart
     * constant. Head uses alpha 0.16 and the other parts use 0.14.
     */
    private static float[] colorFor(BodyPart part) {
        return switch (part) {
            case HEAD -> new float[] {1.0F, 0.2F, 0.2F, 0.16F};
            case CHEST -> new float[] {0.2F, 0.7F, 1.0F, 0.14F};
            case ABDOMEN -> new float[] {1.0F, 0.68F, 0.12F, 0.14F};
            case LEFT_ARM -> new float[] {0.62F, 0.32F, 1.0F, 0.14F};
            case RIGHT_ARM -> new float[] {1.0F, 0.30F, 0.76F, 0.14F};
            case LEFT_LEG -> new float[] {0.22F, 0.90F, 0.42F, 0.14F};
            case RIGHT_LEG -> new float[] {0.12F, 0.60F, 0.28F, 0.14F};
        };
    }
}
