// Stand-in for Forge's InputEvent (host code, not served here): input events the client host posts.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public InputEvent() {
    }

    /** The use/attack/pick key fired; cancelling stops the interaction, swingHand says whether the arm swings. */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        /**
         * Carries no key mapping, button or hand here. Forge's event exposes them.
         */
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered() {
        }

        public void setSwingHand(boolean swingHand) {
            this.swingHand = swingHand;
        }

        public boolean shouldSwingHand() {
            return swingHand;
        }
    }
}
