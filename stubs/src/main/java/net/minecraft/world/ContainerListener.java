// Stand-in for Minecraft's ContainerListener (host code, not served here): told when a
// SimpleContainer changes.
package net.minecraft.world;

public interface ContainerListener {
    /** containerChanged */
    void m_5757_(Container container);
}
