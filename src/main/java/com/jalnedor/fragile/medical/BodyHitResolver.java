/*
 * Maps a player onto oriented hit volumes for head, chest, abdomen, arms, legs and feet, and finds
 * which volume a projectile segment, melee attack, contact point or set of hazard blocks touches.
 * Each volume starts as a model-space box in pixels. It is posed by rotations from a fresh render
 * pose, a cached pose hint or an approximate animation, scaled into blocks relative to the feet,
 * and turned by the body yaw into world space. Projectile hits sweep the segment in substeps while
 * the pose and root position move from the previous tick to the current one. The earliest hit
 * across candidate players wins. Every result becomes a BodyHit carrying the part, armour region
 * and normalised offsets, and left/right ties are split by the low bit of an entity UUID.
 */
package com.jalnedor.fragile.medical;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stateless helper: every method works only from its arguments, the player's entity state and the
 * pose caches it reads.
 */
public final class BodyHitResolver {
    /**
     * Size of one model pixel in blocks.
     */
    private static final double UNIT = 1.0D / 16.0D;
    /**
     * Scale applied to every model point after the pixel-to-block conversion, so an 8-pixel head
     * edge becomes 8 * 0.0625 * 0.9375 = 0.46875 blocks.
     */
    private static final double MODEL_SCALE = 0.9375D;
    /**
     * Model y grows downward from the top of the model. This is its height in blocks, slightly
     * above 24 pixels, and model y is measured down from it.
     */
    private static final double Y_SHIFT = 1.501D;
    private static final double DEG_TO_RAD = Math.PI / 180.0D;
    /**
     * Multiplier from the limb-swing distance to the walk-cycle phase in radians.
     */
    private static final double LIMB_FREQUENCY = 0.6662D;
    /**
     * Distance in blocks that a projectile trace starts behind the previous position.
     */
    private static final double TRACE_BACK_MARGIN = 0.15D;
    /**
     * Distance in blocks that a projectile trace runs past its forward anchor.
     */
    private static final double TRACE_FORWARD_MARGIN = 0.85D;
    /**
     * Threshold below which a squared length is treated as zero, and below which a direction
     * component is treated as parallel.
     */
    private static final double EPSILON = 1.0E-8D;

    private BodyHitResolver() {
    }

    /**
     * Builds the segment a projectile covered in its last tick, padded at both ends. The direction
     * comes from the first non-negligible of three sources: the previous-to-current position, the
     * projectile's own motion vector, then the previous position to the reported hit. If all three
     * are negligible there is no trace. A null reportedHitPosition uses the current position as
     * the impact.
     */
    public static Optional<ProjectileTrace> projectileTrace(Projectile projectile, Vec3 reportedHitPosition) {
        Vec3 previous = new Vec3(projectile.f_19854_, projectile.f_19855_, projectile.f_19856_);
        Vec3 current = projectile.m_20182_();
        Vec3 travel = current.m_82546_(previous);

        if (travel.m_82556_() < EPSILON) {
            travel = projectile.m_20184_();
        }
        if (travel.m_82556_() < EPSILON && reportedHitPosition != null) {
            travel = reportedHitPosition.m_82546_(previous);
        }
        if (travel.m_82556_() < EPSILON) {
            return Optional.empty();
        }

        Vec3 direction = travel.m_82541_();
        Vec3 impact = reportedHitPosition == null ? current : reportedHitPosition;
        // Both points are projected onto the direction so the one farther along can be chosen. For
        // example, with the current position 1.0 along and a reported impact 1.2 along, the impact
        // becomes the anchor.
        double currentAlong = current.m_82546_(previous).m_82526_(direction);
        double impactAlong = impact.m_82546_(previous).m_82526_(direction);
        Vec3 forwardAnchor = impactAlong >= currentAlong ? impact : current;

        // Example: with a previous position at x = 0, direction +x and an anchor at x = 1.2, the
        // trace runs from x = -0.15 to x = 2.05.
        Vec3 start = previous.m_82546_(direction.m_82490_(TRACE_BACK_MARGIN));
        Vec3 end = forwardAnchor.m_82549_(direction.m_82490_(TRACE_FORWARD_MARGIN));
        return Optional.of(new ProjectileTrace(start, end));
    }

    /**
     * Convenience overload with no extra limit on the candidate search area.
     */
    public static Optional<PlayerBodyHit> resolveNearestPlayerOnSegment(
            Level level,
            Entity projectile,
            Predicate<Entity> canHit,
            Vec3 start,
            Vec3 end) {
        return resolveNearestPlayerOnSegment(level, projectile, canHit, start, end, null);
    }

    /**
     * Finds the player whose swept body volumes the segment from start to end reaches first. It
     * returns that player, the hit and the fraction t of the segment. Null level, projectile or
     * predicate, or a zero-length segment, give no result. candidateBounds, when given, narrows
     * the search box and never widens it.
     */
    public static Optional<PlayerBodyHit> resolveNearestPlayerOnSegment(
            Level level,
            Entity projectile,
            Predicate<Entity> canHit,
            Vec3 start,
            Vec3 end,
            AABB candidateBounds) {
        if (level == null || projectile == null || canHit == null) {
            return Optional.empty();
        }

        Vec3 delta = end.m_82546_(start);
        if (delta.m_82556_() < EPSILON) {
            return Optional.empty();
        }

        // Candidates come from the segment's bounding box grown by 1.5 blocks, so players whose
        // volumes stick out of that box or who moved during the tick can still be found.
        AABB broadPhase = new AABB(start, end).m_82400_(1.5D);
        if (candidateBounds != null) {
            double minX = Math.max(broadPhase.f_82288_, candidateBounds.f_82288_);
            double minY = Math.max(broadPhase.f_82289_, candidateBounds.f_82289_);
            double minZ = Math.max(broadPhase.f_82290_, candidateBounds.f_82290_);
            double maxX = Math.min(broadPhase.f_82291_, candidateBounds.f_82291_);
            double maxY = Math.min(broadPhase.f_82292_, candidateBounds.f_82292_);
            double maxZ = Math.min(broadPhase.f_82293_, candidateBounds.f_82293_);
            // The two boxes do not overlap on some axis, so no player can be inside the search
            // area.
            if (minX > maxX || minY > maxY || minZ > maxZ) {
                return Optional.empty();
            }
            broadPhase = new AABB(minX, minY, minZ, maxX, maxY, maxZ);
        }
        // Players must pass two state checks on the player and the caller's canHit predicate
        // before any volume test.
        List<Player> candidates = level.m_6443_(Player.class, broadPhase, player ->
                !player.m_5833_()
                        && player.m_6087_()
                        && canHit.test(player));

        Player bestPlayer = null;
        BodyHit bestHit = null;
        double bestT = Double.POSITIVE_INFINITY;
        // The same projectile always splits left/right ties the same way, because only the lowest
        // bit of this value is read.
        long tieBreaker = projectile.m_20148_().getLeastSignificantBits();

        for (Player player : candidates) {
            Vec3 previousRoot = new Vec3(player.f_19854_, player.f_19855_, player.f_19856_);
            Vec3 currentRoot = player.m_20182_();
            SweepPosePair poses = collisionPosePair(player);
            Optional<ObbTraceResult> resolved = resolveSweptAnimatedObb(
                    player,
                    poses.previous(),
                    poses.current(),
                    previousRoot,
                    currentRoot,
                    start,
                    end,
                    tieBreaker);
            if (resolved.isEmpty()) {
                continue;
            }
            ObbTraceResult trace = resolved.get();
            // A strict comparison means that when two players are hit at exactly the same t, the
            // one listed first by the level query is kept.
            if (trace.t() < bestT) {
                bestT = trace.t();
                bestPlayer = player;
                bestHit = trace.hit();
            }
        }

        if (bestPlayer == null || bestHit == null) {
            return Optional.empty();
        }

        return Optional.of(new PlayerBodyHit(bestPlayer, bestHit, bestT));
    }

    /**
     * Sweeps the segment against the player's animated volumes in substeps. Each substep uses the
     * pose at its midpoint and the root at its end. It returns the first substep that produces a
     * hit, with the hit's fraction along the whole world segment.
     */
    private static Optional<ObbTraceResult> resolveSweptAnimatedObb(
            Player player,
            PoseSnapshot previousPose,
            PoseSnapshot currentPose,
            Vec3 previousRoot,
            Vec3 currentRoot,
            Vec3 worldStart,
            Vec3 worldEnd,
            long tieBreaker) {
        // The number of substeps grows with how far the projectile, the root and the pose move,
        // kept between 2 and 12.
        int substeps = computeSweepSubsteps(previousPose, currentPose, previousRoot, currentRoot, worldStart, worldEnd);
        Vec3 projectileDelta = worldEnd.m_82546_(worldStart);
        VirtualHitBox best = null;
        double bestGlobalT = Double.POSITIVE_INFINITY;
        double tieEpsilon = 1.0E-7D;

        for (int step = 0; step < substeps; step++) {
            double startFraction = (double) step / substeps;
            double endFraction = (double) (step + 1) / substeps;
            // The pose is sampled at the middle of the substep. With 4 substeps, step 1 covers
            // fractions 0.25 to 0.5 and uses pose alpha 0.375.
            double poseAlpha = (startFraction + endFraction) * 0.5D;

            Vec3 projectileStart = lerp(worldStart, worldEnd, startFraction);
            Vec3 projectileEnd = lerp(worldStart, worldEnd, endFraction);

            Vec3 rootStart = lerp(previousRoot, currentRoot, startFraction);
            Vec3 rootEnd = lerp(previousRoot, currentRoot, endFraction);
            Vec3 rootDelta = rootEnd.m_82546_(rootStart);

            PoseSnapshot interpolatedPose = interpolatePose(previousPose, currentPose, poseAlpha);
            // The volumes are placed at the root's position at the end of the substep.
            List<VirtualHitBox> boxes = buildRigFromSnapshot(interpolatedPose, rootEnd);
            // The player's motion over the substep is folded into the projectile. The start point
            // is shifted by the root's movement, so testing against fixed boxes at rootEnd
            // reproduces the relative motion. If the root moves +0.1 in x during the substep, the
            // projectile start moves +0.1 in x too.
            Vec3 compensatedStart = projectileStart.m_82549_(rootDelta);
            Vec3 compensatedEnd = projectileEnd;

            VirtualHitBox stepBest = null;
            double stepBestT = Double.POSITIVE_INFINITY;
            for (VirtualHitBox candidate : boxes) {
                Optional<OrientedBox.RayHit> hit = candidate.box().intersectSegment(compensatedStart, compensatedEnd);
                if (hit.isEmpty()) {
                    continue;
                }
                double localT = hit.get().t();
                // A candidate must be earlier by more than 1e-7 to replace the current best. Hits
                // within that band count as ties and only switch between opposite arms or legs.
                if (localT + tieEpsilon < stepBestT) {
                    stepBestT = localT;
                    stepBest = candidate;
                } else if (stepBest != null && Math.abs(localT - stepBestT) <= tieEpsilon) {
                    if (shouldReplaceExactTie(stepBest, candidate, tieBreaker)) {
                        stepBest = candidate;
                    }
                }
            }

            if (stepBest == null || !Double.isFinite(stepBestT)) {
                continue;
            }

            // Turns the substep's local t into a fraction of the whole segment. With 4 substeps,
            // step 1 and local t 0.5 give 0.25 + 0.25 * 0.5 = 0.375.
            double globalT = startFraction + ((endFraction - startFraction) * Mth.m_14008_(stepBestT, 0.0D, 1.0D));
            if (globalT + tieEpsilon < bestGlobalT) {
                bestGlobalT = globalT;
                best = stepBest;
            } else if (best != null && Math.abs(globalT - bestGlobalT) <= tieEpsilon
                    && shouldReplaceExactTie(best, stepBest, tieBreaker)) {
                best = stepBest;
            }

            // Substeps run in order of time, so once any substep hits, later substeps cannot be
            // earlier and the loop stops. The tie branch above therefore only matters within that
            // substep.
            if (best != null) {
                break;
            }
        }

        if (best == null || !Double.isFinite(bestGlobalT)) {
            return Optional.empty();
        }

        bestGlobalT = Mth.m_14008_(bestGlobalT, 0.0D, 1.0D);
        // The hit point is put back on the real world segment rather than the compensated one, so
        // the reported position matches where the projectile actually was.
        Vec3 realWorldHit = worldStart.m_82549_(projectileDelta.m_82490_(bestGlobalT));
        return Optional.of(new ObbTraceResult(createHit(player, best, realWorldHit, 1.0F), bestGlobalT));
    }

    /**
     * Chooses the substep count from the largest of three needs: projectile length thresholds (4
     * past 0.75 blocks, 6 past 1.25, 8 past 2.25), one step per 0.08 blocks of root travel, and
     * one step per 0.055 of estimated pose motion. For example, a 1.5-block segment, 0.3 blocks of
     * root travel and 0.2 of pose motion give max(6, 4, 4) = 6.
     */
    private static int computeSweepSubsteps(
            PoseSnapshot previousPose,
            PoseSnapshot currentPose,
            Vec3 previousRoot,
            Vec3 currentRoot,
            Vec3 worldStart,
            Vec3 worldEnd) {
        double projectileTravel = worldStart.m_82554_(worldEnd);
        double rootTravel = previousRoot.m_82554_(currentRoot);
        double poseTravel = estimatePoseMotion(previousPose, currentPose);

        int steps = 2;
        if (projectileTravel > 0.75D) {
            steps = Math.max(steps, 4);
        }
        if (projectileTravel > 1.25D) {
            steps = Math.max(steps, 6);
        }
        if (projectileTravel > 2.25D) {
            steps = Math.max(steps, 8);
        }
        steps = Math.max(steps, (int) Math.ceil(rootTravel / 0.08D));
        steps = Math.max(steps, (int) Math.ceil(poseTravel / 0.055D));
        // Whatever the motion, at least 2 and at most 12 substeps are used.
        return Mth.m_14045_(steps, 2, 12);
    }

    /**
     * Estimates how far any volume surface moves between two poses. Each volume shared by id adds
     * its centre motion to the largest axis change scaled by its half-extent length. Body yaw
     * change is counted as an arc of 0.45 blocks of radius. A 30-degree yaw change gives 0.5236 *
     * 0.45 ≈ 0.236, which alone needs ceil(0.236 / 0.055) = 5 substeps. A null pose gives 0.
     */
    private static double estimatePoseMotion(PoseSnapshot previous, PoseSnapshot current) {
        if (previous == null || current == null) {
            return 0.0D;
        }

        double max = 0.0D;
        for (PoseVolume currentVolume : current.volumes()) {
            PoseVolume previousVolume = findPoseVolume(previous, currentVolume.id());
            // Volumes present only in the current pose add no motion.
            if (previousVolume == null) {
                continue;
            }
            double centerMotion = previousVolume.center().m_82554_(currentVolume.center());
            double radius = currentVolume.halfExtents().m_82553_();
            double axisMotion = Math.max(
                            previousVolume.axisX().m_82554_(currentVolume.axisX()),
                            Math.max(
                                    previousVolume.axisY().m_82554_(currentVolume.axisY()),
                                    previousVolume.axisZ().m_82554_(currentVolume.axisZ()))) * radius;
            max = Math.max(max, centerMotion + axisMotion);
        }

        double yawDelta = Math.abs(Mth.m_14177_(current.bodyYaw() - previous.bodyYaw()));
        max = Math.max(max, Math.toRadians(yawDelta) * 0.45D);
        return max;
    }

    /**
     * Chooses the previous and current pose for a sweep. The server uses a fresh pair from
     * PoseHintCache; the client uses ClientPoseHistoryCache. Without one, the pose captured at
     * partial tick 1 is used for both ends, so the sweep sees no pose motion and only the root
     * moves.
     */
    private static SweepPosePair collisionPosePair(Player player) {
        if (!player.m_9236_().f_46443_) {
            Optional<PoseHintCache.PosePair> serverPair = PoseHintCache.getFreshPair(player);
            if (serverPair.isPresent()) {
                return new SweepPosePair(serverPair.get().previous(), serverPair.get().current());
            }
        } else {
            Optional<ClientPoseHistoryCache.PosePair> clientPair = ClientPoseHistoryCache.get(player);
            if (clientPair.isPresent()) {
                return new SweepPosePair(clientPair.get().previous(), clientPair.get().current());
            }
        }
        PoseSnapshot current = capturePose(player, 1.0F);
        return new SweepPosePair(current, current);
    }

    /**
     * Blends two poses by alpha, clamped to 0..1. A null pose on either side returns the other.
     * Output volumes follow the current pose's order, and a volume missing from the previous pose
     * is taken unchanged from the current one.
     */
    private static PoseSnapshot interpolatePose(PoseSnapshot previous, PoseSnapshot current, double alpha) {
        if (previous == null) {
            return current;
        }
        if (current == null) {
            return previous;
        }

        alpha = Mth.m_14008_(alpha, 0.0D, 1.0D);
        float bodyYaw = Mth.m_14189_((float) alpha, previous.bodyYaw(), current.bodyYaw());
        List<PoseVolume> volumes = new ArrayList<>(current.volumes().size());
        for (PoseVolume to : current.volumes()) {
            PoseVolume from = findPoseVolume(previous, to.id());
            if (from == null) {
                volumes.add(to);
                continue;
            }

            // Blended axes are no longer perpendicular or unit length. X is normalised, Y has its
            // X component removed and is normalised, and Z is rebuilt from both, so the box stays
            // a true orthonormal frame.
            Vec3 axisX = safeNormalize(lerp(from.axisX(), to.axisX(), alpha), to.axisX());
            Vec3 rawY = lerp(from.axisY(), to.axisY(), alpha);
            Vec3 axisY = rawY.m_82546_(axisX.m_82490_(rawY.m_82526_(axisX)));
            axisY = safeNormalize(axisY, to.axisY());

            Vec3 axisZ = safeNormalize(axisX.m_82537_(axisY), to.axisZ());
            Vec3 desiredZ = safeNormalize(lerp(from.axisZ(), to.axisZ(), alpha), to.axisZ());
            // The rebuilt Z is flipped if it points against the blended Z, keeping the same
            // handedness as the source poses.
            if (axisZ.m_82526_(desiredZ) < 0.0D) {
                axisZ = axisZ.m_82490_(-1.0D);
            }

            volumes.add(new PoseVolume(
                    to.id(),
                    lerp(from.center(), to.center(), alpha),
                    axisX,
                    axisY,
                    axisZ,
                    lerp(from.halfExtents(), to.halfExtents(), alpha)));
        }
        return new PoseSnapshot(bodyYaw, volumes);
    }

    /**
     * Linear search by id that returns the first match. A null snapshot or id returns null.
     */
    private static PoseVolume findPoseVolume(PoseSnapshot snapshot, String id) {
        if (snapshot == null || id == null) {
            return null;
        }
        for (PoseVolume volume : snapshot.volumes()) {
            if (id.equals(volume.id())) {
                return volume;
            }
        }
        return null;
    }

    /**
     * Normalises value. If value is null or too short it normalises fallback, and if both fail it
     * returns the unit X vector, so callers always get a usable direction.
     */
    private static Vec3 safeNormalize(Vec3 value, Vec3 fallback) {
        if (value != null && value.m_82556_() > EPSILON) {
            return value.m_82541_();
        }
        if (fallback != null && fallback.m_82556_() > EPSILON) {
            return fallback.m_82541_();
        }
        return new Vec3(1.0D, 0.0D, 0.0D);
    }

    /**
     * Component-wise linear blend: alpha 0 gives from, 1 gives to, 0.5 the midpoint.
     */
    private static Vec3 lerp(Vec3 from, Vec3 to, double alpha) {
        return new Vec3(
                Mth.m_14139_(alpha, from.f_82479_, to.f_82479_),
                Mth.m_14139_(alpha, from.f_82480_, to.f_82480_),
                Mth.m_14139_(alpha, from.f_82481_, to.f_82481_));
    }

    /**
     * Reports how close a missed segment came to the player. It runs the same substep sweep as a
     * real trace. For every volume that the segment hits once inflated by maxInflation, it
     * searches for the smallest inflation that still hits. It returns the nearest volume id, that
     * inflation, how far the root moved and the substep count. A null player or non-positive
     * maxInflation returns the "none" result without testing.
     */
    public static MissGeometry diagnosePlayerMiss(
            Player player,
            Vec3 worldStart,
            Vec3 worldEnd,
            double maxInflation) {
        if (player == null || maxInflation <= 0.0D) {
            return new MissGeometry("none", Double.NaN, 0.0D, 0);
        }

        Vec3 previousRoot = new Vec3(player.f_19854_, player.f_19855_, player.f_19856_);
        Vec3 currentRoot = player.m_20182_();
        SweepPosePair poses = collisionPosePair(player);
        int substeps = computeSweepSubsteps(poses.previous(), poses.current(), previousRoot, currentRoot, worldStart, worldEnd);

        String nearestId = "none";
        double nearestInflation = Double.POSITIVE_INFINITY;

        for (int step = 0; step < substeps; step++) {
            double startFraction = (double) step / substeps;
            double endFraction = (double) (step + 1) / substeps;
            double poseAlpha = (startFraction + endFraction) * 0.5D;

            Vec3 projectileStart = lerp(worldStart, worldEnd, startFraction);
            Vec3 projectileEnd = lerp(worldStart, worldEnd, endFraction);

            Vec3 rootStart = lerp(previousRoot, currentRoot, startFraction);
            Vec3 rootEnd = lerp(previousRoot, currentRoot, endFraction);
            // Same relative-motion shift as in the hit sweep, so the inflation found matches what
            // that sweep would need.
            Vec3 compensatedStart = projectileStart.m_82549_(rootEnd.m_82546_(rootStart));

            PoseSnapshot pose = interpolatePose(poses.previous(), poses.current(), poseAlpha);
            for (VirtualHitBox candidate : buildRigFromSnapshot(pose, rootEnd)) {
                OrientedBox box = candidate.box();
                if (!intersectsWithInflation(box, compensatedStart, projectileEnd, maxInflation)) {
                    continue;
                }
                double lo = 0.0D;
                double hi = maxInflation;
                // Fourteen halvings narrow the answer to maxInflation / 16384. With maxInflation
                // 0.5 that is about 0.00003 blocks. hi always stays an inflation that does hit.
                for (int i = 0; i < 14; i++) {
                    double mid = (lo + hi) * 0.5D;
                    if (intersectsWithInflation(box, compensatedStart, projectileEnd, mid)) {
                        hi = mid;
                    } else {
                        lo = mid;
                    }
                }
                // Unlike the hit sweep, all substeps and all volumes are checked, and the smallest
                // inflation over all of them is kept.
                if (hi < nearestInflation) {
                    nearestInflation = hi;
                    nearestId = candidate.id();
                }
            }
        }

        // No volume was reached even at maxInflation, so the inflation is reported as NaN beside
        // the "none" id.
        if (!Double.isFinite(nearestInflation)) {
            nearestInflation = Double.NaN;
        }
        return new MissGeometry(nearestId, nearestInflation, previousRoot.m_82554_(currentRoot), substeps);
    }

    /**
     * Tests the segment against a copy of the box whose half-extents each grow by inflation, with
     * the same centre and axes.
     */
    private static boolean intersectsWithInflation(OrientedBox box, Vec3 start, Vec3 end, double inflation) {
        Vec3 half = box.halfExtents();
        OrientedBox expanded = new OrientedBox(
                box.center(),
                box.axisX(),
                box.axisY(),
                box.axisZ(),
                new Vec3(half.f_82479_ + inflation, half.f_82480_ + inflation, half.f_82481_ + inflation));
        return expanded.intersectSegment(start, end).isPresent();
    }

    /**
     * Tests one segment against the player's volumes posed at partial tick 1, with no sweep and no
     * pose interpolation.
     */
    public static Optional<BodyHit> resolvePlayerOnSegment(Player player, Vec3 start, Vec3 end, long tieBreaker) {
        return resolveFirstObbOnRay(player, buildRig(player, 1.0F), start, end, 1.0F, tieBreaker);
    }

    /**
     * Attributes a contact point already known to touch the player to the volume whose closest
     * point is nearest to it. Squared distances within 1e-10 count as ties and only switch between
     * opposite arms or legs. The hit is placed at that closest point on the volume, not at the
     * contact point itself.
     */
    public static Optional<BodyHit> resolveConfirmedContact(Player player, Vec3 contactPoint, long tieBreaker) {
        if (player == null || contactPoint == null) {
            return Optional.empty();
        }

        List<VirtualHitBox> boxes = buildRig(player, 1.0F);
        VirtualHitBox nearest = null;
        Vec3 nearestPoint = null;
        double nearestDistanceSq = Double.POSITIVE_INFINITY;
        double tieEpsilon = 1.0E-10D;
        for (VirtualHitBox box : boxes) {
            Vec3 point = box.box().closestPoint(contactPoint);
            double distanceSq = point.m_82557_(contactPoint);
            if (distanceSq + tieEpsilon < nearestDistanceSq) {
                nearestDistanceSq = distanceSq;
                nearest = box;
                nearestPoint = point;
            } else if (nearest != null
                    && Math.abs(distanceSq - nearestDistanceSq) <= tieEpsilon
                    && shouldReplaceExactTie(nearest, box, tieBreaker)) {
                nearest = box;
                nearestPoint = point;
            }
        }
        if (nearest == null || nearestPoint == null) {
            return Optional.empty();
        }
        return Optional.of(createHit(player, nearest, nearestPoint, 1.0F));
    }

    /**
     * Returns one hit for each leg part at the point on a volume nearest the player's position.
     * putIfAbsent keeps the first volume of each part in rig order. With the order buildLocalRig
     * produces, that is the leg volume ahead of the foot. The list follows BodyPart's declaration
     * order and is unmodifiable.
     */
    public static List<BodyHit> resolveStandingLegContacts(Player player) {
        List<VirtualHitBox> rig = buildRig(player, 1.0F);
        EnumMap<BodyPart, BodyHit> hits = new EnumMap<>(BodyPart.class);
        for (VirtualHitBox volume : rig) {
            if (volume.bodyPart() != BodyPart.LEFT_LEG && volume.bodyPart() != BodyPart.RIGHT_LEG) {
                continue;
            }
            hits.putIfAbsent(volume.bodyPart(), createHit(player, volume, volume.box().closestPoint(player.m_20182_()), 1.0F));
        }
        return List.copyOf(hits.values());
    }

    /**
     * For each body part touched by any hazard box, keeps the contact nearest to that hazard's
     * centre. Leg and foot volumes share a body part and compete for its single slot. A null or
     * empty hazard list returns an empty list.
     */
    public static List<BodyHit> resolveConfirmedBlockContacts(Player player, List<AABB> hazardBoxes) {
        if (player == null || hazardBoxes == null || hazardBoxes.isEmpty()) {
            return List.of();
        }

        List<VirtualHitBox> rig = buildRig(player, 1.0F);
        EnumMap<BodyPart, BodyHit> byPart = new EnumMap<>(BodyPart.class);
        EnumMap<BodyPart, Double> bestDistance = new EnumMap<>(BodyPart.class);

        for (VirtualHitBox volume : rig) {
            for (AABB hazard : hazardBoxes) {
                // The hazard is grown by 0.001 blocks so a volume resting exactly on a block face
                // still counts as touching it.
                if (!volume.box().intersectsAabb(hazard.m_82400_(0.001D))) {
                    continue;
                }
                Vec3 contact = volume.box().closestPoint(hazard.m_82399_());
                double distance = contact.m_82557_(hazard.m_82399_());
                Double previous = bestDistance.get(volume.bodyPart());
                if (previous == null || distance < previous) {
                    byPart.put(volume.bodyPart(), createHit(player, volume, contact, 1.0F));
                    bestDistance.put(volume.bodyPart(), distance);
                }
            }
        }

        // Results are collected in BodyPart declaration order, so output order does not depend on
        // rig or hazard order.
        List<BodyHit> result = new ArrayList<>();
        for (BodyPart part : BodyPart.values()) {
            BodyHit hit = byPart.get(part);
            if (hit != null) {
                result.add(hit);
            }
        }
        return List.copyOf(result);
    }

    /**
     * Decides a near-tie between two volumes. Only a left/right pair of arms or legs can switch.
     * Every other tie keeps current, and a null current always takes the candidate. An odd
     * tieBreaker favours the right side and an even one the left. The result is true only when the
     * candidate is on the favoured side and current is not, so repeated ties cannot swap back and
     * forth.
     */
    private static boolean shouldReplaceExactTie(VirtualHitBox current, VirtualHitBox candidate, long tieBreaker) {
        if (current == null) {
            return true;
        }

        boolean opposite =
                current.bodyPart() == BodyPart.LEFT_ARM && candidate.bodyPart() == BodyPart.RIGHT_ARM
                        || current.bodyPart() == BodyPart.RIGHT_ARM && candidate.bodyPart() == BodyPart.LEFT_ARM
                        || current.bodyPart() == BodyPart.LEFT_LEG && candidate.bodyPart() == BodyPart.RIGHT_LEG
                        || current.bodyPart() == BodyPart.RIGHT_LEG && candidate.bodyPart() == BodyPart.LEFT_LEG;
        if (!opposite) {
            return false;
        }

        boolean chooseRight = (tieBreaker & 1L) != 0L;
        boolean candidateRight = candidate.bodyPart() == BodyPart.RIGHT_ARM
                || candidate.bodyPart() == BodyPart.RIGHT_LEG;
        boolean currentRight = current.bodyPart() == BodyPart.RIGHT_ARM
                || current.bodyPart() == BodyPart.RIGHT_LEG;
        return candidateRight == chooseRight && currentRight != chooseRight;
    }

    /**
     * Picks the volume a melee attacker strikes. It tries the attacker's look ray first, then for
     * non-player attackers a ray at the upper body, then for those attackers the volume nearest
     * the attacker's eyes. tieBreaker comes from the attacker's UUID, so one attacker splits
     * left/right ties the same way each time.
     */
    public static Optional<BodyHit> resolveMelee(Player player, Entity attacker) {
        List<VirtualHitBox> boxes = buildRig(player, 1.0F);
        long tieBreaker = attacker.m_20148_().getLeastSignificantBits();

        // First try the attacker's own look ray from the eyes.
        Vec3 start = attacker.m_146892_();
        // A zero-length look vector gives no usable ray and the step is skipped.
        Vec3 look = attacker.m_20154_();
        if (look.m_82556_() >= EPSILON) {
            // The look ray reaches 4.5 blocks from the eyes.
            Vec3 end = start.m_82549_(look.m_82541_().m_82490_(4.5D));
            Optional<BodyHit> direct = resolveFirstObbOnRay(player, boxes, start, end, 1.0F, tieBreaker);
            if (direct.isPresent()) {
                return direct;
            }
        }

        // Player attackers only count along their look ray; other attackers get a second ray
        // aimed at the victim's upper body.
        if (attacker instanceof Player) {
            return Optional.empty();
        }

        // Aims at 62% of the victim's height above its position.
        Vec3 upperBodyAim = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.62D, 0.0D);
        Vec3 towardVictim = upperBodyAim.m_82546_(start);
        if (towardVictim.m_82556_() >= EPSILON) {
            // The ray reaches at least 4.5 blocks and always 0.75 blocks past the aim point. For
            // an aim point 5 blocks away, the ray is 5.75 blocks long.
            double length = Math.max(4.5D, towardVictim.m_82553_() + 0.75D);
            Vec3 end = start.m_82549_(towardVictim.m_82541_().m_82490_(length));
            Optional<BodyHit> corrected = resolveFirstObbOnRay(player, boxes, start, end, 1.0F, tieBreaker);
            if (corrected.isPresent()) {
                return corrected;
            }
        }

        // Fall back to the box nearest to the attacker's eyes.
        VirtualHitBox nearest = null;
        Vec3 nearestPoint = null;
        double nearestDistanceSq = Double.POSITIVE_INFINITY;
        for (VirtualHitBox box : boxes) {
            Vec3 point = box.box().closestPoint(start);
            double distanceSq = point.m_82557_(start);
            // A strict comparison keeps the first volume on equal distances. This fallback does
            // not apply the left/right tie rule.
            if (distanceSq < nearestDistanceSq) {
                nearestDistanceSq = distanceSq;
                nearest = box;
                nearestPoint = point;
            }
        }
        if (nearest == null || nearestPoint == null) {
            return Optional.empty();
        }
        return Optional.of(createHit(player, nearest, nearestPoint, 1.0F));
    }

    /**
     * Builds the world-space corners of every volume for display. The volumes are placed at the
     * position blended between the previous and current tick by partialTick, so they line up with
     * a rendered frame. The returned list is mutable.
     */
    public static List<DebugVolume> getDebugVolumes(Player player, float partialTick) {
        List<DebugVolume> result = new ArrayList<>();
        Vec3 renderBase = interpolatedPosition(player, partialTick);
        for (VirtualHitBox box : buildRig(player, partialTick, renderBase)) {
            result.add(new DebugVolume(box.id(), box.bodyPart(), box.armorRegion(), box.box().corners()));
        }
        return result;
    }

    /**
     * Returns the server's collision geometry for diagnostics, in world coordinates.
     */
    public static List<DebugVolume> getServerDebugVolumes(Player player) {
        if (player.m_9236_().f_46443_) {
            throw new IllegalArgumentException("Server geometry required");
        }
        List<DebugVolume> result = new ArrayList<>();
        for (VirtualHitBox box : buildRig(player, 1.0F)) {
            result.add(new DebugVolume(box.id(), box.bodyPart(), box.armorRegion(), box.box().corners()));
        }
        return List.copyOf(result);
    }

    /**
     * Uses partial tick 1, which places the volumes at the current position.
     */
    public static List<DebugVolume> getDebugVolumes(Player player) {
        return getDebugVolumes(player, 1.0F);
    }

    /**
     * Builds the rig at partialTick and tests the segment against it.
     */
    private static Optional<BodyHit> resolveFirstObbOnRay(
            Player player,
            Vec3 worldStart,
            Vec3 worldEnd,
            float partialTick,
            long tieBreaker) {
        return resolveFirstObbOnRay(player, buildRig(player, partialTick), worldStart, worldEnd, partialTick, tieBreaker);
    }

    /**
     * Returns the volume the segment enters earliest and the entry point reported by the box test.
     * Entries within 1e-7 of the best count as ties and only switch between opposite arms or legs.
     * partialTick is passed on to createHit for the body frame.
     */
    private static Optional<BodyHit> resolveFirstObbOnRay(
            Player player,
            List<VirtualHitBox> boxes,
            Vec3 worldStart,
            Vec3 worldEnd,
            float partialTick,
            long tieBreaker) {
        VirtualHitBox best = null;
        Vec3 bestPoint = null;
        double bestT = Double.POSITIVE_INFINITY;
        double tieEpsilon = 1.0E-7D;
        for (VirtualHitBox candidate : boxes) {
            Optional<OrientedBox.RayHit> hit = candidate.box().intersectSegment(worldStart, worldEnd);
            if (hit.isEmpty()) {
                continue;
            }
            double t = hit.get().t();
            if (t + tieEpsilon < bestT) {
                bestT = t;
                best = candidate;
                bestPoint = hit.get().point();
            } else if (best != null && Math.abs(t - bestT) <= tieEpsilon
                    && shouldReplaceExactTie(best, candidate, tieBreaker)) {
                best = candidate;
                bestPoint = hit.get().point();
            }
        }
        if (best == null || bestPoint == null) {
            return Optional.empty();
        }
        return Optional.of(createHit(player, best, bestPoint, partialTick));
    }

    /**
     * Packs a volume and world hit point into a BodyHit with normalised offsets. normalizedY is
     * the hit's height within the player's bounding box, clamped to 0..1, with the height floored
     * at 0.001 to avoid division by zero. The side and forward offsets are measured along the body
     * frame from the player's position. localY stays the raw height above the position.
     */
    private static BodyHit createHit(Player player, VirtualHitBox box, Vec3 worldHit, float partialTick) {
        AABB vanilla = player.m_20191_();
        double normalizedY = Mth.m_14008_((worldHit.f_82480_ - vanilla.f_82289_) / Math.max(0.001D, vanilla.m_82376_()), 0.0D, 1.0D);
        BodyFrame frame = bodyFrame(player, partialTick);
        Vec3 relative = worldHit.m_82546_(player.m_20182_());
        double localX = relative.m_82526_(frame.right());
        double localY = relative.f_82480_;
        double localZ = relative.m_82526_(frame.forward());
        // Offsets are relative to the player's feet; normalize them by fixed body half-widths.
        double normalizedSide = Mth.m_14008_(localX / 0.32D, -1.0D, 1.0D);
        double normalizedForward = Mth.m_14008_(localZ / 0.55D, -1.0D, 1.0D);
        return new BodyHit(
                box.bodyPart(),
                box.armorRegion(),
                normalizedY,
                normalizedSide,
                normalizedForward,
                worldHit,
                player.m_20089_(),
                box.id(),
                localX,
                localY,
                localZ);
    }

    /**
     * Places the rig at the player's current position.
     */
    private static List<VirtualHitBox> buildRig(Player player, float partialTick) {
        return buildRig(player, partialTick, player.m_20182_());
    }

    /**
     * On the server a fresh pose hint is preferred. Otherwise the pose is captured from the
     * player's state at partialTick. worldBase sets where the local origin lands in the world.
     */
    private static List<VirtualHitBox> buildRig(Player player, float partialTick, Vec3 worldBase) {
        PoseSnapshot snapshot = null;
        if (!player.m_9236_().f_46443_) {
            snapshot = PoseHintCache.getFresh(player).orElse(null);
        }
        if (snapshot == null) {
            snapshot = capturePose(player, partialTick);
        }
        return buildRigFromSnapshot(snapshot, worldBase);
    }

    /**
     * Turns a snapshot's local volumes into world boxes using the snapshot's own yaw and the given
     * base. Ids with no metadata are dropped, so a snapshot from any source yields only the nine
     * known kinds of volume.
     */
    private static List<VirtualHitBox> buildRigFromSnapshot(PoseSnapshot snapshot, Vec3 worldBase) {
        BodyFrame frame = bodyFrameFromYaw(snapshot.bodyYaw());
        List<VirtualHitBox> world = new ArrayList<>(snapshot.volumes().size());
        for (PoseVolume poseVolume : snapshot.volumes()) {
            HitMeta meta = metadataForId(poseVolume.id());
            if (meta == null) {
                continue;
            }
            LocalObb local = new LocalObb(
                    poseVolume.center(),
                    poseVolume.axisX(),
                    poseVolume.axisY(),
                    poseVolume.axisZ(),
                    poseVolume.halfExtents());
            world.add(new VirtualHitBox(poseVolume.id(), meta.bodyPart(), meta.armorRegion(), toWorld(worldBase, frame, local)));
        }
        return world;
    }

    /**
     * Captures the player's pose as local volumes plus body yaw. Positions are in blocks relative
     * to the feet, before the yaw is applied. The snapshot can be cached and later blended or
     * placed anywhere with buildRigFromSnapshot.
     */
    public static PoseSnapshot capturePose(Player player, float partialTick) {
        List<LocalVolume> local = buildLocalRig(player, partialTick);
        List<PoseVolume> volumes = new ArrayList<>(local.size());
        for (LocalVolume volume : local) {
            LocalObb box = volume.box();
            volumes.add(new PoseVolume(
                    volume.id(),
                    box.center(),
                    box.axisX(),
                    box.axisY(),
                    box.axisZ(),
                    box.halfExtents()));
        }
        float yaw = resolvedBodyYaw(player, partialTick);
        return new PoseSnapshot(yaw, List.copyOf(volumes));
    }

    /**
     * The animation values are always computed. Even when a rendered pose supplies the limb
     * transforms, the whole-body tilt and shift still come from them. A rendered pose is only
     * looked up on the client, where the flag is true.
     */
    private static List<LocalVolume> buildLocalRig(Player player, float partialTick) {
        RigAnimation anim = animate(player, partialTick);
        Optional<RenderPoseCache.RenderedRigPose> rendered = player.m_9236_().f_46443_
                ? RenderPoseCache.getFresh(player)
                : Optional.empty();
        List<LocalVolume> local;
        if (rendered.isPresent()) {
            local = buildFromRenderedPose(rendered.get());
        } else {
            local = buildFromApproximateAnimation(anim);
        }

        // Whole-body tilt and shift apply to both rig sources.
        if (anim.wholeBodyTilt != 0.0D || anim.wholeBodyShiftY != 0.0D || anim.wholeBodyShiftZ != 0.0D) {
            local.replaceAll(v -> v.withBox(tilt(v.box(), anim.wholeBodyTilt, anim.wholeBodyShiftY, anim.wholeBodyShiftZ)));
        }
        return local;
    }

    /**
     * Builds the nine volumes from the rendered limb pivots and rotations. The body's 12-pixel box
     * is split into a 6-pixel chest and 6-pixel abdomen sharing one transform. Each 12-pixel leg
     * is split into a 9-pixel leg and a 3-pixel foot sharing that leg's transform.
     */
    private static List<LocalVolume> buildFromRenderedPose(RenderPoseCache.RenderedRigPose pose) {
        List<LocalVolume> local = new ArrayList<>();
        RenderPoseCache.RenderedPartPose head = pose.head();
        RenderPoseCache.RenderedPartPose body = pose.body();
        RenderPoseCache.RenderedPartPose rightArm = pose.rightArm();
        RenderPoseCache.RenderedPartPose leftArm = pose.leftArm();
        RenderPoseCache.RenderedPartPose rightLeg = pose.rightLeg();
        RenderPoseCache.RenderedPartPose leftLeg = pose.leftLeg();

        local.add(volume("head", BodyPart.HEAD, ArmorRegion.HELMET,
                partFromRendered(-4.0D, -8.0D, -4.0D, 8.0D, 8.0D, 8.0D, head)));
        local.add(volume("chest", BodyPart.CHEST, ArmorRegion.CHESTPLATE,
                partFromRendered(-4.0D, 0.0D, -2.0D, 8.0D, 6.0D, 4.0D, body)));
        local.add(volume("abdomen", BodyPart.ABDOMEN, ArmorRegion.CHESTPLATE,
                partFromRendered(-4.0D, 6.0D, -2.0D, 8.0D, 6.0D, 4.0D, body)));
        // The right arm's box spans x from -3 to 1 around its pivot and the left arm's from -1 to
        // 3, so each arm's wider side is away from the body.
        local.add(volume("right_arm", BodyPart.RIGHT_ARM, ArmorRegion.CHESTPLATE,
                partFromRendered(-3.0D, -2.0D, -2.0D, 4.0D, 12.0D, 4.0D, rightArm)));
        local.add(volume("left_arm", BodyPart.LEFT_ARM, ArmorRegion.CHESTPLATE,
                partFromRendered(-1.0D, -2.0D, -2.0D, 4.0D, 12.0D, 4.0D, leftArm)));
        local.add(volume("right_leg", BodyPart.RIGHT_LEG, ArmorRegion.LEGGINGS,
                partFromRendered(-2.0D, 0.0D, -2.0D, 4.0D, 9.0D, 4.0D, rightLeg)));
        local.add(volume("right_foot", BodyPart.RIGHT_LEG, ArmorRegion.BOOTS,
                partFromRendered(-2.0D, 9.0D, -2.0D, 4.0D, 3.0D, 4.0D, rightLeg)));
        local.add(volume("left_leg", BodyPart.LEFT_LEG, ArmorRegion.LEGGINGS,
                partFromRendered(-2.0D, 0.0D, -2.0D, 4.0D, 9.0D, 4.0D, leftLeg)));
        local.add(volume("left_foot", BodyPart.LEFT_LEG, ArmorRegion.BOOTS,
                partFromRendered(-2.0D, 9.0D, -2.0D, 4.0D, 3.0D, 4.0D, leftLeg)));
        return local;
    }

    /**
     * Pairs a model-space box (origin and size in pixels) with one rendered part's pivot and
     * rotations.
     */
    private static Part partFromRendered(
            double ox,
            double oy,
            double oz,
            double sx,
            double sy,
            double sz,
            RenderPoseCache.RenderedPartPose pose) {
        return new Part(ox, oy, oz, sx, sy, sz, pose.x(), pose.y(), pose.z(), pose.xRot(), pose.yRot(), pose.zRot());
    }

    /**
     * Same nine boxes as the rendered path, with pivots and rotations from the approximate
     * animation. Arm pivots sit 5 pixels and leg pivots 2 pixels to each side of the centre line.
     */
    private static List<LocalVolume> buildFromApproximateAnimation(RigAnimation anim) {
        List<LocalVolume> local = new ArrayList<>();
        local.add(volume("head", BodyPart.HEAD, ArmorRegion.HELMET,
                new Part(-4.0D, -8.0D, -4.0D, 8.0D, 8.0D, 8.0D, 0.0D, anim.headY, 0.0D, anim.headXRot, anim.headYRot, 0.0D)));
        local.add(volume("chest", BodyPart.CHEST, ArmorRegion.CHESTPLATE,
                new Part(-4.0D, 0.0D, -2.0D, 8.0D, 6.0D, 4.0D, 0.0D, anim.bodyY, 0.0D, anim.bodyXRot, anim.bodyYRot, 0.0D)));
        local.add(volume("abdomen", BodyPart.ABDOMEN, ArmorRegion.CHESTPLATE,
                new Part(-4.0D, 6.0D, -2.0D, 8.0D, 6.0D, 4.0D, 0.0D, anim.bodyY, 0.0D, anim.bodyXRot, anim.bodyYRot, 0.0D)));
        local.add(volume("right_arm", BodyPart.RIGHT_ARM, ArmorRegion.CHESTPLATE,
                new Part(-3.0D, -2.0D, -2.0D, 4.0D, 12.0D, 4.0D, -5.0D, anim.armY, anim.armZ, anim.rightArmXRot, anim.rightArmYRot, anim.rightArmZRot)));
        local.add(volume("left_arm", BodyPart.LEFT_ARM, ArmorRegion.CHESTPLATE,
                new Part(-1.0D, -2.0D, -2.0D, 4.0D, 12.0D, 4.0D, 5.0D, anim.armY, anim.armZ, anim.leftArmXRot, anim.leftArmYRot, anim.leftArmZRot)));
        local.add(volume("right_leg", BodyPart.RIGHT_LEG, ArmorRegion.LEGGINGS,
                new Part(-2.0D, 0.0D, -2.0D, 4.0D, 9.0D, 4.0D, -2.0D, anim.legY, anim.legZ, anim.rightLegXRot, anim.rightLegYRot, anim.rightLegZRot)));
        local.add(volume("right_foot", BodyPart.RIGHT_LEG, ArmorRegion.BOOTS,
                new Part(-2.0D, 9.0D, -2.0D, 4.0D, 3.0D, 4.0D, -2.0D, anim.legY, anim.legZ, anim.rightLegXRot, anim.rightLegYRot, anim.rightLegZRot)));
        local.add(volume("left_leg", BodyPart.LEFT_LEG, ArmorRegion.LEGGINGS,
                new Part(-2.0D, 0.0D, -2.0D, 4.0D, 9.0D, 4.0D, 2.0D, anim.legY, anim.legZ, anim.leftLegXRot, anim.leftLegYRot, anim.leftLegZRot)));
        local.add(volume("left_foot", BodyPart.LEFT_LEG, ArmorRegion.BOOTS,
                new Part(-2.0D, 9.0D, -2.0D, 4.0D, 3.0D, 4.0D, 2.0D, anim.legY, anim.legZ, anim.leftLegXRot, anim.leftLegYRot, anim.leftLegZRot)));
        return local;
    }

    /**
     * Maps each known volume id to its body part and armour region. Any other id gives null, which
     * callers use to drop or reject it.
     */
    private static HitMeta metadataForId(String id) {
        return switch (id) {
            case "head" -> new HitMeta(BodyPart.HEAD, ArmorRegion.HELMET);
            case "chest" -> new HitMeta(BodyPart.CHEST, ArmorRegion.CHESTPLATE);
            case "abdomen" -> new HitMeta(BodyPart.ABDOMEN, ArmorRegion.CHESTPLATE);
            case "right_arm" -> new HitMeta(BodyPart.RIGHT_ARM, ArmorRegion.CHESTPLATE);
            case "left_arm" -> new HitMeta(BodyPart.LEFT_ARM, ArmorRegion.CHESTPLATE);
            case "right_leg" -> new HitMeta(BodyPart.RIGHT_LEG, ArmorRegion.LEGGINGS);
            case "right_foot" -> new HitMeta(BodyPart.RIGHT_LEG, ArmorRegion.BOOTS);
            case "left_leg" -> new HitMeta(BodyPart.LEFT_LEG, ArmorRegion.LEGGINGS);
            case "left_foot" -> new HitMeta(BodyPart.LEFT_LEG, ArmorRegion.BOOTS);
            default -> null;
        };
    }

    public static boolean isKnownPoseVolumeId(String id) {
        return metadataForId(id) != null;
    }

    /**
     * Approximates the limb, head and whole-body rotations in radians and the pivot offsets in
     * pixels. It starts from a walk cycle, then adjusts for fall flying, riding, the m_6047_
     * state, head look, swimming, and a whole-body tilt. Later steps overwrite or add to earlier
     * ones, so their order matters.
     */
    private static RigAnimation animate(Player player, float partialTick) {
        double limbSwing = player.f_267362_.m_267590_(partialTick);
        double limbAmount = Math.min(player.f_267362_.m_267711_(partialTick), 1.0F);
        // On the server the walk cycle comes from the tracked locomotion clock.
        if (!player.m_9236_().f_46443_ && !player.m_21255_()) {
            // Skipped while m_21255_ is true, where the entity's own limb values are kept.
            LocomotionMath.Clock clock = ServerBodyYaw.locomotion(player);
            limbSwing = clock.phase();
            limbAmount = clock.speed();
        }
        // fallFlying is true once the counter from m_21256_ exceeds 4.
        boolean fallFlying = player.m_21256_() > 4;
        double flightScale = 1.0D;
        if (fallFlying) {
            // Limb swing is divided by the cube of the squared speed over 0.2, floored at 1. A
            // squared speed of 0.4 gives 2³ = 8, so the limbs swing at an eighth of normal.
            flightScale = player.m_20184_().m_82556_() / 0.2D;
            flightScale = flightScale * flightScale * flightScale;
            flightScale = Math.max(1.0D, flightScale);
        }

        double phase = limbSwing * LIMB_FREQUENCY;
        // Arms and legs swing in opposite phase, the right arm with the left leg, and the legs
        // swing 1.4 times as far.
        double rightArmX = Math.cos(phase + Math.PI) * limbAmount / flightScale;
        double leftArmX = Math.cos(phase) * limbAmount / flightScale;
        double rightLegX = Math.cos(phase) * 1.4D * limbAmount / flightScale;
        double leftLegX = Math.cos(phase + Math.PI) * 1.4D * limbAmount / flightScale;
        double rightLegYRot = 0.0D;
        double leftLegYRot = 0.0D;
        double rightLegZRot = 0.0D;
        double leftLegZRot = 0.0D;

        // Riding sets fixed angles: arms pitched back by π/5 more, both legs at about -1.414 rad,
        // legs splayed by ±π/10 in yaw and ±π/40 in roll.
        if (player.m_20159_() && player.m_20202_() != null && player.m_20202_().shouldRiderSit()) {
            rightArmX -= 0.6283185307179586D;
            leftArmX -= 0.6283185307179586D;
            rightLegX = -1.4137167D;
            leftLegX = -1.4137167D;
            rightLegYRot = 0.3141592653589793D;
            leftLegYRot = -0.3141592653589793D;
            rightLegZRot = 0.07853982D;
            leftLegZRot = -0.07853982D;
        }

        double bodyX = 0.0D;
        double bodyYRot = 0.0D;
        double headY = 0.0D;
        double bodyY = 0.0D;
        double armY = 2.0D;
        double armZ = 0.0D;
        double legY = 12.0D;
        double legZ = 0.0D;
        // In the m_6047_ state the body pitches 0.5 rad and the arms 0.4 rad more. The legs move 4
        // pixels forward and the head, body and arm pivots move down by 4.2, 3.2 and 3.2 pixels.
        if (player.m_6047_()) {
            bodyX = 0.5D;
            rightArmX += 0.4D;
            leftArmX += 0.4D;
            legZ = 4.0D;
            legY = 12.2D;
            headY = 4.2D;
            bodyY = 3.2D;
            armY = 5.2D;
        }

        double bodyYaw = resolvedBodyYaw(player, partialTick);
        double headYaw = Mth.m_14189_(partialTick, player.f_20886_, player.m_6080_());
        // Head yaw is taken relative to the body yaw, so the head box turns only by the difference
        // once the body frame is applied.
        double headYRot = Mth.m_14177_((float) (headYaw - bodyYaw)) * DEG_TO_RAD;
        double headPitch = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_()) * DEG_TO_RAD;
        double swimAmount = player.m_20998_(partialTick);
        double headXRot;
        if (fallFlying) {
            headXRot = -0.7853981633974483D;
        } else if (swimAmount > 0.0D && player.m_6067_()) {
            // While swimming with m_6067_ true, the head pitch blends toward -π/4 by the swim
            // amount.
            headXRot = Mth.m_14139_(swimAmount, (float) headPitch, -0.7853981852531433D);
        } else {
            headXRot = headPitch;
        }

        double rightArmY = 0.0D;
        double leftArmY = 0.0D;
        double rightArmZ = 0.0D;
        double leftArmZ = 0.0D;
        // Swimming replaces the walk cycle with a stroke from the limb swing. The arms switch only
        // when m_6117_ is false. An arm that is attacking keeps its walking angles because its
        // blend is 0.
        if (swimAmount > 0.0D && !player.m_21255_()) {
            LocomotionMath.Stroke stroke = LocomotionMath.stroke(limbSwing);
            if (!player.m_6117_()) {
                HumanoidArm attackArm = player.f_20912_ == InteractionHand.MAIN_HAND
                        ? player.m_5737_()
                        : player.m_5737_().m_20828_();
                double rightBlend = player.f_20921_ > 0.0F && attackArm == HumanoidArm.RIGHT ? 0.0D : swimAmount;
                double leftBlend = player.f_20921_ > 0.0F && attackArm == HumanoidArm.LEFT ? 0.0D : swimAmount;
                rightArmX = LocomotionMath.lerp(rightBlend, rightArmX, stroke.x());
                leftArmX = LocomotionMath.angle(leftBlend, leftArmX, stroke.x());
                // The arm yaw blends toward π, turning the arms round during the stroke.
                rightArmY = LocomotionMath.lerp(rightBlend, 0.0D, Math.PI);
                leftArmY = LocomotionMath.angle(leftBlend, 0.0D, Math.PI);
                rightArmZ = LocomotionMath.lerp(rightBlend, 0.0D, stroke.rightZ());
                leftArmZ = LocomotionMath.angle(leftBlend, 0.0D, stroke.leftZ());
            }
            rightLegX = LocomotionMath.lerp(swimAmount, rightLegX, stroke.rightKick());
            leftLegX = LocomotionMath.lerp(swimAmount, leftLegX, stroke.leftKick());
        }

        double wholeTilt = 0.0D;
        // The whole body drops 0.125 blocks in the m_6047_ state. Tilt branches below may
        // overwrite this.
        double shiftY = player.m_6047_() ? -0.125D : 0.0D;
        double shiftZ = 0.0D;
        // The tilt ramps in as ticks² / 100, clamped to 1. It is fully applied after 10 ticks, and
        // at 5 ticks it is 25%. It turns the body toward -90 degrees minus the current pitch.
        if (player.m_21255_() && !player.m_21209_()) {
            double ticks = player.m_21256_() + partialTick;
            double t = Mth.m_14008_(ticks * ticks / 100.0D, 0.0D, 1.0D);
            double tiltDegrees = t * (-90.0D - Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_()));
            wholeTilt = -tiltDegrees * DEG_TO_RAD;
        } else if (swimAmount > 0.0D) {
            double pitch = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_());
            // In the water the target tilt follows the pitch; otherwise it is a flat -90 degrees,
            // scaled by the swim amount.
            double target = player.m_20069_() ? -90.0D - pitch : -90.0D;
            double degrees = swimAmount * target;
            wholeTilt = -degrees * DEG_TO_RAD;
            if (player.m_6067_()) {
                double phi = degrees * DEG_TO_RAD;
                double cos = Math.cos(phi);
                double sin = Math.sin(phi);
                // With m_6067_ true, the shift is a point 1 block down and 0.3 blocks forward
                // turned by the tilt angle. At a 90-degree tilt this gives shiftY = -0.3 and
                // shiftZ = 1.
                shiftY = -cos - 0.3D * sin;
                shiftZ = sin - 0.3D * cos;
            }
        }

        return new RigAnimation(
                headY, bodyY, armY, armZ, legY, legZ, headXRot, headYRot, bodyX, bodyYRot,
                rightArmX, rightArmY, rightArmZ, leftArmX, leftArmY, leftArmZ,
                rightLegX, rightLegYRot, rightLegZRot, leftLegX, leftLegYRot, leftLegZRot,
                wholeTilt, shiftY, shiftZ);
    }

    private static LocalVolume volume(String id, BodyPart bodyPart, ArmorRegion armor, Part part) {
        return new LocalVolume(id, bodyPart, armor, toLocalObb(part));
    }

    /**
     * Converts a pixel-space box into a block-space oriented box. The centre and three half-axis
     * end points are posed and converted, and the axes and half-extents are read back from the
     * converted vectors, so rotation and scaling are carried together. An 8-pixel head edge gives
     * a half-extent of 4 * 0.0625 * 0.9375 = 0.234375 blocks.
     */
    private static LocalObb toLocalObb(Part part) {
        double cx = part.ox + part.sx * 0.5D;
        double cy = part.oy + part.sy * 0.5D;
        double cz = part.oz + part.sz * 0.5D;
        double hx = part.sx * 0.5D;
        double hy = part.sy * 0.5D;
        double hz = part.sz * 0.5D;

        Vec3 center = toLocalPoint(posed(part, cx, cy, cz));
        Vec3 vx = toLocalPoint(posed(part, cx + hx, cy, cz)).m_82546_(center);
        Vec3 vy = toLocalPoint(posed(part, cx, cy + hy, cz)).m_82546_(center);
        Vec3 vz = toLocalPoint(posed(part, cx, cy, cz + hz)).m_82546_(center);
        Vec3 half = new Vec3(vx.m_82553_(), vy.m_82553_(), vz.m_82553_());
        return new LocalObb(center, vx.m_82541_(), vy.m_82541_(), vz.m_82541_(), half);
    }

    /**
     * Rotates a model point about the part's pivot, by xRot first, then yRot, then zRot, and adds
     * the pivot position. Changing this order changes every posed limb.
     */
    private static Vec3 posed(Part part, double x, double y, double z) {
        double cx = Math.cos(part.xRot);
        double sx = Math.sin(part.xRot);
        double cy = Math.cos(part.yRot);
        double sy = Math.sin(part.yRot);
        double cz = Math.cos(part.zRot);
        double sz = Math.sin(part.zRot);

        double y1 = y * cx - z * sx;
        double z1 = y * sx + z * cx;
        double x2 = x * cy + z1 * sy;
        double z2 = -x * sy + z1 * cy;
        double x3 = x2 * cz - y1 * sz;
        double y3 = x2 * sz + y1 * cz;
        return new Vec3(part.px + x3, part.py + y3, part.pz + z2);
    }

    /**
     * Model x and z are negated and y is flipped around Y_SHIFT before scaling, so model y 0 lands
     * about 1.407 blocks up and model y 24 about 0.001 blocks above the feet.
     */
    private static Vec3 toLocalPoint(Vec3 model) {
        return new Vec3(
                -model.f_82479_ * UNIT * MODEL_SCALE,
                (Y_SHIFT - model.f_82480_ * UNIT) * MODEL_SCALE,
                -model.f_82481_ * UNIT * MODEL_SCALE);
    }

    /**
     * Rotates a whole volume about the local X axis through the feet origin and then shifts its
     * centre. Half-extents are unchanged, because a rotation does not change a box's size.
     */
    private static LocalObb tilt(LocalObb box, double angle, double shiftY, double shiftZ) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        Vec3 center = rotateX(box.center(), cos, sin).m_82520_(0.0D, shiftY, shiftZ);
        return new LocalObb(
                center,
                rotateX(box.axisX(), cos, sin),
                rotateX(box.axisY(), cos, sin),
                rotateX(box.axisZ(), cos, sin),
                box.halfExtents());
    }

    /**
     * Rotation about X using a cosine and sine computed once per tilt; x is left unchanged.
     */
    private static Vec3 rotateX(Vec3 v, double cos, double sin) {
        return new Vec3(v.f_82479_, v.f_82480_ * cos - v.f_82481_ * sin, v.f_82480_ * sin + v.f_82481_ * cos);
    }

    /**
     * Places a local volume in the world. Local x, y and z map onto the frame's right, up and
     * forward, and the base is added to the centre only. Axes are re-normalised, and half-extents
     * stay in blocks.
     */
    private static OrientedBox toWorld(Vec3 base, BodyFrame frame, LocalObb local) {
        Vec3 center = localToWorldVector(frame, local.center()).m_82549_(base);
        return new OrientedBox(
                center,
                localToWorldVector(frame, local.axisX()).m_82541_(),
                localToWorldVector(frame, local.axisY()).m_82541_(),
                localToWorldVector(frame, local.axisZ()).m_82541_(),
                local.halfExtents());
    }

    /**
     * Blends the previous and current coordinates by partialTick: 0 gives the previous position
     * and 1 the current one.
     */
    private static Vec3 interpolatedPosition(Player player, float partialTick) {
        double x = player.f_19854_ + (player.m_20185_() - player.f_19854_) * partialTick;
        double y = player.f_19855_ + (player.m_20186_() - player.f_19855_) * partialTick;
        double z = player.f_19856_ + (player.m_20189_() - player.f_19856_) * partialTick;
        return new Vec3(x, y, z);
    }

    /**
     * Adds right times local x, up times local y and forward times local z.
     */
    private static Vec3 localToWorldVector(BodyFrame frame, Vec3 local) {
        return frame.right().m_82490_(local.f_82479_)
                .m_82549_(frame.up().m_82490_(local.f_82480_))
                .m_82549_(frame.forward().m_82490_(local.f_82481_));
    }

    /**
     * The client blends two yaw fields by partialTick. The server takes the yaw tracked by
     * ServerBodyYaw and ignores partialTick.
     */
    private static float resolvedBodyYaw(Player player, float partialTick) {
        return player.m_9236_().f_46443_
                ? Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_)
                : ServerBodyYaw.yaw(player);
    }

    private static BodyFrame bodyFrame(Player player, float partialTick) {
        return bodyFrameFromYaw(resolvedBodyYaw(player, partialTick));
    }

    /**
     * Forward is the level direction for the given yaw and right is the direction 90 degrees
     * further, with up fixed to world up. Pitch never tilts this frame; tilting is done on the
     * local volumes instead.
     */
    private static BodyFrame bodyFrameFromYaw(float bodyYaw) {
        Vec3 forward = Vec3.m_82498_(0.0F, bodyYaw).m_82541_();
        Vec3 right = Vec3.m_82498_(0.0F, bodyYaw + 90.0F).m_82541_();
        return new BodyFrame(right, new Vec3(0.0D, 1.0D, 0.0D), forward);
    }

    /**
     * Returns the axis-aligned box around every corner of every volume, or empty when there are no
     * volumes or a bound is not finite.
     */
    private static Optional<AABB> anatomyEnvelope(List<VirtualHitBox> boxes) {
        if (boxes.isEmpty()) {
            return Optional.empty();
        }
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (VirtualHitBox box : boxes) {
            for (Vec3 corner : box.box().corners()) {
                minX = Math.min(minX, corner.f_82479_);
                minY = Math.min(minY, corner.f_82480_);
                minZ = Math.min(minZ, corner.f_82481_);
                maxX = Math.max(maxX, corner.f_82479_);
                maxY = Math.max(maxY, corner.f_82480_);
                maxZ = Math.max(maxZ, corner.f_82481_);
            }
        }
        if (!Double.isFinite(minX) || !Double.isFinite(maxX)) {
            return Optional.empty();
        }
        return Optional.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ));
    }

    /**
     * Clips the infinite line anchor + t * direction against the box one axis at a time, narrowing
     * the allowed t range. It returns the entry and exit t, or empty once any axis leaves no
     * overlap. t can be negative, since the line is unbounded.
     */
    private static Optional<LineSpan> intersectLineWithAabb(Vec3 anchor, Vec3 direction, AABB box) {
        double tMin = Double.NEGATIVE_INFINITY;
        double tMax = Double.POSITIVE_INFINITY;
        double[] xRange = clipLineAxis(anchor.f_82479_, direction.f_82479_, box.f_82288_, box.f_82291_, tMin, tMax);
        if (xRange == null) {
            return Optional.empty();
        }
        tMin = xRange[0];
        tMax = xRange[1];

        double[] yRange = clipLineAxis(anchor.f_82480_, direction.f_82480_, box.f_82289_, box.f_82292_, tMin, tMax);
        if (yRange == null) {
            return Optional.empty();
        }
        tMin = yRange[0];
        tMax = yRange[1];

        double[] zRange = clipLineAxis(anchor.f_82481_, direction.f_82481_, box.f_82290_, box.f_82293_, tMin, tMax);
        if (zRange == null) {
            return Optional.empty();
        }
        tMin = zRange[0];
        tMax = zRange[1];
        return Optional.of(new LineSpan(tMin, tMax));
    }

    /**
     * Narrows [tMin, tMax] to where the line lies between min and max on one axis. A direction
     * component under EPSILON is treated as parallel: the range is kept if the origin lies inside
     * the slab and rejected otherwise. Example: origin 0, direction 2, slab 1..3 gives t from 0.5
     * to 1.5.
     */
    private static double[] clipLineAxis(
            double origin,
            double direction,
            double min,
            double max,
            double tMin,
            double tMax) {
        if (Math.abs(direction) < EPSILON) {
            return origin >= min && origin <= max ? new double[]{tMin, tMax} : null;
        }
        double t1 = (min - origin) / direction;
        double t2 = (max - origin) / direction;
        if (t1 > t2) {
            double swap = t1;
            t1 = t2;
            t2 = swap;
        }
        tMin = Math.max(tMin, t1);
        tMax = Math.min(tMax, t2);
        return tMin <= tMax ? new double[]{tMin, tMax} : null;
    }

    /**
     * t is the hit's fraction of the traced world segment, clamped to 0..1.
     */
    private record ObbTraceResult(BodyHit hit, double t) {
    }

    private record SweepPosePair(PoseSnapshot previous, PoseSnapshot current) {
    }

    private record HitMeta(BodyPart bodyPart, ArmorRegion armorRegion) {
    }

    private record LineSpan(double entry, double exit) {
    }

    public record ProjectileTrace(Vec3 start, Vec3 end) {
    }

    /**
     * t is the fraction along the traced segment where this player was first hit; a smaller value
     * means an earlier hit.
     */
    public record PlayerBodyHit(Player player, BodyHit hit, double t) {
    }

    /**
     * requiredInflation is NaN when no volume came within the allowed inflation, and
     * nearestVolumeId is then "none".
     */
    public record MissGeometry(String nearestVolumeId, double requiredInflation, double playerMove, int substeps) {
    }

    /**
     * A volume in local block space relative to the feet, before body yaw is applied. The axes are
     * unit vectors and halfExtents are in blocks along them.
     */
    public record PoseVolume(
            String id,
            Vec3 center,
            Vec3 axisX,
            Vec3 axisY,
            Vec3 axisZ,
            Vec3 halfExtents) {
    }

    public record PoseSnapshot(float bodyYaw, List<PoseVolume> volumes) {
        /**
         * The volume list is replaced by an unmodifiable copy, so a snapshot cannot change after
         * it is built.
         */
        public PoseSnapshot {
            volumes = List.copyOf(volumes);
        }
    }

    /**
     * Corners are in world coordinates, as returned by the box's corner query.
     */
    public record DebugVolume(String id, BodyPart bodyPart, ArmorRegion armorRegion, Vec3[] worldCorners) {
    }

    /**
     * A posed volume in world space, with the metadata used to build hits.
     */
    private record VirtualHitBox(String id, BodyPart bodyPart, ArmorRegion armorRegion, OrientedBox box) {
    }

    private record LocalVolume(String id, BodyPart bodyPart, ArmorRegion armorRegion, LocalObb box) {
        LocalVolume withBox(LocalObb replacement) {
            return new LocalVolume(id, bodyPart, armorRegion, replacement);
        }
    }

    /**
     * Same layout as PoseVolume without an id, used while the rig is being built and tilted.
     */
    private record LocalObb(Vec3 center, Vec3 axisX, Vec3 axisY, Vec3 axisZ, Vec3 halfExtents) {
    }

    /**
     * Orthonormal basis from the body yaw, used both to place volumes and to measure hit offsets.
     */
    private record BodyFrame(Vec3 right, Vec3 up, Vec3 forward) {
    }

    /**
     * One model box: origin and size in pixels relative to its pivot, the pivot in pixels, and
     * rotations in radians.
     */
    private record Part(
            double ox,
            double oy,
            double oz,
            double sx,
            double sy,
            double sz,
            double px,
            double py,
            double pz,
            double xRot,
            double yRot,
            double zRot) {
    }

    /**
     * Pivot offsets in pixels and rotations in radians for every limb, plus the whole-body tilt in
     * radians and shifts in blocks.
     */
    private record RigAnimation(
            double headY,
            double bodyY,
            double armY,
            double armZ,
            double legY,
            double legZ,
            double headXRot,
            double headYRot,
            double bodyXRot,
            double bodyYRot,
            double rightArmXRot,
            double rightArmYRot,
            double rightArmZRot,
            double leftArmXRot,
            double leftArmYRot,
            double leftArmZRot,
            double rightLegXRot,
            double rightLegYRot,
            double rightLegZRot,
            double leftLegXRot,
            double leftLegYRot,
            double leftLegZRot,
            double wholeBodyTilt,
            double wholeBodyShiftY,
            double wholeBodyShiftZ
    ) {
    }
}
