/*
 * On each server level load, copies one existing file in that dimension's data folder to
 * fragile_cauldron_water.dat, choosing it by a fingerprint of its file name. Once the target
 * exists, later loads return early, so the copy happens at most once per folder; the source file
 * is left in place.
 */
package com.jalnedor.fragile.event;

import com.jalnedor.fragile.medical.SavedMedicalKeys;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "fragile")
public final class WaterSaveMigration {
    @SubscribeEvent
    public static void load(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // The data folder is resolved per dimension from the level key and the world root, so each
        // dimension migrates on its own.
        Path folder = DimensionType.m_196975_(
                level.m_46472_(),
                level.m_7654_().m_129843_(LevelResource.f_78182_)
        ).resolve("data");
        Path target = folder.resolve("fragile_cauldron_water.dat");
        if (Files.exists(target) || !Files.isDirectory(folder)) {
            return;
        }

        // Copy the first data file whose name matches the known fingerprint.
        try (Stream<Path> paths = Files.list(folder)) {
            // Files.list gives no fixed order, so with several matches which file is copied
            // depends on the file system.
            for (Path source : paths.toList()) {
                if (SavedMedicalKeys.fingerprint(source.getFileName().toString())
                        .equals("01712fcc133bc4838302c1dc9ef7f205c802fb86ec6a3e532733ea85425d697a")) {
                    Files.copy(source, target);
                    return;
                }
            }
        } catch (IOException error) {
            // Errors are logged and not rethrown, so level loading goes on; if no target was
            // written, the next load tries again.
            LoggerFactory.getLogger("Fragile").error("Could not migrate cauldron water data", error);
        }
    }
}
