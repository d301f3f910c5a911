// Stand-in for Minecraft 1.20.1's ModelPart: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart
{
    public float f_104200_; // x
    public float f_104201_; // y
    public float f_104202_; // z
    public float f_104203_; // xRot
    public float f_104204_; // yRot
    public float f_104205_; // zRot
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children)
    {
        this.children = children;
    }

    // getChild
    public ModelPart m_171324_(String name)
    {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }
}
