// Stand-in for Minecraft 1.20.1's UseAnim: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

public enum UseAnim
{
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH, CUSTOM
}
