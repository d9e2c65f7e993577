// Stand-in for Minecraft's EntityDataSerializer (host code, not served here): names the value type of a synched entity field; values are not sent over a wire here.
package net.minecraft.network.syncher;

/**
 * Declares no write, read or copy, unlike Minecraft's serializer.
 */
public interface EntityDataSerializer<T> {
}
