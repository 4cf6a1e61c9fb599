// Stand-in for the host's net.minecraft.client.resources.DefaultPlayerSkin (not the real class: see stubs/ in README.md).
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = ResourceLocation.withDefaultNamespace("textures/entity/player/slim/alex.png");

    // getDefaultSkin: the default (Steve) skin
    public static ResourceLocation m_118626_() {
        return STEVE;
    }

    // getDefaultSkin for a player id: Steve or Alex, by the id's hash
    public static ResourceLocation m_118627_(UUID id) {
        return (id.hashCode() & 1) == 0 ? STEVE : ALEX;
    }
}
