/*
 * Draws one body part as a translucent outlined rectangle whose colours come from the part's
 * health ratio in ClientBodyHealthCache, turning white while a damage flash shows in preview mode.
 */
package com.jalnedor.fragile.client;

import com.jalnedor.fragile.medical.BodyPart;

import net.minecraft.client.gui.GuiGraphics;

public final class FragileBodySilhouette {
    private FragileBodySilhouette() {
    }

    public static void draw(
        GuiGraphics g,
        BodyPart part,
        int left,
        int top,
        int width,
        int height,
        int inset,
        boolean preview
    ) {
        float ratio = ClientBodyHealthCache.ratio(part);
        int fill;
        int outline;
        // Five bands: 0 or below, up to 0.25, up to 0.6, below 0.999, and full; a ratio of 0.5
        // falls in the third band.
        if (ratio <= 0f) {
            fill = 0x343434;
            outline = 0x202020;
        } else if (ratio <= 0.25f) {
            fill = 0xA03A32;
            outline = 0x602020;
        } else if (ratio <= 0.6f) {
            fill = 0xA0602A;
            outline = 0x603C20;
        } else if (ratio < 0.999f) {
            fill = 0xA09620;
            outline = 0x6C6620;
        } else {
            fill = 0x20A031;
            outline = 0x206428;
        }
        if (preview && ClientBodyHealthCache.isDamageFlashVisible(part)) {
            fill = 0xFFFFFF;
            outline = 0xFFFFFF;
        }
        // ORing in 0x80000000 sets the top byte of the colour so both rectangles are drawn
        // semi-transparent.
        g.m_280509_(left, top, left + width, top + height, 0x80000000 | outline);
        // The inner fill is drawn only when the inset leaves some area; width 2 with inset 1 draws
        // only the outline.
        if (width > inset * 2 && height > inset * 2) {
            g.m_280509_(
                left + inset,
                top + inset,
                left + width - inset,
                top + height - inset,
                0x80000000 | fill
            );
        }
    }
}
