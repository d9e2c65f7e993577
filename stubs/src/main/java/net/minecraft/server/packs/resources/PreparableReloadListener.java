// Stand-in for Minecraft's PreparableReloadListener (host code, not served here): something that reacts when resources are reloaded.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Host-only: resources were reloaded; the listener reads what it needs from the manager. */
    void reload(ResourceManager resourceManager);
}
