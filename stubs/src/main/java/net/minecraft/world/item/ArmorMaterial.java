// Stand-in for Minecraft 1.20.1's ArmorMaterial: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

/** An armour material: defence per piece and toughness. */
public interface ArmorMaterial
{
    // getDefenseForType
    int m_7366_(ArmorItem.Type type);

    // getToughness
    float m_6651_();
}
