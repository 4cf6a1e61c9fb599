/*
 * Shows a member's experience as a miniature XP bar cut from the HUD atlas, with level and
 * percentage in the tooltip. createDisplayData unpacks a long holding the level in its high 32
 * bits and the raw bits of a progress float in its low 32. The resulting ExpData feeds both the
 * placeholder text and computeTextures. computeTextures splits the bar into two halves and has
 * renderBarSection tile 182-texel chunks, anchoring the right half to the texture's right end so
 * both ends of a stretched bar keep their end pixels.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.xp;

import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.RegisterElement;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.render.ITextPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ITexturePass;
import app.norlatra.mc.parties.client.gui.hud.core.theme.FormatCategory;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.util.TextRenderUtils;
import app.norlatra.mc.parties.client.render.HudTexture;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.util.RenderUtils;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.data.core.EleType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

@RegisterElement
public class Experience extends Element<Experience.ExpData, Experience.ExpContext>
        implements ITextPass<Experience.ExpData>, ITexturePass<Experience.ExpData>
{

    public static final Element<?, ?> INSTANCE = ElementRegistry.register(new Experience());

    public Experience()
    {
        super(EleType.EXPERIENCE, DataTypes.XP);
    }

    public static TraitHolder createLayout()
    {
        return new TraitHolder(
                new TraitsCore.Base(4, 44),
                new TraitsCore.RectSize(40, 5),       // 5 tall, the native XP bar height
                new TraitsCore.Icon(true),
                new TraitsCore.Text(20, -1, true, TraitsCore.ShadowType.BORDER,
                        0, "", 67, 13, 15,
                        FormatCategory.SINGLE, () -> "", Alignment1D.CENTER));
    }

    /**
     * Points needed to go from one level to the next: 2L+7 below 16, 5L-38 from 16 to 30, and
     * 9L-158 from 31 on. For example, level 10 needs 27, level 20 needs 62 and level 31 needs 121.
     */
    public static int getTotalXpForLevel(int level)
    {
        if (level >= 31)
        {
            return 9 * level - 158;
        }
        else if (level >= 16)
        {
            return 5 * level - 38;
        }
        else
        {
            return 2 * level + 7;
        }
    }

    /**
     * Points earned inside the current level, rounded half up: level 10 at progress 0.5 gives
     * round(13.5) = 14.
     */
    public static int getCurrentXpInLevel(int level, float progress)
    {
        int totalLevelXp = getTotalXpForLevel(level);
        return Math.round(progress * totalLevelXp);
    }

    @Override
    public String[] getStaticKeys()
    {
        return new String[]{"ui.parties.hud.xp", "ui.parties.hud.xp.short"};
    }

    @Override
    public String[] getActivePlaceholders(ExpData gameData)
    {
        return new String[]{String.valueOf(gameData.level)};
    }

    @Override
    public void drawIconContent(GuiGraphics g, int x, int y, boolean selected)
    {
        int startX = x + 4;
        int startY = y + 8;

        int barWidth = 24;
        int barHeight = 5;
        float progressPct = 0.75f; // 75% preview
        // Preview fill: round(0.75 * 24) = 18 of the 24 pixels.
        int fillWidth = Math.round(progressPct * barWidth);

        String levelText = "5";

        // 1. Draw empty background (Y=64)
        g.m_280218_(RenderUtils.GUI_ICONS, startX, startY + 12, 0, 64, barWidth, barHeight);

        // 2. Draw progress fill (Y=69)
        if (fillWidth > 0)
        {
            g.m_280218_(RenderUtils.GUI_ICONS, startX, startY + 12, 0, 69, fillWidth, barHeight);
        }

        // 3. Draw the level text centered above the bar
        Font font = Minecraft.m_91087_().f_91062_;
        int textWidth = font.m_92895_(levelText);
        // Integer division centres the text over the 24-pixel bar and leaves any odd pixel on the
        // right; the bar itself is drawn 10 pixels below the text.
        int textX = startX + (barWidth - textWidth) / 2;
        int textY = startY + 2;

        // Use the classic Minecraft XP bar green color (0x80FF20)
        g.m_280056_(font, levelText, textX, textY, 0x80FF20, true);
    }

    @Override
    public ExpData createDisplayData(PlayerData data)
    {
        // The XP value is the packed level/progress long that ExpData decodes, not a point total.
        final long xp = data.getData(DataTypes.XP).longValue();
        final int level = ExpData.combinedToLevel(xp);
        final float progress = ExpData.combinedToProgress(xp);

        // Builds "Lvl N" in the theme colour followed by the percentage in a darker shade;
        // progress 0.756 shows " (76%)" because %.0f rounds.
        Component info = Component.m_237119_()
                .m_7220_(Component.m_237113_("Lvl " + level).m_130948_(Style.f_131099_.m_178520_(theme.getBaseColor())))
                .m_7220_(Component.m_237113_(String.format(" (%.0f%%)", 100 * progress))
                        .m_130948_(Style.f_131099_.m_178520_((theme.getBaseColor() & 0xFEFEFE) >> 1 & 0x7F7F7F)));

        final DisplayBundle bundle = TextRenderUtils.tooltip(this)
                .add(info)
                .buildBundle();

        return new ExpData(level, progress, bundle);
    }

    @Override
    public void computeTextures(ExpData gameData, ElementInstance inst, PartyRenderer.TextureCommand[] cmd)
    {
        // inst.ctx is cast to ExpContext. A hidden icon, or geometry with no area, writes an empty
        // texture before any writer is started.
        if (!((ExpContext) inst.ctx).icon.visible)
        {
            writeEmptyTexture(cmd);
            return;
        }

        final int x = (int) inst.geo.x;
        final int y = (int) inst.geo.y;
        final int w = (int) inst.geo.w;
        final int h = (int) inst.geo.h;

        if (h <= 0 || w <= 0)
        {
            writeEmptyTexture(cmd);
            return;
        }

        // The vanilla icons.png XP bar is 182x5 pixels.
        // The background is at Y=64, and the bright green fill is at Y=69.
        final int NATIVE_H = 5;
        // Scale relative to the 5-pixel native bar height; a 10-pixel-tall element gives 2, which
        // renderBarSection uses to turn screen widths into texel widths.
        final float scale = h / (float) NATIVE_H;
        final int fillPixelW = Math.round(w * gameData.progress);

        // An odd width puts the extra pixel on the right: w = 41 gives halves of 20 and 21.
        final int leftHalfW = w / 2;
        final int rightHalfW = w - leftHalfW;

        PartyRenderer.TextureWriter writer = PartyRenderer.TextureWriter.begin(cmd[0], HudTexture.ATLAS.id, null);

        // 1. Draw Background (both halves)
        renderBarSection(writer, x, y, h, scale, leftHalfW, leftHalfW, 64, false); // Left half background
        // Backgrounds are written first, so the fill sections written afterwards lie over them.
        renderBarSection(writer, x + leftHalfW, y, h, scale, rightHalfW, rightHalfW, 64, true); // Right half background

        // 2. Draw Fill
        if (fillPixelW > 0)
        {
            // The fill goes into the left half first. With w = 41 and progress 0.75, fillPixelW =
            // round(30.75) = 31, so 20 pixels fill the left half and 11 the right.
            int leftFill = Math.min(fillPixelW, leftHalfW);
            int rightFill = fillPixelW - leftFill;

            renderBarSection(writer, x, y, h, scale, leftHalfW, leftFill, 69, false); // Left half fill

            if (rightFill > 0)
            {
                renderBarSection(writer, x + leftHalfW, y, h, scale, rightHalfW, rightFill, 69, true); // Right half fill
            }
        }

        writer.end();
    }

    /**
     * Draws fillW pixels of a bar half that is sectionW wide. It steps through chunks that each
     * map to at most 182 texels of the row at v, and stops when either the section or the fill
     * runs out.
     */
    private void renderBarSection(PartyRenderer.TextureWriter writer, int x, int y, int h, float scale, int sectionW, int fillW, int v, boolean rightHalf)
    {
        if (fillW <= 0) return;
        final int NATIVE_CHUNK_W = 182;

        int drawnW = 0;
        int remainingFill = fillW;

        // Calculate the U width of the RIGHT half's first chunk
        int totalUw = Math.round(sectionW / scale);
        // The right half's first chunk takes the remainder, so its last chunk ends exactly at
        // texel 182. For example, sectionW 250 at scale 1 gives a first chunk of 68 texels
        // followed by one of 182.
        int firstChunkUw = totalUw % NATIVE_CHUNK_W;

        // If it's exactly divisible, the first chunk should be a full 182 wide texture
        if (firstChunkUw == 0 && totalUw > 0)
        {
            firstChunkUw = NATIVE_CHUNK_W;
        }

        while (drawnW < sectionW && remainingFill > 0)
        {
            // Dynamically calculate the chunk width (U coordinate)
            int chunkUw = NATIVE_CHUNK_W;
            if (rightHalf && drawnW == 0)
            {
                chunkUw = firstChunkUw;
            }

            // At least one pixel, so drawnW always advances and the loop cannot stall when chunkUw
            // * scale rounds to 0.
            int chunkScreenW = Math.max(1, Math.round(chunkUw * scale));
            int structuralPieceW = Math.min(chunkScreenW, sectionW - drawnW);
            // Positions follow the chunk layout even where the fill stops partway, so a partial
            // fill samples the same texels as the background beneath it.
            int drawW = Math.min(structuralPieceW, remainingFill);

            if (drawW > 0)
            {
                // Converts the drawn screen width back to texels; 11 pixels at scale 2 become
                // round(5.5) = 6.
                int uW = Math.round(drawW / scale);

                // Right half chunks are anchored to the right end of the texture
                int uStart = rightHalf ? (NATIVE_CHUNK_W - chunkUw) : 0;
                writer.subSprite(x + drawnW, y, drawW, h, 0f, ICON_PATH, uStart, v, uW, 5.0f, -1);
            }

            // The position moves by the whole structural piece, while the fill budget shrinks only
            // by what was actually drawn.
            drawnW += structuralPieceW;
            remainingFill -= drawW;
        }
    }


    public record ExpContext(TraitsCore.Icon icon)
    {
    }

    public record ExpData(int level, float progress, DisplayBundle displayBundle) implements GameData
    {

        public ExpData(long combined, DisplayBundle displayBundle)
        {
            this(
                    combinedToLevel(combined),
                    combinedToProgress(combined),
                    displayBundle
            );
        }

        public static int combinedToLevel(long combined)
        {
            // The unsigned shift takes the high 32 bits as the level.
            return (int) (combined >>> 32);
        }

        public static float combinedToProgress(long combined)
        {
            // The low 32 bits hold a float's IEEE-754 bits (0x3F800000 is 1.0), and the result is
            // clamped to 0..1.
            final int progressIntBits = (int) (combined & 0xFFFFFFFFL);
            final float rawProgress = Float.intBitsToFloat(progressIntBits);
            return Math.max(0.0f, Math.min(1.0f, rawProgress));
        }

        /**
         * Adds the cumulative points for reaching the level (L²+6L up to 16, 2.5L²-40.5L+360 up to
         * 31, 4.5L²-162.5L+2220 beyond) to the rounded share of the next level's cost. Level 5 at
         * progress 0.5 gives 55 + round(8.5) = 64.
         */
        public static int calculateTrueCurrentXp(int level, float progress)
        {
            int pointsFromLevels = 0;
            if (level <= 16)
            {
                pointsFromLevels = (level * level) + (6 * level);
            }
            else if (level <= 31)
            {
                pointsFromLevels = (int) ((2.5 * level * level) - (40.5 * level) + 360);
            }
            else
            {
                pointsFromLevels = (int) ((4.5 * level * level) - (162.5 * level) + 2220);
            }

            int pointsForNextLevel;
            // Gives the same per-level cost as getTotalXpForLevel from different anchors; levels
            // 15 and 30 give 37 and 112 in both.
            if (level >= 30)
            {
                pointsForNextLevel = 112 + ((level - 30) * 9);
            }
            else if (level >= 15)
            {
                pointsForNextLevel = 37 + ((level - 15) * 5);
            }
            else
            {
                pointsForNextLevel = 7 + (level * 2);
            }

            return pointsFromLevels + Math.round(pointsForNextLevel * progress);
        }

    }


}
