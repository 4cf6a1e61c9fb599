/*
 * Draws a party member's panel background, tinted with a dark frosted colour hashed from the
 * member's UUID, which BgData carries from createDisplayData to computeShapes. The static
 * renderOffline writes a centred, scaled offline label over any given geometry. drawIconContent
 * paints a small glass-panel preview with glare streaks and an optional selection outline.
 * createLayout picks one of two default positions and sizes from a compatibility flag.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.panel;

import app.norlatra.mc.parties._lytecore.api.compat.CompatFactory;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.RegisterElement;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.render.IShapePass;
import app.norlatra.mc.parties.client.gui.hud.core.spatial.ElementGeometry;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.util.TooltipBuilder;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.data.core.EleType;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

@RegisterElement
public class Background extends Element<Background.BgData, Object> implements IShapePass<Background.BgData>
{

    /**
     * Built and registered during class initialization, so every reference to INSTANCE shares the
     * one registered element.
     */
    public static final Element<?, ?> INSTANCE = ElementRegistry.register(new Background());
    private static final Component offline = Component.m_237115_("ui.parties.hud.offline");
    /**
     * Cached label width in unscaled font units; -1 means not yet measured, so the first
     * renderOffline call measures it and later calls reuse it.
     */
    private static int offlineLabelWidth = -1;

    public Background()
    {
        super(EleType.BACKGROUND, DataTypes.NAME);
    }

    /**
     * Draws the offline label centred on geo. The pose is saved, moved to the geometry's centre
     * and scaled by geo.scale on X and Y only, then restored at the end so the caller's transform
     * is untouched.
     */
    public static void renderOffline(ElementGeometry geo, GuiGraphics g)
    {
        final PoseStack poseStack = g.m_280168_();
        final Font font = Minecraft.m_91087_().f_91062_;

        poseStack.m_85836_();

        // Translating before scaling makes the label grow around the panel's middle rather than
        // its top-left corner.
        poseStack.m_252880_(geo.x + geo.w / 2f, geo.y + geo.h / 2f, 0);
        poseStack.m_85841_(geo.scale, geo.scale, 1.0f);

        final FormattedCharSequence text = offline.m_7532_();

        if (offlineLabelWidth < 0)
        {
            offlineLabelWidth = font.m_92724_(text); // precompute
        }

        // Offsets are in pre-scale units because the pose already carries the scale; a label 40
        // wide starts at -20, straddling the centre.
        final float xOffset = -(offlineLabelWidth / 2f);
        final float yOffset = -4.5f;

        font.m_272077_(offline, xOffset, yOffset, -1, true,
                poseStack.m_85850_().m_252922_(), g.m_280091_(), Font.DisplayMode.NORMAL, 0, 0xF000F0);

        g.m_280262_();

        poseStack.m_85849_();
    }

    public static TraitHolder createLayout()
    {
        // With the flag on, the panel sits at 5,5 and is 166x38; otherwise it sits at 6,6 and is
        // 165x36.
        if (CompatFactory.BAR_ENABLED)
        {
            return new TraitHolder(new TraitsCore.Base(5, 5), new TraitsCore.RectSize(166, 38));
        }
        else
        {
            return new TraitHolder(new TraitsCore.Base(6, 6), new TraitsCore.RectSize(165, 36));
        }
    }

    @Override
    public boolean renderOffline()
    {
        return true;
    }

    @Override
    public BgData createDisplayData(PlayerData data)
    {
        // Only the UUID is kept; the empty bundle gives the background no tooltip text of its own.
        return new BgData(data.getUUID(), DisplayBundle.EMPTY);
    }

    @Override
    protected void assembleTooltip(TooltipBuilder builder, PlayerData data)
    {
        super.assembleTooltip(builder, data);
    }

    @Override
    public void drawIconContent(GuiGraphics g, int x, int y, boolean selected)
    {
        // 1. Define the base colors
        int glassFill = (theme.getBaseColor() & 0x00FFFFFF) | 0x66000000; // Theme-tinted glass (40% alpha)
        int glassEdge = 0x44FFFFFF;                    // Faint frosted white edge

        // The 18x18 panel sits 7 pixels in from the icon origin; the selection outline reaches one
        // pixel beyond it on every side, covering 20x20.
        int panelX = x + 7;
        int panelY = y + 7;
        int panelSize = 18;

        // 2. Draw the frosted glass panel
        g.m_280509_(panelX, panelY, panelX + panelSize, panelY + panelSize, glassFill);
        g.m_280637_(panelX, panelY, panelSize, panelSize, glassEdge);

        // 3. Draw the two diagonal glare streaks
        int glareColor = 0x22FFFFFF;
        // Unpacks the ARGB glare colour into 0..1 floats for the vertex colours: 0x22FFFFFF gives
        // alpha 34/255, about 0.13, on white.
        float a = ((glareColor >> 24) & 0xFF) / 255f;
        float r = ((glareColor >> 16) & 0xFF) / 255f;
        float g_ = ((glareColor >> 8) & 0xFF) / 255f;
        float b = (glareColor & 0xFF) / 255f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // The wide streak slants from near the panel's top-right (panelX+14, panelY+2) to near its
        // bottom-left (panelX+4, panelY+16), with each end extended 4 pixels left to form a
        // parallelogram.
        float startX = panelX + panelSize - 4;
        float startY = panelY + 2;
        float endX = panelX + 4;
        float endY = panelY + panelSize - 2;
        float thick = 4.0f; // Width of the wide streak

        buffer.m_252986_(matrix, startX, startY, 0).m_85950_(r, g_, b, a).m_5752_();
        buffer.m_252986_(matrix, startX - thick, startY, 0).m_85950_(r, g_, b, a).m_5752_();
        buffer.m_252986_(matrix, endX - thick, endY, 0).m_85950_(r, g_, b, a).m_5752_();
        buffer.m_252986_(matrix, endX, endY, 0).m_85950_(r, g_, b, a).m_5752_();

        // The thin streak reuses the same slant shifted 6 pixels left and is only 1.5 pixels wide.
        float thinStartX = startX - 6.0f;
        float thinEndX = endX - 6.0f;
        float thin = 1.5f; // Width of the narrow streak

        buffer.m_252986_(matrix, thinStartX, startY, 0).m_85950_(r, g_, b, a).m_5752_();
        buffer.m_252986_(matrix, thinStartX - thin, startY, 0).m_85950_(r, g_, b, a).m_5752_();
        buffer.m_252986_(matrix, thinEndX - thin, endY, 0).m_85950_(r, g_, b, a).m_5752_();
        buffer.m_252986_(matrix, thinEndX, endY, 0).m_85950_(r, g_, b, a).m_5752_();

        // The buffered quads are submitted while blending is still on, so the translucent streaks
        // blend; it is turned off only afterwards.
        tesselator.m_85914_();
        RenderSystem.disableBlend();

        // 4. Selection Outline
        if (selected)
        {
            g.m_280637_(panelX - 1, panelY - 1, panelSize + 2, panelSize + 2, theme.getBaseColor());
        }
    }

    @Override
    public void computeShapes(BgData data, ElementInstance inst, PartyRenderer.ShapeCommand cmd)
    {
        // Hashing the UUID gives each member a stable tint across frames, which is then darkened
        // into the frosted-glass look.
        final int color = ColorMath.toDarkFrostedGlass(ColorMath.hashUuidToColor(data.id));
        PartyRenderer.ShapeWriter
                .begin(cmd)
                .quad(inst.geo.x, inst.geo.y, inst.geo.w, inst.geo.h, 200, color)
                .end(true);
    }


    public record BgData(UUID id, DisplayBundle displayBundle) implements GameData
    {

        /**
         * Accepts the UUID in string form; UUID.fromString throws IllegalArgumentException on text
         * that is not a valid UUID.
         */
        public BgData(String name, DisplayBundle bundle)
        {
            this(UUID.fromString(name), bundle);
        }

    }

}
