/*
 * Render types for drawing trackers either through walls or with depth-tested occlusion, in two
 * flavours: plain position-color quads and textured quads bound to one texture. The color types
 * are built once as static constants. The textured ones are built per texture by factories wrapped
 * with Util.m_143827_, and getSeeThrough and getOpaque route every lookup through those wrappers.
 * Extending RenderType lets the builders name inherited shard fields such as f_173104_
 * unqualified; the private constructor is never called here.
 */
package app.norlatra.mc.parties._lytecore.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class TrackerRenderTypes extends RenderType {

    private TrackerRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    //** Color Only Types **//

    public static final RenderType SEE_THROUGH_COLOR = RenderType.m_173215_(
            "tracker_st_color", // Identifier (Local)
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            256, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_) // Position-color shader
                    .m_110685_(f_110139_)   // Translucent Transparency
                    .m_110661_(f_110110_)   // NO CULL (Double-sided)
                    // No depth test: Render Always (Through Walls)
                    .m_110663_(f_110111_)
                    // Write color only
                    .m_110687_(f_110115_)
                    .m_110691_(false)
    );

    /**
     * Same shader, transparency and culling as SEE_THROUGH_COLOR, but it depth-tests with
     * f_110113_ and makes no m_110687_ call, so the builder's default write mask applies and walls
     * can hide these quads.
     */
    public static final RenderType OPAQUE_COLOR = RenderType.m_173215_(
            "tracker_op_color", // Identifier (Local)
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            256, false, true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173104_) // Position-color shader
                    .m_110685_(f_110139_)   // Translucent Transparency
                    .m_110661_(f_110110_)   // NO CULL (Double-sided)
                    // Enable Depth Test (LEQUAL) for Occlusion
                    .m_110663_(f_110113_)
                    .m_110691_(false)
    );

    //** Color and Texture Types **//

    private static final Function<ResourceLocation, RenderType> SEE_THROUGH_SKIN =
            Util.m_143827_(TrackerRenderTypes::createSeeThroughSkin);

    private static final Function<ResourceLocation, RenderType> OPAQUE_SKIN =
            Util.m_143827_(TrackerRenderTypes::createOpaqueSkin);

    /**
     * Each call passes the texture location to the wrapped factory rather than calling
     * createSeeThroughSkin directly.
     */
    public static RenderType getSeeThrough(ResourceLocation textureLocation) {
        return SEE_THROUGH_SKIN.apply(textureLocation);
    }

    public static RenderType getOpaque(ResourceLocation textureLocation) {
        return OPAQUE_SKIN.apply(textureLocation);
    }

    /**
     * Uses shader f_173066_ and vertex format f_85812_ instead of the color-only pair, and adds
     * the texture, lightmap and overlay shards on top of the see-through settings.
     */
    private static RenderType createSeeThroughSkin(ResourceLocation textureLocation) {
        CompositeState renderState = RenderType.CompositeState.m_110628_()
                .m_173292_(f_173066_)
                .m_173290_(new RenderStateShard.TextureStateShard(textureLocation, false, false))
                .m_110685_(f_110139_) // Translucent
                .m_110661_(f_110110_) // No Cull
                .m_110671_(f_110152_) // Enable Lightmap
                .m_110677_(f_110154_) // Enable Overlay
                .m_110663_(f_110111_) // No Depth Test: Render Always (Through Walls)
                .m_110687_(f_110115_) // Write color only
                .m_110691_(false);

        // Every texture gets a type with the same name, tracker_see_through; only the texture
        // shard differs between them.
        return RenderType.m_173215_(
                "tracker_see_through",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS,
                256, false, true,
                renderState
        );
    }

    /**
     * Mirrors createSeeThroughSkin, except that it depth-tests with f_110113_ and keeps the
     * builder's default write mask, so geometry in front occludes it.
     */
    private static RenderType createOpaqueSkin(ResourceLocation textureLocation) {
        CompositeState renderState = RenderType.CompositeState.m_110628_()
                .m_173292_(f_173066_)
                .m_173290_(new RenderStateShard.TextureStateShard(textureLocation, false, false))
                .m_110685_(f_110139_) // Translucent
                .m_110661_(f_110110_) // No Cull
                .m_110671_(f_110152_) // Enable Lightmap
                .m_110677_(f_110154_) // Enable Overlay
                .m_110663_(f_110113_) // Enable Depth Test (LEQUAL)
                .m_110691_(false);

        return RenderType.m_173215_(
                "tracker_opaque",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS,
                256, false, true,
                renderState
        );
    }
}
