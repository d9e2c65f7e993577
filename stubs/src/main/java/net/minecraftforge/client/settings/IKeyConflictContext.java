// Stand-in for Forge's IKeyConflictContext (host code, not served here): when a key mapping is active and which contexts it conflicts with.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
