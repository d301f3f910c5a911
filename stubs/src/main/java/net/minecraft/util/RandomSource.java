// Stand-in for Minecraft 1.20.1's RandomSource: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource
{
    static RandomSource m_216327_() // create
    {
        return m_216335_(new Random().nextLong());
    }

    static RandomSource m_216335_(long seed) // create
    {
        Random random = new Random(seed);
        return new RandomSource()
        {
            @Override public float m_188501_() { return random.nextFloat(); }
            @Override public int m_188503_(int bound) { return random.nextInt(bound); }
            @Override public void m_188584_(long newSeed) { random.setSeed(newSeed); }
        };
    }

    float m_188501_(); // nextFloat

    int m_188503_(int bound); // nextInt

    void m_188584_(long seed); // setSeed
}
