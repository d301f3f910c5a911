/*
 * Server-to-client report of a player's fatal damage record plus a list of recent records,
 * displayed on the client by DeathReportUi. Each record is written field by field, and read
 * applies the same order. Decoding checks the masks, the damage value and the list length, and
 * throws instead of building a report from malformed data.
 */
package com.jalnedor.fragile.network;

import com.jalnedor.fragile.client.DeathReportUi;
import com.jalnedor.fragile.medical.DamageHistory;
import com.jalnedor.fragile.medical.DamageRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record DeathReportPacket(DamageRecord fatal, List<DamageRecord> recent) {
    private static void write(DamageRecord r, FriendlyByteBuf b) {
        b.writeLong(r.tick());
        // The same 128 limit is passed when the cause is read back.
        b.m_130072_(r.cause(), 128);
        b.m_130130_(r.hitMask()); b.m_130130_(r.zeroMask()); b.m_130130_(r.fatalMask());
        b.writeFloat(r.damage());
    }

    private static DamageRecord read(FriendlyByteBuf b) {
        long tick = b.readLong();
        String cause = b.m_130136_(128);
        int hit = b.m_130242_(), zero = b.m_130242_(), fatal = b.m_130242_();
        float damage = b.readFloat();
        // Masks may only use the low seven bits
        if ((hit | zero | fatal) < 0 || ((hit | zero | fatal) & ~0x7f) != 0
                || !Float.isFinite(damage) || damage < 0.0F)
            throw new IllegalArgumentException("Invalid death record");
        return new DamageRecord(tick, cause, hit, zero, fatal, damage);
    }

    public static void encode(DeathReportPacket p, FriendlyByteBuf b) {
        write(p.fatal, b);
        b.m_130130_(p.recent.size());
        for (DamageRecord r : p.recent) write(r, b);
    }

    public static DeathReportPacket decode(FriendlyByteBuf b) {
        DamageRecord fatal = read(b);
        int n = b.m_130242_();
        // The count is checked before any record is read, so an oversized length is refused up
        // front; 0 is allowed and yields an empty list.
        if (n < 0 || n > DamageHistory.LIMIT) throw new IllegalArgumentException("Invalid history length");
        List<DamageRecord> recent = new ArrayList<>();
        for (int i = 0; i < n; ++i) recent.add(read(b));
        // List.copyOf gives the report an unmodifiable history.
        return new DeathReportPacket(fatal, List.copyOf(recent));
    }

    public static void handle(DeathReportPacket p, java.util.function.Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context c = supplier.get();
        // The client-only UI is reached through DistExecutor on the main thread.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DeathReportUi.accept(p)));
        c.setPacketHandled(true);
    }
}
