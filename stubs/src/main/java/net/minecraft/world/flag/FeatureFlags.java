// Stand-in for Minecraft's FeatureFlags (host code, not served here): the vanilla feature set.
package net.minecraft.world.flag;

/**
 * Its vanilla set is empty here.
 */
public class FeatureFlags {
    /** VANILLA_SET */
    public static final FeatureFlagSet f_244332_ = new FeatureFlagSet();
}
