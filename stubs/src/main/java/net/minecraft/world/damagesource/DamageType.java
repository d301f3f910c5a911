// Stand-in for Minecraft 1.20.1's DamageType: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.damagesource;

/** A kind of damage: its message id (the death message key part) and the food exhaustion it causes. */
public record DamageType(String msgId, float exhaustion)
{
}
