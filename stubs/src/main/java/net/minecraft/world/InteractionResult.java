// Stand-in for Minecraft 1.20.1's InteractionResult: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world;

public enum InteractionResult
{
    SUCCESS,
    CONSUME,
    CONSUME_PARTIAL,
    PASS,
    FAIL;

    // consumesAction
    public boolean m_19077_()
    {
        return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL;
    }
}
