// Stand-in for Minecraft 1.20.1's SoundSource: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.sounds;

public enum SoundSource
{
    MASTER("master"),
    MUSIC("music"),
    RECORDS("record"),
    WEATHER("weather"),
    BLOCKS("block"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player"),
    AMBIENT("ambient"),
    VOICE("voice");

    private final String name;

    SoundSource(String name)
    {
        this.name = name;
    }

    public String m_12676_() // getName
    {
        return name;
    }
}
