// Stand-in for Minecraft 1.20.1's EntityRenderer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity>
{
    protected EntityRenderer()
    {
    }
}
