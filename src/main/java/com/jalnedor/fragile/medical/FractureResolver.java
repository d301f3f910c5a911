/*
 * Rolls whether a limb hit breaks a bone and records it in BodyInjuryState. The chance comes from
 * the damage ratio in the InjuryContext built by BleedingResolver, scaled by attack class, fall
 * and attacker factors, and one random roll decides. debug reports each outcome except the early
 * exit for parts that cannot fracture or negligible exposure.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.debug.DebugSettings;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class FractureResolver {
	private static final float EPSILON = 0.0001F;

	private FractureResolver() {}

	public static Resolution resolveAndApply(Player victim, BodyPart part, DamageSource source,
			float rawDamage, float finalLocalDamage, FragileDamageRouter.Route route) {
		// This overload uses the final local damage both as absorbed damage for the report and as
		// trauma exposure for the roll.
		return resolveAndApply(victim, part, source, rawDamage, finalLocalDamage, finalLocalDamage, route);
	}

	public static Resolution resolveAndApply(Player victim, BodyPart part, DamageSource source,
			float rawDamage, float absorbedLocalDamage, float traumaExposure, FragileDamageRouter.Route route) {
		if (!canFracture(part) || traumaExposure <= EPSILON) {
			// Roll 1 with chance 0 marks that nothing was rolled; fractured still reports the
			// part's current state.
			return new Resolution(0F, 1F, false, BodyInjuryState.fractured(victim, part));
		}
		if (BodyInjuryState.fractured(victim, part)) {
			return debug(victim, part, source, absorbedLocalDamage, traumaExposure, route,
					0F, 1F, false, true, "already fractured");
		}

		InjuryContext context = BleedingResolver.buildContext(victim, part, source, rawDamage, traumaExposure, route);
		float ratio = Math.max(0F, context.damageRatio());
		// Example: ratio 0.5 from a blunt fall with no matching attacker gives 0.15 × 1.5 × 1.5 =
		// 0.3375; results outside the override stop at the 0.95 cap.
		float baseChance = baseChance(ratio);
		float mechanismFactor = mechanismFactor(context.attackClass());
		float impactFactor = impactFactor(source, route);
		float attackerFactor = fractureAttackerFactor(source.m_7639_(), context.attackClass());
		// Blunt or blast trauma at or above full part health always fractures.
		float chance = ratio >= 1F && (context.attackClass() == InjuryAttackClass.BLUNT
				|| context.attackClass() == InjuryAttackClass.BLAST)
				? 1F
				: Mth.m_14036_(baseChance * mechanismFactor * impactFactor * attackerFactor, 0F, 0.95F);
		float roll = victim.m_217043_().m_188501_();
		// A chance of 0 can never apply, and here fractured equals applied because
		// already-fractured parts returned earlier.
		boolean applied = chance > 0F && roll < chance;
		if (applied) BodyInjuryState.setFractured(victim, part, true);
		return debug(victim, part, source, absorbedLocalDamage, traumaExposure, route, chance, roll, applied, applied, null);
	}

	public static boolean canFracture(BodyPart part) {
		return part == BodyPart.LEFT_ARM || part == BodyPart.RIGHT_ARM
				|| part == BodyPart.LEFT_LEG || part == BodyPart.RIGHT_LEG;
	}

	private static float baseChance(float ratio) {
		if (ratio < 0.25F) return 0F;
		if (ratio < 0.40F) return 0.05F;
		if (ratio < 0.60F) return 0.15F;
		if (ratio < 0.80F) return 0.35F;
		return 0.60F;
	}

	private static float mechanismFactor(InjuryAttackClass attackClass) {
		return switch (attackClass) {
			case CUTTING -> 0.4F;
			case PIERCING -> 0.25F;
			case BLUNT -> 1.5F;
			// These classes get zero chance, since the full-ratio override covers only blunt and
			// blast.
			case CONTACT_SHARP, SYSTEMIC -> 0F;
			case BLAST -> 1.25F;
		};
	}

	// Falls raise the fracture chance.
	private static float impactFactor(DamageSource source, FragileDamageRouter.Route route) {
		return source.m_276093_(DamageTypes.f_268671_) || "fall".equals(route.debugName()) ? 1.5F : 1F;
	}

	private static float fractureAttackerFactor(Entity attacker, InjuryAttackClass attackClass) {
		if (attacker == null) return 1F;
		// A held weapon that VanillaMobInjuryProfiles says overrides the natural attack cancels
		// the profile; otherwise its fractureFactor applies only when its natural class matches
		// this hit's class.
		if (attacker instanceof LivingEntity living
				&& VanillaMobInjuryProfiles.heldWeaponOverridesNatural(living.m_21205_())) return 1F;
		VanillaMobInjuryProfiles.Profile profile = VanillaMobInjuryProfiles.forEntity(attacker);
		return profile.naturalAttackClass() == attackClass ? profile.fractureFactor() : 1F;
	}

	private static Resolution debug(Player victim, BodyPart part, DamageSource source,
			float absorbedLocalDamage, float traumaExposure, FragileDamageRouter.Route route,
			float chance, float roll, boolean applied, boolean fractured, String note) {
		if (DebugSettings.isInjuryDebugEnabled()) {
			// Max is floored at 0.001 so the percentage never divides by zero; the class shown
			// comes from a context rebuilt with traumaExposure as raw damage.
			float max = Math.max(0.001F, BodyHealth.max(victim, part));
			InjuryContext context = BleedingResolver.buildContext(victim, part, source, traumaExposure, traumaExposure, route);
			victim.m_213846_(Component.m_237113_(String.format(
					"\u00a76[Fragile Fracture] \u00a7f%s \u00a77| class=%s | absorbed %.3f | impact %.3f/%.1f (%.1f%%) | chance %.1f%% roll %.3f -> %s%s",
					part.id(), context.attackClass().name(), absorbedLocalDamage, traumaExposure, max,
					traumaExposure / max * 100F, chance * 100F, roll,
					applied ? "\u00a7eFRACTURE" : "\u00a77none",
					note == null ? "" : " \u00a78(" + note + ")")));
		}
		return new Resolution(chance, roll, applied, fractured);
	}

	/**
	 * applied says this call set the fracture; fractured is the part's state after the call.
	 */
	public record Resolution(float chance, float roll, boolean applied, boolean fractured) {}
}
