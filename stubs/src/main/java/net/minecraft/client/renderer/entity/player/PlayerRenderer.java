// Stand-in for Minecraft 1.20.1's PlayerRenderer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;

// Arms are not drawn in the stand-in.
public class PlayerRenderer extends EntityRenderer<AbstractClientPlayer>
{

    public PlayerRenderer(boolean slim)
    {
    }

    // renderRightHand
    public void m_117770_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player)
    {
    }

    // renderLeftHand
    public void m_117813_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player)
    {
    }
}
