// Stand-in for Minecraft 1.20.1's MobEffectInstance: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/** An active effect: effect, duration in ticks (-1 = infinite), amplifier and display flags. */
public class MobEffectInstance
{
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect)
    {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration)
    {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier)
    {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible)
    {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon)
    {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    // getEffect
    public MobEffect m_19544_()
    {
        return effect;
    }

    // getAmplifier
    public int m_19564_()
    {
        return amplifier;
    }

    // isInfiniteDuration
    public boolean m_267577_()
    {
        return duration == INFINITE_DURATION;
    }

    // update: a higher amplifier, or the same one lasting longer, takes over; true when changed
    public boolean m_19558_(MobEffectInstance other)
    {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && !m_267577_()
                && (other.m_267577_() || other.duration > duration)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) {
            ambient = other.ambient;
            visible = other.visible;
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    // tick: runs the effect's tick when due, counts the duration down; false once it has run out
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate)
    {
        if (m_267577_() || duration > 0) {
            if (effect.m_6584_(m_267577_() ? 1 : duration, amplifier)) effect.m_6742_(entity, amplifier);
            if (!m_267577_()) duration--;
        }
        return m_267577_() || duration > 0;
    }

    @Override
    public String toString()
    {
        return effect + " x " + (amplifier + 1) + ", Duration: " + (m_267577_() ? "infinite" : String.valueOf(duration));
    }
}
