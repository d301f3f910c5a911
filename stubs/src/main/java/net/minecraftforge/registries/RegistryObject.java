// Stand-in for Forge 47 (Minecraft 1.20.1)'s RegistryObject: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

// Filled in when the registration event has run.
public final class RegistryObject<T> implements Supplier<T>
{
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name) { this.name = name; }

    void bind(T value) { this.value = value; }

    @Override
    public T get()
    {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }

    public ResourceLocation getId() { return name; }

    public boolean isPresent() { return value != null; }
}
