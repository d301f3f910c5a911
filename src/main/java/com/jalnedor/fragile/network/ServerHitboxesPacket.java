/*
 * Sends per-part hitbox corners for one dimension from the server to clients, where
 * ClientDebugEvents receives them on the client only. decode bounds the box count and rejects any
 * non-finite coordinate, throwing instead of returning a partial packet, and returns an immutable
 * list.
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.debug.ClientDebugEvents;
import com.jalnedor.fragile.medical.BodyPart;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 서버가 현재 시점의 부위별 판정 상자를 클라이언트로 보내는 디버그 페이로드.
 * 한 박스 = (엔티티 id, 부위, 월드 공간 8개 꼭짓점).
 */
public record ServerHitboxesPacket(boolean enabled,
                                   ResourceLocation dimension,
                                   List<Box> boxes) {
    /**
     * 9 * 16 gives a cap of 144 boxes per packet.
     */
    public static final int MAX_BOXES = 9 * 16;

    public record Box(int entityId, BodyPart part, Vec3[] corners) {
    }

    public static void encode(ServerHitboxesPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.enabled());
        buffer.m_130085_(packet.dimension());
        buffer.m_130130_(packet.boxes().size());
        for (Box box : packet.boxes()) {
            buffer.m_130130_(box.entityId());
            buffer.m_130068_(box.part());
            // decode reads exactly eight corners per box, so every corners array written here must
            // hold eight or the stream falls out of step for the rest of the packet.
            for (Vec3 corner : box.corners()) {
                buffer.writeDouble(corner.f_82479_);
                buffer.writeDouble(corner.f_82480_);
                buffer.writeDouble(corner.f_82481_);
            }
        }
    }

    public static ServerHitboxesPacket decode(FriendlyByteBuf buffer) {
        boolean enabled = buffer.readBoolean();
        ResourceLocation dimension = buffer.m_130281_();
        int count = buffer.m_130242_();
        // The count is checked before allocating the list, so a huge or negative count fails fast
        // instead of sizing an ArrayList from it.
        if (count < 0 || count > MAX_BOXES) throw new IllegalArgumentException("Invalid debug box count");
        List<Box> boxes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int entityId = buffer.m_130242_();
            BodyPart part = buffer.m_130066_(BodyPart.class);
            Vec3[] corners = new Vec3[8];
            for (int c = 0; c < 8; c++) {
                double x = buffer.readDouble();
                double y = buffer.readDouble();
                double z = buffer.readDouble();
                // NaN and infinite values throw here, so every corner that reaches the client is a
                // finite point.
                if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) throw new IllegalArgumentException("Invalid debug position");
                corners[c] = new Vec3(x, y, z);
            }
            boxes.add(new Box(entityId, part, corners));
        }
        // List.copyOf gives an unmodifiable list, so the receiving code cannot change the packet's
        // boxes.
        return new ServerHitboxesPacket(enabled, dimension, List.copyOf(boxes));
    }

    public static void handle(ServerHitboxesPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The nested supplier defers touching ClientDebugEvents until the code runs on the client
        // side, so that class is only referenced there.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> com.jalnedor.fragile.debug.ClientDebugEvents.acceptServerHitboxes(packet)));
        context.setPacketHandled(true);
    }
}
