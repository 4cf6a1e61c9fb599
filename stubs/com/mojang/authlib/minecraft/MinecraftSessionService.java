// Stand-in for the host's com.mojang.authlib.minecraft.MinecraftSessionService (not the real class: see stubs/ in README.md).
package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;

/** The account service. The stand-in has no network: profiles come back as they were given. */
public interface MinecraftSessionService {
    default GameProfile fillProfileProperties(GameProfile profile, boolean requireSecure) {
        return profile;
    }
}
