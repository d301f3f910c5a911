/*
 * Presents a death report as a scrollable list of wrapped text rows: two summary rows from
 * DeathReportUi, then one block per recent damage record. m_7856_ rebuilds every row from the
 * packet at the current width and clamps the scroll offset, the wheel handler moves that offset,
 * and m_88315_ draws each row shifted by it.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.DamageRecord;
import com.jalnedor.fragile.network.DeathReportPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class DeathReportScreen extends Screen {
    private final Screen parent;
    private final DeathReportPacket report;
    private final List<FormattedCharSequence> lines = new ArrayList<>();
    private int scroll;

    public DeathReportScreen(Screen parent, DeathReportPacket report) {
        super(FragileClientText.text("피해 기록", "Damage history"));
        this.parent = parent;
        this.report = report;
    }

    @Override
    protected void m_7856_() {
        this.lines.clear();
        // For example, width 300 gives 268, and width 600 is capped at 440.
        int wrap = Math.max(100, Math.min(440, this.f_96543_ - 32));
        add(DeathReportUi.impact(report.fatal()), wrap);
        add(DeathReportUi.fatal(report.fatal()), wrap);
        add("", wrap);
        add(FragileClientText.choose("최근 피해 · 최신순", "Recent damage · Newest first"), wrap);
        for (DamageRecord record : report.recent()) {
            // Age counts back from the fatal tick at 20 ticks per second and is never negative, so
            // a record 50 ticks before death shows 2.5.
            double seconds = Math.max(0L, report.fatal().tick() - record.tick()) / 20.0;
            add(String.format(Locale.ROOT,
                    FragileClientText.choose("%.1f초 전 · %s · %.2f 피해",
                            "%.1fs ago · %s · %.2f damage"),
                    seconds, DeathReportUi.cause(record.cause()), record.damage()), wrap);
            // Only bits set in zeroMask and also in hitMask or fatalMask survive: zeroMask 0b101
            // with hitMask 0b001 and fatalMask 0 gives 0b001.
            int zero = record.zeroMask() & (record.hitMask() | record.fatalMask());
            add(DeathReportUi.impact(record) + (zero == 0 ? ""
                    : " · HP 0: " + DeathReportUi.parts(zero)), wrap);
            add("", wrap);
        }
        if (report.recent().isEmpty()) {
            add(FragileClientText.choose("기록된 피해가 없습니다.", "No recorded damage."), wrap);
        }
        // The offset is held inside the rebuilt range, as the wheel holds it.
        this.scroll = Math.max(0, Math.min(this.scroll, this.lines.size() * 12 - (this.f_96544_ - 72)));
        this.m_142416_(Button.m_253074_(FragileClientText.text("뒤로", "Back"),
                button -> m_7379_()).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 26, 200, 20)
                .m_253136_());
    }

    private void add(String text, int wrap) {
        // An empty text becomes exactly one f_13691_ row, so a spacer still takes a 12-px slot.
        if (text.isEmpty()) {
            this.lines.add(FormattedCharSequence.f_13691_);
        } else {
            this.lines.addAll(this.f_96547_.m_92923_(Component.m_237113_(text), wrap));
        }
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(this.parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        int viewport = this.f_96544_ - 72;
        int max = Math.max(0, this.lines.size() * 12 - viewport);
        // Positive delta lowers the offset by 24 px per unit, which is two rows.
        this.scroll = Math.max(0, Math.min(max, this.scroll - (int) (delta * 24.0)));
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xffffff);
        // Centres a 440-px column but keeps it at least 16 px from the edge: width 600 gives 80,
        // and width 400 gives 16.
        int left = Math.max(16, (this.f_96543_ - 440) / 2);
        graphics.m_280588_(12, 34, this.f_96543_ - 12, this.f_96544_ - 36);
        for (int i = 0; i < this.lines.size(); i++) {
            // The tint follows row index, so only the first two wrapped rows get it, even when the
            // summaries wrap further.
            int color = i < 2 ? 0xffcccc : 0xeeeeee;
            graphics.m_280649_(this.f_96547_, this.lines.get(i), left,
                    36 + i * 12 - this.scroll, color, false);
        }
        graphics.m_280618_();
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
