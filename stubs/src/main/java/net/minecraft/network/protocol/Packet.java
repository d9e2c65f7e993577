// Stand-in for Minecraft's Packet (host code, not served here): a network message for a listener type; one process, so never sent.
package net.minecraft.network.protocol;

/**
 * No write or handle methods here, unlike Minecraft's Packet.
 */
public interface Packet<T> {
}
