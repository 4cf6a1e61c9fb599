// Stand-in for the host's com.mojang.authlib.properties.PropertyMap (not the real class: see stubs/ in README.md).
package com.mojang.authlib.properties;

/** A profile's properties by name; the offline session service fills in none. */
public class PropertyMap {
    public boolean containsKey(String name) {
        return false;
    }
}
