// Stand-in for Minecraft's ParticleType (host code, not served here): a particle kind, kept as a plain constant.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    /**
     * Takes no arguments; Minecraft's constructor takes a limiter flag and a deserializer.
     */
    public ParticleType() {
    }
}
