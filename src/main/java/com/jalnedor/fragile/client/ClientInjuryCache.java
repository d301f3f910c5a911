/*
 * Client copy of per-part bleeding state, light-bleed and open-wound timers and fracture flags,
 * indexed by BodyPart ordinal and replaced as a whole by apply. Its derived queries combine this
 * data with ClientBodyHealthCache and ClientDrugState. pain needs a synced health snapshot plus
 * MedicalSymptoms' verdict on the part's health and fracture. dizzy also needs no active analgesic
 * and is judged on head health alone.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.BleedingState;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.MedicalSymptoms;

public final class ClientInjuryCache {
    private static final BleedingState[] BLEEDING = new BleedingState[BodyPart.values().length];
    private static final int[] LIGHT_BLEED_TICKS = new int[BodyPart.values().length];
    private static final int[] OPEN_WOUND_TICKS = new int[BodyPart.values().length];
    private static final boolean[] FRACTURED = new boolean[BodyPart.values().length];
    static {
        // Fills every slot with no bleeding, zero timers and no fracture, so reads before the
        // first apply never see a null bleeding state.
        clear();
    }
    private ClientInjuryCache() {
    }
    /**
     * All four arrays must be non-null and hold one entry per part, otherwise the call is ignored
     * and the old data stays; bleeding bytes go through BleedingState.fromOrdinal and negative
     * timers are raised to 0.
     */
    public static void apply(byte[] bleeding, int[] lightBleedTicks, int[] openWoundTicks, boolean[] fractured) {
        BodyPart[] parts = BodyPart.values();
        if (bleeding == null || bleeding.length != parts.length
                || lightBleedTicks == null || lightBleedTicks.length != parts.length
                || openWoundTicks == null || openWoundTicks.length != parts.length
                || fractured == null || fractured.length != parts.length) return;
        for (int i = 0; i < parts.length; i++) {
            BLEEDING[i] = BleedingState.fromOrdinal(bleeding[i]);
            LIGHT_BLEED_TICKS[i] = Math.max(0, lightBleedTicks[i]);
            OPEN_WOUND_TICKS[i] = Math.max(0, openWoundTicks[i]);
            FRACTURED[i] = fractured[i];
        }
    }
    public static BleedingState bleeding(BodyPart part) { return BLEEDING[part.ordinal()]; }
    public static int lightBleedTicks(BodyPart part) { return LIGHT_BLEED_TICKS[part.ordinal()]; }
    /**
     * An open wound is simply a positive remaining timer, so 0 means no wound.
     */
    public static boolean hasOpenWound(BodyPart part) { return OPEN_WOUND_TICKS[part.ordinal()] > 0; }
    public static int openWoundTicks(BodyPart part) { return OPEN_WOUND_TICKS[part.ordinal()]; }
    public static boolean fractured(BodyPart part) { return FRACTURED[part.ordinal()]; }
    public static boolean pain(BodyPart part) { return ClientBodyHealthCache.isSynced() && MedicalSymptoms.pain(ClientBodyHealthCache.get(part), fractured(part)); }
    public static boolean dizzy() { return ClientBodyHealthCache.isSynced() && ClientDrugState.analgesicTicks() <= 0 && MedicalSymptoms.dizziness(ClientBodyHealthCache.get(BodyPart.HEAD)); }
    /**
     * Resets only this cache; the health sync flag lives in ClientBodyHealthCache and is cleared
     * separately.
     */
    public static void clear() {
        for (BodyPart part : BodyPart.values()) {
            BLEEDING[part.ordinal()] = BleedingState.NONE;
            LIGHT_BLEED_TICKS[part.ordinal()] = 0;
            OPEN_WOUND_TICKS[part.ordinal()] = 0;
            FRACTURED[part.ordinal()] = false;
        }
    }
}
