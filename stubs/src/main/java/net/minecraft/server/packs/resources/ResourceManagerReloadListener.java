// Stand-in for Minecraft's ResourceManagerReloadListener (host code, not served here): a reload listener that runs in one step.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    /** onResourceManagerReload. */
    void m_6213_(ResourceManager resourceManager);

    @Override
    default void reload(ResourceManager resourceManager) {
        m_6213_(resourceManager);
    }
}
