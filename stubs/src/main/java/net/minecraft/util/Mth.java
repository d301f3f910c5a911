// Stand-in for Minecraft 1.20.1's Mth: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.util;

public class Mth
{
    public static float m_14031_(float value) // sin
    {
        // Exact Math.sin here, whereas Minecraft's Mth.sin reads a 65536-entry lookup table, so
        // results can differ slightly.
        return (float) Math.sin(value);
    }

    public static int m_14167_(float value) // ceil
    {
        int i = (int) value;
        return value > i ? i + 1 : i;
    }

    public static int m_14045_(int value, int min, int max) // clamp
    {
        return Math.min(Math.max(value, min), max);
    }

    public static float m_14036_(float value, float min, float max) // clamp
    {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max) // clamp
    {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14179_(float delta, float start, float end) // lerp
    {
        return start + delta * (end - start);
    }

    public static double m_14139_(double delta, double start, double end) // lerp
    {
        return start + delta * (end - start);
    }

    public static float m_14177_(float degrees) // wrapDegrees
    {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static float m_14189_(float delta, float start, float end) // rotLerp
    {
        return start + delta * m_14177_(end - start);
    }

    public static int m_14169_(float hue, float saturation, float value) // hsvToRgb
    {
        int h = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) Math.floor(hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r, g, b;
        // A negative hue is wrapped into the six cases here, whereas Minecraft's own method throws
        // a RuntimeException when the sector index falls outside them.
        switch (h < 0 ? h + 6 : h)
        {
            case 0: r = value; g = t; b = p; break;
            case 1: r = q; g = value; b = p; break;
            case 2: r = p; g = value; b = t; break;
            case 3: r = p; g = q; b = value; break;
            case 4: r = t; g = p; b = value; break;
            default: r = value; g = p; b = q; break;
        }
        int ri = m_14045_((int) (r * 255.0F), 0, 255);
        int gi = m_14045_((int) (g * 255.0F), 0, 255);
        int bi = m_14045_((int) (b * 255.0F), 0, 255);
        return ri << 16 | gi << 8 | bi;
    }
}
