// Stand-in for Minecraft 1.20.1's InventoryScreen: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu>
{
    private final RecipeBookComponent recipeBookComponent = new RecipeBookComponent();
    private boolean widthTooNarrow;

    public InventoryScreen(Player player)
    {
        super(player.f_36095_, player.m_150109_(), Component.m_237115_("container.crafting"));
    }

    // init: below 379 wide the recipe book covers the inventory instead of pushing it aside;
    // the recipe button toggles the book and moves the inventory
    @Override
    protected void m_7856_()
    {
        super.m_7856_();
        this.widthTooNarrow = f_96543_ < 379;
        recipeBookComponent.m_100309_(f_96543_, f_96544_, f_96541_, widthTooNarrow, f_97732_);
        this.f_97735_ = recipeBookComponent.m_181401_(f_96543_, f_97726_);
        m_142416_(Button.m_253074_(Component.m_237119_(), button -> {
            recipeBookComponent.m_100384_();
            this.f_97735_ = recipeBookComponent.m_181401_(f_96543_, f_97726_);
            button.m_252865_(f_97735_ + 104);
        }).m_252987_(f_97735_ + 104, f_96544_ / 2 - 22, 20, 18).m_253136_());
    }

    // getRecipeBookComponent
    public RecipeBookComponent m_5564_()
    {
        return recipeBookComponent;
    }
}
