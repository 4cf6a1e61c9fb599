// Stand-in for the host's net.minecraft.server.packs.resources.PreparableReloadListener (not the real class: see stubs/ in README.md).
package net.minecraft.server.packs.resources;

/** Something that reloads its data when the packs are (re)loaded; the stand-in host reloads synchronously. */
public interface PreparableReloadListener {
    void reload(ResourceManager resourceManager);
}
