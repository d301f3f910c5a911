/*
 * Builds first-person treatment animations for medical items as lists of keyframes. create picks
 * one clip builder by the item's identity and an optional variant number, then sanitizes the
 * finished animation. Every builder starts from base, adds bookend frames at times 0 and 1 with
 * both arms lowered, then appends the frames in between through frame, so the keyframe list is not
 * in time order while it is being built. Poses come from small helpers that each return a new
 * transform. Most builders then remap keyframe times through MedicalKitTiming, so the contact
 * phases follow each item's use duration.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.item.MedicalQuickUseItem;
import com.jalnedor.fragile.medical.MedicalKitTiming;

import net.minecraft.world.item.Item;

final class MedicalTreatmentClips {
    private MedicalTreatmentClips() {
    }

    /**
     * Returns a fully built clip for the item. variant matters only for the pouches, where 0 picks
     * the injection clip and any other value picks bandaging, and for the instrument case, where
     * odd values pick forceps.
     */
    static MedicalAnimationLibrary.Animation create(Item item, int variant) {
        MedicalAnimationLibrary.Animation animation = createUnsorted(item, variant);
        // Runs once, after the bookends, the later frames and any retimed times are all in place,
        // so it sees the final keyframe list.
        animation.sanitize();
        return animation;
    }

    /**
     * Items are checked by identity, in this order; any item matched by none of the checks,
     * splints and tourniquets included, falls through to the generic wrap clip.
     */
    private static MedicalAnimationLibrary.Animation createUnsorted(Item item, int variant) {
        if (item == ModItems.NUMBING_INJECTOR.get()) {
            return inject(item, ModItems.NUMBING_INJECTOR_OPEN_PROP.get());
        }
        if (item == ModItems.VIGOR_INJECTOR.get()) {
            return inject(item, ModItems.VIGOR_INJECTOR_OPEN_PROP.get());
        }
        if (item == ModItems.RESTORATIVE_INJECTOR.get()) {
            return inject(item, ModItems.RESTORATIVE_INJECTOR_OPEN_PROP.get());
        }
        if (item == ModItems.PAIN_RELIEF_TABLETS.get() || item == ModItems.CONCENTRATED_PAIN_RELIEF.get()) {
            return tablets(item);
        }
        // The copper case always plays the syringe form of the kit clip, whatever the variant.
        if (item == ModItems.COPPER_MEDICAL_CASE.get()) {
            return kit(item, true, false);
        }
        if (item == ModItems.FIELD_MEDICAL_POUCH.get()
                || item == ModItems.REINFORCED_POUCH.get()
                || item == ModItems.EXPEDITION_MEDICAL_BAG.get()) {
            // Variant 0 gives the syringe clip; every other variant, negative ones included, gives
            // the gauze clip.
            return kit(item, variant == 0, false);
        }
        // The clotting set uses the injection frame layout, but with the applicator prop and its
        // own scale.
        if (item == ModItems.CLOTTING_APPLICATOR_SET.get()) {
            return kit(item, true, true);
        }
        if (item == ModItems.SUTURE_TOOLKIT.get()
                || item == ModItems.SURGICAL_INSTRUMENT_CASE.get()) {
            return surgery(item, variant);
        }
        return wrap(item);
    }

    /**
     * Fills the fields every clip shares. The preview length converts use ticks at 20 per second,
     * so a 60-tick item previews for 3.0 seconds.
     */
    private static MedicalAnimationLibrary.Animation base(Item item) {
        MedicalAnimationLibrary.Animation animation = new MedicalAnimationLibrary.Animation();
        animation.schema = 3;
        animation.wristRig = true;
        animation.primaryItem = MedicalAnimationLibrary.id(item);
        animation.previewDurationSeconds = MedicalQuickUseItem.useDurationTicks(item) / 20F;
        return animation;
    }

    /**
     * Sets only position and rotation; scale and visibility keep whatever values a new Transform
     * starts with.
     */
    private static MedicalAnimationLibrary.Transform pose(
            float x, float y, float z, float rx, float ry, float rz) {
        MedicalAnimationLibrary.Transform transform = new MedicalAnimationLibrary.Transform();
        transform.x = x;
        transform.y = y;
        transform.z = z;
        transform.rotX = rx;
        transform.rotY = ry;
        transform.rotZ = rz;
        return transform;
    }

    /**
     * Item placement relative to the hand: a fixed offset, a 70-degree pitch, the given roll and
     * the given scale.
     */
    private static MedicalAnimationLibrary.Transform tool(float scale, float angle) {
        MedicalAnimationLibrary.Transform transform = pose(0F, 0.03F, -0.10F, 70F, 0F, angle);
        transform.scale = scale;
        return transform;
    }

    /**
     * Starts from tool's y 0.03 and z -0.10 and ends at y 0.065 and z -0.025, with scale 0.48.
     */
    private static MedicalAnimationLibrary.Transform heldPack() {
        MedicalAnimationLibrary.Transform pack = tool(0.48F, 0F);
        pack.y += 0.035F;
        pack.z += 0.075F;
        return pack;
    }

    /**
     * Copies before clearing visibility, so the caller's visible transform stays usable for other
     * frames, and the hidden copy keeps the same placement.
     */
    private static MedicalAnimationLibrary.Transform hidden(
            MedicalAnimationLibrary.Transform transform) {
        transform = transform.copy();
        transform.visible = false;
        return transform;
    }

    /**
     * Lowered arm pose, mirrored for the two arms: x 0.38 with roll -18 for the main arm, x -0.38
     * with roll 18 for the off arm.
     */
    private static MedicalAnimationLibrary.Transform down(boolean main) {
        return pose(
                main ? 0.38F : -0.38F, -1.25F, -0.65F,
                -65F, 0F, main ? -18F : 18F);
    }

    private static MedicalAnimationLibrary.Transform ready() {
        return pose(0.30F, -0.32F, -0.70F, -65F, 0F, -15F);
    }

    private static MedicalAnimationLibrary.Transform patient() {
        return pose(-0.22F, -0.32F, -0.68F, -65F, 0F, -35F);
    }

    /**
     * Only the position varies; every contact pose shares pitch -65 and roll 12, and orbit
     * overrides the roll after this call.
     */
    private static MedicalAnimationLibrary.Transform working(
            float x, float y, float z) {
        return pose(x, y, z, -65F, 0F, 12F);
    }

    /**
     * Each transform is copied into the keyframe, so builders can keep changing or reusing the
     * same transforms, as tablets and orbit do, without altering frames already added.
     */
    private static void frame(
            MedicalAnimationLibrary.Animation animation,
            float time,
            MedicalAnimationLibrary.Transform mainArm,
            MedicalAnimationLibrary.Transform offArm,
            MedicalAnimationLibrary.Transform item1,
            MedicalAnimationLibrary.Transform item2) {
        MedicalAnimationLibrary.Keyframe keyframe = new MedicalAnimationLibrary.Keyframe();
        keyframe.time = time;
        keyframe.mainArm = mainArm.copy();
        keyframe.offArm = offArm.copy();
        keyframe.item1 = item1.copy();
        keyframe.item2 = item2.copy();
        animation.keyframes.add(keyframe);
    }

    /**
     * Adds the start and end frames first, which puts the list out of time order until sanitize
     * runs; both times can later be remapped like any other frame.
     */
    private static void bookends(
            MedicalAnimationLibrary.Animation animation,
            MedicalAnimationLibrary.Transform item1,
            MedicalAnimationLibrary.Transform item2) {
        frame(animation, 0F, down(true), down(false), item1, item2);
        frame(animation, 1F, down(true), down(false), item1, item2);
    }

    /**
     * One-handed syringe clip. The second item slot stays hidden throughout, and the off hand only
     * grips the cap and then moves to the patient pose.
     */
    private static MedicalAnimationLibrary.Animation inject(Item item, Item opened) {
        MedicalAnimationLibrary.Animation animation = base(item);
        MedicalAnimationLibrary.Transform syringe = tool(0.38F, -38F);
        MedicalAnimationLibrary.Transform none = hidden(tool(0.20F, 0F));
        animation.alternatePrimaryItem = MedicalAnimationLibrary.id(opened);
        animation.alternatePrimaryFrom = 0.25F;

        bookends(animation, syringe, none);
        MedicalAnimationLibrary.Transform capGrip = pose(
                0.05F, -0.23F, -0.72F, -65F, 0F, 22F);
        frame(animation, 0.13F, ready(), capGrip, syringe, none);
        // Between 0.21 and 0.29 the main arm slides in x from 0.16 to 0.44 while the off hand
        // keeps the cap grip; the swap to the opened prop at 0.25 falls in the middle of that
        // pull.
        frame(animation, 0.21F,
                pose(0.16F, -0.32F, -0.70F, -65F, 0F, -15F),
                capGrip, syringe, none);
        frame(animation, 0.25F,
                pose(0.34F, -0.32F, -0.70F, -65F, 0F, -15F),
                capGrip, syringe, none);
        frame(animation, 0.29F,
                pose(0.44F, -0.32F, -0.70F, -65F, 0F, -15F),
                capGrip, syringe, none);
        frame(animation, 0.32F, ready(), patient(), syringe, none);
        // Contact phase: the arm presses in by 0.50, holds its deepest pose until 0.73, then eases
        // back out by 0.89.
        frame(animation, 0.44F, working(-0.05F, -0.23F, -0.55F), patient(), syringe, none);
        frame(animation, 0.50F, working(-0.09F, -0.28F, -0.58F), patient(), syringe, none);
        frame(animation, 0.73F, working(-0.09F, -0.28F, -0.58F), patient(), syringe, none);
        frame(animation, 0.80F, working(-0.05F, -0.23F, -0.55F), patient(), syringe, none);
        frame(animation, 0.89F, ready(), patient(), syringe, none);
        // Remaps every frame and the swap time as variant 0 of this item, so the times written
        // above are only inputs to that mapping.
        retimeContact(animation, item);
        return animation;
    }

    /**
     * Main hand holds the bottle. The second item is a single tablet drawn in camera space, which
     * is poured into the palm, flicked along an arc and hidden when its flight ends.
     */
    private static MedicalAnimationLibrary.Animation tablets(Item item) {
        MedicalAnimationLibrary.Animation animation = base(item);
        animation.secondaryItem = MedicalAnimationLibrary.id(
                item == ModItems.CONCENTRATED_PAIN_RELIEF.get()
                        ? ModItems.ROSE_TABLET_PROP.get()
                        : ModItems.WHITE_TABLET_PROP.get());
        animation.secondaryInCameraSpace = true;
        MedicalAnimationLibrary.Transform bottle = tool(0.38F, 0F);
        MedicalAnimationLibrary.Transform tablet = pose(
                -0.025F, -0.205F, -0.48F, 0F, 0F, 12F);
        tablet.scale = 0.24F;
        MedicalAnimationLibrary.Transform empty = hidden(tablet);
        MedicalAnimationLibrary.Transform palm = pose(
                -0.04F, -0.36F, -0.62F, -70F, 0F, -8F);
        MedicalAnimationLibrary.Transform bottleHand = pose(
                0.25F, -0.30F, -0.70F, -65F, 0F, -12F);
        MedicalAnimationLibrary.Transform pourHand = pose(
                0.13F, -0.23F, -0.67F, -65F, 0F, -20F);
        MedicalAnimationLibrary.Transform tipped = bottle.copy();
        tipped.rotZ = -48F;

        bookends(animation, bottle, empty);
        frame(animation, 0.14F, bottleHand, palm, bottle, empty);
        // Concentrated tablets get a longer pour: the bottle rolls to 100 and is shaken twice to
        // 112 before the tablet appears at 0.585. The plain bottle tips to -48 and shows the
        // tablet at 0.38.
        if (item == ModItems.CONCENTRATED_PAIN_RELIEF.get()) {
            MedicalAnimationLibrary.Transform tilt = bottle.copy();
            tilt.rotZ = 100F;
            MedicalAnimationLibrary.Transform shake = tilt.copy();
            shake.rotZ = 112F;
            MedicalAnimationLibrary.Transform shakeHand = pose(
                    0.13F, -0.255F, -0.67F, -65F, 0F, -20F);
            frame(animation, 0.32F, pourHand, palm, tilt, empty);
            frame(animation, 0.395F, shakeHand, palm, shake, empty);
            frame(animation, 0.445F, pourHand, palm, tilt, empty);
            frame(animation, 0.535F, shakeHand, palm, shake, empty);
            frame(animation, 0.585F, pourHand, palm, tilt, tablet);
            frame(animation, 0.65F, pourHand, palm, tilt, tablet);
        } else {
            frame(animation, 0.27F, pourHand, palm, tipped, empty);
            frame(animation, 0.33F,
                    pose(0.13F, -0.21F, -0.67F, -65F, 0F, -23F),
                    palm, tipped, empty);
            frame(animation, 0.38F, pourHand, palm, tipped, tablet);
        }
        // Index of the first frame of the shared tail. Only frames from here on are rescaled
        // below; the pour frames before it keep their raw times.
        int tailStart = animation.keyframes.size();
        frame(animation, 0.46F, bottleHand, palm, bottle, tablet);
        MedicalAnimationLibrary.Transform dip = pose(
                -0.04F, -0.39F, -0.62F, -73F, 0F, -8F);
        MedicalAnimationLibrary.Transform dipPill = tablet.copy();
        // The dip lowers palm and tablet by the same amount, so the tablet moves with the hand.
        dipPill.y -= 0.03F;
        frame(animation, 0.51F, bottleHand, dip, bottle, dipPill);
        MedicalAnimationLibrary.Transform flick = pose(
                -0.04F, -0.30F, -0.59F, -60F, 0F, -8F);
        MedicalAnimationLibrary.Transform release = tablet.copy();
        release.y = -0.145F;
        release.z = -0.45F;
        frame(animation, 0.55F, bottleHand, flick, bottle, release);
        // The release frame and every flight frame are marked not smooth.
        animation.keyframes.get(animation.keyframes.size() - 1).smooth = false;
        // Twelve flight frames run from 0.55 to 0.69. At u = 0.5 the tablet is at y = -0.145 +
        // 0.05 + 0.055 = -0.04, z = -0.305 and roll 44.5, at time 0.62. The u(1-u) term adds an
        // arc that peaks mid-flight, and x shrinks linearly to 0.
        for (int i = 1; i <= 12; i++) {
            float u = i / 12F;
            MedicalAnimationLibrary.Transform flying = release.copy();
            flying.x = release.x * (1F - u);
            flying.y = release.y + 0.10F * u + 0.22F * u * (1F - u);
            flying.z = release.z + 0.29F * u;
            flying.rotZ = 12F + 65F * u;
            // The hand moves from the flick pose to the palm pose during the first half of the
            // flight (u * 2 reaches 1 at u = 0.5) and then stays there.
            MedicalAnimationLibrary.Transform settling = MedicalAnimationLibrary.Transform.lerp(
                    flick, palm, Math.min(1F, u * 2F));
            // The last flight frame hides the tablet.
            if (i == 12) {
                flying.visible = false;
            }
            frame(animation, 0.55F + 0.14F * u, bottleHand, settling, bottle, flying);
            animation.keyframes.get(animation.keyframes.size() - 1).smooth = false;
        }
        frame(animation, 0.78F, bottleHand, palm, bottle, empty);
        frame(animation, 0.88F, bottleHand, palm, bottle, empty);
        // Ratio of the base tablet duration to this item's duration; it is 1 for the plain
        // tablets, so their tail is unchanged.
        float tailRate = (float)
                MedicalQuickUseItem.useDurationTicks(ModItems.PAIN_RELIEF_TABLETS.get())
                / MedicalQuickUseItem.useDurationTicks(item);
        for (int i = tailStart; i < animation.keyframes.size(); i++) {
            MedicalAnimationLibrary.Keyframe key = animation.keyframes.get(i);
            // Keeps each tail frame's real distance from the end equal to its distance in the base
            // item's clip. If this item took twice as long, tailRate would be 0.5 and a frame at
            // 0.46 would move to 1 - 0.54 * 0.5 = 0.73.
            key.time = 1F - (1F - key.time) * tailRate;
        }
        return animation;
    }

    /**
     * Two-handed kit clip: the pack is held in the off hand and the prop in the main hand. The
     * pack shows from 0.01 and is put away at 0.41, the prop appears at 0.25, and the injection
     * forms add a press-and-hold contact before the shared ending.
     */
    private static MedicalAnimationLibrary.Animation kit(
            Item item, boolean injection, boolean hemostat) {
        MedicalAnimationLibrary.Animation animation = base(item);
        animation.primaryInOffHand = true;
        animation.secondaryInMainHand = true;
        // When injection is false the hemostat flag is ignored and gauze is chosen.
        animation.secondaryItem = MedicalAnimationLibrary.id(injection
                ? hemostat
                ? ModItems.CLOTTING_APPLICATOR_PROP.get()
                : ModItems.TREATMENT_SYRINGE_PROP.get()
                : ModItems.GAUZE_BANDAGE.get());
        if (item == ModItems.COPPER_MEDICAL_CASE.get()) {
            animation.alternatePrimaryItem =
                    MedicalAnimationLibrary.id(ModItems.COPPER_MEDICAL_CASE_OPEN_PROP.get());
            animation.alternatePrimaryFrom = 0.18F;
        }

        MedicalAnimationLibrary.Transform pack = heldPack();
        // Scale follows the same nesting: 0.40 for the applicator, 0.64 for the syringe and 0.34
        // for gauze; only the injection forms get the -38 roll.
        MedicalAnimationLibrary.Transform prop = tool(
                injection ? hemostat ? 0.40F : 0.64F : 0.34F,
                injection ? -38F : 0F);
        // The copper case gets its own pack placement, overriding heldPack's y and z and changing
        // the pitch to 65.
        if (item == ModItems.COPPER_MEDICAL_CASE.get()) {
            pack.y = 0.12F;
            pack.z = 0.31F;
            pack.rotX = 65F;
        }
        // Only the plain syringe uses the shifted offset; the applicator and gauze share x 0.025
        // and differ by 0.01 in y and z.
        boolean smallSyringe = injection && !hemostat;
        prop.x = smallSyringe ? -0.15F : 0.025F;
        prop.y = smallSyringe ? 0.015F : injection ? 0.065F : 0.055F;
        prop.z = smallSyringe ? 0.065F : injection ? 0.115F : 0.105F;
        MedicalAnimationLibrary.Transform noPack = hidden(pack);
        MedicalAnimationLibrary.Transform noProp = hidden(prop);
        MedicalAnimationLibrary.Transform hold = pose(
                -0.18F, -0.36F, -0.73F, -65F, 0F, 10F);
        // The bookends hide both items, so the clip starts and ends with empty hands; the frame at
        // 0.01 then shows the pack almost at once.
        bookends(animation, noPack, noProp);
        frame(animation, 0.01F, down(true), down(false), pack, noProp);
        frame(animation, 0.13F, ready(), hold, pack, noProp);
        frame(animation, 0.21F, working(-0.10F, -0.28F, -0.67F), hold, pack, noProp);
        frame(animation, 0.25F, working(-0.10F, -0.28F, -0.67F), hold, pack, prop);
        frame(animation, 0.32F, ready(), hold, pack, prop);
        // The off arm drops at 0.40 while the pack is still shown, and the pack is hidden 0.01
        // later.
        frame(animation, 0.40F, ready(), down(false), pack, prop);
        frame(animation, 0.41F, ready(), down(false), noPack, prop);
        frame(animation, 0.48F, ready(), patient(), noPack, prop);
        if (injection) {
            frame(animation, 0.55F, working(-0.05F, -0.23F, -0.55F), patient(), noPack, prop);
            frame(animation, 0.59F, working(-0.09F, -0.28F, -0.58F), patient(), noPack, prop);
            frame(animation, 0.78F, working(-0.09F, -0.28F, -0.58F), patient(), noPack, prop);
            frame(animation, 0.84F, working(-0.05F, -0.23F, -0.55F), patient(), noPack, prop);
        }
        frame(animation, 0.90F, ready(), patient(), noPack, prop);
        // Remaps every frame and the swap time, using variant 0 for the injection forms and 1 for
        // gauze.
        int duration = MedicalQuickUseItem.useDurationTicks(item);
        int variant = injection ? 0 : 1;
        for (MedicalAnimationLibrary.Keyframe key : animation.keyframes) {
            key.time = MedicalKitTiming.phase(item, duration, variant, key.time);
        }
        animation.alternatePrimaryFrom = MedicalKitTiming.phase(
                item, duration, variant, animation.alternatePrimaryFrom);
        // The gauze orbit is added after the remap, so its start and end are mapped here directly
        // and its frames are not mapped a second time; the number of turns also comes from
        // MedicalKitTiming.
        if (!injection) {
            orbit(animation,
                    MedicalKitTiming.phase(item, duration, 1, 0.52F),
                    MedicalKitTiming.phase(item, duration, 1, 0.80F),
                    MedicalKitTiming.wraps(item, duration), noPack, prop);
        }
        return animation;
    }

    /**
     * Fallback clip for single-item wraps. Splints get a fixed series of pressing frames. Any
     * other item gets a wrapping orbit, with tourniquets taking their turn count from
     * MedicalKitTiming and every other item using two turns.
     */
    private static MedicalAnimationLibrary.Animation wrap(Item item) {
        MedicalAnimationLibrary.Animation animation = base(item);
        boolean splint = item == ModItems.WOODEN_SPLINT.get()
                || item == ModItems.REINFORCED_SPLINT.get();
        boolean tourniquet = item == ModItems.CLOTH_TOURNIQUET.get()
                || item == ModItems.RATCHET_TOURNIQUET.get();
        MedicalAnimationLibrary.Transform prop = tool(
                splint ? 0.46F : 0.29F, splint ? -25F : 0F);
        MedicalAnimationLibrary.Transform none = hidden(tool(0.20F, 0F));
        bookends(animation, prop, none);
        frame(animation, 0.14F, ready(), patient(), prop, none);
        frame(animation, 0.26F, working(-0.10F, -0.27F, -0.55F), patient(), prop, none);
        if (splint) {
            frame(animation, 0.36F, working(-0.13F, -0.32F, -0.56F), patient(), prop, none);
            frame(animation, 0.48F, working(-0.13F, -0.32F, -0.56F), patient(), prop, none);
            frame(animation, 0.57F, working(-0.08F, -0.29F, -0.53F), patient(), prop, none);
            frame(animation, 0.64F, working(-0.13F, -0.32F, -0.56F), patient(), prop, none);
            frame(animation, 0.73F, working(-0.07F, -0.27F, -0.52F), patient(), prop, none);
            frame(animation, 0.80F, working(-0.13F, -0.32F, -0.56F), patient(), prop, none);
        } else {
            orbit(animation, 0.30F, 0.70F,
                    tourniquet ? MedicalKitTiming.tourniquetTurns(
                            item, MedicalQuickUseItem.useDurationTicks(item)) : 2,
                    prop, none);
            frame(animation, 0.79F,
                    working(tourniquet ? 0.03F : -0.05F, -0.26F, -0.52F),
                    patient(), prop, none);
            frame(animation, 0.85F, working(-0.11F, -0.30F, -0.56F), patient(), prop, none);
        }
        frame(animation, 0.91F, ready(), patient(), prop, none);
        // Only splints and tourniquets are retimed; other wrap items keep their raw times. Unlike
        // kit, the orbit here is added before the remap, so its frames are remapped with the rest.
        if (splint || tourniquet) {
            retimeContact(animation, item);
        }
        return animation;
    }

    /**
     * Shared remap for the single-item clips: applies phase with variant 0 to every keyframe time
     * and to the switch time of the alternate item.
     */
    private static void retimeContact(
            MedicalAnimationLibrary.Animation animation, Item item) {
        int duration = MedicalQuickUseItem.useDurationTicks(item);
        for (MedicalAnimationLibrary.Keyframe key : animation.keyframes) {
            key.time = MedicalKitTiming.phase(item, duration, 0, key.time);
        }
        animation.alternatePrimaryFrom = MedicalKitTiming.phase(
                item, duration, 0, animation.alternatePrimaryFrom);
    }

    /**
     * Appends turns * 24 + 1 evenly spaced frames, moving the hand around an ellipse centred at
     * (-0.13, -0.32, -0.66) with radii 0.10 in x, 0.11 in y and 0.14 in z. Because x and z share
     * the cosine, the loop is tilted.
     */
    private static void orbit(
            MedicalAnimationLibrary.Animation animation,
            float start,
            float end,
            int turns,
            MedicalAnimationLibrary.Transform item1,
            MedicalAnimationLibrary.Transform item2) {
        int steps = turns * 24;
        // theta reaches turns * 2π at i == steps, so the hand ends where it began.
        for (int i = 0; i <= steps; i++) {
            double theta = i * Math.PI * 2D * turns / steps;
            MedicalAnimationLibrary.Transform hand = working(
                    -0.13F + 0.10F * (float) Math.cos(theta),
                    -0.32F + 0.11F * (float) Math.sin(theta),
                    -0.66F + 0.14F * (float) Math.cos(theta));
            // The roll rocks between 4 and 20 degrees, in step with the vertical position.
            hand.rotZ = 12F + 8F * (float) Math.sin(theta);
            // Two turns over 0.30 to 0.70 give 49 frames spaced 1/120 apart.
            frame(animation, start + (end - start) * i / steps,
                    hand, patient(), item1, item2);
            // Only the final orbit frame is smooth; every point before it is marked not smooth.
            animation.keyframes.get(animation.keyframes.size() - 1).smooth = i == steps;
        }
    }

    /**
     * Two-handed surgery clip. The off-hand pack switches to its open prop at 0.16, the instrument
     * appears at 0.20, the pack is put away at 0.29, and the instrument then makes its strokes.
     * These frame times are not remapped.
     */
    private static MedicalAnimationLibrary.Animation surgery(Item item, int variant) {
        MedicalAnimationLibrary.Animation animation = base(item);
        animation.primaryInOffHand = true;
        animation.secondaryInMainHand = true;
        // floorMod keeps negative variants in range, so -1 also picks forceps; the suture toolkit
        // always uses the scalpel.
        boolean forceps = item == ModItems.SURGICAL_INSTRUMENT_CASE.get()
                && Math.floorMod(variant, 2) == 1;
        animation.secondaryItem = MedicalAnimationLibrary.id(forceps
                ? ModItems.FORCEPS_PROP.get() : ModItems.SCALPEL_PROP.get());
        MedicalAnimationLibrary.Transform instrument = tool(0.40F, -30F);
        animation.alternatePrimaryItem = MedicalAnimationLibrary.id(
                item == ModItems.SUTURE_TOOLKIT.get()
                        ? ModItems.SUTURE_OPEN_PROP.get()
                        : ModItems.SURGICAL_OPEN_PROP.get());
        animation.alternatePrimaryFrom = 0.16F;
        // Shift the instrument so the point (hx, hy), after its rotation,
        // lands on a fixed anchor position.
        float hx = 0.25F * instrument.scale;
        // With scale 0.40 and roll -30 the point is (0.1, 0.1), which rotates to about (0.137,
        // 0.037). With the 70-degree pitch this gives x ≈ -0.237, y ≈ 0.0025 and z ≈ 0.046.
        float hy = 0.25F * instrument.scale;
        double rz = Math.toRadians(instrument.rotZ);
        double rx = Math.toRadians(instrument.rotX);
        double rotatedX = hx * Math.cos(rz) - hy * Math.sin(rz);
        double rotatedY = hx * Math.sin(rz) + hy * Math.cos(rz);
        instrument.x = -0.10F - (float) rotatedX;
        instrument.y = 0.015F - (float) (rotatedY * Math.cos(rx));
        instrument.z = 0.08F - (float) (rotatedY * Math.sin(rx));
        MedicalAnimationLibrary.Transform pack = heldPack();
        MedicalAnimationLibrary.Transform noPack = hidden(pack);
        MedicalAnimationLibrary.Transform none = hidden(tool(0.20F, 0F));
        MedicalAnimationLibrary.Transform hold = pose(
                -0.18F, -0.38F, -0.72F, -65F, 0F, 10F);
        bookends(animation, noPack, none);
        frame(animation, 0.01F, down(true), down(false), pack, none);
        frame(animation, 0.12F, ready(), hold, pack, none);
        frame(animation, 0.20F, working(-0.10F, -0.29F, -0.64F), hold, pack, instrument);
        frame(animation, 0.28F, ready(), down(false), pack, instrument);
        frame(animation, 0.29F, ready(), down(false), noPack, instrument);
        frame(animation, 0.36F, working(-0.10F, -0.28F, -0.55F), patient(), noPack, instrument);
        // Four strokes for the instrument case and two for the toolkit, all inside 0.40 to 0.80.
        // Each stroke starts at 0.40 + i * 0.40 / passes and lifts 0.18 / passes later, so two
        // passes give 0.40/0.49 and 0.60/0.69, and four run from 0.40/0.445 to 0.70/0.745.
        int passes = item == ModItems.SURGICAL_INSTRUMENT_CASE.get() ? 4 : 2;
        for (int i = 0; i < passes; i++) {
            float t = 0.40F + i * 0.40F / passes;
            frame(animation, t, working(-0.12F, -0.32F, -0.56F), patient(), noPack, instrument);
            frame(animation, t + 0.18F / passes,
                    working(-0.08F, -0.29F, -0.53F), patient(), noPack, instrument);
        }
        frame(animation, 0.82F, working(-0.12F, -0.32F, -0.56F), patient(), noPack, instrument);
        frame(animation, 0.91F, ready(), patient(), noPack, instrument);
        return animation;
    }
}
