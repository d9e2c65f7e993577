// Stand-in for Minecraft's ClientboundAddEntityPacket (host code, not served here): the spawn message for an entity: its type, id, UUID, position, rotation and velocity when made.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    public final EntityType<?> type;
    public final int id;
    public final UUID uuid;
    public final Vec3 pos;
    public final Vec3 motion;
    public final float yRot, xRot;

    public ClientboundAddEntityPacket(Entity entity) {
        this.type = entity.m_6095_();
        this.id = entity.m_19879_();
        this.uuid = entity.m_20148_();
        this.pos = entity.m_20182_();
        // Exact here; Minecraft's clamps each axis to ±3.9 before packing.
        this.motion = entity.m_20184_();
        this.yRot = entity.m_146908_();
        this.xRot = entity.m_146909_();
    }
}
