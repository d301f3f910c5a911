/*
 * Keeps the latest death report packet on the client and surfaces it on the death screen. A button
 * opens DeathReportScreen with the report, and a short pale summary of hit and fatal body parts is
 * drawn just above that button. The packet lives in one static field: accept writes it, and it is
 * cleared on logout and when the client player is cloned, so a report from an earlier life is not
 * shown after respawn. The string helpers turn cause ids and body-part bitmasks into Korean or
 * English labels through FragileClientText.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.medical.DamageRecord;
import com.jalnedor.fragile.network.DeathReportPacket;

import java.util.List;
import java.util.StringJoiner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fragile", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DeathReportUi {
    /**
     * Shared by every handler below; null means there is nothing to show, which turns off both the
     * summary and the button's action.
     */
    private static DeathReportPacket report;

    private DeathReportUi() {
    }

    /**
     * Replaces any earlier report. The button and summary read the field when they run, so a
     * packet that arrives after the death screen opened still appears on the next render or click.
     */
    public static void accept(DeathReportPacket packet) {
        report = packet;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
        report = null;
    }

    @SubscribeEvent
    public static void clonePlayer(ClientPlayerNetworkEvent.Clone e) {
        report = null;
    }

    @SubscribeEvent
    public static void init(ScreenEvent.Init.Post e) {
        // Only the death screen gets the button. It is added even before any report arrives,
        // because the click checks report again when pressed.
        if (!(e.getScreen() instanceof DeathScreen death)) return;
        // x = f_96543_/2 - 100 with width 200 puts the button's middle at f_96543_/2; it is 20
        // high and starts 25 px above f_96544_.
        e.addListener(Button.m_253074_(
                FragileClientText.text("피해 기록", "Damage history"),
                b -> {
                    if (report != null) Minecraft.m_91087_().m_91152_(new DeathReportScreen(death, report));
                }).m_252987_(death.f_96543_ / 2 - 100, death.f_96544_ - 25, 200, 20).m_253136_());
    }

    @SubscribeEvent
    public static void render(ScreenEvent.Render.Post e) {
        // Nothing is drawn until a report exists, so an empty death screen keeps its normal look.
        if (!(e.getScreen() instanceof DeathScreen death) || report == null) return;

        Minecraft mc = Minecraft.m_91087_();
        // Both halves come from the fatal record; with only the head bit set in both masks, the
        // English text is "Hit: Head · HP 0: Head".
        Component summary = Component.m_237113_(impact(report.fatal()) + " · " + fatal(report.fatal()));
        // Wraps to the width minus 12 px per side, but never narrower than 100 px, so very small
        // screens still get usable lines.
        List<FormattedCharSequence> lines = mc.f_91062_.m_92923_(summary, Math.max(100, death.f_96543_ - 24));
        // At most two lines are drawn. With two lines y is f_96544_ - 49, so they sit at -49 and
        // -39 and end above the button's top at -25; a single line sits at -39.
        int y = death.f_96544_ - 29 - Math.min(2, lines.size()) * 10;
        for (int i = 0; i < Math.min(2, lines.size()); i++)
            e.getGuiGraphics().m_280364_(mc.f_91062_, lines.get(i), death.f_96543_ / 2, y + i * 10, 0xFFCCCC);
    }

    /**
     * Turns a bitmask into a comma-separated list of part names, where bit n stands for the
     * BodyPart with ordinal n.
     */
    public static String parts(int mask) {
        // 0x7f sets the seven low bits, one for each BodyPart constant, so a mask with every part
        // gets one word instead of seven names.
        if (mask == 0x7f) return FragileClientText.choose("전신", "Whole body");
        StringJoiner result = new StringJoiner(", ");
        // Names are added in ordinal order whatever the order of bits, and bits above ordinal 6
        // are skipped; e.g. mask 5 lists ordinals 0 and 2.
        for (BodyPart p : BodyPart.values()) if ((mask & 1 << p.ordinal()) != 0) result.add(FragileClientText.part(p));
        // A nonzero mask with only bits above the seven parts still yields "None".
        return result.length() == 0 ? FragileClientText.choose("없음", "None") : result.toString();
    }

    public static String impact(DamageRecord r) {
        String label = switch (r.cause()) {
            case "blood_loss" -> FragileClientText.choose("출혈: ", "Bleeding: ");
            // These self-inflicted or treatment causes are labelled as affected parts rather than
            // hits.
            case "injured_jump", "contamination", "compression" -> FragileClientText.choose("손상: ", "Affected: ");
            default -> FragileClientText.choose("피격: ", "Hit: ");
        };
        // A zero hit mask means the parts were not recorded, which is shown as "Unknown" rather
        // than the "None" that parts would give.
        return label + (r.hitMask() == 0 ? FragileClientText.choose("확인 불가", "Unknown") : parts(r.hitMask()));
    }

    public static String fatal(DamageRecord r) {
        // The "HP 0: " prefix stays the same in both languages; only the part names are
        // translated.
        return r.fatalMask() == 0 ? FragileClientText.choose("치명 부위: 확인 불가", "Fatal part: Unknown")
                : "HP 0: " + parts(r.fatalMask());
    }

    /**
     * Maps a damage-cause id to a short label; several ids share one label, such as "fall" and
     * "stalagmite".
     */
    public static String cause(String id) {
        return switch (id) {
            case "player", "player_attack" -> FragileClientText.choose("플레이어 공격", "Player attack");
            case "arrow" -> FragileClientText.choose("화살", "Arrow");
            case "trident" -> FragileClientText.choose("삼지창", "Trident");
            case "mob", "mob_attack", "mob_attack_no_aggro", "sting" -> FragileClientText.choose("몹 공격", "Mob attack");
            case "fall", "stalagmite" -> FragileClientText.choose("낙하", "Fall");
            case "in_fire", "on_fire" -> FragileClientText.choose("불", "Fire");
            case "lava" -> FragileClientText.choose("용암", "Lava");
            case "hot_floor" -> FragileClientText.choose("마그마", "Magma");
            case "cactus" -> FragileClientText.choose("선인장", "Cactus");
            case "sweet_berry_bush" -> FragileClientText.choose("열매 덤불", "Berry bush");
            case "blood_loss" -> FragileClientText.choose("출혈", "Blood loss");
            case "injured_jump" -> FragileClientText.choose("부상 중 점프", "Injured jump");
            case "compression" -> FragileClientText.choose("압박천 처치", "Compression treatment");
            case "contamination" -> FragileClientText.choose("오염", "Contamination");
            case "starve" -> FragileClientText.choose("굶주림", "Starvation");
            case "dry_out" -> FragileClientText.choose("탈수", "Dehydration");
            case "drown" -> FragileClientText.choose("익사", "Drowning");
            case "in_wall", "cramming" -> FragileClientText.choose("압박·질식", "Crushing / suffocation");
            case "explosion" -> FragileClientText.choose("폭발", "Explosion");
            case "freeze" -> FragileClientText.choose("동결", "Freezing");
            case "fly_into_wall" -> FragileClientText.choose("충돌", "Collision");
            case "out_of_world" -> FragileClientText.choose("공허", "Void");
            case "outside_border" -> FragileClientText.choose("세계 경계", "World border");
            case "wither" -> FragileClientText.choose("위더", "Wither");
            case "poison" -> FragileClientText.choose("독", "Poison");
            case "magic", "indirect_magic" -> FragileClientText.choose("마법", "Magic");
            case "lightning_bolt" -> FragileClientText.choose("번개", "Lightning");
            case "dragon_breath" -> FragileClientText.choose("드래곤 숨결", "Dragon breath");
            case "thorns" -> FragileClientText.choose("가시", "Thorns");
            case "sonic_boom" -> FragileClientText.choose("음파", "Sonic boom");
            case "generic_kill" -> FragileClientText.choose("강제 사망", "Forced death");
            // Ids not listed fall back to substring checks, so any id starting with "gun:" or
            // holding one of these markers reads as a gunshot, and everything else reads as other
            // damage.
            default -> id.startsWith("gun:") || id.contains("bullet") || id.contains("gunshot")
                    || id.contains("tacz") || id.contains("pointblank") || id.contains("cgm")
                    || id.contains("scguns") || id.contains("gwr")
                    ? FragileClientText.choose("총격", "Gunshot")
                    : FragileClientText.choose("기타 피해", "Other damage");
        };
    }
}
