// Stand-in for Forge 47 (Minecraft 1.20.1)'s ModLoader: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.fml;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.RecipeBookCategories;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterRecipeBookCategoriesEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

// Loads the one mod of this JVM as Forge would: construct, subscribe, register, configure, set up.
public class ModLoader
{
    private static Object modInstance;
    private static final List<KeyMapping> keyMappings = new ArrayList<>();
    private static List<NamedGuiOverlay> guiOverlays = List.of();
    private static final Map<ItemLike, ItemColor> itemColors = new LinkedHashMap<>();
    private static final Map<RecipeBookCategories, List<RecipeBookCategories>> recipeBookAggregates = new LinkedHashMap<>();
    private static final Map<ResourceKey<CreativeModeTab>, MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility>> creativeTabs = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T load(Class<T> modClass)
    {
        // Forge loads every mod it finds; here only one mod class per JVM is loaded, a repeat call
        // with the same class returns the instance built before, and a different class throws.
        if (modInstance != null)
        {
            if (modInstance.getClass() != modClass) throw new IllegalStateException("Another mod is already loaded: " + modInstance.getClass().getName());
            return (T) modInstance;
        }
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass.getName() + " is not annotated with @Mod");
        String modId = mod.value();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoadingContext.get().setActiveNamespace(modId);

        // Construction, then the automatic subscribers.
        T instance;
        try
        {
            instance = modClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            // Forge reports construction failures as mod-loading errors; here they become an
            // IllegalStateException, carrying the constructor's own exception when there is one.
            throw new IllegalStateException("Failed to construct mod " + modId, e.getCause() != null ? e.getCause() : e);
        }
        modInstance = instance;
        for (Class<?> subscriber : findSubscribers(modClass))
        {
            Mod.EventBusSubscriber ann = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (!ann.modid().isEmpty() && !ann.modid().equals(modId)) continue;
            if (!Arrays.asList(ann.value()).contains(FMLEnvironment.dist)) continue;
            (ann.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
        }

        // Registration: one RegisterEvent per registry.
        for (IForgeRegistry<?> registry : ForgeRegistries.all())
            modBus.post(new RegisterEvent(registry));

        // Configs: every value at its default.
        for (ModConfig config : ModLoadingContext.get().getConfigs())
            config.getSpec().load();

        modBus.post(new FMLCommonSetupEvent());
        // Forge fires these client registration events only on a physical client; here they are
        // posted whatever FMLEnvironment.dist holds.
        postClientEvents(modBus, modId);
        postCreativeTabEvents(modBus);
        ModLoadingContext.get().setActiveNamespace("minecraft");
        return instance;
    }

    // Client registration events, in the order the client fires them; what they collect is kept for the client.
    private static void postClientEvents(IEventBus modBus, String modId)
    {
        modBus.post(new RegisterKeyMappingsEvent(keyMappings));
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent(modId);
        modBus.post(overlays);
        guiOverlays = List.copyOf(overlays.getOverlays());
        modBus.post(new RegisterColorHandlersEvent.Item(itemColors));
        modBus.post(new RegisterRecipeBookCategoriesEvent(recipeBookAggregates));
    }

    // One BuildCreativeModeTabContentsEvent per vanilla tab key in CreativeModeTabs.
    @SuppressWarnings("unchecked")
    private static void postCreativeTabEvents(IEventBus modBus)
    {
        for (Field f : CreativeModeTabs.class.getFields())
        {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != ResourceKey.class) continue;
            ResourceKey<CreativeModeTab> key;
            try
            {
                key = (ResourceKey<CreativeModeTab>) f.get(null);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
            // Forge posts this event whenever a tab's contents are built, modded tabs included,
            // with the registered tab; here it goes out once per key at load, with a new
            // CreativeModeTab.
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(new CreativeModeTab(), key);
            modBus.post(event);
            creativeTabs.put(key, event.getEntries());
        }
    }

    // Host side (client): key mappings, overlays in render order, item colours, recipe-book aggregates, creative-tab contents.
    public static List<KeyMapping> getKeyMappings() { return keyMappings; }

    public static List<NamedGuiOverlay> getGuiOverlays() { return guiOverlays; }

    public static Map<ItemLike, ItemColor> getItemColors() { return itemColors; }

    public static Map<RecipeBookCategories, List<RecipeBookCategories>> getRecipeBookAggregates() { return recipeBookAggregates; }

    public static Map<ResourceKey<CreativeModeTab>, MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility>> getCreativeTabs() { return creativeTabs; }

    // The mod's own classes (same package as the mod class, or below) that carry @Mod.EventBusSubscriber.
    static List<Class<?>> findSubscribers(Class<?> modClass)
    {
        // Forge finds subscribers anywhere in the mod file through its annotation scan; here only
        // classes at or below the mod class's package, in the same directory or jar, are read, and
        // a class counts when its bytes hold the annotation's type descriptor, checked again by
        // reflection below.
        String pkg = modClass.getPackageName().replace('.', '/') + "/";
        byte[] marker = ("L" + Mod.EventBusSubscriber.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
        List<String> names = new ArrayList<>();
        try
        {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root))
            {
                Path dir = root.resolve(pkg);
                try (Stream<Path> files = Files.walk(dir))
                {
                    for (Path p : (Iterable<Path>) files.sorted()::iterator)
                    {
                        if (!p.toString().endsWith(".class") || !contains(Files.readAllBytes(p), marker)) continue;
                        names.add(root.relativize(p).toString().replace('\\', '/'));
                    }
                }
            }
            else
            {
                try (JarFile jar = new JarFile(root.toFile()))
                {
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements();)
                    {
                        JarEntry e = en.nextElement();
                        if (!e.getName().startsWith(pkg) || !e.getName().endsWith(".class")) continue;
                        try (InputStream in = jar.getInputStream(e))
                        {
                            if (contains(in.readAllBytes(), marker)) names.add(e.getName());
                        }
                    }
                }
            }
        }
        catch (IOException | URISyntaxException e)
        {
            throw new IllegalStateException("Cannot scan the classes of " + modClass.getName(), e);
        }
        names.sort(null);
        List<Class<?>> found = new ArrayList<>();
        for (String name : names)
        {
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            try
            {
                Class<?> c = Class.forName(className, false, modClass.getClassLoader());
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) found.add(Class.forName(className, true, modClass.getClassLoader()));
            }
            catch (ClassNotFoundException e)
            {
                throw new IllegalStateException("Cannot load " + className, e);
            }
        }
        return found;
    }

    private static boolean contains(byte[] data, byte[] marker)
    {
        outer:
        for (int i = 0; i + marker.length <= data.length; i++)
        {
            for (int j = 0; j < marker.length; j++)
                if (data[i + j] != marker[j]) continue outer;
            return true;
        }
        return false;
    }
}
