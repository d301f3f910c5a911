/*
 * Picks Korean or English text for a player from the language a server player reports. Other
 * players count as English, and FragileLocale.choose makes the final pick. part pairs each
 * BodyPart's own Korean name with a fixed English label.
 */
package com.jalnedor.fragile.text;

import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class FragileText {
    private FragileText() {
    }
    // Non-server players fall back to English.
    public static String choose(Player player, String korean, String english) {
        String language = player instanceof ServerPlayer serverPlayer ? serverPlayer.getLanguage() : "en_us";
        return FragileLocale.choose(language, korean, english);
    }
    public static String part(Player player, BodyPart part) {
        // The switch has no default, so it must name every BodyPart constant; adding a constant
        // without a label here stops the code from compiling.
        return choose(player, part.koreanName(), switch (part) {
            case HEAD -> "Head"; case CHEST -> "Chest"; case ABDOMEN -> "Abdomen";
            case LEFT_ARM -> "Left Arm"; case RIGHT_ARM -> "Right Arm";
            case LEFT_LEG -> "Left Leg"; case RIGHT_LEG -> "Right Leg";
        });
    }
}
