// Stand-in for Minecraft 1.20.1's LocalPlayer: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

// The client's own player: same name and UUID as its server player, living in the client level.
public class LocalPlayer extends AbstractClientPlayer
{
    protected final Minecraft f_108619_; // minecraft
    public final ClientPacketListener f_108617_; // connection
    public Input f_108618_ = new Input(); // input
    public float f_108589_; // spinningEffectIntensity
    public float f_108590_; // oSpinningEffectIntensity
    public final List<SoundEvent> sounds = new ArrayList<>(); // what the player heard, kept so a run can read it

    public LocalPlayer(Minecraft minecraft, Level level, ClientPacketListener connection, GameProfile profile)
    {
        super(level, profile);
        this.f_108619_ = minecraft;
        this.f_108617_ = connection;
    }

    // tick: Forge posts MovementInputUpdateEvent once the tick's input is read, before the move
    @Override
    public void m_8119_()
    {
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        super.m_8119_();
    }

    // playSound: the client plays its own player's sounds locally; nothing is heard, the sound is kept
    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch)
    {
        sounds.add(sound);
    }
}
