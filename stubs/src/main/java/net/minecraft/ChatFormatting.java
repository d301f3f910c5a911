// Stand-in for Minecraft 1.20.1's ChatFormatting: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft;

public enum ChatFormatting
{
    DARK_RED('4', 0xAA0000),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    GREEN('a', 0x55FF55),
    RED('c', 0xFF5555),
    YELLOW('e', 0xFFFF55),
    RESET('r', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color)
    {
        this.code = code;
        this.color = color;
    }

    public Integer m_126665_() // getColor
    {
        return color;
    }

    @Override
    public String toString()
    {
        return "\u00a7" + code;
    }
}
