// Stand-in for Forge's RenderHandEvent (host code, not served here): posted before the first-person hand is drawn; cancelling hides it.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderHandEvent extends Event {
    /**
     * Carries nothing here. Forge's event gives the hand, item and pose stack.
     */
    public RenderHandEvent() {
    }
}
