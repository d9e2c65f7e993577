// Stand-in for Minecraft's GameEvent (host code, not served here): a named game event; level game events are no-ops here.
package net.minecraft.world.level.gameevent;

public class GameEvent {
    /** An entity was placed. */
    public static final GameEvent f_157810_ = new GameEvent("entity_place");

    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }
}
