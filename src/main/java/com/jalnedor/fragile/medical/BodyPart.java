/*
 * Enumerates seven body parts, each with a lowercase id, a Korean display name and a maximum
 * health; HEAD and CHEST are vital, and only the other parts count as surgically repairable.
 */
package com.jalnedor.fragile.medical;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

public enum BodyPart {
    HEAD("head", "머리", 4.0F),
    CHEST("chest", "가슴", 8.0F),
    ABDOMEN("abdomen", "배", 6.0F),
    LEFT_ARM("left_arm", "왼팔", 6.0F),
    RIGHT_ARM("right_arm", "오른팔", 6.0F),
    LEFT_LEG("left_leg", "왼다리", 6.0F),
    RIGHT_LEG("right_leg", "오른다리", 6.0F);

    private final String id;
    private final String koreanName;
    private final float maxHealth;

    BodyPart(String id, String koreanName, float maxHealth) {
        this.id = id;
        this.koreanName = koreanName;
        this.maxHealth = maxHealth;
    }

    public String id() {
        return id;
    }

    public String koreanName() {
        return koreanName;
    }

    public float maxHealth() {
        return maxHealth;
    }

    public boolean isVital() {
        return this == HEAD || this == CHEST;
    }

    public boolean isSurgicallyRepairable() {
        return !isVital();
    }

    /**
     * Lowercases with the ROOT locale before matching, so "LEFT_ARM" finds LEFT_ARM; an unknown id
     * gives empty, and a null value throws NullPointerException.
     */
    public static Optional<BodyPart> fromId(String value) {
        String normalized = value.toLowerCase(Locale.ROOT);
        return Arrays.stream(values()).filter(part -> part.id.equals(normalized)).findFirst();
    }
}
