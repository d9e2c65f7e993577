// Stand-in for Minecraft's ParticleOptions (host code, not served here): what a particle call names; particles are not drawn.
package net.minecraft.core.particles;

/**
 * Declares no methods, unlike Minecraft's, which can name its type and write itself.
 */
public interface ParticleOptions {
}
