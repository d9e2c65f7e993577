// Stand-in for Forge's FMLEnvironment (host code, not served here): the physical side the host runs as.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Host-set (not final here): CLIENT for the single-player host, DEDICATED_SERVER to run without client code. */
    public static Dist dist = Dist.CLIENT;

    protected FMLEnvironment() {
    }
}
