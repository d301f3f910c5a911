// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;

// Only players have a renderer in the stand-in; any other entity gets null.
public class EntityRenderDispatcher
{
    private final PlayerRenderer defaultPlayerRenderer = new PlayerRenderer(false);
    private final PlayerRenderer slimPlayerRenderer = new PlayerRenderer(true);

    // getRenderer
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity)
    {
        if (entity instanceof AbstractClientPlayer player) {
            return (EntityRenderer<? super T>) ("slim".equals(player.m_108564_()) ? slimPlayerRenderer : defaultPlayerRenderer);
        }
        return null;
    }
}
