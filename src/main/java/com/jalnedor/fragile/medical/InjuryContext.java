/*
 * Carries the data for one localized injury. damageRatio divides finalLocalDamage by partMaxHp,
 * with the divisor floored at 0.001; for example, 3 over 6 gives 0.5.
 */
package com.jalnedor.fragile.medical;

public record InjuryContext(BodyPart part,float rawDamage,float finalLocalDamage,float partMaxHp,InjuryAttackClass attackClass,String damageSource,String attacker,String weapon,int sharpnessLevel,int powerLevel,int piercingLevel,float bodyPartFactor,float attackerFactor,float weaponFactor,float enchantmentFactor){public float damageRatio(){return finalLocalDamage/Math.max(0.001f,partMaxHp);}}
