// Stand-in for the host's net.minecraft.world.level.block.Blocks (not the real class: see stubs/ in README.md).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class Blocks {
    /** The block shown for an unknown dimension (its id is its field name). */
    public static final Block f_50069_ = new Block(ResourceLocation.withDefaultNamespace("f_50069_"));
}
