// Stand-in for Minecraft's PlayerList (host code, not served here): the server's players by UUID.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    /** Joins a player (ServerLevel.m_7967_ does it). */
    public void add(ServerPlayer player) {
        players.put(player.m_20148_(), player);
    }

    /** getPlayer by UUID; a removed player is gone. */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        ServerPlayer p = players.get(id);
        return p == null || p.m_213877_() ? null : p;
    }
}
