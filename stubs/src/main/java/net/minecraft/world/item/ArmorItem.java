// Stand-in for Minecraft 1.20.1's ArmorItem: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

/** A piece of armour of a material. */
public class ArmorItem extends Item
{
    protected final ArmorItem.Type type;
    protected final ArmorMaterial material;

    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties)
    {
        super(properties);
        this.material = material;
        this.type = type;
    }

    // getMaterial
    public ArmorMaterial m_40401_()
    {
        return material;
    }

    public enum Type
    {
        HELMET, CHESTPLATE, LEGGINGS, BOOTS
    }
}
