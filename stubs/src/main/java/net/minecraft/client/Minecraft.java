// Stand-in for Minecraft 1.20.1's Minecraft: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

// The one client of the single-player stand-in: it holds the local player, level, screen and
// settings; the server's loop drives its ticks.
public class Minecraft
{
    private static Minecraft instance;

    public LocalPlayer f_91074_; // player
    public Level f_91073_; // level (a client-side Level)
    public Screen f_91080_; // screen
    public final Options f_91066_ = new Options(); // options
    public final Font f_91062_ = new Font(); // font
    public final GameRenderer f_91063_ = new GameRenderer(); // gameRenderer
    private Timer f_90991_ = new Timer(20.0F, Util.m_137550_()); // timer
    private final Window window = new Window(854, 480, 2.0); // 427 x 240 gui pixels
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private ClientPacketListener connection;

    private Minecraft()
    {
    }

    // getInstance
    public static Minecraft m_91087_()
    {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    // Called by the server at login: the client gets its own player (same profile, so the same
    // name and UUID, at the server player's position) in a new client-side level, and a connection.
    public void joinWorld(ServerPlayer serverPlayer)
    {
        m_91152_(null);
        this.f_91073_ = new Level(true);
        this.connection = new ClientPacketListener();
        this.f_91074_ = new LocalPlayer(this, f_91073_, connection, serverPlayer.m_36316_());
        f_91074_.m_20234_(serverPlayer.m_19879_());
        Vec3 position = serverPlayer.m_20182_();
        f_91074_.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        f_91073_.m_7967_(f_91074_);
    }

    // setScreen: Forge posts ScreenEvent.Closing for the screen being replaced; a new screen is
    // initialised at the window's gui size; null closes the current one
    public void m_91152_(Screen screen)
    {
        Screen old = this.f_91080_;
        if (old != null && screen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
        }
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    // isPaused: a pause screen pauses the single-player game
    public boolean m_91104_()
    {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    // getLanguageManager
    public LanguageManager m_91102_()
    {
        return languageManager;
    }

    // getWindow
    public Window m_91268_()
    {
        return window;
    }

    // renderBuffers
    public RenderBuffers m_91269_()
    {
        return renderBuffers;
    }

    // getEntityRenderDispatcher
    public EntityRenderDispatcher m_91290_()
    {
        return entityRenderDispatcher;
    }

    // getItemRenderer
    public ItemRenderer m_91291_()
    {
        return itemRenderer;
    }

    // getConnection
    public ClientPacketListener m_91403_()
    {
        return connection;
    }
}
