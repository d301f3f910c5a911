/*
 * Replaces the arrow's entity search so that players are hit through per-part body volumes from
 * BodyHitResolver while other entities use the default search. The nearer of the two candidates
 * wins, and a player hit is stored. The stored BodyHit, its player UUID and the UUID of a player
 * whose body damage was marked handled are per-arrow fields exposed through FragileArrowHitAccess.
 * findHitEntity clears both states and stores a new hit. The redirected hurt call in onHitEntity
 * reads the hit to reset f_19802_ and to count a handled hit as success. The RETURN hook of
 * onHitEntity clears everything again. Debug chat messages report misses and rejections.
 */
package com.jalnedor.fragile.mixin;

import com.jalnedor.fragile.debug.DebugSettings;
import com.jalnedor.fragile.medical.BodyHit;
import com.jalnedor.fragile.medical.BodyHitResolver;
import com.jalnedor.fragile.medical.FragileArrowHitAccess;
import com.jalnedor.fragile.medical.PoseHintCache;
import com.jalnedor.fragile.text.FragileText;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractArrow.class)
public abstract class AbstractArrowMixin implements FragileArrowHitAccess {
    /**
     * Serves both as the minimum squared segment length and as the tie tolerance when comparing
     * hit distances.
     */
    private static final double FRAGILE_EPSILON = 1.0E-9D;

    @Shadow
    protected abstract boolean m_5603_(Entity entity);

    /** 플레이어는 OBB 부위 판정으로, 그 외 엔티티는 바닐라 hitbox로 찾아 더 가까운 쪽을 고릅니다. */
    @Inject(method = "findHitEntity", at = @At("HEAD"), cancellable = true)
    private void fragile$findAnimatedBodyHit(Vec3 start, Vec3 end, CallbackInfoReturnable<EntityHitResult> cir) {
        AbstractArrow arrow = (AbstractArrow)(Object)this;
        // Both states are cleared first, so a hit or handled mark left from an earlier search
        // cannot attach to this one.
        fragile$clearBodyHit();
        fragile$clearBodyDamageHandled();

        Vec3 segment = end.m_82546_(start);
        // A squared length under 1.0E-9 means the arrow did not move; the search returns null (no
        // hit) without touching any entity.
        if (segment.m_82556_() < FRAGILE_EPSILON) {
            cir.setReturnValue(null);
            return;
        }

        // Search box is built from the arrow's m_20191_ box, the segment and a margin of 1.0; the
        // debug probe below reuses it so both searches cover the same space.
        AABB nonPlayerSearchArea = arrow.m_20191_().m_82369_(segment).m_82400_(1.0D);
        // Excludes Player instances, so players can only be hit through the body-volume resolver
        // below.
        EntityHitResult vanillaNonPlayer = ProjectileUtil.m_37304_(
                arrow.m_9236_(),
                arrow,
                start,
                end,
                nonPlayerSearchArea,
                entity -> !(entity instanceof Player) && this.m_5603_(entity)
        );
        // Applies the same m_5603_ test as the default search, so both candidates follow the
        // arrow's own targeting rules.
        Optional<BodyHitResolver.PlayerBodyHit> playerBody = BodyHitResolver.resolveNearestPlayerOnSegment(
                arrow.m_9236_(),
                arrow,
                this::m_5603_,
                start,
                end
        );

        // 디버그: OBB는 빗나갔지만 바닐라 AABB에는 걸린 플레이어에게 진단 메시지를 보냅니다.
        if (playerBody.isEmpty() && DebugSettings.isHitDebugEnabled() && !arrow.m_9236_().f_46443_) {
            // Inverse of the earlier filter; runs only for debug on the f_46443_-false side to see
            // if the default search would have caught a player.
            EntityHitResult vanillaPlayerProbe = ProjectileUtil.m_37304_(
                    arrow.m_9236_(),
                    arrow,
                    start,
                    end,
                    nonPlayerSearchArea,
                    entity -> entity instanceof Player && this.m_5603_(entity)
            );
            if (vanillaPlayerProbe != null && vanillaPlayerProbe.m_82443_() instanceof Player probePlayer) {
                Entity owner = arrow.m_19749_();
                // -1.0 in the message means the arrow has no owner.
                double ownerDistance = owner == null ? -1.0D : owner.m_20270_(probePlayer);
                BodyHitResolver.MissGeometry miss = BodyHitResolver.diagnosePlayerMiss(
                        probePlayer,
                        start,
                        end,
                        0.30D
                );
                // A non-finite required inflation is printed as ">0.300", matching the 0.30 limit
                // passed to diagnosePlayerMiss.
                String gapText = Double.isFinite(miss.requiredInflation())
                        ? String.format("%.3f", miss.requiredInflation())
                        : ">0.300";
                probePlayer.m_213846_(Component.m_237113_(String.format(
                        FragileText.choose(
                                probePlayer,
                                "§d[프래자일 OBB 빗나감] §7AABB 탐지=true | 속도=%.3f | 구간=%.3f | 발사자 거리=%.2f | 자세 경과=%d | 대상 이동=%.3f | 단계=%d | 최근접=%s | 간격=%s | 자세=%s",
                                "§d[Fragile OBB Miss] §7AABB-probe=true | speed=%.3f | segment=%.3f | ownerDist=%.2f | poseAge=%d | targetMove=%.3f | steps=%d | nearest=%s | gap=%s | pose=%s"
                        ),
                        arrow.m_20184_().m_82553_(),
                        segment.m_82553_(),
                        ownerDistance,
                        PoseHintCache.ageTicks(probePlayer),
                        miss.playerMove(),
                        miss.substeps(),
                        miss.nearestVolumeId(),
                        gapText,
                        probePlayer.m_20089_().name()
                )));
            }
        }

        // Squared distances from the segment start; a missing candidate becomes +infinity so any
        // present candidate beats it.
        double nonPlayerDistanceSq = vanillaNonPlayer == null
                ? Double.POSITIVE_INFINITY
                : start.m_82557_(vanillaNonPlayer.m_82450_());
        double playerDistanceSq = playerBody
                .map(hit -> start.m_82557_(hit.hit().worldHitPosition()))
                .orElse(Double.POSITIVE_INFINITY);

        // Ties within the epsilon go to the player. Example: both hits at squared distance 4.0
        // select the player.
        if (playerBody.isPresent() && playerDistanceSq <= nonPlayerDistanceSq + FRAGILE_EPSILON) {
            BodyHitResolver.PlayerBodyHit selected = playerBody.get();
            // Stored so the hurt redirect can find the hit by player UUID; the returned result
            // uses the body hit position rather than a box position.
            fragile$setBodyHit(selected.player(), selected.hit());
            cir.setReturnValue(new EntityHitResult(selected.player(), selected.hit().worldHitPosition()));
            return;
        }
        // May be null, in which case the arrow hits nothing this step.
        cir.setReturnValue(vanillaNonPlayer);
    }

    /** 직접 부위 판정에서는 플레이어 면역시간이 화살 피격 자체를 실패시키지 않게 합니다. */
    @Redirect(
            method = "onHitEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z")
    )
    private boolean fragile$keepHandledBodyHitSuccessful(
            Entity target,
            DamageSource source,
            float amount
    ) {
        // Wraps every hurt call in onHitEntity; non-player targets skip all body-hit branches and
        // get the plain result from m_6469_.
        AbstractArrow arrow = (AbstractArrow)(Object)this;
        Player fragilePlayer = target instanceof Player player ? player : null;
        // A stored hit counts only when its UUID matches this target; otherwise pendingHit stays
        // null and the call behaves as usual.
        BodyHit pendingHit = fragilePlayer == null ? null : fragile$peekBodyHit(fragilePlayer);
        // Saved before the reset below so the rejection message can show the earlier value next to
        // the current one.
        int previousInvulnerableTime = fragilePlayer == null ? 0 : fragilePlayer.f_19802_;

        // 직접 맞은 OBB 피격에서는 면역시간을 초기화합니다.
        if (fragilePlayer != null
                && pendingHit != null
                && !arrow.m_9236_().f_46443_
                && !fragilePlayer.m_6673_(source)) {
            // Reset only on the f_46443_-false side, for a matching stored hit, and when
            // m_6673_(source) is false for this source.
            fragilePlayer.f_19802_ = 0;
        }

        // 클라이언트에서는 부위 피격을 항상 성공으로 처리합니다.
        if (arrow.m_9236_().f_46443_ && fragilePlayer != null && pendingHit != null) {
            // On this side m_6469_ is never called for a stored body hit; the result is reported
            // as accepted.
            return true;
        }

        // The wrapped hurt call still decides first; the body-hit rules below only turn a refusal
        // into success.
        boolean vanillaAccepted = target.m_6469_(source, amount);
        if (vanillaAccepted) {
            return true;
        }

        // 바닐라가 거부해도 부위 피해가 이미 처리되었으면 명중으로 처리합니다.
        if (fragilePlayer != null && fragile$wasBodyDamageHandled(fragilePlayer)) {
            return true;
        }
        if (fragilePlayer != null && pendingHit != null && DebugSettings.isHitDebugEnabled() && !arrow.m_9236_().f_46443_) {
            Entity owner = arrow.m_19749_();
            double ownerDistance = owner == null ? -1.0D : owner.m_20270_(fragilePlayer);
            fragilePlayer.m_213846_(Component.m_237113_(String.format(
                    FragileText.choose(
                            fragilePlayer,
                            "§c[프래자일 화살 거부] §7OBB=%s | 피격=false | 원본=%.2f | 속도=%.3f | 발사자 거리=%.2f | 자세 경과=%d | 이전 무적=%d | 현재 무적=%d | 방어=%s | 무적=%s",
                            "§c[Fragile Arrow Reject] §7OBB=%s | hurt=false | raw=%.2f | speed=%.3f | ownerDist=%.2f | poseAge=%d | oldInvuln=%d | nowInvuln=%d | blocking=%s | invulnerable=%s"
                    ),
                    FragileText.part(fragilePlayer, pendingHit.bodyPart()),
                    amount,
                    arrow.m_20184_().m_82553_(),
                    ownerDistance,
                    PoseHintCache.ageTicks(fragilePlayer),
                    previousInvulnerableTime,
                    fragilePlayer.f_19802_,
                    fragilePlayer.m_21254_(),
                    fragilePlayer.m_6673_(source)
            )));
        }
        // Reaching this point means neither the hurt call nor a handled mark accepted the hit.
        return false;
    }

    /** 상태 전달 실패로 남은 pending 값이 다음 projectile hit로 누수되지 않게 합니다. */
    @Inject(method = "onHitEntity", at = @At("RETURN"))
    private void fragile$finishPlayerImpact(EntityHitResult hitResult, CallbackInfo ci) {
        // Runs on each return of onHitEntity, so anything the redirect did not use is dropped
        // before the next hit.
        fragile$clearBodyHit();
        fragile$clearBodyDamageHandled();
    }

    /**
     * Set together with fragile$pendingPlayerId by fragile$setBodyHit and cleared together, so the
     * pair is either both set or both null.
     */
    @Unique
    private BodyHit fragile$pendingBodyHit;
    @Unique
    private UUID fragile$pendingPlayerId;
    /**
     * Kept apart from the pending hit so consuming the hit does not erase the handled mark that
     * the hurt redirect checks.
     */
    @Unique
    private UUID fragile$handledDamagePlayerId;

    @Override
    public void fragile$setBodyHit(Player player, BodyHit hit) {
        // A null player or hit clears the stored pair instead of keeping a half-filled state.
        if (player == null || hit == null) {
            fragile$clearBodyHit();
            return;
        }
        this.fragile$pendingPlayerId = player.m_20148_();
        this.fragile$pendingBodyHit = hit;
    }

    @Override
    public BodyHit fragile$peekBodyHit(Player player) {
        if (player == null || this.fragile$pendingBodyHit == null || this.fragile$pendingPlayerId == null) {
            return null;
        }
        // UUID comparison means a hit stored for one player stays invisible to lookups for any
        // other player.
        return this.fragile$pendingPlayerId.equals(player.m_20148_())
                ? this.fragile$pendingBodyHit
                : null;
    }

    @Override
    public BodyHit fragile$consumeBodyHit(Player player) {
        // Clears the pair only when it matched this player; a lookup for another player leaves it
        // in place.
        BodyHit hit = this.fragile$peekBodyHit(player);
        if (hit != null) {
            this.fragile$pendingPlayerId = null;
            this.fragile$pendingBodyHit = null;
        }
        return hit;
    }

    @Override
    public void fragile$clearBodyHit() {
        this.fragile$pendingPlayerId = null;
        this.fragile$pendingBodyHit = null;
    }

    @Override
    public void fragile$markBodyDamageHandled(Player player) {
        // Passing null clears the mark rather than keeping the previous player.
        this.fragile$handledDamagePlayerId = player == null ? null : player.m_20148_();
    }

    @Override
    public boolean fragile$wasBodyDamageHandled(Player player) {
        return player != null
                && this.fragile$handledDamagePlayerId != null
                && this.fragile$handledDamagePlayerId.equals(player.m_20148_());
    }

    @Override
    public void fragile$clearBodyDamageHandled() {
        this.fragile$handledDamagePlayerId = null;
    }
}
