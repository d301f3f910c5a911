// Stand-in for Minecraft 1.20.1's ClientPacketListener: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.client.multiplayer;

// The client's connection; in the one-JVM stand-in it only marks that a world is joined.
public class ClientPacketListener
{
}
