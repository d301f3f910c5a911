/*
 * Shows a form of per-body-part HP values that are read from and written to the server. When
 * f_91074_ is non-null and no reply has arrived yet, m_7856_ sends a request, and the reply comes
 * back through the static accept, which fills the fields, sets editability and picks the status
 * line. save parses and checks the fields locally, sends them and locks the buttons until the next
 * reply. The fields and both packet arrays are indexed by BodyPart ordinal, so BodyPart needs
 * exactly seven constants.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.BodyHealthSettings;
import com.jalnedor.fragile.medical.BodyPart;
import com.jalnedor.fragile.network.BodySettingsPacket;
import com.jalnedor.fragile.network.BodySettingsReplyPacket;
import com.jalnedor.fragile.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class BodyHealthConfigScreen extends Screen {
    private final Screen parent;
    private final EditBox[] fields = new EditBox[7];
    private Button save;
    private Button defaults;
    /**
     * editable comes only from a server reply, received stops m_7856_ from asking again, and
     * waiting marks a save in flight.
     */
    private boolean editable;
    private boolean received;
    private boolean waiting;
    private String status = "";

    public BodyHealthConfigScreen(Screen parent) {
        super(FragileClientText.text("Fragile · 부위별 최대 체력", "Fragile · Body Health"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // When m_7856_ runs again, the old boxes' m_94155_ text is carried into the new boxes, so
        // unsaved input is not reset to part.maxHealth().
        String[] values = new String[7];
        for (int i = 0; i < values.length; i++) {
            if (this.fields[i] != null) {
                values[i] = this.fields[i].m_94155_();
            }
        }

        int centerX = this.f_96543_ / 2;
        for (BodyPart part : BodyPart.values()) {
            // Rows sit 20 px apart from y 37, so ordinal 3 is at y 97, and m_88315_ draws the
            // matching labels at 42 + ordinal*20.
            int y = 37 + part.ordinal() * 20;
            EditBox box = new EditBox(this.f_96547_, centerX + 22, y, 70, 18,
                    Component.m_237113_(FragileClientText.part(part)));
            box.m_94199_(8);
            // The filter accepts digits with at most one dot, so 12.5 passes and 1.2.3 is refused;
            // an empty box or a lone dot still gets through and is caught when save parses it.
            box.m_94153_(value -> value.matches("[0-9]*\\.?[0-9]*"));
            box.m_94144_(values[part.ordinal()] != null ? values[part.ordinal()] : format(part.maxHealth()));
            box.m_94186_(this.editable);
            this.fields[part.ordinal()] = this.m_142416_(box);
        }

        // At width 320, buttonWidth is min(96, 288/3) = 96, and with centerX 160 the three buttons
        // start at x 12, 112 and 212, leaving 4-px gaps.
        int buttonWidth = Math.min(96, (this.f_96543_ - 32) / 3);
        int y = this.f_96544_ - 26;
        this.defaults = this.m_142416_(Button.m_253074_(
                FragileClientText.text("기본값", "Defaults"), button -> {
                    for (BodyPart part : BodyPart.values()) {
                        this.fields[part.ordinal()].m_94144_(format(part.maxHealth()));
                    }
                }).m_252987_(centerX - buttonWidth * 3 / 2 - 4, y, buttonWidth, 20).m_253136_());
        this.save = this.m_142416_(Button.m_253074_(
                FragileClientText.text("저장", "Save"), button -> save())
                .m_252987_(centerX - buttonWidth / 2, y, buttonWidth, 20).m_253136_());
        this.m_142416_(Button.m_253074_(
                FragileClientText.text("닫기", "Close"), button -> m_7379_())
                .m_252987_(centerX + buttonWidth / 2 + 4, y, buttonWidth, 20).m_253136_());
        // editable starts false, so Defaults and Save stay inactive until a reply enables them.
        this.save.f_93623_ = this.defaults.f_93623_ = this.editable && !this.waiting;

        if (this.f_96541_.f_91074_ == null) {
            this.status = FragileClientText.choose(
                    "월드에 입장한 뒤 모드 설정을 열어주세요.", "Enter a world, then open the mod settings.");
        } else if (!this.received) {
            this.status = FragileClientText.choose(
                    "서버 설정을 불러오는 중…", "Loading server settings…");
            // Sends false with a zero-filled array, where save sends true with the parsed values,
            // and the answer arrives through accept; every m_7856_ run before that reply sends
            // another request.
            ModNetwork.CHANNEL.sendToServer(
                    new BodySettingsPacket(false, new double[7]));
        }
    }

    private static String format(double value) {
        // Whole numbers drop the fraction, so 20.0 prints as 20, while 12.5 stays 12.5.
        return value == (int) value ? Integer.toString((int) value) : Double.toString(value);
    }

    public static void accept(BodySettingsReplyPacket packet) {
        // A reply is applied only while the f_91080_ screen is one of these, so a reply that
        // arrives after the screen was left is dropped.
        if (Minecraft.m_91087_().f_91080_ instanceof BodyHealthConfigScreen screen) {
            screen.apply(packet);
        }
    }

    private void apply(BodySettingsReplyPacket packet) {
        this.editable = packet.editable();
        this.received = true;
        this.waiting = false;
        for (BodyPart part : BodyPart.values()) {
            // Server values overwrite whatever was typed, and packet.values() must hold at least
            // seven entries.
            this.fields[part.ordinal()].m_94144_(
                    format(packet.values()[part.ordinal()]));
            this.fields[part.ordinal()].m_94186_(this.editable);
        }
        this.save.f_93623_ = this.defaults.f_93623_ = this.editable;

        // Codes 1 to 4 report a save outcome; 0 or any other code falls through to the default
        // text, which depends on the editable flag just set.
        this.status = switch (packet.status()) {
            case 1 -> FragileClientText.choose(
                    "저장됨 · 현재 체력 비율 유지", "Saved · Current health ratio preserved");
            case 2 -> FragileClientText.choose(
                    "서버 관리자만 변경할 수 있습니다.", "Only server operators can change these settings.");
            case 3 -> FragileClientText.choose(
                    "각 부위에 1~100 HP를 입력하세요.", "Enter 1–100 HP for each body part.");
            case 4 -> FragileClientText.choose(
                    "저장 실패 · 변경되지 않았습니다.", "Save failed · Settings unchanged.");
            default -> this.editable ? FragileClientText.choose(
                    "1~100 HP · 현재 월드의 모든 플레이어에게 적용",
                    "1–100 HP · Applies to everyone in this world") : FragileClientText.choose(
                    "읽기 전용 · 서버 관리자만 변경 가능", "Read only · Server operators can edit");
        };
    }

    private void save() {
        double[] values = new double[7];
        try {
            for (int i = 0; i < values.length; i++) {
                // An empty box or a lone dot throws NumberFormatException here; that only sets the
                // status and leaves waiting and the buttons as they were.
                values[i] = Double.parseDouble(this.fields[i].m_94155_());
            }
        } catch (NumberFormatException invalid) {
            invalid();
            return;
        }
        if (!BodyHealthSettings.valid(values)) {
            invalid();
            return;
        }
        // Save and Defaults stay inactive until apply clears waiting and re-enables them from the
        // reply's editable flag.
        this.waiting = true;
        this.save.f_93623_ = this.defaults.f_93623_ = false;
        this.status = FragileClientText.choose("저장 중…", "Saving…");
        ModNetwork.CHANNEL.sendToServer(new BodySettingsPacket(true, values));
    }

    private void invalid() {
        this.status = FragileClientText.choose(
                "각 부위에 1~100 HP를 입력하세요.", "Enter 1–100 HP for each body part.");
    }

    @Override
    public void m_86600_() {
        for (EditBox box : this.fields) {
            box.m_94120_();
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(this.parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xffffff);
        for (BodyPart part : BodyPart.values()) {
            graphics.m_280488_(this.f_96547_, FragileClientText.part(part),
                    this.f_96543_ / 2 - 92, 42 + part.ordinal() * 20, 0xffffff);
        }

        int y = 182;
        for (FormattedCharSequence line : this.f_96547_.m_92923_(
                Component.m_237113_(this.status), Math.max(120, this.f_96543_ - 24))) {
            // Lines start at y 182 and step 10 px, stopping above the buttons: at height 240 the
            // limit is 210, so only the lines at 182 and 192 are drawn.
            if (y + 9 > this.f_96544_ - 30) {
                break;
            }
            graphics.m_280364_(this.f_96547_, line, this.f_96543_ / 2, y, 0xcccccc);
            y += 10;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
