// Stand-in for Minecraft 1.20.1's FoodData: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.food;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;

/**
 * Hunger: food level (0-20), saturation, exhaustion. Every 4 exhaustion costs one saturation, or one
 * food point when saturation is gone (not on Peaceful). With natural regeneration, a full bar heals
 * from saturation every 10 ticks, 18+ food heals 1 every 80 ticks; an empty bar starves every 80 ticks.
 * The thirst mixin targets tick and addExhaustion.
 */
public class FoodData
{
    private int f_38696_ = 20; // foodLevel
    private float f_38697_ = 5.0F; // saturationLevel
    private float f_38698_; // exhaustionLevel
    private int f_38699_ = 20; // lastFoodLevel
    private int f_38700_; // tickTimer

    // tick
    public void m_38710_(Player player)
    {
        Difficulty difficulty = player.m_9236_().m_46791_();
        f_38699_ = f_38696_;
        if (f_38698_ > 4.0F) {
            f_38698_ -= 4.0F;
            if (f_38697_ > 0.0F) {
                f_38697_ = Math.max(f_38697_ - 1.0F, 0.0F);
            } else if (difficulty != Difficulty.PEACEFUL) {
                f_38696_ = Math.max(f_38696_ - 1, 0);
            }
        }
        boolean regen = player.m_9236_().m_46469_().m_46207_(GameRules.f_46139_);
        boolean hurt = player.m_21223_() > 0.0F && player.m_21223_() < player.m_21233_();
        if (regen && f_38697_ > 0.0F && hurt && f_38696_ >= 20) {
            if (++f_38700_ >= 10) {
                float spent = Math.min(f_38697_, 6.0F);
                player.m_5634_(spent / 6.0F);
                m_38703_(spent);
                f_38700_ = 0;
            }
        } else if (regen && f_38696_ >= 18 && hurt) {
            if (++f_38700_ >= 80) {
                player.m_5634_(1.0F);
                m_38703_(6.0F);
                f_38700_ = 0;
            }
        } else if (f_38696_ <= 0) {
            if (++f_38700_ >= 80) {
                if (player.m_21223_() > 10.0F || difficulty == Difficulty.HARD
                        || player.m_21223_() > 1.0F && difficulty == Difficulty.NORMAL) {
                    player.m_6469_(player.m_269291_().m_269064_(), 1.0F);
                }
                f_38700_ = 0;
            }
        } else {
            f_38700_ = 0;
        }
    }

    // addExhaustion
    public void m_38703_(float amount)
    {
        f_38698_ = Math.min(f_38698_ + amount, 40.0F);
    }

    // getFoodLevel
    public int m_38702_()
    {
        return f_38696_;
    }

    // setFoodLevel
    public void m_38705_(int foodLevel)
    {
        f_38696_ = foodLevel;
    }

    // getSaturationLevel
    public float m_38722_()
    {
        return f_38697_;
    }

    // setSaturation
    public void m_38717_(float saturation)
    {
        f_38697_ = saturation;
    }

    // getExhaustionLevel
    public float m_150380_()
    {
        return f_38698_;
    }

}
