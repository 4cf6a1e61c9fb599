// Stand-in for the host's com.mojang.blaze3d.vertex.VertexFormat (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    // the names of the attributes each vertex carries
    private final List<String> elements;

    public VertexFormat(List<String> elements) {
        this.elements = List.copyOf(elements);
    }

    public boolean has(String element) {
        return elements.contains(element);
    }

    @Override
    public String toString() {
        return "VertexFormat" + elements;
    }

    public enum Mode {
        TRIANGLES, QUADS
    }
}
