/*
 * Record carrying one resolved hit: the struck body part and armor region, normalized and local
 * coordinates, world position, pose and a volume id.
 */
package com.jalnedor.fragile.medical;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;

public record BodyHit(
        BodyPart bodyPart,
        ArmorRegion armorRegion,
        double normalizedY,
        double normalizedSide,
        double normalizedForward,
        Vec3 worldHitPosition,
        Pose pose,
        String volumeId,
        double localX,
        double localY,
        double localZ
) {
}
