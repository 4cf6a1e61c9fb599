// Stand-in for the host's net.minecraft.client.resources.model.BakedModel (not the real class: see stubs/ in README.md).
package net.minecraft.client.resources.model;

public interface BakedModel {
    // usesBlockLight: false for flat (item-like) models
    boolean m_7547_();
}
