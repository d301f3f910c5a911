/*
 * Checks two save-loading handlers by posting Forge events straight onto the event bus:
 * missing-mapping events for items and mob effects, and a level load on a temporary world folder.
 * The post helper builds one mapping per id and returns those mappings, so the test can read
 * whatever target a handler set. The listing helper renders a folder tree as sorted relative paths
 * with file contents, so any file that a load creates, renames or rewrites shows up as a
 * difference in the text.
 */
package com.jalnedor.fragile.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jalnedor.fragile.TestHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J20 as the game starts it: missing registry ids of a save, and a level's load. */
class SaveMigrationEventsTest {
    private static <T> List<MissingMappingsEvent.Mapping<T>> post(IForgeRegistry<T> registry, String... ids) {
        // The event gets a copy of the list, but the copy holds the same mapping objects, so a
        // target set by a handler can be seen through the returned list.
        List<MissingMappingsEvent.Mapping<T>> mappings = Stream.of(ids).map(id -> new MissingMappingsEvent.Mapping<>(registry, new ResourceLocation(id))).toList();
        MinecraftForge.EVENT_BUS.post(new MissingMappingsEvent(registry, List.<MissingMappingsEvent.Mapping<?>>copyOf(mappings)));
        return mappings;
    }

    @Test
    void missingIdsThatMatchNoFingerprintAreLeftToForge() {
        // The returned server is not used; the call is made only for what it sets up before the
        // events are posted.
        TestHost.server();
        // Another mod's ids, and ids under the current namespace that this version no longer has.
        for (var mapping : post(ForgeRegistries.ITEMS, "othermod:gauze_bandage", "fragile:old_bandage", "fragile:gauze_bandage_v0"))
            assertNull(mapping.getTarget(), mapping.getKey().toString());
        for (var mapping : post(ForgeRegistries.MOB_EFFECTS, "othermod:injured_legs", "fragile:bleeding"))
            assertNull(mapping.getTarget(), mapping.getKey().toString());
    }

    private static String listing(Path folder) throws IOException {
        try (Stream<Path> files = Files.walk(folder)) {
            StringBuilder out = new StringBuilder();
            // Sorting makes equal trees give equal text; the root relativizes to the empty path
            // and is a folder, so an empty world lists as the single line "\n".
            for (Path file : files.sorted().toList())
                out.append(folder.relativize(file)).append(Files.isRegularFile(file) ? "=" + Files.readString(file) : "").append('\n');
            return out.toString();
        }
    }

    private static void load(Path world) {
        // Builds a MinecraftServer over the world folder and posts a Load event for the level
        // returned by m_129783_.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(new MinecraftServer(world).m_129783_()));
    }

    @Test
    void cauldronWaterDataIsCopiedOnlyFromAMatchingFileAndNeverOverwritten(@TempDir Path world) throws IOException {
        TestHost.server();
        // No data folder: nothing is made.
        load(world);
        assertEquals("\n", listing(world));

        Path data = Files.createDirectories(world.resolve("data"));
        // Three files with names close to the expected one, and none of them may be copied,
        // renamed or used as a source.
        Files.writeString(data.resolve("raids.dat"), "raids");
        Files.writeString(data.resolve("cauldron_water.dat"), "other");
        Files.writeString(data.resolve("fragile_cauldron_water.dat.bak"), "backup");
        String before = listing(world);
        load(world);
        assertEquals(before, listing(world));
        assertFalse(Files.exists(data.resolve("fragile_cauldron_water.dat")));

        // With the target file already in place, a load must leave both the file and its content
        // untouched.
        Files.writeString(data.resolve("fragile_cauldron_water.dat"), "current");
        before = listing(world);
        load(world);
        assertEquals(before, listing(world));
        assertEquals("current", Files.readString(data.resolve("fragile_cauldron_water.dat")));
    }
}
