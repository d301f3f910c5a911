// Stand-in for Minecraft 1.20.1's PlayerModel: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T>
{
    public PlayerModel(ModelPart root, boolean slim)
    {
        super(root);
    }
}
