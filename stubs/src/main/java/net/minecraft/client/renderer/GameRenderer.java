// Stand-in for Minecraft 1.20.1's GameRenderer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.renderer;

// Nothing is rendered in the stand-in; the class exists as the target of the nausea mixin.
public class GameRenderer
{
}
