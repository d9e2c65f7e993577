// Stand-in for Minecraft's SimpleParticleType (host code, not served here): a particle kind with no options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    /**
     * Takes no arguments; Minecraft's constructor takes a limiter flag.
     */
    public SimpleParticleType() {
    }
}
