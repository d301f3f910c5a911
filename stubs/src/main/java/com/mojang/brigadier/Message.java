// Stand-in for brigadier's Message: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier;

public interface Message
{
    String getString();
}
