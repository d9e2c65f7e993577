// Stand-in for Forge's ClientPlayerNetworkEvent (host code, not served here): the client's connection events.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /**
     * LoggingOut carries nothing here. Forge's event also holds the player, game mode and
     * connection.
     */
    public ClientPlayerNetworkEvent() {
    }

    /** The client leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut() {
        }
    }
}
