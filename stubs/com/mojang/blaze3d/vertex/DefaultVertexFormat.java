// Stand-in for the host's com.mojang.blaze3d.vertex.DefaultVertexFormat (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.vertex;

import java.util.List;

public class DefaultVertexFormat {
    // position, colour, texture, overlay, light, normal (entity vertices)
    public static final VertexFormat f_85812_ = new VertexFormat(List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    // position
    public static final VertexFormat f_85814_ = new VertexFormat(List.of("Position"));
    // position, colour
    public static final VertexFormat f_85815_ = new VertexFormat(List.of("Position", "Color"));
    public static final VertexFormat POSITION_COLOR = f_85815_;
    // position, texture, colour
    public static final VertexFormat f_85819_ = new VertexFormat(List.of("Position", "UV0", "Color"));
}
