// Stand-in for Forge 47 (Minecraft 1.20.1)'s EventPriority: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.eventbus.api;

// Listeners run in this order: HIGHEST first, LOWEST last.
public enum EventPriority
{
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
