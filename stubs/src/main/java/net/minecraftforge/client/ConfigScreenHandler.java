// Stand-in for Forge 47 (Minecraft 1.20.1)'s ConfigScreenHandler: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.IExtensionPoint;

public class ConfigScreenHandler
{
    // The screen the mods list opens for a mod's config entry, from the client and the parent screen.
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) implements IExtensionPoint<ConfigScreenFactory>
    {
    }
}
