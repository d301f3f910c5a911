// Stand-in for Minecraft 1.20.1's LevelResource: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level.storage;

public class LevelResource
{
    // ROOT
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    private LevelResource(String id)
    {
        this.id = id;
    }

    // getId
    public String m_78187_()
    {
        return id;
    }
}
