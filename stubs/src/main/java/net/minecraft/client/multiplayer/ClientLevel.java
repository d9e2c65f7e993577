// Stand-in for Minecraft's ClientLevel (host code, not served here): the client's level, a view on the server level's blocks and entities (one process, no sync) with isClientSide true.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel server) {
        super(true, server);
    }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() {
        return getAllEntities();
    }
}
