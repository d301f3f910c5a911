/*
 * Turns Forge damage and player lifecycle events into localized body damage for players.
 * onProjectileImpact vetoes player contacts that have no stored body hit. onLivingHurt classifies
 * the damage, picks the struck part or parts, applies localized armor and stores a
 * PendingBodyDamage in PENDING_DAMAGE under the player's UUID. onLivingDamage consumes that entry,
 * applies it to per-part body health with bleeding and fracture rolls, records history and syncs
 * the client, and lets vanilla health drop only when the hit is lethal; the two handlers must pair
 * up for the same direct source within two game ticks. The remaining handlers tick medical
 * systems, gate sleep, and reset, copy, clear or resend body, injury, drug and escrow state across
 * login, logout, death, cloning, respawn and dimension changes.
 */
package com.jalnedor.fragile.event;

import com.jalnedor.fragile.compat.guns.GunShotBridge;
import com.jalnedor.fragile.debug.DebugSettings;
import com.jalnedor.fragile.medical.BleedingResolver;
import com.jalnedor.fragile.medical.BloodLossSystem;
import com.jalnedor.fragile.medical.BodyDamageSystem;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyHit;
import com.jalnedor.fragile.medical.BodyHitResolver;
import com.jalnedor.fragile.medical.BodyInjuryState;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.ConfirmedHazardContact;
import com.jalnedor.fragile.medical.DamageHistory;
import com.jalnedor.fragile.medical.DamageRecord;
import com.jalnedor.fragile.medical.EasyRecovery;
import com.jalnedor.fragile.medical.FractureResolver;
import com.jalnedor.fragile.medical.FragileArrowHitAccess;
import com.jalnedor.fragile.medical.FragileDamageRouter;
import com.jalnedor.fragile.medical.FragileProjectileHitAccess;
import com.jalnedor.fragile.medical.LocalizedArmor;
import com.jalnedor.fragile.medical.LocalizedArmorDurability;
import com.jalnedor.fragile.medical.MedicalDrugState;
import com.jalnedor.fragile.medical.MedicalItemEscrow;
import com.jalnedor.fragile.medical.MedicalSlotReservations;
import com.jalnedor.fragile.medical.MedicalUseController;
import com.jalnedor.fragile.medical.OpenWoundSystem;
import com.jalnedor.fragile.medical.PeacefulRecovery;
import com.jalnedor.fragile.medical.PoseHintCache;
import com.jalnedor.fragile.medical.VanillaEffectBridge;
import com.jalnedor.fragile.network.BodyHealthSync;
import com.jalnedor.fragile.network.BodyInjurySync;
import com.jalnedor.fragile.network.DrugStateSnapshotPacket;
import com.jalnedor.fragile.network.RequestBodyHealthPacket;
import com.jalnedor.fragile.text.FragileText;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MedicalEvents {

    /**
     * Hand-off from onLivingHurt to onLivingDamage, holding one entry per player UUID. A later
     * hurt for the same player overwrites the entry, and it is removed when consumed or on logout.
     */
    private static final Map<UUID, PendingBodyDamage> PENDING_DAMAGE = new HashMap<>();
    /**
     * UUIDs of players found at the end of a tick with both m_5803_() and m_36317_() true.
     * onPlayerWakeUp consumes the entry to decide whether sleep recovery applies, and logout
     * removes it.
     */
    private static final Set<UUID> COMPLETED_SLEEP = new HashSet<>();

    private MedicalEvents() {}

    /**
     * Vetoes a projectile contact with a player unless the projectile already holds a body hit for
     * that player, as read by peekDirectProjectileHit. Only entity hits on a Player are
     * considered. The stored hit is not cleared here; onLivingDamage clears it after the damage
     * lands.
     */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        if (projectile.m_9236_().f_46443_) {
            return;
        }
        if (!(event.getRayTraceResult() instanceof EntityHitResult entityHit)
                || !(entityHit.m_82443_() instanceof Player player)) {
            return;
        }
        BodyHit hit = peekDirectProjectileHit(projectile, player);
        // collisionPoint only feeds the debug trace and particles; the body part always comes from
        // the stored hit.
        Vec3 collisionPoint = entityHit.m_82450_();
        // With hit debugging on, the trace and the collision marker are drawn before the veto
        // decision, so vetoed contacts are visualised too.
        if (DebugSettings.isHitDebugEnabled()
                && player.m_9236_() instanceof ServerLevel serverLevel) {
            BodyHitResolver.projectileTrace(projectile, collisionPoint)
                    .ifPresent(trace -> drawTrace(serverLevel, trace));
            serverLevel.m_8767_(
                    ParticleTypes.f_123810_,
                    collisionPoint.f_82479_, collisionPoint.f_82480_, collisionPoint.f_82481_,
                    5, 0.01, 0.01, 0.01, 0.0);
        }

        // A player AABB contact only counts when a direct animated body OBB was hit.
        if (hit == null) {
            // SKIP_ENTITY keeps the projectile from registering this player contact, so no hurt
            // event follows from this impact.
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
            if (DebugSettings.isHitDebugEnabled()) {
                player.m_213846_(Component.m_237113_(FragileText.choose(player,
                        "§c[Fragile Projectile Gap] §7direct Animated OBB가 선택되지 않은 Player AABB 충돌을 취소했습니다. §8(",
                        "§c[Fragile Projectile Gap] §7Cancelled player AABB contact without a direct animated body OBB hit. §8(")
                        + projectile.m_6095_().toString() + ")"));
            }
            return;
        }

        if (DebugSettings.isHitDebugEnabled()
                && player.m_9236_() instanceof ServerLevel hitLevel) {
            hitLevel.m_8767_(
                    ParticleTypes.f_123797_,
                    hit.worldHitPosition().f_82479_,
                    hit.worldHitPosition().f_82480_,
                    hit.worldHitPosition().f_82481_,
                    8, 0.025, 0.025, 0.025, 0.0);
            // Only non-arrow projectiles get this contact line in chat; arrows still get the
            // particles above.
            if (!(projectile instanceof AbstractArrow)) {
                player.m_213846_(Component.m_237113_(String.format(
                        FragileText.choose(player,
                        "§b[프래자일 투사체 접촉] §f%s → §e%s §7| OBB:%s | 자세:%s",
                        "§b[Fragile Projectile Contact] §f%s → §e%s §7| OBB:%s | pose:%s"),
                        projectile.m_6095_().toString(),
                        FragileText.part(player, hit.bodyPart()),
                        hit.volumeId(),
                        hit.pose().name())));
            }
        }
    }

    /**
     * First half of the body-damage pipeline. Forge fires LivingHurtEvent before
     * LivingDamageEvent, so this handler settles the route and struck parts and may reduce the
     * amount with localized armor. It cancels the event when the route needs a body contact and
     * none exists, and otherwise stores a PendingBodyDamage for onLivingDamage. Events that are
     * already canceled are skipped, so another listener's veto stands.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof Player player)
                || player.m_9236_().f_46443_) {
            return;
        }

        // While the vanilla fatal bridge is active, body state is left untouched.
        if (BloodLossSystem.isVanillaFatalBridgeActive()) {
            return;
        }

        // The poison context overrides the source classification, and a gun shot from the compat
        // bridge overrides both.
        FragileDamageRouter.Route route = VanillaEffectBridge.isPoisonDamageContext()
                ? FragileDamageRouter.Route.nonLethalDistributed(
                        FragileDamageRouter.Profile.SYSTEMIC, "poison")
                : FragileDamageRouter.classify(event.getSource());

        // A gun shot from the compat bridge carries its own route.
        GunShotBridge.Shot gunShot = GunShotBridge.current(player, event.getSource());
        if (gunShot != null) {
            route = gunShot.route();
        }

        // Difficulty floors for starvation: Peaceful blocks it; Easy stops at 10 health;
        // Normal stops at 1 health. Once the player reaches the floor, skip all body-damage
        // application as well.
        if (route.kind() == FragileDamageRouter.Kind.STARVATION) {
            Difficulty difficulty = player.m_9236_().m_46791_();
            float equivalentHealth = BodyHealth.equivalentVanillaHealth(player);
            // Worked example: on Easy with an equivalent health of 10.00005, the 0.0001 tolerance
            // still counts the player as at the floor, so the event is canceled and nothing is
            // stored. On Hard none of the three conditions holds, so starvation always proceeds.
            boolean blockedByDifficulty = difficulty == Difficulty.PEACEFUL
                    || difficulty == Difficulty.EASY && equivalentHealth <= 10.0001F
                    || difficulty == Difficulty.NORMAL && equivalentHealth <= 1.0001F;
            if (blockedByDifficulty) {
                event.setCanceled(true);
                return;
            }
        }

        // rawDamage is the amount as it reaches this handler, before localized armor rewrites it.
        // It is kept for the bleeding, fracture and debug calls, and negative amounts clamp to
        // zero.
        float rawDamage = Math.max(0.0F, event.getAmount());
        BodyHit localHit = null;
        // contactHits stays empty for every route but CONTACT. localHit stays null for routes that
        // are applied only in onLivingDamage.
        List<BodyHit> contactHits = List.of();
        Vec3 diagnosticImpact = null;

        // PROJECTILE, MELEE and CONTACT need a confirmed body contact and cancel the event without
        // one. FALLING_OBJECT instead falls back to a distributed route.
        switch (route.kind()) {
            case PROJECTILE -> {
                ResolvedPhysicalHit resolved = resolveProjectileHit(player, event);
                if (resolved == null) {
                    event.setCanceled(true);
                    if (DebugSettings.isHitDebugEnabled()) {
                        player.m_213846_(Component.m_237113_(FragileText.choose(player,
                                "§a[Fragile Gap] §7투사체가 어떤 신체 OBB에도 닿지 않아 피해를 취소했습니다.",
                                "§a[Fragile Gap] §7Cancelled damage: projectile missed all body OBBs.")));
                    }
                    return;
                }
                localHit = resolved.hit();
                diagnosticImpact = resolved.vanillaImpact();
                // Gun shots that already went through native armor skip localized armor.
                if (gunShot == null || !gunShot.nativeArmor) {
                    // prepare receives the region and the raw amount before adjustIncomingDamage
                    // replaces the event amount, so it sees the undiminished damage.
                    LocalizedArmorDurability.prepare(player, event.getSource(),
                            localHit.armorRegion(), rawDamage);
                    event.setAmount(LocalizedArmor.adjustIncomingDamage(
                            player, event.getSource(), rawDamage, localHit.armorRegion()));
                }
            }
            case MELEE -> {
                Entity attacker = event.getSource().m_7639_();
                // An attacker that is null or is the player itself leaves localHit null, and the
                // melee damage is then canceled.
                if (attacker != null && attacker != player) {
                    localHit = BodyHitResolver.resolveMelee(player, attacker).orElse(null);
                }
                if (localHit == null) {
                    event.setCanceled(true);
                    if (DebugSettings.isHitDebugEnabled()) {
                        player.m_213846_(Component.m_237113_(FragileText.choose(player,
                                "§c[Fragile Melee Reject] §7조준선이 신체에 닿지 않아 근접 피해를 취소했습니다.",
                                "§c[Fragile Melee Reject] §7Cancelled melee damage: aim missed the body.")));
                    }
                    return;
                }
                LocalizedArmorDurability.prepare(player, event.getSource(),
                        localHit.armorRegion(), rawDamage);
                event.setAmount(LocalizedArmor.adjustIncomingDamage(
                        player, event.getSource(), rawDamage, localHit.armorRegion()));
            }
            case FALLING_OBJECT -> {
                Entity direct = event.getSource().m_7640_();
                if (direct != null) {
                    // The falling entity's box point from m_82399_() serves as the contact point.
                    // The low 64 bits of the entity's UUID go with it, so the same entity passes
                    // the same value on every call.
                    Vec3 contactPoint = direct.m_20191_().m_82399_();
                    localHit = BodyHitResolver.resolveConfirmedContact(
                            player, contactPoint, direct.m_20148_().getLeastSignificantBits())
                            .orElse(null);
                    diagnosticImpact = contactPoint;
                }
                if (localHit == null) {
                    // Without a contact, the route is rewritten before it is stored.
                    // onLivingDamage then handles the hit in its distributed branch with the
                    // SYSTEMIC profile and a debug name ending in :fallback, and no localized
                    // armor is applied.
                    route = FragileDamageRouter.Route.distributed(
                            FragileDamageRouter.Profile.SYSTEMIC,
                            route.debugName() + ":fallback");
                } else {
                    LocalizedArmorDurability.prepare(player, event.getSource(),
                            localHit.armorRegion(), rawDamage);
                    event.setAmount(LocalizedArmor.adjustIncomingDamage(
                            player, event.getSource(), rawDamage, localHit.armorRegion()));
                }
            }
            case CONTACT -> {
                contactHits = resolveEnvironmentalContacts(player, event.getSource());
                if (contactHits.isEmpty()) {
                    event.setCanceled(true);
                    if (DebugSettings.isHitDebugEnabled()) {
                        player.m_213846_(Component.m_237113_(FragileText.choose(player,
                                "§c[Fragile Contact Reject] §7위험 블록과 실제로 겹친 신체 OBB가 없어 피해를 차단했습니다.",
                                "§c[Fragile Contact Reject] §7Blocked damage: no body OBB overlaps the hazardous block.")));
                    }
                    return;
                }
                // resolveEnvironmentalContacts builds its list from an EnumMap, so the parts come
                // out in BodyPart declaration order and localHit is the touched part with the
                // lowest ordinal.
                localHit = contactHits.get(0);
                diagnosticImpact = localHit.worldHitPosition();
            }
            default -> {
                // Other routes are applied to the body in onLivingDamage.
            }
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // Only damage that goes on to the body interrupts the current medical use, so damage
            // that the fatal bridge, a starvation floor or a reject above skips or cancels does not.
            MedicalUseController.interruptByDamage(serverPlayer);
        }

        Entity direct = event.getSource().m_7640_();
        // Integer.MIN_VALUE marks a source with no direct entity. onLivingDamage uses the same
        // marker, so two entity-less sources compare equal.
        int directEntityId = direct == null ? Integer.MIN_VALUE : direct.m_19879_();
        // Game time is stored so onLivingDamage can reject an entry older than two ticks. The
        // route stored here may be the fallback route chosen above.
        PENDING_DAMAGE.put(player.m_20148_(), new PendingBodyDamage(
                directEntityId,
                player.m_9236_().m_46467_(),
                route,
                localHit,
                contactHits,
                rawDamage,
                diagnosticImpact));
    }

    /**
     * Second half of the pipeline. It consumes the PendingBodyDamage stored by onLivingHurt and
     * applies the final amount to body-part health according to the route kind, then records the
     * hit and syncs the client. Finally it sets the vanilla amount to zero for a survivable hit,
     * or above the current m_21223_() for a lethal one. When no fresh, matching entry exists it
     * returns early and leaves the event amount untouched.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) {
            return;
        }

        if (BloodLossSystem.isVanillaFatalBridgeActive()) {
            return;
        }

        // The durability state prepared in onLivingHurt is cleared on every damage event that gets
        // this far, even when the pending entry turns out to be missing or stale.
        LocalizedArmorDurability.clear();

        // The entry is removed before it is validated, so a stale or mismatched entry is discarded
        // rather than left for a later event.
        PendingBodyDamage pending = PENDING_DAMAGE.remove(player.m_20148_());
        // Example: an entry stored at game time 100 passes for an event at 102 (difference 2), but
        // an event at 103 is ignored.
        if (pending == null || player.m_9236_().m_46467_() - pending.gameTime() > 2L) {
            return;
        }

        Entity direct = event.getSource().m_7640_();
        int currentDirectId = direct == null ? Integer.MIN_VALUE : direct.m_19879_();
        // Ignore the receipt if the direct source changed since it was recorded.
        if (currentDirectId != pending.directEntityId()) {
            return;
        }

        // finalDamage is the amount as it reaches this event and is what the body parts lose.
        // pending.rawDamage() still drives the bleeding and fracture rolls.
        float finalDamage = Math.max(0.0F, event.getAmount());
        // The parts already at zero and the body total before this hit, for the damage history.
        int zerosBefore = DamageHistory.zeros(player);
        float totalBefore = BodyHealth.totalCurrent(player);
        int hitMask = 0;
        boolean fatal;
        // The distributed kinds spread a pool across parts by the profile weights. The pool is
        // finalDamage times profile.damageScale(), so a scale of 0.5 turns 8 damage into a pool of
        // 4.
        if (pending.route().kind() == FragileDamageRouter.Kind.DISTRIBUTED
                || pending.route().kind() == FragileDamageRouter.Kind.NONLETHAL_DISTRIBUTED
                || pending.route().kind() == FragileDamageRouter.Kind.STARVATION) {
            FragileDamageRouter.Profile profile = pending.route().profile();
            float bodyDamagePool = finalDamage * profile.damageScale();

            // Capture trauma exposure before the distributed damage is applied.
            Map<BodyPart, Float> fractureExposure =
                    BodyDamageSystem.previewInitialWeightedTrauma(
                            player, bodyDamagePool, profile.weights());

            BodyDamageSystem.DistributedDamageResult distribution;
            if (pending.route().kind() == FragileDamageRouter.Kind.NONLETHAL_DISTRIBUTED) {
                // The floor for non-lethal damage is 1 divided by m_21233_(), with the divisor
                // clamped to at least 1. With 20, the floor is 0.05.
                float survivalFloor = 1.0F / Math.max(1.0F, player.m_21233_());
                distribution = BodyDamageSystem
                        .applyDistributedCapped(player, bodyDamagePool, profile.weights(), survivalFloor);
            } else if (pending.route().kind() == FragileDamageRouter.Kind.STARVATION) {
                Difficulty starvationDifficulty = player.m_9236_().m_46791_();
                if (starvationDifficulty == Difficulty.PEACEFUL) {
                    distribution = BodyDamageSystem
                            .applyDistributedCapped(player, 0.0F, profile.weights(), 1.0F);
                } else if (starvationDifficulty == Difficulty.EASY
                        || starvationDifficulty == Difficulty.NORMAL) {
                    // These are the same floors as the hurt-phase check, now divided by
                    // m_21233_(). With 20, Easy gives 10 / 20 = 0.5 and Normal gives 1 / 20 =
                    // 0.05; any other difficulty uses the uncapped distribution.
                    float visibleFloor = starvationDifficulty == Difficulty.EASY ? 10.0F : 1.0F;
                    float survivalFloor = visibleFloor / Math.max(1.0F, player.m_21233_());
                    distribution = BodyDamageSystem
                            .applyDistributedCapped(player, bodyDamagePool,
                                    profile.weights(), survivalFloor);
                } else {
                    distribution = BodyDamageSystem
                            .applyDistributed(player, bodyDamagePool, profile.weights());
                }
            } else {
                distribution = BodyDamageSystem
                        .applyDistributed(player, bodyDamagePool, profile.weights());
            }

            fatal = distribution.lethal();
            if (DebugSettings.isHitDebugEnabled()) {
                sendDistributedDebug(player, pending.route(), pending.rawDamage(),
                        finalDamage, bodyDamagePool, distribution);
            }

            // Each part that lost more than 0.0001 gets a bit in hitMask and its own bleeding and
            // fracture roll. The fracture roll uses the pre-application trauma preview when the
            // preview has that part, and the applied amount otherwise.
            for (BodyPart part : BodyPart.values()) {
                float localApplied = distribution.damageByPart().getOrDefault(part, 0.0F);
                if (localApplied <= 0.0001F) {
                    continue;
                }
                hitMask |= DamageRecord.bit(part);
                BleedingResolver.resolveAndApply(
                        player, part, event.getSource(), pending.rawDamage(),
                        localApplied, pending.route());
                float impactAssigned = fractureExposure.getOrDefault(part, localApplied);
                FractureResolver.resolveAndApply(
                        player, part, event.getSource(), pending.rawDamage(),
                        localApplied, impactAssigned, pending.route());
            }
        } else if (pending.route().kind() == FragileDamageRouter.Kind.FORCE_KILL) {
            BodyDamageSystem.DistributedDamageResult result = BodyDamageSystem.forceKill(player);
            fatal = true;
            // The force-kill branch sets the low seven bits of the hit mask and always reports the
            // hit as fatal, whatever the result holds.
            hitMask = 0x7F;
            if (DebugSettings.isHitDebugEnabled()) {
                sendDistributedDebug(player, pending.route(), pending.rawDamage(),
                        finalDamage, result.incomingDamage(), result);
            }
        } else if (pending.route().kind() == FragileDamageRouter.Kind.CONTACT) {
            List<BodyHit> contacts = pending.contactHits();
            // A CONTACT entry with no contacts zeroes the vanilla amount and returns before the
            // history record and the sync.
            if (contacts == null || contacts.isEmpty()) {
                event.setAmount(0.0F);
                return;
            }

            // Each touched part's weight is its maxHealth, floored at 0.0001, so larger parts take
            // a larger share. Example: parts with max health 4 and 6 and a finalDamage of 5 give a
            // totalWeight of 10 and shares of 2 and 3.
            float totalWeight = 0.0F;
            for (BodyHit contact : contacts) {
                totalWeight += Math.max(0.0001F, contact.bodyPart().maxHealth());
            }

            fatal = false;
            if (DebugSettings.isHitDebugEnabled()) {
                player.m_213846_(Component.m_237113_(String.format(
                        FragileText.choose(player,
                        "§2[프래자일 접촉] §f%s §7| 접촉=%d | 총 피해=%.3f",
                        "§2[Fragile Contact] §f%s §7| touched=%d | total damage=%.3f"),
                        pending.route().debugName(), contacts.size(), finalDamage)));
            }

            for (BodyHit contact : contacts) {
                float weight = Math.max(0.0001F, contact.bodyPart().maxHealth());
                float share = totalWeight <= 0.0001F ? 0.0F
                        : finalDamage * (weight / totalWeight);
                // Shares at or below 0.0001 are skipped, so they neither set a mask bit nor roll
                // bleeding or fracture.
                if (share <= 0.0001F) {
                    continue;
                }
                hitMask |= DamageRecord.bit(contact.bodyPart());

                BodyDamageSystem.DamageResult result =
                        BodyDamageSystem.apply(
                                player, contact.bodyPart(), share);
                // fatal accumulates with OR, so any single lethal contact makes the whole hit
                // lethal.
                fatal |= result.lethal();

                BleedingResolver.resolveAndApply(
                        player, contact.bodyPart(), event.getSource(), pending.rawDamage(),
                        share, pending.route());
                FractureResolver.resolveAndApply(
                        player, contact.bodyPart(), event.getSource(), pending.rawDamage(),
                        share, pending.route());

                if (DebugSettings.isHitDebugEnabled()) {
                    player.m_213846_(Component.m_237113_(String.format(
                            "§8  ↳ %-4s §7weight %.1f / %.1f → §c-%.3f",
                            FragileText.part(player, contact.bodyPart()),
                            weight, totalWeight, share)));
                }
            }
        } else {
            // Every other kind applies the whole final amount to the single stored hit. A kind
            // that stored no hit zeroes the vanilla amount and returns before anything is
            // recorded.
            BodyHit hit = pending.hit();
            if (hit == null) {
                event.setAmount(0.0F);
                return;
            }

            BodyDamageSystem.DamageResult result =
                    BodyDamageSystem.apply(
                            player, hit.bodyPart(), finalDamage);
            fatal = result.lethal();
            hitMask = DamageRecord.bit(hit.bodyPart());
            // When GunShotBridge.record returns true, the bleeding and fracture rolls here are
            // skipped; otherwise they run with the raw and final amounts.
            if (!GunShotBridge.record(player, event.getSource(),
                    pending.rawDamage(), finalDamage)) {
                BleedingResolver.resolveAndApply(
                        player, hit.bodyPart(), event.getSource(), pending.rawDamage(),
                        finalDamage, pending.route());
                FractureResolver.resolveAndApply(
                        player, hit.bodyPart(), event.getSource(), pending.rawDamage(),
                        finalDamage, pending.route());
            }

            // Mark the projectile's stored body hit as handled and clear it.
            Entity handledDirect = event.getSource().m_7640_();
            // An arrow with the arrow accessor is marked as handled for this player before its
            // stored hit is cleared. Other projectiles with the projectile accessor only clear
            // theirs.
            if (handledDirect instanceof AbstractArrow
                    && handledDirect instanceof FragileArrowHitAccess access) {
                access.fragile$markBodyDamageHandled(player);
                access.fragile$clearBodyHit();
            } else if (handledDirect instanceof Projectile
                    && handledDirect instanceof FragileProjectileHitAccess projectileAccess) {
                projectileAccess.fragile$clearProjectileBodyHit();
            }

            if (DebugSettings.isHitDebugEnabled()) {
                sendHitDebug(player, hit, direct, pending.rawDamage(), finalDamage,
                        result.sourceBefore(), result.sourceAfter(),
                        pending.vanillaImpact());
                sendSpreadDebug(player, result);
            }
        }

        // The hit is recorded for the death report: the route names its damage type, and the
        // fatal mask holds the parts this hit brought to zero.
        DamageHistory.record(player, event.getSource(), pending.route().debugName(), hitMask,
                DamageHistory.zeros(player) & ~zerosBefore, totalBefore - BodyHealth.totalCurrent(player));

        // Health and injury snapshots are both resent after every recorded hit, so the client sees
        // the state this event just changed.
        if (player instanceof ServerPlayer serverPlayer) {
            BodyHealthSync.send(serverPlayer);
            BodyInjurySync.send(serverPlayer);
        }

        // A lethal hit raises the vanilla amount to at least m_21223_() plus one, e.g. 7 for a
        // current value of 6, so it exceeds what is left. Any other hit is zeroed because the body
        // model has already taken the damage.
        if (fatal) {
            event.setAmount(Math.max(event.getAmount(), player.m_21223_() + 1.0F));
        } else {
            event.setAmount(0.0F);
        }
    }

    /**
     * Runs for server players in the END phase only, advancing the medical systems in a fixed
     * order each tick: peaceful recovery, open wounds, blood loss, medical use, then easy
     * recovery.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || event.player.m_9236_().f_46443_
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        PeacefulRecovery.tick(player);
        OpenWoundSystem.tick(player);
        BloodLossSystem.tick(player);
        MedicalUseController.tick(player);
        EasyRecovery.tick(player);
        // Flags a completed sleep while both conditions hold, so onPlayerWakeUp can tell it apart
        // from a session that ended early.
        if (player.m_5803_() && player.m_36317_()) {
            COMPLETED_SLEEP.add(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerSleepInBed(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Bleeding players cannot sleep; tell the player why.
        if (!BodyInjuryState.hasActiveBleeding(player)) {
            return;
        }
        // Sleep is refused only while a bleed is active. Players without one fall through to the
        // default bed handling.
        event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
        player.m_5661_(Component.m_237113_(FragileText.choose(player,
                "§c출혈 중에는 잠들 수 없습니다.",
                "§cYou cannot sleep while bleeding.")), true);
    }

    /**
     * Applies sleep recovery only if onPlayerTick flagged the player, and removing the flag makes
     * each completed sleep count once. Any medical use in progress is cleared first, then body
     * health recovers and syncs. Injury state is resent only when clearing the open wounds reports
     * a change.
     */
    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Only a sleep session that slept long enough may change Fragile's body state.
        if (!COMPLETED_SLEEP.remove(player.m_20148_()))
            return;

        MedicalUseController.clearOnDeathOrLogout(player);

        BodyHealth.recoverAfterSleep(player);
        BodyHealthSync.send(player);
        if (BodyInjuryState.clearAllOpenWounds(player)) {
            BodyInjurySync.send(player);
            if (DebugSettings.isInjuryDebugEnabled()) {
                player.m_213846_(Component.m_237113_(FragileText.choose(player,
                        "§a[Fragile Recovery] 정상적인 수면으로 OPEN_WOUND가 모두 회복되었습니다.",
                        "§a[Fragile Recovery] Sleep healed all open wounds.")));
            }
        }
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.m_9236_().f_46443_) {
            return;
        }
        // Passes the fall distance from the event to OpenWoundSystem.onLanding; the event itself
        // is not modified.
        OpenWoundSystem.onLanding(player, event.getDistance());
    }

    /**
     * Runs at LOWEST priority, so other listeners have already had the chance to cancel the death,
     * and a canceled death leaves medical use, reservations and escrow untouched. Pending escrow
     * items drop only while game rule f_46133_ is off.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMedicalDeath(LivingDeathEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MedicalUseController.clearOnDeathOrLogout(player);
        // Close the cursor before clearing reservations and handling pending escrow items.
        MedicalSlotReservations.closeCursor(player.f_36096_, player);
        MedicalSlotReservations.clearAll(player);
        if (!player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            MedicalItemEscrow.dropPendingOnDeath(player);
        }
    }

    /**
     * Escrowed items are recovered first, then body and injury state are initialized if absent,
     * and finally the health, injury and drug snapshots are sent to the client.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MedicalItemEscrow.recover(player);
        }

        BodyHealth.ensureInitialized(event.getEntity());
        BodyInjuryState.ensureInitialized(event.getEntity());

        if (event.getEntity() instanceof ServerPlayer player) {
            BodyHealthSync.send(player);
            BodyInjurySync.send(player);
            DrugStateSnapshotPacket.send(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops every per-player runtime entry on logout, including the PENDING_DAMAGE entry and,
        // for server players, the sleep flag, so nothing carries over into a later session.
        LocalizedArmorDurability.clear();
        PoseHintCache.clear(event.getEntity());
        RequestBodyHealthPacket.clear(event.getEntity().m_20148_());
        PENDING_DAMAGE.remove(event.getEntity().m_20148_());
        if (event.getEntity() instanceof ServerPlayer player) {
            MedicalUseController.clearOnDeathOrLogout(player);
            MedicalSlotReservations.closeCursor(player.f_36096_, player);
            MedicalSlotReservations.clearAll(player);
            OpenWoundSystem.clearRuntime(player);
            COMPLETED_SLEEP.remove(player.m_20148_());
        }
    }

    /**
     * Medical use is cleared on the old player before any state moves, and escrowed items are
     * copied in every case. Body, injury and drug state reset on a death clone and are copied on
     * any other clone.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer original) {
            MedicalUseController.clearOnDeathOrLogout(original);
        }
        MedicalItemEscrow.copyPending(event.getOriginal(), event.getEntity());

        // Only a true death starts again; other clones preserve the existing body.
        if (event.isWasDeath()) {
            BodyHealth.reset(event.getEntity());
            BodyInjuryState.reset(event.getEntity());
            MedicalDrugState.reset(event.getEntity());
        } else {
            BodyHealth.copy(event.getOriginal(), event.getEntity());
            BodyInjuryState.copy(event.getOriginal(), event.getEntity());
            MedicalDrugState.copy(event.getOriginal(), event.getEntity());
        }
        if (event.getEntity() instanceof ServerPlayer newServer) {
            BodyHealthSync.send(newServer);
            BodyInjurySync.send(newServer);
        }
    }

    /**
     * Escrow is retried and the drug snapshot sent before the body state is initialized. The body
     * health and injury snapshots follow once initialization has run.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MedicalItemEscrow.retry(player);
            DrugStateSnapshotPacket.send(player);
        }
        BodyHealth.ensureInitialized(event.getEntity());
        BodyInjuryState.ensureInitialized(event.getEntity());

        if (event.getEntity() instanceof ServerPlayer player) {
            BodyHealthSync.send(player);
            BodyInjurySync.send(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A dimension change cancels any medical use and drops cached pose hints, then resends
            // all three client snapshots.
            MedicalUseController.clearOnDeathOrLogout(player);
            PoseHintCache.clear(player);
            BodyInjurySync.send(player);
            DrugStateSnapshotPacket.send(player);
            BodyHealthSync.send(player);
        }
    }

    /**
     * Pairs the resolved body hit with the point used for diagnostics. Both paths in
     * resolveProjectileHit use the hit's own world position for that point.
     */
    private record ResolvedPhysicalHit(BodyHit hit, Vec3 vanillaImpact) {}

    /**
     * Resolves the body hit of a projectile damage event from the gun bridge or the body hit
     * already stored on the direct projectile.
     */
    private static ResolvedPhysicalHit resolveProjectileHit(Player player, LivingHurtEvent event) {
        // A gun shot from the compat bridge already carries its body hit.
        GunShotBridge.Shot shot = GunShotBridge.current(player, event.getSource());
        // A gun shot takes precedence over any stored projectile hit. Without one, only a
        // Projectile direct entity can supply a hit, and a null result tells onLivingHurt to
        // cancel.
        if (shot != null) {
            return new ResolvedPhysicalHit(shot.hit, shot.hit.worldHitPosition());
        }

        Entity direct = event.getSource().m_7640_();
        if (direct instanceof Projectile projectile) {
            BodyHit hit = peekDirectProjectileHit(projectile, player);
            return hit == null ? null
                    : new ResolvedPhysicalHit(hit, hit.worldHitPosition());
        }
        return null;
    }

    /**
     * Reads the body hit stored on the projectile for this player. An arrow implementing the arrow
     * accessor uses that accessor; any projectile that implements only the projectile accessor
     * uses the other one; anything else yields null.
     */
    private static BodyHit peekDirectProjectileHit(Projectile projectile, Player player) {
        if (projectile instanceof AbstractArrow
                && projectile instanceof FragileArrowHitAccess access) {
            return access.fragile$peekBodyHit(player);
        }
        if (projectile instanceof FragileProjectileHitAccess access) {
            return access.fragile$peekProjectileBodyHit(player);
        }
        return null;
    }

    /**
     * Finds the body parts touched by contact-type damage. Damage of type f_268440_ is placed at
     * its causing entity, or else its direct entity. The five block hazards are matched against
     * nearby blocks and overlapped with the body volumes, with a nearest-hazard fallback. An empty
     * list makes onLivingHurt cancel the damage.
     */
    private static List<BodyHit> resolveEnvironmentalContacts(Player player, DamageSource source) {
        if (source.m_276093_(DamageTypes.f_268440_)) {
            Entity sourceEntity = source.m_7639_();
            if (sourceEntity == null) {
                // Falls back to the direct entity when there is no causing entity; with neither,
                // no contact can be placed.
                sourceEntity = source.m_7640_();
            }
            if (sourceEntity == null) {
                return List.of();
            }
            BodyHit hit = BodyHitResolver.resolveConfirmedContact(
                            player,
                            sourceEntity.m_20191_().m_82399_(),
                            sourceEntity.m_20148_().getLeastSignificantBits())
                    .orElse(null);
            return hit == null ? List.of() : List.of(hit);
        }

        boolean cactus = source.m_276093_(DamageTypes.f_268585_);
        boolean sweetBerry = source.m_276093_(DamageTypes.f_268469_);
        boolean hotFloor = source.m_276093_(DamageTypes.f_268434_);
        boolean campfire = source.m_276093_(DamageTypes.f_268631_);
        boolean lava = source.m_276093_(DamageTypes.f_268546_);
        if (!cactus && !sweetBerry && !hotFloor && !campfire && !lava) {
            return List.of();
        }

        // Collect every matching hazard block around the slightly inflated player hitbox.
        AABB searchBox = player.m_20191_().m_82400_(0.15D);
        List<AABB> hazardBoxes = new ArrayList<>();
        // The bounds are floored, so a search box spanning x from 0.85 to 2.95 gives a minimum
        // column of 0 and a maximum of 2.
        int minX = (int) Math.floor(searchBox.f_82288_);
        int minY = (int) Math.floor(searchBox.f_82289_);
        int minZ = (int) Math.floor(searchBox.f_82290_);
        int maxX = (int) Math.floor(searchBox.f_82291_);
        int maxY = (int) Math.floor(searchBox.f_82292_);
        int maxZ = (int) Math.floor(searchBox.f_82293_);
        for (BlockPos pos : BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ)) {
            BlockState state = player.m_9236_().m_8055_(pos);
            // A block matches only a hazard whose flag the damage type set, so a cactus hit
            // ignores a nearby campfire.
            boolean matches = cactus && state.m_60713_(Blocks.f_50128_)
                    || sweetBerry && state.m_60713_(Blocks.f_50685_)
                    || hotFloor && state.m_60713_(Blocks.f_50450_)
                    || campfire && (state.m_60713_(Blocks.f_50083_)
                            || state.m_60713_(Blocks.f_50084_)
                            || state.m_60713_(Blocks.f_50683_)
                            || state.m_60713_(Blocks.f_50684_))
                    || lava && state.m_60819_().m_205070_(FluidTags.f_13132_);
            if (!matches) {
                continue;
            }
            AABB hazard;
            if (lava) {
                // A lava box reaches only the fluid height at that position, so a height of 0.5
                // gives a box half a block tall. A height of zero or less adds no box.
                double fluidHeight = state.m_60819_().m_76155_(player.m_9236_(), pos);
                if (fluidHeight <= 0.0D) {
                    continue;
                }
                hazard = new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                        pos.m_123341_() + 1.0D, pos.m_123342_() + fluidHeight, pos.m_123343_() + 1.0D);
            } else if (state.m_60713_(Blocks.f_50683_) || state.m_60713_(Blocks.f_50684_)) {
                // Campfires use a low box instead of the full block.
                hazard = new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                        pos.m_123341_() + 1.0D, pos.m_123342_() + 0.4375D, pos.m_123343_() + 1.0D);
            } else {
                // Any other matching block counts as a full one-block cube.
                hazard = new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                        pos.m_123341_() + 1.0D, pos.m_123342_() + 1.0D, pos.m_123343_() + 1.0D);
            }
            // Only boxes that intersect the inflated player box are kept.
            if (hazard.m_82381_(searchBox)) {
                hazardBoxes.add(hazard);
            }
        }
        if (hazardBoxes.isEmpty()) {
            return List.of();
        }

        // The EnumMap keeps one hit per part, the last one from the confirmed contacts. It
        // iterates in BodyPart declaration order, which fixes the order of the returned list.
        EnumMap<BodyPart, BodyHit> byPart = new EnumMap<>(BodyPart.class);
        for (BodyHit hit : BodyHitResolver.resolveConfirmedBlockContacts(player, hazardBoxes)) {
            byPart.put(hit.bodyPart(), hit);
        }
        // When the hazards touch both feet, add the standing leg contacts as well.
        if (ConfirmedHazardContact.touchesBothFeet(hazardBoxes, player.m_20191_())) {
            for (BodyHit hit : BodyHitResolver.resolveStandingLegContacts(player)) {
                // putIfAbsent lets a confirmed block contact win over a standing leg contact for
                // the same part.
                byPart.putIfAbsent(hit.bodyPart(), hit);
            }
        }
        if (!byPart.isEmpty()) {
            return List.copyOf(byPart.values());
        }

        // No body OBB overlaps a hazard: fall back to the center of the nearest hazard box.
        AABB nearest = ConfirmedHazardContact.nearest(
                hazardBoxes, player.m_20191_(), player.m_20182_());
        if (nearest == null) {
            return List.of();
        }
        // Here the low UUID bits come from the player, since a block hazard has no UUID of its
        // own.
        Optional<BodyHit> fallback = BodyHitResolver.resolveConfirmedContact(
                player,
                nearest.m_82399_(),
                player.m_20148_().getLeastSignificantBits());
        return fallback.map(List::of).orElseGet(List::of);
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * Sends the localized hit report as chat lines: part, pose source, stance, volume, armor
     * region, height, side and depth, damage and HP before and after, the OBB-local coordinates
     * and an optional diagnostic height within the vanilla box. An action-bar summary follows. The
     * pose source reads CLIENT when PoseHintCache has a fresh hint, and SERVER otherwise.
     */
    private static void sendHitDebug(Player player, BodyHit hit, Entity direct,
            float rawDamage, float finalDamage, float before, float remaining,
            Vec3 vanillaImpact) {
        String projectileName = direct == null ? FragileText.choose(player, "공격", "Attack")
                : direct.m_7755_().getString();
        String armor = switch (hit.armorRegion()) {
            case HELMET -> FragileText.choose(player, "헬멧", "Helmet");
            case CHESTPLATE -> FragileText.choose(player, "흉갑", "Chestplate");
            case LEGGINGS -> FragileText.choose(player, "레깅스", "Leggings");
            case BOOTS -> FragileText.choose(player, "부츠", "Boots");
        };
        // Side uses a dead zone of 0.10: -0.35 prints Left 35% and 0.05 prints Center. Depth uses
        // 0.12 in the same way, with positive values meaning front.
        String side = hit.normalizedSide() < -0.10D
                ? String.format(FragileText.choose(player, "왼쪽 %.0f%%", "Left %.0f%%"),
                        Math.abs(hit.normalizedSide()) * 100.0D)
                : hit.normalizedSide() > 0.10D
                ? String.format(FragileText.choose(player, "오른쪽 %.0f%%", "Right %.0f%%"),
                        Math.abs(hit.normalizedSide()) * 100.0D)
                : FragileText.choose(player, "중앙", "Center");
        String frontBack = hit.normalizedForward() > 0.12D
                ? String.format(FragileText.choose(player, "앞 %.0f%%", "Front %.0f%%"),
                        Math.abs(hit.normalizedForward()) * 100.0D)
                : hit.normalizedForward() < -0.12D
                ? String.format(FragileText.choose(player, "뒤 %.0f%%", "Back %.0f%%"),
                        Math.abs(hit.normalizedForward()) * 100.0D)
                : FragileText.choose(player, "중심 깊이", "Center depth");
        String message = String.format(FragileText.choose(player,
                "§b[Fragile Hit] §f%s → §e%s §7| 판정:최초 OBB 접촉 | pose:%s | 자세:%s | 박스:%s | 방어:%s | 높이:%.0f%% | %s | %s | 피해 %.2f→%.2f | HP %.2f→%.2f",
                "§b[Fragile Hit] §f%s → §e%s §7| first OBB contact | pose:%s | stance:%s | box:%s | armor:%s | height:%.0f%% | %s | %s | damage %.2f→%.2f | HP %.2f→%.2f"),
                projectileName,
                FragileText.part(player, hit.bodyPart()),
                PoseHintCache.hasFresh(player) ? "CLIENT" : "SERVER",
                hit.pose().name(),
                hit.volumeId(),
                armor,
                hit.normalizedY() * 100.0D,
                side,
                frontBack,
                rawDamage,
                finalDamage,
                before,
                remaining);
        player.m_213846_(Component.m_237113_(message));
        player.m_213846_(Component.m_237113_(String.format(FragileText.choose(player,
                "§8  프래자일 OBB 내부좌표=(X %.3f, Y %.3f, Z %.3f)",
                "§8  Fragile OBB local=(X %.3f, Y %.3f, Z %.3f)"),
                hit.localX(), hit.localY(), hit.localZ())));
        if (vanillaImpact != null) {
            AABB vanillaBox = player.m_20191_();
            // The height ratio is clamped to the range 0 to 1. An impact 0.9 above the box minimum
            // with an m_82376_() of 1.8 prints 50%, and the divisor never drops below 0.001.
            double vanillaRatio = Math.max(0.0D, Math.min(1.0D,
                    (vanillaImpact.f_82480_ - vanillaBox.f_82289_)
                            / Math.max(0.001D, vanillaBox.m_82376_())));
            player.m_213846_(Component.m_237113_(String.format(FragileText.choose(player,
                    "§8  진단 위치=(%.3f, %.3f, %.3f), AABB 높이 %.0f%% §7(부위 선택에는 사용 안 함)",
                    "§8  Diagnostic position=(%.3f, %.3f, %.3f), AABB height %.0f%% §7(not used to select the body part)"),
                    vanillaImpact.f_82479_, vanillaImpact.f_82480_, vanillaImpact.f_82481_,
                    vanillaRatio * 100.0D)));
        }
        player.m_5661_(Component.m_237113_(FragileText.choose(player,
                "§e피격: ", "§eHit: ")
                + FragileText.part(player, hit.bodyPart())
                + " §7[" + hit.pose().name() + "]"), true);
    }

    /**
     * Reports only hits that overflowed their part. The 1.5 multiplier for ABDOMEN is printed
     * beside the pool, but the pool value itself comes from the result.
     */
    private static void sendSpreadDebug(Player player,
            BodyDamageSystem.DamageResult result) {
        if (result.overflowDamage() <= 0.0001F) {
            return;
        }

        float multiplier = result.sourcePart() == BodyPart.ABDOMEN ? 1.5F : 1.0F;
        player.m_213846_(Component.m_237113_(String.format(
                FragileText.choose(player,
                "§6[Fragile Spread] §f%s 블랙아웃 초과 피해 §e%.2f §7× %.1f → 분산 풀 §e%.2f",
                "§6[Fragile Spread] §f%s blackout overflow §e%.2f §7× %.1f → distributed pool §e%.2f"),
                FragileText.part(player, result.sourcePart()),
                result.overflowDamage(),
                multiplier,
                result.spreadPool())));

        if (result.spreadDamage().isEmpty()) {
            player.m_213846_(Component.m_237113_(FragileText.choose(player,
                    "§8  분산 가능한 살아있는 신체 부위가 없습니다.",
                    "§8  No living body parts remain to receive distributed damage.")));
        } else {
            // Lists parts in declaration order with their health after the spread, skipping any
            // that received 0.0001 or less.
            for (BodyPart part : BodyPart.values()) {
                float applied = result.spreadDamage().getOrDefault(part, 0.0F);
                if (applied <= 0.0001F) {
                    continue;
                }
                player.m_213846_(Component.m_237113_(String.format(
                        "§8  ↳ %-4s §c-%.2f §7→ %.2f / %.2f",
                        FragileText.part(player, part),
                        applied,
                        BodyHealth.get(player, part),
                        BodyHealth.max(player, part))));
            }
        }

        if (result.propagatedVitalBlackout()) {
            player.m_213846_(Component.m_237113_(FragileText.choose(player,
                    "§4  확산 피해로 전체 신체 체력이 소진되어 치명 판정",
                    "§4  Distributed damage depleted total body health: lethal.")));
        }
    }

    /**
     * Reports a distributed or force-kill application. The profile column falls back to the route
     * kind's name when the route has no profile, and the per-part lines skip parts at 0.0001 or
     * less.
     */
    private static void sendDistributedDebug(Player player,
            FragileDamageRouter.Route route,
            float rawDamage,
            float finalVanillaDamage,
            float bodyDamagePool,
            BodyDamageSystem.DistributedDamageResult result) {
        String profile = route.profile() == null
                ? route.kind().name()
                : route.profile().name();
        player.m_213846_(Component.m_237113_(String.format(
                FragileText.choose(player,
                "§d[프래자일 피해] §f%s §7| %s | 바닐라 %.2f→%.2f | 신체 피해량 %.2f | 적용 %.2f",
                "§d[Fragile Damage] §f%s §7| %s | vanilla %.2f→%.2f | body pool %.2f | applied %.2f"),
                route.debugName(), profile, rawDamage, finalVanillaDamage,
                bodyDamagePool, result.totalApplied())));

        for (BodyPart part : BodyPart.values()) {
            float applied = result.damageByPart().getOrDefault(part, 0.0F);
            if (applied <= 0.0001F) {
                continue;
            }
            player.m_213846_(Component.m_237113_(String.format(
                    "§8  ↳ %-4s §c-%.2f §7→ %.2f / %.2f",
                    FragileText.part(player, part),
                    applied,
                    BodyHealth.get(player, part),
                    BodyHealth.max(player, part))));
        }

        if (result.lethal()) {
            player.m_213846_(Component.m_237113_(FragileText.choose(player,
                    "§4  전체 신체 체력 소진 → 치명 판정",
                    "§4  Total body health depleted → lethal")));
        }
    }

    private static void drawTrace(ServerLevel level, BodyHitResolver.ProjectileTrace trace) {
        Vec3 delta = trace.end().m_82546_(trace.start());
        // Samples the trace about every 0.10 blocks, with 2 to 24 segments. A delta whose
        // m_82553_() is 1.0 gives 10 segments and 11 particles; 0.05 is raised to 2 segments, and
        // 5.0 is capped at 24.
        int steps = Math.max(2, Math.min(24, (int) Math.ceil(delta.m_82553_() / 0.10D)));
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            Vec3 point = trace.start().m_82549_(delta.m_82490_(t));
            level.m_8767_(ParticleTypes.f_123809_,
                    point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Snapshot taken in onLivingHurt and checked in onLivingDamage. directEntityId and gameTime
     * confirm the match, route picks the application branch, and hit or contactHits name the
     * struck parts. rawDamage is the amount before localized armor, and vanillaImpact feeds only
     * the debug output.
     */
    private record PendingBodyDamage(
            int directEntityId,
            long gameTime,
            FragileDamageRouter.Route route,
            BodyHit hit,
            List<BodyHit> contactHits,
            float rawDamage,
            Vec3 vanillaImpact
    ) {}
}
