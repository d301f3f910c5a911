/*
 * Decides pain from a fracture or health at zero (within 0.0001) and dizziness from head health of
 * 2 or less; non-finite health never counts.
 */
package com.jalnedor.fragile.medical;

public final class MedicalSymptoms {
    private MedicalSymptoms() {
    }

    public static boolean pain(float hp, boolean fractured) {
        return fractured || (Float.isFinite(hp) && hp <= 0.0001F);
    }

    public static boolean dizziness(float headHp) {
        return Float.isFinite(headHp) && headHp <= 2.0F;
    }
}
