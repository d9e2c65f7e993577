// Stand-in for Forge's RegisterGuiOverlaysEvent (host code, not served here): mod-bus event collecting HUD overlays by id.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public RegisterGuiOverlaysEvent() {
    }

    /** Drawn after (above) every other overlay; stored under the id as given. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.put(id, overlay);
    }

    /** Host-only: the registered overlays by id, in drawing order. */
    public Map<String, IGuiOverlay> getOverlays() {
        return Collections.unmodifiableMap(overlays);
    }
}
