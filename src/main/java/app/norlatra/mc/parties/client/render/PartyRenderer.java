package app.norlatra.mc.parties.client.render;

import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Placeholder until the HUD renderer is written (its own issue): the members its callers use, so
 * that the tree compiles. Commands are plain data; writing vertices, batching and drawing need the
 * renderer and throw.
 */
public class PartyRenderer {
    /**
     * While set, the RenderType mixin swaps armor and skin cutout types for translucent ones.
     */
    public static boolean isRenderingGhost = false;

    private static final ShapeBatcher BG_SHAPES = new ShapeBatcher();
    private static final ShapeBatcher FG_SHAPES = new ShapeBatcher();
    private static final TextureBatcher TEXTURES = new TextureBatcher();
    private static final TextBatcher TEXTS = new TextBatcher();
    private static final ShapeWriter IMMEDIATE_FG = new ShapeWriter();

    /**
     * Flushed before the immediate background pass.
     */
    public static ShapeBatcher getBgShapeBatcher() {
        return BG_SHAPES;
    }

    public static ShapeBatcher getFgShapeBatcher() {
        return FG_SHAPES;
    }

    public static TextureBatcher getTextureBatch() {
        return TEXTURES;
    }

    public static TextBatcher getTextBatch() {
        return TEXTS;
    }

    /**
     * Shapes written here are drawn by flushImmediateFg.
     */
    public static ShapeWriter getImmediateFgWriter() {
        return IMMEDIATE_FG;
    }

    /**
     * Sprites written here, from the given atlas, are drawn by flushImmediateTex.
     */
    public static TextureWriter getImmediateTexWriter(ResourceLocation atlas) {
        throw new UnsupportedOperationException("PartyRenderer");
    }

    public static void flushImmediateTex() {
        throw new UnsupportedOperationException("PartyRenderer");
    }

    public static void flushImmediateFg() {
        throw new UnsupportedOperationException("PartyRenderer");
    }

    /**
     * Baked quads of one element. A command with no vertices is muted and not submitted.
     */
    public static class ShapeCommand {
        public int vertexCount = 0;
        /**
         * Background shapes go to the batcher flushed before the immediate background pass.
         */
        public boolean isBackground = false;

        /**
         * The capacity is the number of quads the command starts with.
         */
        public ShapeCommand(int capacity) {
        }

        public boolean isMuted() {
            return vertexCount == 0;
        }
    }

    /**
     * Baked sprites of one texture layer. A command with no vertices is muted and not submitted.
     */
    public static class TextureCommand {
        public int vertexCount = 0;

        /**
         * The capacity is the number of sprites the command starts with.
         */
        public TextureCommand(int capacity) {
        }

        public boolean isMuted() {
            return vertexCount == 0;
        }
    }

    /**
     * One line of baked text. A command without text is muted and not submitted.
     */
    public static class TextCommand {
        private Component text;
        private float x, y, scale = 1.0f;
        private int color = -1;
        private TraitsCore.ShadowType shadow = TraitsCore.ShadowType.DEFAULT;
        private Alignment1D align = Alignment1D.LEFT;

        /**
         * Sets the text and its look. The alignment goes back to LEFT until addAlignment.
         */
        public void set(Component text, float x, float y, float scale, int color, TraitsCore.ShadowType shadow) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.scale = scale;
            this.color = color;
            this.shadow = shadow;
            this.align = Alignment1D.LEFT;
        }

        public void setColor(int color) {
            this.color = color;
        }

        /**
         * How the text sits on x: LEFT starts there, CENTER and RIGHT shift it by its width.
         */
        public void addAlignment(Alignment1D align) {
            this.align = align;
        }

        /**
         * Clears the text, which mutes the command.
         */
        public void reset() {
            this.text = null;
        }

        public boolean isMuted() {
            return text == null;
        }
    }

    /**
     * Writes quads into a ShapeCommand between begin and end. Each drawing method returns the
     * writer so calls chain.
     */
    public static class ShapeWriter {
        private ShapeWriter() {
        }

        public static ShapeWriter begin(ShapeCommand cmd) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        public ShapeWriter quad(float x, float y, float w, float h, float z, int color) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        public ShapeWriter verticalGradient(float x, float y, float w, float h, float z, int topColor, int bottomColor) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        /**
         * Takes corners, not a size.
         */
        public ShapeWriter fill(float minX, float minY, float maxX, float maxY, float z, int color) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        /**
         * A frame of the given thickness just inside the rectangle.
         */
        public ShapeWriter outline(float x, float y, float w, float h, float z, float thickness, int color) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        /**
         * Closes the command and marks it as background or foreground.
         */
        public void end(boolean isBackground) {
            throw new UnsupportedOperationException("PartyRenderer");
        }
    }

    /**
     * Writes sprites into a TextureCommand between begin and end. Each drawing method returns the writer
     * so calls chain.
     */
    public static class TextureWriter {
        private TextureWriter() {
        }

        /**
         * Writes from the given atlas, e.g. HudTexture.ATLAS.id.
         */
        public static TextureWriter begin(TextureCommand cmd, ResourceLocation atlas, @Nullable RenderType renderType) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        /**
         * Writes from a texture id; -1 means no texture, used to write an empty command.
         */
        public static TextureWriter begin(TextureCommand cmd, int textureId, @Nullable RenderType renderType) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        /**
         * Part of an atlas sprite, in the sprite's own pixels (u, v, width, height).
         */
        public TextureWriter subSprite(float x, float y, float w, float h, float z, ResourceLocation sprite, float u, float v, float uW, float uH, int color) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        public TextureWriter subSprite(float x, float y, float w, float h, float z, TextureAtlasSprite sprite, float u, float v, float uW, float uH, int color) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        /**
         * A whole atlas sprite.
         */
        public TextureWriter sprite(float x, float y, float w, float h, float z, ResourceLocation sprite, int color) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        /**
         * A quad with raw atlas UVs from (u0, v0) to (u1, v1).
         */
        public TextureWriter rawSprite(float x, float y, float w, float h, float z, float u0, float v0, float u1, float v1, int color) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        public void end() {
            throw new UnsupportedOperationException("PartyRenderer");
        }
    }

    /**
     * Collects shape commands, each moved by a lane offset, and draws them in one flush.
     */
    public static class ShapeBatcher {
        public void submit(ShapeCommand cmd, float offsetX, float offsetY) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        public void flush() {
            throw new UnsupportedOperationException("PartyRenderer");
        }
    }

    public static class TextureBatcher {
        public void submit(TextureCommand cmd, float offsetX, float offsetY) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        public void flush() {
            throw new UnsupportedOperationException("PartyRenderer");
        }
    }

    public static class TextBatcher {
        public void submit(TextCommand cmd, float offsetX, float offsetY) {
            throw new UnsupportedOperationException("PartyRenderer");
        }

        public void flush(GuiGraphics graphics, Font font) {
            throw new UnsupportedOperationException("PartyRenderer");
        }
    }
}
