/*
 * Replaces the projectile hit search in three getEntityHitResult overloads of ProjectileUtil for
 * projectiles that implement FragileProjectileHitAccess and are not AbstractArrow. Each injection
 * wraps two unmodified searches in suppliers: one limited to non-players and one limited to
 * players. fragile$select runs the non-player search, asks BodyHitResolver for the nearest player
 * body hit on the segment, and returns whichever lies closer to start, storing a chosen player hit
 * on the projectile. The thread-local flag lets these nested unmodified searches pass through the
 * same injections without being taken over again.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.debug.DebugSettings;
import com.jalnedor.fragile.medical.BodyHitResolver;
import com.jalnedor.fragile.medical.FragileProjectileHitAccess;
import com.jalnedor.fragile.medical.PoseHintCache;
import com.jalnedor.fragile.text.FragileText;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ProjectileUtil.class)
public abstract class ProjectileUtilMixin {
    /**
     * Tolerance for both the near-zero delta test and the distance comparisons, so float noise
     * neither drops a player hit nor breaks a tie.
     */
    @Unique
    private static final double FRAGILE_EPSILON = 1.0E-9D;

    /**
     * Per-thread flag that is TRUE only while fragile$callVanilla runs a supplier. It is
     * thread-local so a search on one thread cannot switch off the takeover on another.
     */
    @Unique
    private static final ThreadLocal<Boolean> fragile$vanillaDelegate = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * Overload with a Level and no margin argument, so no distance limit applies and maxDistanceSq
     * is passed as positive infinity.
     */
    @Inject(method = "getEntityHitResult(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Lnet/minecraft/world/phys/EntityHitResult;",
            at = @At("HEAD"), cancellable = true)
    private static void fragile$directBodyHitDefaultMargin(
            Level level,
            Entity source,
            Vec3 start,
            Vec3 end,
            AABB searchBox,
            Predicate<Entity> predicate,
            CallbackInfoReturnable<EntityHitResult> cir
    ) {
        if (!fragile$shouldHandle(source)) {
            return;
        }

        Projectile projectile = (Projectile) source;
        // The non-player supplier keeps the caller's predicate but rejects every Player. Players
        // are found by BodyHitResolver instead, and the player-only supplier is used only as a
        // debug probe.
        EntityHitResult selected = fragile$select(
                level,
                projectile,
                start,
                end,
                predicate,
                searchBox,
                Double.POSITIVE_INFINITY,
                () -> ProjectileUtil.m_37304_(
                        level,
                        projectile,
                        start,
                        end,
                        searchBox,
                        entity -> !(entity instanceof Player) && predicate.test(entity)
                ),
                () -> ProjectileUtil.m_37304_(
                        level,
                        projectile,
                        start,
                        end,
                        searchBox,
                        entity -> entity instanceof Player && predicate.test(entity)
                )
        );
        // Setting the return value cancels the original method, so its own search never runs for
        // handled projectiles.
        cir.setReturnValue(selected);
    }

    /**
     * Same as the overload above, except the caller's inflation is passed into both nested
     * searches. BodyHitResolver is not given it.
     */
    @Inject(method = "getEntityHitResult(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;F)Lnet/minecraft/world/phys/EntityHitResult;",
            at = @At("HEAD"), cancellable = true)
    private static void fragile$directBodyHitCustomMargin(
            Level level,
            Entity source,
            Vec3 start,
            Vec3 end,
            AABB searchBox,
            Predicate<Entity> predicate,
            float inflation,
            CallbackInfoReturnable<EntityHitResult> cir
    ) {
        if (!fragile$shouldHandle(source)) {
            return;
        }

        Projectile projectile = (Projectile) source;
        EntityHitResult selected = fragile$select(
                level,
                projectile,
                start,
                end,
                predicate,
                searchBox,
                Double.POSITIVE_INFINITY,
                () -> ProjectileUtil.m_150175_(
                        level,
                        projectile,
                        start,
                        end,
                        searchBox,
                        entity -> !(entity instanceof Player) && predicate.test(entity),
                        inflation
                ),
                () -> ProjectileUtil.m_150175_(
                        level,
                        projectile,
                        start,
                        end,
                        searchBox,
                        entity -> entity instanceof Player && predicate.test(entity),
                        inflation
                )
        );
        cir.setReturnValue(selected);
    }

    /**
     * This overload has no Level argument, so the level comes from projectile.m_9236_(). It is
     * also the only path with a finite maxDistanceSq, which fragile$select then applies to the
     * player hit.
     */
    @Inject(method = "getEntityHitResult(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;D)Lnet/minecraft/world/phys/EntityHitResult;",
            at = @At("HEAD"), cancellable = true)
    private static void fragile$directBodyHitDistanceLimited(
            Entity source,
            Vec3 start,
            Vec3 end,
            AABB searchBox,
            Predicate<Entity> predicate,
            double maxDistanceSq,
            CallbackInfoReturnable<EntityHitResult> cir
    ) {
        if (!fragile$shouldHandle(source)) {
            return;
        }

        Projectile projectile = (Projectile) source;
        EntityHitResult selected = fragile$select(
                projectile.m_9236_(),
                projectile,
                start,
                end,
                predicate,
                searchBox,
                maxDistanceSq,
                () -> ProjectileUtil.m_37287_(
                        projectile,
                        start,
                        end,
                        searchBox,
                        entity -> !(entity instanceof Player) && predicate.test(entity),
                        maxDistanceSq
                ),
                () -> ProjectileUtil.m_37287_(
                        projectile,
                        start,
                        end,
                        searchBox,
                        entity -> entity instanceof Player && predicate.test(entity),
                        maxDistanceSq
                )
        );
        cir.setReturnValue(selected);
    }

    /**
     * Returns false while fragile$callVanilla is running a supplier, which prevents endless
     * recursion. It also returns false for non-projectiles, AbstractArrow subclasses and anything
     * without the access interface, and those cases get the original behaviour.
     */
    @Unique
    private static boolean fragile$shouldHandle(Entity source) {
        return !Boolean.TRUE.equals(fragile$vanillaDelegate.get())
                && source instanceof Projectile
                && !(source instanceof AbstractArrow)
                && source instanceof FragileProjectileHitAccess;
    }

    /**
     * Wins go to a player only when its body hit is at least as close as the non-player hit,
     * within FRAGILE_EPSILON. For example, a non-player hit at squared distance 4.0 and a player
     * hit at 4.0 selects the player.
     */
    @Unique
    private static EntityHitResult fragile$select(
            Level level,
            Projectile projectile,
            Vec3 start,
            Vec3 end,
            Predicate<Entity> predicate,
            AABB candidateBounds,
            double maxDistanceSq,
            Supplier<EntityHitResult> vanillaNonPlayer,
            Supplier<EntityHitResult> vanillaPlayerProbe
    ) {
        FragileProjectileHitAccess access =
                (FragileProjectileHitAccess) projectile;
        // Clears any body hit left from an earlier search, so a result that goes to a non-player
        // or to nothing leaves no stale player data on the projectile.
        access.fragile$clearProjectileBodyHit();

        Vec3 delta = end.m_82546_(start);
        // With a near-zero delta there is no segment to test bodies against, so only the
        // non-player search is used and no player can be selected.
        if (delta.m_82556_() < FRAGILE_EPSILON) {
            return fragile$callVanilla(vanillaNonPlayer);
        }

        // Both distances below are squared distances measured from start, so they compare directly
        // with each other and with maxDistanceSq.
        EntityHitResult nonPlayer = fragile$callVanilla(vanillaNonPlayer);
        Optional<BodyHitResolver.PlayerBodyHit> playerBody = BodyHitResolver.resolveNearestPlayerOnSegment(
                level,
                projectile,
                predicate,
                start,
                end,
                candidateBounds
        );

        double nonPlayerDistanceSq = nonPlayer == null
                ? Double.POSITIVE_INFINITY : start.m_82557_(nonPlayer.m_82450_());
        double playerDistanceSq = playerBody.map(hit ->
                        start.m_82557_(hit.hit().worldHitPosition()))
                .orElse(Double.POSITIVE_INFINITY);
        // Applies only in the distance-limited overload. For example, with maxDistanceSq 9.0, a
        // player hit at squared distance 10.0 is discarded, and a non-player hit is still
        // returned.
        if (Double.isFinite(maxDistanceSq)
                && playerDistanceSq > maxDistanceSq + FRAGILE_EPSILON) {
            playerBody = Optional.empty();
            playerDistanceSq = Double.POSITIVE_INFINITY;
        }

        // The chosen player and hit are stored on the projectile before the result is built, so
        // later code can read the exact body hit as well as the returned EntityHitResult.
        if (playerBody.isPresent()
                && playerDistanceSq <= nonPlayerDistanceSq + FRAGILE_EPSILON) {
            BodyHitResolver.PlayerBodyHit selected = playerBody.get();
            access.fragile$setProjectileBodyHit(
                    selected.player(),
                    selected.hit()
            );
            return new EntityHitResult(
                    selected.player(),
                    selected.hit().worldHitPosition()
            );
        }

        // Diagnostic path, taken only when BodyHitResolver found no player, hit debugging is
        // enabled and level.f_46443_ is false. It asks the plain player-only search whether its
        // box test would have hit a player.
        if (playerBody.isEmpty()
                && DebugSettings.isHitDebugEnabled()
                && !level.f_46443_) {
            EntityHitResult vanillaPlayer =
                    fragile$callVanilla(vanillaPlayerProbe);
            if (vanillaPlayer != null
                    && vanillaPlayer.m_82443_() instanceof Player player) {
                // The 0.3D passed here is also the cutoff the message uses: when requiredInflation
                // is not finite, the gap prints as >0.300.
                BodyHitResolver.MissGeometry miss =
                        BodyHitResolver.diagnosePlayerMiss(
                                player,
                                start,
                                end,
                                0.3D
                        );
                String gapText =
                        Double.isFinite(miss.requiredInflation())
                        ? String.format(
                                "%.3f",
                                miss.requiredInflation()
                        )
                        : ">0.300";

                // ownerDistance prints as -1.00 when the projectile has no owner.
                Entity owner = projectile.m_19749_();
                double ownerDistance =
                        owner == null ? -1.0D : owner.m_20270_(player);
                // The message goes to the player the box test hit, and FragileText.choose picks
                // between the Korean and English templates, which take the same arguments in the
                // same order.
                player.m_213846_(Component.m_237113_(String.format(
                        FragileText.choose(
                                player,
                                "\u00A7d[프래자일 투사체 OBB 빗나감] \u00A77%s | AABB 탐지=true | 속도=%.3f | 구간=%.3f | 발사자 거리=%.2f | 자세 경과=%d | 대상 이동=%.3f | 단계=%d | 최근접=%s | 간격=%s | 자세=%s",
                                "\u00A7d[Fragile Projectile OBB Miss] \u00A77%s | AABB-probe=true | speed=%.3f | segment=%.3f | ownerDist=%.2f | poseAge=%d | targetMove=%.3f | steps=%d | nearest=%s | gap=%s | pose=%s"
                        ),
                        projectile.m_6095_().toString(),
                        projectile.m_20184_().m_82553_(),
                        delta.m_82553_(),
                        ownerDistance,
                        PoseHintCache.ageTicks(player),
                        miss.playerMove(),
                        miss.substeps(),
                        miss.nearestVolumeId(),
                        gapText,
                        player.m_20089_().name()
                )));
            }
        }

        // The debug branch never changes the result. When no player was selected, the non-player
        // hit is returned, and it may be null.
        return nonPlayer;
    }

    @Unique
    private static EntityHitResult fragile$callVanilla(
            Supplier<EntityHitResult> supplier
    ) {
        // Marks the thread so any of this class's injections reached during supplier.get() return
        // at once and let the call run unmodified.
        fragile$vanillaDelegate.set(Boolean.TRUE);
        try {
            return supplier.get();
        } finally {
            // Runs in finally so an exception inside the search cannot leave the flag set and turn
            // off the takeover for later calls on this thread.
            fragile$vanillaDelegate.remove();
        }
    }
}
