// Stand-in for Forge 47 (Minecraft 1.20.1)'s SimpleChannel: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

// One server and one client in one JVM: a send encodes the message, decodes it again and hands
// it to the receiving side's handler at once.
public class SimpleChannel
{
    private record Codec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final Supplier<String> protocolVersion;
    private final Predicate<String> clientAccepts;
    private final Predicate<String> serverAccepts;
    private final Map<Integer, Codec<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> protocolVersion, Predicate<String> clientAccepts, Predicate<String> serverAccepts)
    {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection)
    {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
        Codec<MSG> codec = new Codec<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byIndex.put(index, codec);
        byType.put(messageType, codec);
    }

    /**
     * Unlike Forge, which writes the packet to the client's connection and runs the handler later
     * on a network thread, this stub finds the server player by the local player's UUID and runs
     * the handler at once on the calling thread; with no server or no match the message is dropped
     * silently.
     */
    public <MSG> void sendToServer(MSG message)
    {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (server == null || local == null) return; // not connected
        ServerPlayer sender = null;
        for (ServerPlayer p : server.m_6846_().m_11314_())
            if (p.m_20148_().equals(local.m_20148_())) sender = p;
        if (sender == null) return;
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message)
    {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        ServerPlayer to = target.getPlayer();
        // Only the single-player client exists: packets for any other player have nowhere to go.
        if (local == null || to == null || !to.m_20148_().equals(local.m_20148_())) return;
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    // Host side: number of message types registered.
    public int messageCount() { return byIndex.size(); }

    public ResourceLocation getName() { return name; }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkDirection direction, ServerPlayer sender)
    {
        // Forge checks protocol versions once, during the connection handshake; this stub checks
        // them on every send and throws if the channel refuses its own version.
        String version = protocolVersion.get();
        if (!clientAccepts.test(version) || !serverAccepts.test(version))
            throw new IllegalStateException("Channel " + name + " refuses its own protocol version " + version);
        Codec<MSG> codec = (Codec<MSG>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message type " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(codec.index());
        codec.encoder().accept(message, buf);
        Codec<MSG> received = (Codec<MSG>) byIndex.get(buf.readByte() & 0xff);
        if (received.direction().isPresent() && received.direction().get() != direction)
        {
            System.err.println("[" + name + "] dropped " + received.type().getSimpleName() + ": received on " + direction
                    + " but registered for " + received.direction().get());
            return;
        }
        MSG decoded = received.decoder().apply(buf);
        if (buf.readableBytes() > 0)
            System.err.println("[" + name + "] " + received.type().getSimpleName() + " left " + buf.readableBytes() + " bytes unread after decoding");
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.handler().accept(decoded, () -> context);
    }
}
