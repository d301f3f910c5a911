// Stand-in for Forge 47 (Minecraft 1.20.1)'s BuildCreativeModeTabContentsEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.event;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event
{
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;
    // Stacks are the same entry when item and tag match, as in the game.
    private final MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> entries = new MutableHashedLinkedMap<>(
            (a, b) -> a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41783_(), b.m_41783_()));

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey)
    {
        this.tab = tab;
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey()
    {
        return tabKey;
    }

    public MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> getEntries()
    {
        return entries;
    }

    public void accept(Supplier<? extends ItemLike> item)
    {
        entries.put(new ItemStack(item.get()), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
    }
}
