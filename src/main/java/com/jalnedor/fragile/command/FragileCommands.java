/*
 * Registers the /fragile command tree when Forge fires RegisterCommandsEvent, and routes each
 * subcommand to a static handler that reads or edits a player's body health, injuries or debug
 * settings. Each handler is first wired to act on the value of the source's m_81375_(). targets()
 * then grafts an extra "targets" player argument under selected nodes, so the same handler runs
 * once per selected player. After changing health or injury state, the handlers send
 * BodyHealthSync or BodyInjurySync, then report through reply. Handlers return 1 on success and 0
 * when a part or injury name is not recognised.
 */
package com.jalnedor.fragile.command;

import com.jalnedor.fragile.debug.DebugSettings;
import com.jalnedor.fragile.debug.ServerHitboxDebug;
import com.jalnedor.fragile.medical.BleedingState;
import com.jalnedor.fragile.medical.BodyDamageSystem;
import com.jalnedor.fragile.medical.BodyHealth;
import com.jalnedor.fragile.medical.BodyInjuryState;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.PoseHintCache;
import com.jalnedor.fragile.network.BodyHealthSync;
import com.jalnedor.fragile.network.BodyInjurySync;
import com.jalnedor.fragile.network.HitboxDebugPacket;
import com.jalnedor.fragile.network.ModNetwork;
import com.jalnedor.fragile.text.FragileText;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "fragile", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FragileCommands {
    /**
     * Every member is static, so the class is never instantiated.
     */
    private FragileCommands() {
    }

    /**
     * Builds the whole tree first and only then calls targets(), because targets() walks the
     * registered node returned by the dispatcher. The body, debug status, debug hit and debug
     * injury branches carry no requires check, so they have the same reach as the root literal.
     * All the other branches sit behind source.m_6761_(2).
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Suggestions only help with typing and do not restrict input, so unknown part or type
        // words still reach the handlers, which reject them. The add list splits bleeding into
        // light_bleed and heavy_bleed, while remove takes a single "bleeding". The parser itself
        // rejects a damage amount below 0.0 and a tps value outside 1.0 to 20.0.
        LiteralCommandNode<CommandSourceStack> root = event.getDispatcher().register(Commands.m_82127_("fragile")
                .then(Commands.m_82127_("body")
                        .executes(c -> showBody(c.getSource(), c.getSource().m_81375_())))
                .then(Commands.m_82127_("reset").requires(source -> source.m_6761_(2))
                        .executes(c -> resetBody(c.getSource(), c.getSource().m_81375_())))
                .then(Commands.m_82127_("damage").requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("part", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82981_(Arrays.stream(BodyPart.values()).map(BodyPart::id), b))
                                .then(Commands.m_82129_("amount", FloatArgumentType.floatArg(0.0F))
                                        .executes(c -> damagePart(c.getSource(), c.getSource().m_81375_(), StringArgumentType.getString(c, "part"), FloatArgumentType.getFloat(c, "amount"))))))
                .then(Commands.m_82127_("injury")
                        .then(Commands.m_82127_("add").requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("part", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82981_(Arrays.stream(BodyPart.values()).map(BodyPart::id), b))
                                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                                .suggests((c, b) -> SharedSuggestionProvider.m_82981_(Arrays.stream(new String[] { "light_bleed", "heavy_bleed", "open_wound", "fracture" }), b))
                                                .executes(c -> addInjury(c.getSource(), c.getSource().m_81375_(), StringArgumentType.getString(c, "part"), StringArgumentType.getString(c, "type"))))))
                        .then(Commands.m_82127_("remove").requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("part", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82981_(Arrays.stream(BodyPart.values()).map(BodyPart::id), b))
                                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                                .suggests((c, b) -> SharedSuggestionProvider.m_82981_(Arrays.stream(new String[] { "bleeding", "open_wound", "fracture" }), b))
                                                .executes(c -> removeInjury(c.getSource(), c.getSource().m_81375_(), StringArgumentType.getString(c, "part"), StringArgumentType.getString(c, "type"))))))
                        .then(Commands.m_82127_("treat").requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("part", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82981_(Arrays.stream(BodyPart.values()).map(BodyPart::id), b))
                                        .executes(c -> treatBleeding(c.getSource(), c.getSource().m_81375_(), StringArgumentType.getString(c, "part")))))
                        .then(Commands.m_82127_("clear").requires(source -> source.m_6761_(2))
                                .executes(c -> clearInjuries(c.getSource(), c.getSource().m_81375_()))))
                .then(Commands.m_82127_("debug")
                        .then(Commands.m_82127_("status")
                                .executes(c -> showDebugStatus(c.getSource(), c.getSource().m_81375_())))
                        .then(Commands.m_82127_("hit")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(c -> setHitDebug(c.getSource().m_81375_(),
                                                BoolArgumentType.getBool(c, "enabled")))))
                        .then(Commands.m_82127_("injury")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(c -> setInjuryDebug(c.getSource().m_81375_(),
                                                BoolArgumentType.getBool(c, "enabled")))))
                        .then(Commands.m_82127_("hitboxes").requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(c -> setHitboxDebug(c.getSource().m_81375_(),
                                                BoolArgumentType.getBool(c, "enabled")))))
                        .then(Commands.m_82127_("serverhitboxes").requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(c -> setServerHitboxes(c.getSource().m_81375_(),
                                                BoolArgumentType.getBool(c, "enabled")))))
                        .then(Commands.m_82127_("tps").requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("value", FloatArgumentType.floatArg(1.0F, 20.0F))
                                        .executes(c -> setDebugTps(c.getSource().m_81375_(),
                                                FloatArgumentType.getFloat(c, "value")))))));
        // Each path must spell out existing child names in order, including argument names such as
        // "part" and "amount". The added "targets" node then hangs off the last one, for example
        // "/fragile damage <part> <amount> <targets>".
        targets(root, new String[] { "body" }, (c, p) -> showBody(c.getSource(), p));
        targets(root, new String[] { "reset" }, (c, p) -> resetBody(c.getSource(), p));
        // The lambda reads part and amount from the same context as the targets argument, so every
        // selected player receives identical damage.
        targets(root, new String[] { "damage", "part", "amount" },
                (c, p) -> damagePart(c.getSource(), p, StringArgumentType.getString(c, "part"),
                        FloatArgumentType.getFloat(c, "amount")));
        // Injury add, remove and treat reuse the handler's own validation per target. An unknown
        // part or type therefore fails once for every selected player.
        targets(root, new String[] { "injury", "add", "part", "type" },
                (c, p) -> addInjury(c.getSource(), p, StringArgumentType.getString(c, "part"),
                        StringArgumentType.getString(c, "type")));
        targets(root, new String[] { "injury", "remove", "part", "type" },
                (c, p) -> removeInjury(c.getSource(), p, StringArgumentType.getString(c, "part"),
                        StringArgumentType.getString(c, "type")));
        targets(root, new String[] { "injury", "treat", "part" },
                (c, p) -> treatBleeding(c.getSource(), p, StringArgumentType.getString(c, "part")));
        // clear takes no arguments, so targets attaches directly below the clear literal.
        targets(root, new String[] { "injury", "clear" }, (c, p) -> clearInjuries(c.getSource(), p));
        // With targets, the global debug flags repeat for each player, while the hitbox flag and
        // pose hint reflect each target.
        targets(root, new String[] { "debug", "status" },
                (c, p) -> showDebugStatus(c.getSource(), p));
    }

    // Appends an operator-only "targets" player argument to the node at the given path.
    private static void targets(CommandNode<CommandSourceStack> root, String[] path, TargetAction action) {
        // getChild looks up children by name, so a misspelt segment yields null, and the following
        // getChild or addChild call throws at registration time.
        CommandNode<CommandSourceStack> node = root;
        for (String seg : path)
            node = node.getChild(seg);
        // Builds the node with build() so it can be attached with addChild; the requires check
        // applies to this node itself.
        node.addChild(Commands.m_82129_("targets", EntityArgument.m_91470_()).requires(source -> source.m_6761_(2))
                .executes(c -> {
                    // The command result is the sum of the handlers' results. For example, three
                    // valid targets give 3, and three targets with an unknown part give 0.
                    int total = 0;
                    for (ServerPlayer p : EntityArgument.m_91477_(c, "targets")) {
                        // A gold header naming the player precedes that player's output, so output
                        // for several targets stays readable in one chat.
                        reply(c.getSource(), Component.m_237113_("§6[" + p.m_36316_().getName() + "]"));
                        // If the action throws CommandSyntaxException, the loop stops there, and
                        // players already processed keep their changes.
                        total += action.apply(c, p);
                    }
                    return total;
                }).build());
    }

    /**
     * Returns null when the command source's entity is not a ServerPlayer. FragileText then picks
     * the wording for the command source, not for the target.
     */
    private static ServerPlayer viewer(CommandSourceStack source) {
        return source.m_81373_() instanceof ServerPlayer player ? player : null;
    }

    private static void reply(CommandSourceStack source, Component message) {
        // The message is built before the call, so the supplier just returns that instance.
        source.m_288197_(() -> message, false);
    }

    /**
     * Prints a header, then one line per BodyPart in enum order with display health, maximum and
     * the injury tags. It returns 1 even when no injuries exist.
     */
    private static int showBody(CommandSourceStack source, ServerPlayer player) {
        reply(source, Component.m_237113_(FragileText.choose(viewer(source), "§6[프래자일 신체 상태]", "§6[Fragile Body Status]")));
        for (BodyPart part : BodyPart.values()) {
            int current = BodyHealth.getDisplay(player, part);
            int maximum = BodyHealth.getDisplayMax(player, part);
            String injuries = injurySummary(player, part);
            // %-8s left-aligns the part id in eight characters so the columns line up. The injury
            // tags are appended with no separator, since injurySummary starts each tag with a
            // space.
            reply(source, Component.m_237113_(String.format("§f%-8s §7(%s)  §a%d§7/§f%d%s",
                    part.id(), FragileText.part(viewer(source), part), current, maximum, injuries)));
        }
        return 1;
    }

    /**
     * Clears both health and injury state and then sends both syncs, so the client's view of each
     * is replaced.
     */
    private static int resetBody(CommandSourceStack source, ServerPlayer player) {
        BodyHealth.reset(player);
        BodyInjuryState.reset(player);
        BodyHealthSync.send(player);
        BodyInjurySync.send(player);
        reply(source, Component.m_237113_(FragileText.choose(viewer(source),
                "§aFragile 신체 체력과 부상 상태를 모두 초기화했습니다.",
                "§aReset all Fragile body health and injuries.")));
        return 1;
    }

    /**
     * Validates the part, applies the damage and syncs only health, then reports the source part's
     * result. Injury state is not synced here.
     */
    private static int damagePart(CommandSourceStack source, ServerPlayer player, String partId, float raw) {
        BodyPart part = BodyPart.fromId(partId).orElse(null);
        if (part == null) {
            reply(source, Component.m_237113_(FragileText.choose(viewer(source),
                    "§c알 수 없는 신체 부위: ", "§cUnknown body part: ") + partId));
            return 0;
        }
        // The result holds the source part's health after the hit, any overflow, its spread pool
        // with per-part amounts, and a lethal flag.
        BodyDamageSystem.DamageResult result = BodyDamageSystem.apply(player, part, raw);
        BodyHealthSync.send(player);
        // The internal HP comes from result.sourceAfter(), while the display pair is read fresh
        // from BodyHealth after apply.
        reply(source, Component.m_237113_(String.format(FragileText.choose(viewer(source),
                "§e%s에 %.2f 피해 → 내부 체력 %.2f / %.2f (표시 %d / %d)",
                "§e%s: %.2f damage → HP %.2f / %.2f (display %d / %d)"),
                FragileText.part(viewer(source), part), raw, result.sourceAfter(), BodyHealth.max(player, part),
                BodyHealth.getDisplay(player, part), BodyHealth.getDisplayMax(player, part))));
        // The 0.0001 threshold hides float residue, so an overflow of 0.00005 prints no overflow
        // block.
        if (result.overflowDamage() > 0.0001F) {
            reply(source, Component.m_237113_(String.format(FragileText.choose(viewer(source),
                    "§6  초과 %.2f → 분산 풀 %.2f", "§6  Overflow %.2f → distributed pool %.2f"),
                    result.overflowDamage(), result.spreadPool())));
            // Walks the parts in enum order and skips those missing from spreadDamage, which
            // default to 0, or at or below 0.0001. Each line shows the part's health read after
            // apply.
            for (BodyPart spread : BodyPart.values()) {
                float value = result.spreadDamage().getOrDefault(spread, 0.0F);
                if (value > 0.0001F) {
                    reply(source, Component.m_237113_(String.format("§8   ↳ %-4s -%.2f → %.2f/%.2f",
                            FragileText.part(viewer(source), spread), value, BodyHealth.get(player, spread),
                            BodyHealth.max(player, spread))));
                }
            }
        }
        // Only a message: nothing in this command kills the player when the lethal flag is set.
        if (result.lethal()) {
            reply(source, Component.m_237113_(FragileText.choose(viewer(source),
                    "§4  [치명 판정] 전체 신체 체력이 소진되었습니다. 실제 피격에서는 사망합니다.",
                    "§4  [Lethal] Total body health depleted; fatal during actual damage.")));
        }
        return 1;
    }

    /**
     * Declares CommandSyntaxException so that targets() can pass its context and let actions read
     * arguments with getters that may throw.
     */
    @FunctionalInterface
    private interface TargetAction {
        int apply(CommandContext<CommandSourceStack> context, ServerPlayer player)
                throws CommandSyntaxException;
    }

    /**
     * Hit debug, injury debug and target TPS are global, while the hitbox flag is looked up per
     * player.m_20148_(). The pose hint shows CLIENT only while PoseHintCache has a fresh entry for
     * the player.
     */
    private static int showDebugStatus(CommandSourceStack source, ServerPlayer player) {
        reply(source, Component.m_237113_(String.format(FragileText.choose(viewer(source),
                "§b[Fragile Debug] §f피격 정보: %s §7| §f가상 히트박스: %s §7| §f디버그 TPS: §e%.1f §7| §fPose Hint: %s",
                "§b[Fragile Debug] §fHit info: %s §7| §fBody hitboxes: %s §7| §fDebug TPS: §e%.1f §7| §fPose hint: %s"),
                DebugSettings.isHitDebugEnabled() ? "§aON" : "§cOFF",
                DebugSettings.isHitboxDebugEnabled(player.m_20148_()) ? "§aON" : "§cOFF",
                DebugSettings.getTargetTps(),
                PoseHintCache.hasFresh(player) ? "§aCLIENT" : "§cSERVER FALLBACK")));
        reply(source, Component.m_237113_(FragileText.choose(viewer(source),
                "§b[Fragile Injury Debug] §f부상 판정 로그: ",
                "§b[Fragile Injury Debug] §fInjury logging: ") +
                (DebugSettings.isInjuryDebugEnabled() ? "§aON" : "§cOFF")));
        // These flags describe the rules that VanillaSurvivalEvents enforces: food regeneration
        // runs on peaceful or easy while the naturalRegeneration rule is on, and blackout healing
        // only on peaceful.
        boolean peaceful = player.m_9236_().m_46791_() == Difficulty.PEACEFUL;
        // Worked cases: EASY with the rule on gives Allowed; NORMAL gives Blocked whatever the
        // rule says; PEACEFUL with the rule off gives Blocked for food but still Allowed for
        // blackout healing.
        boolean foodRegeneration = (peaceful
                || player.m_9236_().m_46791_() == Difficulty.EASY)
                && player.m_9236_().m_46469_().m_46207_(GameRules.f_46139_);
        // Food is shown out of 20 as an integer, and saturation to two decimals.
        reply(source, Component.m_237113_(String.format(FragileText.choose(viewer(source),
                "§b[Fragile Recovery] §f난이도: §e%s §7| §f허기: §e%d/20 §7| §f포화도: §e%.2f §7| §f음식 자연회복: %s §7| §fblackout 일반치유: %s",
                "§b[Fragile Recovery] §fDifficulty: §e%s §7| §fFood: §e%d/20 §7| §fSaturation: §e%.2f §7| §fFood regeneration: %s §7| §fBlackout healing: %s"),
                player.m_9236_().m_46791_().name(),
                player.m_36324_().m_38702_(),
                player.m_36324_().m_38722_(),
                foodRegeneration
                        ? FragileText.choose(viewer(source), "§a허용", "§aAllowed")
                        : FragileText.choose(viewer(source), "§c차단", "§cBlocked"),
                peaceful
                        ? FragileText.choose(viewer(source), "§a수술 없이 허용", "§aAllowed without surgery")
                        : FragileText.choose(viewer(source), "§c0 HP 제외", "§cExcludes 0 HP"))));
        return 1;
    }

    /**
     * The part is checked before the type. An unknown type returns 0 before BodyInjurySync, so no
     * packet is sent for a failed add.
     */
    private static int addInjury(CommandSourceStack source, ServerPlayer player, String partId, String type) {
        BodyPart part = BodyPart.fromId(partId).orElse(null);
        if (part == null) {
            reply(source, Component.m_237113_(FragileText.choose(viewer(source),
                    "§c알 수 없는 신체 부위: ", "§cUnknown body part: ") + partId));
            return 0;
        }

        switch (type) {
            case "light_bleed" -> BodyInjuryState.setBleeding(player, part, BleedingState.LIGHT_BLEED);
            case "heavy_bleed" -> BodyInjuryState.setBleeding(player, part, BleedingState.HEAVY_BLEED);
            // 6000 ticks, shown by injurySummary as (6000 + 19) / 20 = 300 s.
            case "open_wound" -> BodyInjuryState.setOpenWoundTicks(player, part, 6000);
            // Adding fracture twice just sets the same flag again; duplicates do not stack.
            case "fracture" -> BodyInjuryState.setFractured(player, part, true);
            default -> {
                reply(source, Component.m_237113_(FragileText.choose(viewer(source),
                        "§c알 수 없는 부상: ", "§cUnknown injury: ") + type));
                return 0;
            }
        }

        // Reached only after a recognised type, so the client gets the injury state the switch
        // just wrote.
        BodyInjurySync.send(player);
        reply(source, Component.m_237113_("§e" + FragileText.part(viewer(source), part)
                + FragileText.choose(viewer(source), " §f부상 추가: §c",
                " §fAdded injury: §c") + type));
        return 1;
    }

    /**
     * Mirrors addInjury, but "bleeding" clears either bleed level to NONE, and open_wound is
     * removed by setting its ticks to 0.
     */
    private static int removeInjury(CommandSourceStack source, ServerPlayer player, String partId, String type) {
        BodyPart part = BodyPart.fromId(partId).orElse(null);
        if (part == null) {
            reply(source, Component.m_237113_(FragileText.choose(viewer(source),
                    "§c알 수 없는 신체 부위: ", "§cUnknown body part: ") + partId));
            return 0;
        }

        // Removing an injury that is not present still succeeds and returns 1, because each case
        // writes the cleared value unconditionally.
        switch (type) {
            case "bleeding" -> BodyInjuryState.setBleeding(player, part, BleedingState.NONE);
            case "open_wound" -> BodyInjuryState.setOpenWoundTicks(player, part, 0);
            case "fracture" -> BodyInjuryState.setFractured(player, part, false);
            default -> {
                reply(source, Component.m_237113_(FragileText.choose(viewer(source),
                        "§c알 수 없는 부상: ", "§cUnknown injury: ") + type));
                return 0;
            }
        }

        BodyInjurySync.send(player);
        reply(source, Component.m_237113_("§a" + FragileText.part(viewer(source), part)
                + FragileText.choose(viewer(source), " §f부상 제거: §7",
                " §fRemoved injury: §7") + type));
        return 1;
    }

    /**
     * Treats and syncs before choosing the message, so the reply describes what the earlier state
     * implied, not what is stored now.
     */
    private static int treatBleeding(CommandSourceStack source, ServerPlayer player, String partId) {
        BodyPart part = BodyPart.fromId(partId).orElse(null);
        if (part == null) {
            reply(source, Component.m_237113_(FragileText.choose(viewer(source),
                    "§c알 수 없는 신체 부위: ", "§cUnknown body part: ") + partId));
            return 0;
        }

        // The previous state is read before treatment, because treatActiveBleeding changes it.
        BleedingState previous = BodyInjuryState.bleeding(player, part);
        BodyInjuryState.treatActiveBleeding(player, part);
        BodyInjurySync.send(player);

        // Even with no bleeding, treatActiveBleeding and the sync above have already run, and the
        // command still returns 1.
        if (previous == BleedingState.NONE) {
            reply(source, Component.m_237113_("§7" + FragileText.part(viewer(source), part)
                    + FragileText.choose(viewer(source), "에는 치료할 활성 출혈이 없습니다.",
                    " has no active bleeding to treat.")));
        } else if (previous == BleedingState.HEAVY_BLEED) {
            // openWoundDuration takes only the player, not the part. Integer division truncates,
            // so 6000 ticks shows 300 and 6019 ticks also shows 300.
            int seconds = BodyInjuryState.openWoundDuration(player) / 20;
            reply(source, Component.m_237113_("§a" + FragileText.part(viewer(source), part)
                    + FragileText.choose(viewer(source), " 중출혈 지혈 완료", " heavy bleeding stopped")
                    + FragileText.choose(viewer(source), " §7→ §6OPEN_WOUND " + seconds + "초",
                    " §7→ §6open wound for " + seconds + " s")));
        } else {
            // This branch covers LIGHT_BLEED and any other state that is neither NONE nor
            // HEAVY_BLEED.
            reply(source, Component.m_237113_("§a" + FragileText.part(viewer(source), part)
                    + FragileText.choose(viewer(source), " 경출혈 치료 완료", " light bleeding stopped")
                    + FragileText.choose(viewer(source), " §7→ 잔존 상처 없음", " §7→ no residual wound")));
        }
        return 1;
    }

    /**
     * Unlike resetBody, body health is left as it is and only the injury sync is sent.
     */
    private static int clearInjuries(CommandSourceStack source, ServerPlayer player) {
        BodyInjuryState.reset(player);
        BodyInjurySync.send(player);
        reply(source, Component.m_237113_(FragileText.choose(viewer(source),
                "§a모든 Fragile 부상 상태를 제거했습니다.", "§aCleared all Fragile injuries.")));
        return 1;
    }

    /**
     * The bleed tag appears at most once because the two levels are exclusive branches, while open
     * wound and fracture tags can be added alongside it. With no injuries, the result is an empty
     * string.
     */
    private static String injurySummary(ServerPlayer player, BodyPart part) {
        StringBuilder summary = new StringBuilder();
        BleedingState bleeding = BodyInjuryState.bleeding(player, part);
        if (bleeding == BleedingState.LIGHT_BLEED) {
            // Adding 19 before dividing by 20 rounds up to whole seconds: 1 tick gives 1 s, 20
            // ticks give 1 s, 21 ticks give 2 s and 0 ticks give 0 s.
            int seconds = (BodyInjuryState.lightBleedTicks(player, part) + 19) / 20;
            summary.append(" §c[LIGHT_BLEED ").append(seconds).append("s]");
        } else if (bleeding == BleedingState.HEAVY_BLEED) {
            summary.append(" §4[HEAVY_BLEED]");
        }
        if (BodyInjuryState.hasOpenWound(player, part)) {
            int seconds = (BodyInjuryState.openWoundTicks(player, part) + 19) / 20;
            summary.append(" §6[OPEN_WOUND ").append(seconds).append("s]");
        }
        if (BodyInjuryState.fractured(player, part)) {
            summary.append(" §e[FRACTURE]");
        }
        return summary.toString();
    }

    /**
     * Sets a server-wide flag, but sends the confirmation only to the player passed in, through
     * m_213846_.
     */
    private static int setInjuryDebug(ServerPlayer player, boolean enabled) {
        DebugSettings.setInjuryDebugEnabled(enabled);
        player.m_213846_(Component.m_237113_(FragileText.choose(player,
                "§b[Fragile Debug] §f부상 판정 로그를 ", "§b[Fragile Debug] §fInjury logging: ") + (enabled
                ? FragileText.choose(player, "§a켰습니다.", "§aEnabled.")
                : FragileText.choose(player, "§c껐습니다.", "§cDisabled."))));
        return 1;
    }

    /**
     * Also server-wide: it switches hit information for everyone, not just for the player who ran
     * it.
     */
    private static int setHitDebug(ServerPlayer player, boolean enabled) {
        DebugSettings.setHitDebugEnabled(enabled);
        player.m_213846_(Component.m_237113_(FragileText.choose(player,
                "§b[Fragile Debug] §f피격 정보 표시를 ",
                "§b[Fragile Debug] §fHit information: ") + (enabled
                ? FragileText.choose(player, "§a켰습니다.", "§aEnabled.")
                : FragileText.choose(player, "§c껐습니다.", "§cDisabled."))));
        return 1;
    }

    /**
     * The server flag is keyed by the player's m_20148_(). HitboxDebugPacket goes only to that
     * player's client, so the server and that client hold the same setting.
     */
    private static int setHitboxDebug(ServerPlayer player, boolean enabled) {
        DebugSettings.setHitboxDebugEnabled(player.m_20148_(), enabled);
        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new HitboxDebugPacket(enabled));

        player.m_213846_(Component.m_237113_(FragileText.choose(player,
                "§b[Fragile Debug] §f가상 신체 히트박스를 ",
                "§b[Fragile Debug] §fBody hitboxes: ") + (enabled
                ? FragileText.choose(player, "§a표시합니다.", "§aShown.")
                : FragileText.choose(player, "§c숨깁니다.", "§cHidden."))));

        return 1;
    }

    /**
     * Delegates the toggle to ServerHitboxDebug for this player. The confirmation echoes the
     * requested value.
     */
    private static int setServerHitboxes(ServerPlayer player, boolean enabled) {
        ServerHitboxDebug.set(player, enabled);
        player.m_213846_(Component.m_237113_(FragileText.choose(player,
                "§b[Fragile Debug] §f서버 히트박스: ",
                "§b[Fragile Debug] §fServer hitboxes: ") + (enabled ? "§aON" : "§cOFF")));
        return 1;
    }

    /**
     * The confirmation reads the value back from DebugSettings rather than echoing the argument,
     * so it shows whatever setTargetTps stored. The argument already lies in the range 1.0 to
     * 20.0.
     */
    private static int setDebugTps(ServerPlayer player, float tps) {
        DebugSettings.setTargetTps(tps);
        player.m_213846_(Component.m_237113_(String.format(FragileText.choose(player,
                "§b[Fragile Debug] §f게임 틱 속도를 §e%.1f TPS§f로 설정했습니다.",
                "§b[Fragile Debug] §fTick speed set to §e%.1f TPS§f."),
                DebugSettings.getTargetTps())));
        return 1;
    }
}
