// Stand-in for Minecraft 1.20.1's ResourceLocationException: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft;

public class ResourceLocationException extends RuntimeException
{
    public ResourceLocationException(String message)
    {
        super(message);
    }
}
