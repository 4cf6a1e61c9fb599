// Stand-in for the host's net.minecraft.client.resources.SkinManager (not the real class: see stubs/ in README.md).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    // getInsecureSkinLocation: the downloaded skin of a profile that carries textures, else its default skin
    public ResourceLocation m_240306_(GameProfile profile) {
        if (profile.getProperties().containsKey("textures")) {
            return ResourceLocation.withDefaultNamespace("skins/" + profile.getId());
        }
        return DefaultPlayerSkin.m_118627_(profile.getId());
    }
}
