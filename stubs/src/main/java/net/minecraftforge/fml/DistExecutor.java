// Stand-in for Forge's DistExecutor (host code, not served here): runs code only on the given physical side.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class DistExecutor {
    protected DistExecutor() {
    }

    /** Runs the supplied runnable when the host runs as {@code dist} (FMLEnvironment.dist); otherwise nothing. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) {
            toRun.get().run();
        }
    }
}
