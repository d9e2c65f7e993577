// Stand-in for Forge's MinecraftForge (host code, not served here): holds the game-wide event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game (FORGE) bus: ticks, living and player events, explosions, client input and render events. */
    public static final IEventBus EVENT_BUS = new EventBus();

    protected MinecraftForge() {
    }
}
