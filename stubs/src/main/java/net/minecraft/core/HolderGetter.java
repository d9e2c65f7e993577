// Stand-in for Minecraft's HolderGetter (host code, not served here): a registry lookup handle; here only passed along.
package net.minecraft.core;

public interface HolderGetter<T> {
}
