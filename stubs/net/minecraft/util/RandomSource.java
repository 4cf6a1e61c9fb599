// Stand-in for the host's net.minecraft.util.RandomSource (not the real class: see stubs/ in README.md).
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers (here simply a java.util.Random). */
public class RandomSource extends Random {}
