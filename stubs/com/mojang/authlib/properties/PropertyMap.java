// Stand-in for the host's com.mojang.authlib.properties.PropertyMap (not the real class: see stubs/ in README.md).
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A profile's properties by name; a name may hold several values. */
public class PropertyMap {
    private final Map<String, List<Property>> values = new LinkedHashMap<>();

    public boolean put(String name, Property property) {
        return values.computeIfAbsent(name, k -> new ArrayList<>()).add(property);
    }

    public boolean containsKey(String name) {
        return values.containsKey(name);
    }
}
