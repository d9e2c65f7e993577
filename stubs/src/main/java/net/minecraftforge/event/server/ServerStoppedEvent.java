// Stand-in for Forge's ServerStoppedEvent (host code, not served here): posted by the host after the server stopped.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppedEvent extends Event {
    /**
     * No server here, unlike Forge.
     */
    public ServerStoppedEvent() {
    }
}
