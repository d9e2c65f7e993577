// Stand-in for Minecraft's ClientGamePacketListener (host code, not served here): the client side of play packets (only a type here).
package net.minecraft.network.protocol.game;

/**
 * Declares no handlers, unlike Minecraft's listener.
 */
public interface ClientGamePacketListener {
}
