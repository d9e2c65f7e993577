// Stand-in for Minecraft's ClientboundAddEntityPacket (host code, not served here): the spawn message for an entity; kept, never sent.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final Entity entity;

    public ClientboundAddEntityPacket(Entity entity) {
        this.entity = entity;
    }

    /** The entity this packet would spawn on the client. */
    public Entity getEntity() {
        return entity;
    }
}
