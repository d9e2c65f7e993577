// Stand-in for Forge's NetworkDirection (host code, not served here): which way a message travels.
package net.minecraftforge.network;

/**
 * Forge's login directions are absent.
 */
public enum NetworkDirection {
    /** Client to server. */
    PLAY_TO_SERVER,
    /** Server to client. */
    PLAY_TO_CLIENT
}
