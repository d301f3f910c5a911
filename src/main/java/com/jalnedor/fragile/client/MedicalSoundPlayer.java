/*
 * Plays timed local sounds while a medical item is used, given the use mode and a progress value
 * compared against fixed phase points. Each cue owns a bit in the shared static mask, assigned in
 * call order, so a cue sounds at most once. Call reset between uses, or every cue that already
 * fired stays silent. Cue points pass through MedicalKitTiming.phase for the item's duration,
 * except the tablet rattles and the clotting applicator injection.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.ModSounds;
import com.jalnedor.fragile.config.FragileConfig;
import com.jalnedor.fragile.item.MedicalQuickUseItem;
import com.jalnedor.fragile.medical.MedicalKitTiming;
import com.jalnedor.fragile.medical.MedicalTreatmentSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;

/**
 * Local-client medical action sounds. The bitmask plays each scheduled phase at most once
 * until {@link #reset()} is called.
 */
public final class MedicalSoundPlayer {
    /**
     * Bitmask of cues already handled; the highest bit used is 30, inside the 32-bit int.
     */
    private static int played;

    private MedicalSoundPlayer() {}

    public static void reset() { played = 0; }

    public static void tick(Item item, int mode, float progress) {
        if (!FragileConfig.MEDICAL_SOUNDS.get()) return;
        // The opening sound depends on the container: a click for the copper case, a zipper for
        // pouches and the bag, a generic open sound otherwise.
        SoundEvent open = item == ModItems.COPPER_MEDICAL_CASE.get() ? ModSounds.CASE_CLICK.get()
                : item == ModItems.FIELD_MEDICAL_POUCH.get() || item == ModItems.REINFORCED_POUCH.get() || item == ModItems.EXPEDITION_MEDICAL_BAG.get()
                ? ModSounds.ZIPPER.get() : ModSounds.OPEN.get();
        int total = MedicalQuickUseItem.useDurationTicks(item);
        int bit = 0;
        // Bit 0 is always the opening cue.
        cue(bit++, progress, MedicalKitTiming.phase(item, total, mode, item == ModItems.COPPER_MEDICAL_CASE.get() ? .18f : .13f), open);
        if (item == ModItems.PAIN_RELIEF_TABLETS.get()) {
            // One shake.
            cue(bit++, progress, .33f, ModSounds.RATTLE.get());
        } else if (item == ModItems.CONCENTRATED_PAIN_RELIEF.get()) {
            // Two shakes.
            cue(bit++, progress, .395f, ModSounds.RATTLE.get());
            cue(bit++, progress, .535f, ModSounds.RATTLE.get());
        } else if (MedicalTreatmentSystem.isResourceMedkit(item)) {
            // Mode 0 plays one injection; any other mode plays wrap clicks.
            if (mode == 0) {
                cue(bit++, progress, MedicalKitTiming.phase(item, total, 0, .59f), ModSounds.INJECT.get());
            } else {
                // Up to 30 wrap clicks spread over the wrapping phase.
                float start = MedicalKitTiming.phase(item, total, 1, .52f);
                float end = MedicalKitTiming.phase(item, total, 1, .80f);
                // The cap of 30 keeps these cues on bits 1 to 30.
                int laps = Math.min(30, MedicalKitTiming.wraps(item, total));
                // Clicks fall at i/laps of the span, so with 4 laps they fall at 0, 1/4, 1/2 and
                // 3/4 of it, the last one before the end.
                for (int i = 0; i < laps; i++) cue(bit++, progress, start + (end - start) * i / laps, ModSounds.WRAP.get());
            }
        } else if (!MedicalTreatmentSystem.isGlobalMedicine(item) && item != ModItems.CLOTTING_APPLICATOR_SET.get()) {
            if (MedicalKitTiming.tourniquet(item)) {
                // Wrap cue per turn, then one final lock.
                int turns = Math.min(28, MedicalKitTiming.tourniquetTurns(item, total));
                for (int i = 0; i < turns; i++)
                    cue(bit++, progress, MedicalKitTiming.phase(item, total, 0, .30f + .40f * i / turns), ModSounds.WRAP.get());
                // The lock uses fixed bit 30, which the turn cues on bits 1 to 28 never reach.
                cue(30, progress, MedicalKitTiming.phase(item, total, 0, .79f), ModSounds.WRAP.get());
            } else {
                cue(bit++, progress, MedicalKitTiming.phase(item, total, 0, .35f), ModSounds.WRAP.get());
                cue(bit++, progress, MedicalKitTiming.phase(item, total, 0, .65f), ModSounds.WRAP.get());
            }
        } else { // injectors and applicators
            cue(bit++, progress, item == ModItems.CLOTTING_APPLICATOR_SET.get() ? .59f : MedicalKitTiming.phase(item, total, 0, .50f), ModSounds.INJECT.get());
        }
    }

    private static void cue(int bit, float progress, float at, SoundEvent sound) {
        // A cue is marked once progress reaches its point, even when the lines below keep it
        // silent.
        if (progress < at || (played & (1 << bit)) != 0) return;
        played |= 1 << bit;
        // Stay silent if the phase was passed too long ago.
        if (progress - at > 0.08f) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Zipper and case click are boosted before scaling by the config volume and clamping to 1,
        // e.g. config 0.5 with the zipper gives 1.5, clamped to 1.0.
        float volume = sound == ModSounds.ZIPPER.get() ? 3.0f : sound == ModSounds.CASE_CLICK.get() ? 2.5f : 1.0f;
        volume = Math.min(1.0f, FragileConfig.SOUND_VOLUME.get().floatValue() * volume);
        if (player != null) player.m_5496_(sound, volume, 1.0f);
    }
}
