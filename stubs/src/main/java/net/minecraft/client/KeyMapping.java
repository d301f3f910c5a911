// Stand-in for Minecraft 1.20.1's KeyMapping: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping
{
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final String category;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category)
    {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category)
    {
        this.name = name;
        this.category = category;
        this.key = type.m_84895_(keyCode);
        ALL.add(this);
    }

    // click: a press of the key counts one click on every mapping bound to it
    public static void m_90835_(InputConstants.Key key)
    {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) {
                mapping.clickCount++;
            }
        }
    }

    // consumeClick
    public boolean m_90859_()
    {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    // Forge: the stand-in has no conflict contexts or modifiers, so only the key is compared
    public boolean isActiveAndMatches(InputConstants.Key keyCode)
    {
        return keyCode.m_84873_() != -1 && keyCode.equals(key);
    }

    // getName
    public String m_90860_()
    {
        return name;
    }

    // getCategory
    public String m_90858_()
    {
        return category;
    }

    // getKey
    public InputConstants.Key getKey()
    {
        return key;
    }
}
