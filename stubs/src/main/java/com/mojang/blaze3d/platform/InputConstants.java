// Stand-in for Minecraft 1.20.1's InputConstants: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants
{
    // getKey: a key code of -1 means the scan code names the key
    public static Key m_84827_(int keyCode, int scanCode)
    {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    public enum Type
    {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        // getOrCreate
        public Key m_84895_(int value)
        {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key
    {
        private final Type type;
        private final int value;

        private Key(Type type, int value)
        {
            this.type = type;
            this.value = value;
        }

        // getValue
        public int m_84873_()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return type + ":" + value;
        }
    }
}
