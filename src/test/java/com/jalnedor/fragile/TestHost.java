package com.jalnedor.fragile;

import com.jalnedor.fragile.client.DeathReportUi;
import com.jalnedor.fragile.network.DeathReportPacket;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModLoader;

/**
 * Starts the mod as the example does, once per test JVM: the stand-in's loading, one server.
 */
public final class TestHost {
    private static MinecraftServer server;

    private TestHost() {
    }

    public static synchronized MinecraftServer server() {
        if (server == null) {
            ModLoader.load(Fragile.class);
            server = new MinecraftServer();
            server.start();
        }
        return server;
    }

    public static ServerPlayer login(String name) {
        return server().login(name);
    }

    // Runs one command line as the player and returns the chat it produced.
    public static List<String> run(ServerPlayer player, String line) throws CommandSyntaxException {
        int seen = player.messages.size();
        server().runCommand(player, line);
        return player.messages.subList(seen, player.messages.size()).stream().map(Component::getString).toList();
    }

    // The vanilla entity kind minecraft:<id> (0.6 wide, 1.95 tall), registered on first use.
    @SuppressWarnings("unchecked")
    public static <T extends Entity> EntityType<T> entityType(String id) {
        ResourceLocation key = new ResourceLocation("minecraft", id);
        if (!BuiltInRegistries.f_256780_.containsKey(key))
            BuiltInRegistries.f_256780_.register(key, new EntityType<>("entity.minecraft." + id, EntityDimensions.m_20395_(0.6F, 1.95F)));
        return (EntityType<T>) BuiltInRegistries.f_256780_.get(key);
    }

    // A plain mob of that kind in the server's level at x, y, z, facing yaw.
    public static Entity mob(String id, double x, double y, double z, float yaw) {
        Entity mob = new Entity(entityType(id), server().m_129783_()) {};
        mob.m_6034_(x, y, z);
        mob.m_146922_(yaw);
        return mob;
    }

    // A fresh player standing alone at x, 0, 0.5, facing +z (its old position set by one tick).
    public static ServerPlayer loginAt(String name, double x) {
        ServerPlayer player = login(name);
        player.m_6034_(x, 0.0D, 0.5D);
        server().tickServer();
        return player;
    }

    // The death report the client last received (what DeathReportUi shows on the death screen).
    public static DeathReportPacket deathReport() throws ReflectiveOperationException {
        Field report = DeathReportUi.class.getDeclaredField("report");
        report.setAccessible(true);
        return (DeathReportPacket) report.get(null);
    }
}
