package com.jalnedor.fragile.client;

/**
 * Layer-0 tint for dyed medical items. The tint multiplies the texture, so black or near-black
 * dyes would erase every detail; those colors are lifted to a dark but readable shade.
 */
public final class MedicalBlackTint {
    /**
     * Perceived brightness (0-255) below which a dye is lifted. Black dye (0x1D1D21) sits near 30.
     */
    private static final int MIN_LUMA = 72;

    private MedicalBlackTint() {
    }

    /**
     * Alpha is dropped. Colors at or above MIN_LUMA pass unchanged. Darker ones get the same
     * amount added to each channel, which keeps their hue: black dye 0x1D1D21 becomes 0x48484C.
     */
    public static int adjust(int rgb) {
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        // Rec. 601 weights, in thousandths.
        int luma = (r * 299 + g * 587 + b * 114) / 1000;
        if (luma >= MIN_LUMA) return rgb & 0xFFFFFF;
        int lift = MIN_LUMA - luma;
        r = Math.min(0xFF, r + lift);
        g = Math.min(0xFF, g + lift);
        b = Math.min(0xFF, b + lift);
        return r << 16 | g << 8 | b;
    }
}
