// Stand-in for Forge 47 (Minecraft 1.20.1)'s RegisterKeyMappingsEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event
{
    private final List<KeyMapping> keyMappings;

    // The host passes the list of key mappings its options hold.
    public RegisterKeyMappingsEvent(List<KeyMapping> keyMappings)
    {
        this.keyMappings = keyMappings;
    }

    public void register(KeyMapping key)
    {
        keyMappings.add(key);
    }
}
