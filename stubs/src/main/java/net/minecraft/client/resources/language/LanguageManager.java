// Stand-in for Minecraft 1.20.1's LanguageManager: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.resources.language;

public class LanguageManager
{
    private String currentCode;

    public LanguageManager(String currentCode)
    {
        this.currentCode = currentCode;
    }

    // getSelected
    public String m_264236_()
    {
        return currentCode;
    }

    // setSelected
    public void m_264110_(String code)
    {
        this.currentCode = code;
    }
}
