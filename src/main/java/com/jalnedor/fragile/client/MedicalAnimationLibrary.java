/*
 * Holds keyframed pose animations for medical items and the helpers that play them back. Each item
 * and variant gets one Animation, built by MedicalTreatmentClips.create, sanitized once and kept
 * in a static cache. Playback passes a progress from 0 to 1 to sample, which finds the two
 * keyframes around it and blends their arm and item transforms. The same cached object is returned
 * on every get, so ensureKeyframe and deleteKeyframe change what later calls see. Item stacks for
 * the primary, alternate and secondary visuals come from registry id strings.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.item.MedicalQuickUseItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class MedicalAnimationLibrary {
    /**
     * Filled lazily per item; each array holds one slot per variant, sized by variantCount the
     * first time the item is seen.
     */
    private static final Map<Item, Animation[]> BUILTIN_CACHE = new HashMap<>();

    private MedicalAnimationLibrary() {
    }

    public static final class Transform {
        public float x;
        public float y;
        public float z;
        public float rotX;
        public float rotY;
        public float rotZ;
        public float scale = 1.0f;
        public boolean visible = true;

        public Transform copy() {
            Transform result = new Transform();
            result.x = this.x;
            result.y = this.y;
            result.z = this.z;
            result.rotX = this.rotX;
            result.rotY = this.rotY;
            result.rotZ = this.rotZ;
            result.scale = this.scale;
            result.visible = this.visible;
            return result;
        }

        /**
         * A null end copies the other end so callers never share a Transform with a keyframe; two
         * nulls give the identity with scale 1.
         */
        public static Transform lerp(Transform a, Transform b, float t) {
            if (a == null && b == null) {
                return new Transform();
            }
            if (a == null) {
                return b.copy();
            }
            if (b == null) {
                return a.copy();
            }
            Transform result = new Transform();
            result.x = Mth.m_14179_(t, a.x, b.x);
            result.y = Mth.m_14179_(t, a.y, b.y);
            result.z = Mth.m_14179_(t, a.z, b.z);
            result.rotX = Mth.m_14179_(t, a.rotX, b.rotX);
            result.rotY = Mth.m_14179_(t, a.rotY, b.rotY);
            result.rotZ = Mth.m_14179_(t, a.rotZ, b.rotZ);
            result.scale = Mth.m_14179_(t, a.scale, b.scale);
            // Visibility cannot blend, so it flips halfway: t 0.4 keeps a's flag and t 0.5 takes
            // b's.
            result.visible = t < 0.5f ? a.visible : b.visible;
            return result;
        }
    }

    public static final class Keyframe {
        public float time;
        public boolean smooth = true;
        public Transform mainArm = new Transform();
        public Transform offArm = new Transform();
        public Transform item1 = new Transform();
        public Transform item2 = new Transform();

        public Keyframe copy() {
            Keyframe result = new Keyframe();
            result.time = this.time;
            result.smooth = this.smooth;
            // safe turns missing transforms into defaults, so a copy never holds null.
            result.mainArm = safe(this.mainArm).copy();
            result.offArm = safe(this.offArm).copy();
            result.item1 = safe(this.item1).copy();
            result.item2 = safe(this.item2).copy();
            return result;
        }
    }

    public static final class Sample {
        public Transform mainArm;
        public Transform offArm;
        public Transform item1;
        public Transform item2;
    }

    /**
     * Keyframe times are progress values in 0..1, not seconds; previewDurationSeconds gives the
     * length.
     */
    public static final class Animation {
        public int schema = 2;
        public boolean wristRig = false;
        public boolean primaryInOffHand = false;
        public boolean secondaryInMainHand = false;
        public boolean secondaryInCameraSpace = false;
        public String primaryItem = "";
        public String secondaryItem = "";
        public String alternatePrimaryItem = "";
        /**
         * The default of 2.0 is above any progress, so no swap happens until sanitize clamps it
         * into 0..1 for a set alternate.
         */
        public float alternatePrimaryFrom = 2.0f;
        public float previewDurationSeconds = 2.5f;
        public List<Keyframe> keyframes = new ArrayList<>();

        /**
         * Brings a loaded or edited animation into the shape sample needs: no nulls, times in
         * 0..1, usable scales, sorted frames and at least one frame.
         */
        public void sanitize() {
            this.previewDurationSeconds = Mth.m_14036_(this.previewDurationSeconds, 0.25f, 30.0f);
            if (this.primaryItem == null) {
                this.primaryItem = "";
            }
            if (this.secondaryItem == null) {
                this.secondaryItem = "";
            }
            if (this.alternatePrimaryItem == null) {
                this.alternatePrimaryItem = "";
            }
            if (!this.alternatePrimaryItem.isBlank()) {
                this.alternatePrimaryFrom = Mth.m_14036_(this.alternatePrimaryFrom, 0.0f, 1.0f);
            }
            if (this.keyframes == null) {
                this.keyframes = new ArrayList<>();
            }
            this.keyframes.removeIf(frame -> frame == null);
            for (Keyframe frame : this.keyframes) {
                frame.time = Mth.m_14036_(frame.time, 0.0f, 1.0f);
                frame.mainArm = safe(frame.mainArm);
                frame.offArm = safe(frame.offArm);
                frame.item1 = safe(frame.item1);
                frame.item2 = safe(frame.item2);
                frame.mainArm.scale = saneScale(frame.mainArm.scale);
                frame.offArm.scale = saneScale(frame.offArm.scale);
                frame.item1.scale = saneScale(frame.item1.scale);
                frame.item2.scale = saneScale(frame.item2.scale);
            }
            // sample walks the list in order and ensureKeyframe relies on it too, so the sort must
            // come after the times are clamped; List.sort is stable, so equal times keep their
            // order.
            this.keyframes.sort(Comparator.comparingDouble(frame -> frame.time));
            if (this.keyframes.isEmpty()) {
                this.keyframes.add(MedicalAnimationLibrary.defaultFrame(0.0f));
            }
        }

        /**
         * The list must already be sorted by time, which sanitize and ensureKeyframe keep;
         * sanitize runs here only when the list is null or empty.
         */
        public Sample sample(float time) {
            if (this.keyframes == null || this.keyframes.isEmpty()) {
                this.sanitize();
            }
            float p = Mth.m_14036_(time, 0.0f, 1.0f);
            Keyframe before = this.keyframes.get(0);
            Keyframe after = this.keyframes.get(this.keyframes.size() - 1);
            // after is the first frame at or past p, and before is the last one at or below p up
            // to that point. With frames at 0, 0.5 and 1 and p 0.25, before is 0, after is 0.5 and
            // local is 0.5.
            for (Keyframe frame : this.keyframes) {
                if (frame.time <= p) {
                    before = frame;
                }
                if (frame.time >= p) {
                    after = frame;
                    break;
                }
            }
            // When p falls on a frame, or before the first or after the last, both ends are the
            // same frame, span is 0 and local is 0, which holds that frame's pose.
            float span = after.time - before.time;
            float local = span <= 1.0E-5f ? 0.0f : Mth.m_14036_((p - before.time) / span, 0.0f, 1.0f);
            if (this.wristRig && before.smooth) {
                // smoothstep easing between the two keyframes
                local = local * local * (3.0f - 2.0f * local);
            }
            Sample result = new Sample();
            result.mainArm = Transform.lerp(before.mainArm, after.mainArm, local);
            result.offArm = Transform.lerp(before.offArm, after.offArm, local);
            result.item1 = Transform.lerp(before.item1, after.item1, local);
            result.item2 = Transform.lerp(before.item2, after.item2, local);
            // A wrist rig shows the earlier frame's visibility for the whole segment instead of
            // flipping halfway.
            if (this.wristRig) {
                result.mainArm.visible = before.mainArm.visible;
                result.offArm.visible = before.offArm.visible;
                result.item1.visible = before.item1.visible;
                result.item2.visible = before.item2.visible;
            }
            return result;
        }

        /**
         * Returns the frame at the snapped time, making one if needed. A new frame copies the
         * current sampled pose, so adding it does not move the curve at that point.
         */
        public Keyframe ensureKeyframe(float time) {
            this.sanitize();
            float p = MedicalAnimationLibrary.snapTime(time);
            for (Keyframe frame : this.keyframes) {
                // A frame within 0.0005 of the snapped time counts as the same frame; snapping
                // gives thousandths, so two frames on the grid are never that close.
                if (Math.abs(frame.time - p) <= 0.0005f) {
                    return frame;
                }
            }
            Sample sample = this.sample(p);
            Keyframe created = new Keyframe();
            created.time = p;
            created.mainArm = sample.mainArm.copy();
            created.offArm = sample.offArm.copy();
            created.item1 = sample.item1.copy();
            created.item2 = sample.item2.copy();
            this.keyframes.add(created);
            this.keyframes.sort(Comparator.comparingDouble(frame -> frame.time));
            return created;
        }

        /**
         * The last remaining frame cannot be deleted. Otherwise the nearest frame is removed if it
         * lies within 0.025, so deleting at 0.52 removes a frame at 0.5 but 0.53 does not; on a
         * tie the earlier frame in the list wins.
         */
        public boolean deleteKeyframe(float time) {
            if (this.keyframes == null || this.keyframes.size() <= 1) {
                return false;
            }
            Keyframe nearest = null;
            float best = Float.MAX_VALUE;
            for (Keyframe frame : this.keyframes) {
                float d = Math.abs(frame.time - time);
                if (d < best) {
                    best = d;
                    nearest = frame;
                }
            }
            if (nearest == null || best > 0.025f) {
                return false;
            }
            this.keyframes.remove(nearest);
            return true;
        }
    }

    /**
     * Fixed order of items with animations; List.of gives an unmodifiable list.
     */
    public static List<Item> medicalItems() {
        return List.of(
                ModItems.COMPRESSION_CLOTH.get(),
                ModItems.GAUZE_BANDAGE.get(),
                ModItems.WOUND_DRESSING.get(),
                ModItems.CLOTH_TOURNIQUET.get(),
                ModItems.RATCHET_TOURNIQUET.get(),
                ModItems.CLOTTING_APPLICATOR_SET.get(),
                ModItems.WOODEN_SPLINT.get(),
                ModItems.REINFORCED_SPLINT.get(),
                ModItems.PAIN_RELIEF_TABLETS.get(),
                ModItems.CONCENTRATED_PAIN_RELIEF.get(),
                ModItems.COPPER_MEDICAL_CASE.get(),
                ModItems.FIELD_MEDICAL_POUCH.get(),
                ModItems.REINFORCED_POUCH.get(),
                ModItems.EXPEDITION_MEDICAL_BAG.get(),
                ModItems.SUTURE_TOOLKIT.get(),
                ModItems.SURGICAL_INSTRUMENT_CASE.get(),
                ModItems.NUMBING_INJECTOR.get(),
                ModItems.VIGOR_INJECTOR.get(),
                ModItems.RESTORATIVE_INJECTOR.get()
        );
    }

    /**
     * Three medkits (all but the copper case) and the surgical instrument case have two variants;
     * every other item has one.
     */
    public static int variantCount(Item item) {
        if (isMedkit(item) && item != ModItems.COPPER_MEDICAL_CASE.get()) {
            return 2;
        }
        if (item == ModItems.SURGICAL_INSTRUMENT_CASE.get()) {
            return 2;
        }
        return 1;
    }

    public static Animation get(Item item, int variant) {
        return builtIn(item, variant);
    }

    public static Animation get(Item item) {
        return builtIn(item, 0);
    }

    /**
     * A null animation or blank id gives the empty stack.
     */
    public static ItemStack secondaryStack(Animation animation) {
        return stackFromId(animation == null ? "" : animation.secondaryItem);
    }

    /**
     * After progress reaches alternatePrimaryFrom, the hand shows a new stack of the alternate
     * item carrying the actual stack's tag data. An alternate id that yields no item falls back to
     * the actual stack, and a null actual stack gives the empty stack.
     */
    public static ItemStack primaryVisualStack(Animation animation, ItemStack actualPrimary, float progress) {
        if (animation != null && animation.alternatePrimaryItem != null && !animation.alternatePrimaryItem.isBlank() && progress >= animation.alternatePrimaryFrom) {
            ItemStack alternate = stackFromId(animation.alternatePrimaryItem);
            if (!alternate.m_41619_()) {
                if (actualPrimary != null && actualPrimary.m_41782_()) {
                    alternate.m_41751_(actualPrimary.m_41783_().m_6426_());
                }
                return alternate;
            }
        }
        return actualPrimary == null ? ItemStack.f_41583_ : actualPrimary;
    }

    /**
     * Malformed ids throw when ResourceLocation is built; that is caught so a bad id shows nothing
     * instead of crashing the render.
     */
    private static ItemStack stackFromId(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return ItemStack.f_41583_;
        }
        try {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
            return item == null ? ItemStack.f_41583_ : new ItemStack(item);
        } catch (Exception ignored) {
            return ItemStack.f_41583_;
        }
    }

    public static String id(Item item) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        // Items with no registry key get a fixed placeholder id instead of null.
        return key == null ? "fragile:unknown" : key.toString();
    }

    /**
     * floorMod wraps any variant into range, so with two variants -1 and 3 both map to 1; max(1,
     * ...) keeps the modulus and array size from being zero.
     */
    private static Animation builtIn(Item item, int variant) {
        int safeVariant = Math.floorMod(variant, Math.max(1, variantCount(item)));
        Animation[] variants = BUILTIN_CACHE.computeIfAbsent(item, ignored -> new Animation[Math.max(1, variantCount(item))]);
        if (variants[safeVariant] == null) {
            // Each variant is built and sanitized once; later calls return the same cached object.
            variants[safeVariant] = createBuiltIn(item, safeVariant);
            variants[safeVariant].sanitize();
        }
        return variants[safeVariant];
    }

    private static Animation createBuiltIn(Item item, int variant) {
        return MedicalTreatmentClips.create(item, variant);
    }

    private static boolean isMedkit(Item item) {
        return item == ModItems.COPPER_MEDICAL_CASE.get()
                || item == ModItems.FIELD_MEDICAL_POUCH.get()
                || item == ModItems.REINFORCED_POUCH.get()
                || item == ModItems.EXPEDITION_MEDICAL_BAG.get();
    }

    private static Animation base(Item item) {
        Animation animation = new Animation();
        animation.primaryItem = id(item);
        // Use time in ticks over 20 gives seconds, e.g. 40 ticks gives 2.0 s; sanitize later
        // clamps this to 0.25..30 s.
        animation.previewDurationSeconds = MedicalQuickUseItem.useDurationTicks(item) / 20.0f;
        return animation;
    }

    /**
     * Two default frames at 0 and 1 give a still pose over the whole use.
     */
    private static Animation blankAnimation(Item item) {
        Animation animation = base(item);
        animation.keyframes.add(defaultFrame(0.0f));
        animation.keyframes.add(defaultFrame(1.0f));
        return animation;
    }

    private static Keyframe k(float time, Transform mainArm, Transform offArm, Transform item1, Transform item2) {
        Keyframe frame = new Keyframe();
        frame.time = time;
        frame.mainArm = mainArm;
        frame.offArm = offArm;
        frame.item1 = item1;
        frame.item2 = item2;
        return frame;
    }

    private static Transform t(float x, float y, float z, float rotX, float rotY, float rotZ) {
        return t(x, y, z, rotX, rotY, rotZ, 1.0f, true);
    }

    private static Transform t(float x, float y, float z, float rotX, float rotY, float rotZ, float scale, boolean visible) {
        Transform transform = new Transform();
        transform.x = x;
        transform.y = y;
        transform.z = z;
        transform.rotX = rotX;
        transform.rotY = rotY;
        transform.rotZ = rotZ;
        transform.scale = scale;
        transform.visible = visible;
        return transform;
    }

    /**
     * A hidden transform at the origin with scale 1.
     */
    private static Transform h() {
        return t(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, false);
    }

    /**
     * Only the main arm and the first item are shown; all offsets and rotations stay zero with
     * scale 1.
     */
    private static Keyframe defaultFrame(float time) {
        Keyframe frame = new Keyframe();
        frame.time = time;
        frame.mainArm.visible = true;
        frame.offArm.visible = false;
        frame.item1.visible = true;
        frame.item2.visible = false;
        return frame;
    }

    private static Transform safe(Transform transform) {
        return transform == null ? new Transform() : transform;
    }

    /**
     * Non-finite or near-zero scales reset to 1 instead of being clamped, so 0.01 becomes 1 while
     * 0.02 becomes 0.05; large values stop at 4.
     */
    private static float saneScale(float scale) {
        if (!Float.isFinite(scale) || scale <= 0.01f) {
            return 1.0f;
        }
        return Mth.m_14036_(scale, 0.05f, 4.0f);
    }

    /**
     * Clamps to 0..1 and rounds to thousandths, e.g. 0.12345 becomes 0.123.
     */
    private static float snapTime(float value) {
        return Math.round(Mth.m_14036_(value, 0.0f, 1.0f) * 1000.0f) / 1000.0f;
    }
}
