// Stand-in for the host's net.minecraftforge.fml.loading.FMLEnvironment (not the real class: see stubs/ in README.md).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/** Set by the host before the mod loads. */
public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
    /** False in a development environment, where the mod adds its debug tools. */
    public static boolean production = true;
}
