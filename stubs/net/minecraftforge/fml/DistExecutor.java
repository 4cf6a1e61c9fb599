// Stand-in for the host's net.minecraftforge.fml.DistExecutor (not the real class: see stubs/ in README.md).
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class DistExecutor {
    /** Runs the supplied task only on the given dist; the outer supplier keeps its classes unloaded elsewhere. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) {
            toRun.get().run();
        }
    }
}
