// Stand-in for Minecraft's ClientLevel (host code, not served here): the client's level with isClientSide true: the server level's blocks and block entities (one process), and its own entities, the copies that the host's entity tracking hands over.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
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

    /** playLocalSound: on the client a local sound goes to the sound manager (which only records it here). */
    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
        // distanceDelay is ignored here; Minecraft delays a distant sound by its distance from the
        // camera.
        Minecraft.m_91087_().m_91106_().m_120367_(new AbstractSoundInstance(sound, source, SoundInstance.m_235150_()) {
            {
                f_119573_ = volume;
                f_119574_ = pitch;
                f_119575_ = x;
                f_119576_ = y;
                f_119577_ = z;
            }
        });
    }
}
