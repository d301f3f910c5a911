/*
 * Runs the mod's commands as a logged-in player and checks both the body state they change and the
 * chat lines they return. The first test walks through damage, overflow, injuries, treatment in
 * two languages and reset on one player. Each step depends on the state left by the one before it.
 * The second test checks that a missing argument, a negative number, a debug argument and a
 * missing permission level each raise a syntax exception instead of running.
 */
package com.jalnedor.fragile.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.medical.BleedingState;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyInjuryState;
import com.jalnedor.fragile.medical.BodyPart;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import org.junit.jupiter.api.Test;

class FragileCommandsTest {
    @Test
    void bodyCommandsChangeAndReportTheState() throws CommandSyntaxException {
        // Normal difficulty sets the 90 s open-wound time asserted below.
        TestHost.server().setDifficulty(Difficulty.NORMAL);
        ServerPlayer player = TestHost.login("Medic");
        TestHost.run(player, "fragile damage head 3");
        assertEquals(BodyPart.HEAD.maxHealth() - 3.0F, BodyHealth.get(player, BodyPart.HEAD), 1.0E-4F);

        // Ten damage empties the left leg and reports 4.00 as overflow, so the leg absorbed 6; the
        // chest check below shows that the overflow reaches it.
        List<String> overflow = TestHost.run(player, "fragile damage left_leg 10");
        assertTrue(overflow.stream().anyMatch(line -> line.contains("Overflow 4.00")), overflow.toString());
        assertEquals(0.0F, BodyHealth.get(player, BodyPart.LEFT_LEG));
        assertTrue(BodyHealth.get(player, BodyPart.CHEST) < BodyPart.CHEST.maxHealth());

        // An unknown part name is answered with a red error line, not an exception.
        assertEquals(List.of("§cUnknown body part: elbow"), TestHost.run(player, "fragile damage elbow 2"));

        TestHost.run(player, "fragile injury add chest heavy_bleed");
        assertEquals(BleedingState.HEAVY_BLEED, BodyInjuryState.bleeding(player, BodyPart.CHEST));
        // The trailing @s names the running player as the target explicitly.
        TestHost.run(player, "fragile injury add right_arm fracture @s");
        String body = String.join("\n", TestHost.run(player, "fragile body"));
        assertTrue(body.contains("[HEAVY_BLEED]") && body.contains("[FRACTURE]"), body);
        // Treating it names the open wound it leaves (90 s on Normal); a Russian player gets the
        // Russian part of the reply.
        assertEquals(List.of("§aChest heavy bleeding stopped §7→ §6open wound for 90 s"),
                TestHost.run(player, "fragile injury treat chest"));
        assertTrue(String.join("\n", TestHost.run(player, "fragile body")).contains("§6[OPEN_WOUND 90s]"));
        player.setLanguage("ru_ru");
        TestHost.run(player, "fragile injury add chest light_bleed");
        // Only the part and bleeding text are in Russian; the residual-wound suffix stays in
        // English.
        assertEquals(List.of("§aГрудь: лёгкое кровотечение остановлено §7→ no residual wound"),
                TestHost.run(player, "fragile injury treat chest"));
        player.setLanguage("en_us");

        // Reset returns every part to full health and clears the chest bleed.
        TestHost.run(player, "fragile reset");
        for (BodyPart part : BodyPart.values())
            assertEquals(part.maxHealth(), BodyHealth.get(player, part));
        assertEquals(BleedingState.NONE, BodyInjuryState.bleeding(player, BodyPart.CHEST));
    }

    @Test
    void badLinesAndMissingPermissionAreRefused() {
        ServerPlayer player = TestHost.login("Guest");
        assertThrows(CommandSyntaxException.class, () -> TestHost.run(player, "fragile damage head"));
        // A negative amount is refused while parsing, so damage takes no value below zero.
        assertThrows(CommandSyntaxException.class, () -> TestHost.run(player, "fragile damage head -1"));
        assertThrows(CommandSyntaxException.class, () -> TestHost.run(player, "fragile debug tps 30"));
        // Level 0 removes the permission that reset requires.
        player.setPermissionLevel(0);
        assertThrows(CommandSyntaxException.class, () -> TestHost.run(player, "fragile reset"));
    }
}
