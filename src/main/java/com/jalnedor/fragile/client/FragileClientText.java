/*
 * Picks between Korean and English text from the language setting read off the Minecraft client,
 * through FragileLocale.choose, and wraps that choice as a literal Component or a body-part name.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.text.FragileLocale;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class FragileClientText {
    private FragileClientText() {
    }

    public static String choose(String ko, String en) {
        return FragileLocale.choose(Minecraft.m_91087_().m_91102_().m_264236_(), ko, en);
    }

    public static Component text(String ko, String en) {
        return Component.m_237113_(choose(ko, en));
    }

    public static String part(BodyPart p) {
        String korean = p.koreanName();
        // The switch has no default, so adding a BodyPart constant stops this from compiling until
        // an English name is added.
        return choose(korean, switch (p) {
            case HEAD -> "Head";
            case CHEST -> "Chest";
            case ABDOMEN -> "Abdomen";
            case LEFT_ARM -> "Left Arm";
            case RIGHT_ARM -> "Right Arm";
            case LEFT_LEG -> "Left Leg";
            case RIGHT_LEG -> "Right Leg";
        });
    }
}
