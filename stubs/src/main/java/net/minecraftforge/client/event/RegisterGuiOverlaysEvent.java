// Stand-in for Forge 47 (Minecraft 1.20.1)'s RegisterGuiOverlaysEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event
{
    private final String namespace;
    // Render order: later entries are drawn above earlier ones. Starts with the vanilla overlays.
    private final List<NamedGuiOverlay> overlays = new ArrayList<>();

    public RegisterGuiOverlaysEvent(String namespace)
    {
        this.namespace = namespace;
        // The vanilla overlays seeded here draw nothing in this stub, where Forge's vanilla
        // overlays render.
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values())
            overlays.add(overlay.type());
    }

    public List<NamedGuiOverlay> getOverlays()
    {
        return overlays;
    }

    private NamedGuiOverlay named(String id, IGuiOverlay overlay)
    {
        // Ids take the namespace handed to the constructor, where Forge uses the namespace of the
        // mod whose listener is running.
        ResourceLocation key = new ResourceLocation(namespace, id);
        for (NamedGuiOverlay existing : overlays)
            if (existing.id().equals(key))
                throw new IllegalStateException("Overlay already registered: " + key);
        return new NamedGuiOverlay(key, overlay);
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay)
    {
        NamedGuiOverlay named = named(id, overlay);
        for (int i = 0; i < overlays.size(); i++)
            if (overlays.get(i).id().equals(other))
            {
                overlays.add(i + 1, named);
                return;
            }
        throw new IllegalArgumentException("Unknown overlay: " + other);
    }

    public void registerAboveAll(String id, IGuiOverlay overlay)
    {
        overlays.add(named(id, overlay));
    }
}
