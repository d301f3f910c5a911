// Stand-in for brigadier's CommandExceptionType: the host cannot be had here, so the mod builds and runs against this plain copy.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType
{
}
