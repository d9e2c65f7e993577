// Stand-in for Minecraft's FeatureFlagSet (host code, not served here): a set of enabled features;
// nothing reads it here.
package net.minecraft.world.flag;

/**
 * Holds no flags, unlike Minecraft's bit mask.
 */
public class FeatureFlagSet {
    public FeatureFlagSet() {
    }
}
