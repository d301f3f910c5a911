// Stand-in for Forge 47 (Minecraft 1.20.1)'s ModLoadingContext: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

// One mod is loaded, so one context.
public class ModLoadingContext
{
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();
    private String activeNamespace = "minecraft";

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec)
    {
        for (ModConfig c : configs)
            if (c.getSpec() == spec) throw new IllegalStateException("Config spec registered twice for " + activeNamespace);
        configs.add(new ModConfig(type, spec, activeNamespace));
    }

    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point, Supplier<T> extension)
    {
        extensionPoints.put(point, extension);
    }

    // Loader side: the mod being constructed and the configs it registered.
    void setActiveNamespace(String modId) { activeNamespace = modId; }

    public List<ModConfig> getConfigs() { return List.copyOf(configs); }

    // Game side: the mod's entry for a point, as the mods list reads its config screen (Forge: ModContainer.getCustomExtension).
    @SuppressWarnings("unchecked")
    public <T extends Record & IExtensionPoint<T>> Optional<T> getExtensionPoint(Class<? extends IExtensionPoint<T>> point)
    {
        return Optional.ofNullable((Supplier<T>) extensionPoints.get(point)).map(Supplier::get);
    }
}
