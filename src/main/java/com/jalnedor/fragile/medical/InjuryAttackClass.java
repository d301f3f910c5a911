/*
 * Lists the attack classes, each with a bleed multiplier and a heavy multiplier. For example,
 * PIERCING has 1.25 and 1.3, while SYSTEMIC is 0 for both.
 */
package com.jalnedor.fragile.medical;

public enum InjuryAttackClass { CUTTING(1.15f, 1.2f), PIERCING(1.25f, 1.3f), BLUNT(0.2f, 0.1f), BLAST(0.7f, 0.8f), CONTACT_SHARP(1.1f, 0.4f), SYSTEMIC(0f, 0f);
    private final float bleedMultiplier,heavyMultiplier; InjuryAttackClass(float bleed,float heavy){bleedMultiplier=bleed;heavyMultiplier=heavy;} public float bleedMultiplier(){return bleedMultiplier;} public float heavyMultiplier(){return heavyMultiplier;} }
