// Stand-in for the host's net.minecraft.client.Options (not the real class: see stubs/ in README.md).
package net.minecraft.client;

public class Options {
    public boolean f_92062_; // hideGui: F1, the HUD is not drawn
}
