// Stand-in for Minecraft 1.20.1's InventoryMenu: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * The player's own inventory menu, slots as vanilla: 0 result, 1-4 crafting grid, 5-8 armour
 * (inventory 39..36), 9-35 main (inventory 9..35), 36-44 hotbar (inventory 0..8), 45 offhand (40).
 */
public class InventoryMenu extends AbstractContainerMenu
{
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final TransientCraftingContainer resultSlots = new TransientCraftingContainer(this, 1, 1);

    public InventoryMenu(Inventory inventory, boolean active, Player owner)
    {
        m_38897_(new Slot(resultSlots, 0, 154, 28));
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 2; x++) m_38897_(new Slot(craftSlots, x + y * 2, 98 + x * 18, 18 + y * 18));
        }
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) m_38897_(new Slot(inventory, x + (y + 1) * 9, 8 + x * 18, 84 + y * 18));
        }
        for (int x = 0; x < 9; x++) m_38897_(new Slot(inventory, x, 8 + x * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }
}
