// Stand-in for Minecraft's ServerChunkCache (host code, not served here): chunk tracking; all positions are loaded here, so player moves are no-ops.
package net.minecraft.server.level;

public class ServerChunkCache {
    /** move: refreshes the chunks tracked around a player; nothing to do here. */
    public void m_8385_(ServerPlayer player) {
    }
}
