// Stand-in for Minecraft's ServerLevel (host code, not served here): the server's level; entities by id and UUID, its server (player list) and chunk source; particles are not sent.
package net.minecraft.server.level;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    /** A level with a server of its own. */
    public ServerLevel() {
        this(new MinecraftServer());
    }

    /** A further level (dimension) of the same server. */
    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** getEntity by UUID */
    @Nullable
    public Entity m_8791_(UUID uuid) {
        return entityByUuid(uuid);
    }

    /** addFreshEntity; a ServerPlayer also joins the server's player list. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity instanceof ServerPlayer player) server.m_6846_().add(player);
        return super.m_7967_(entity);
    }

    /** sendParticles: nothing is sent here; answers the count. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Minecraft answers how many players the particles were sent to; this stub answers count.
        return count;
    }
}
