// Stand-in for Forge's RegisterKeyMappingsEvent (host code, not served here): mod-bus event collecting the mod's key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping keyMapping) {
        keyMappings.add(keyMapping);
    }

    /** Host-only: the registered mappings, in order (the host adds them to its options). */
    public List<KeyMapping> getKeyMappings() {
        return Collections.unmodifiableList(keyMappings);
    }
}
