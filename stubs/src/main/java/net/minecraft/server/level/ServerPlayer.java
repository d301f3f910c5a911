// Stand-in for Minecraft 1.20.1's ServerPlayer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** The server side player: its server, connection, language and permission level. */
public class ServerPlayer extends Player
{
    public final MinecraftServer f_8924_; // server
    public ServerGamePacketListenerImpl f_8906_; // connection
    private String language = "en_us";
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile)
    {
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    /** Host: an offline player of that name (offline UUID from the name, as the game makes it). */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name)
    {
        this(server, level, new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
    }

    // serverLevel
    public ServerLevel m_284548_()
    {
        return (ServerLevel) m_9236_();
    }

    // Forge: getLanguage (the client's language code, e.g. "en_us", "ko_kr")
    public String getLanguage()
    {
        return language;
    }

    /** Host: the client's language setting changed. */
    public void setLanguage(String language)
    {
        this.language = language;
    }

    // hasPermissions
    @Override
    public boolean m_20310_(int level)
    {
        return permissionLevel >= level;
    }

    /** Host: the player's operator level (0 to 4). */
    public void setPermissionLevel(int level)
    {
        this.permissionLevel = level;
    }

    // createCommandSourceStack
    public CommandSourceStack m_20203_()
    {
        return new CommandSourceStack(this, f_8924_);
    }

    // drop(boolean): drops one (or all) of the selected stack; the medical drop mixin targets this
    public boolean m_182294_(boolean all)
    {
        Inventory inventory = m_150109_();
        ItemStack selected = inventory.m_36056_();
        if (selected.m_41619_()) return false;
        ItemStack dropped = selected.m_41620_(all ? selected.m_41613_() : 1);
        return m_7197_(dropped, false, true) != null;
    }

    /** Host: the player right-clicks with the item in that hand (what ServerPlayerGameMode.useItem does). */
    public InteractionResult useItem(InteractionHand hand)
    {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_()) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(this, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(m_9236_(), this, hand);
        ItemStack after = result.m_19095_();
        if (after != stack || after.m_41619_()) m_21008_(hand, after);
        return result.m_19089_();
    }
}
