package app.norlatra.mc.parties.client.render;

import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.util.TextRenderUtils;
import app.norlatra.mc.parties.client.setup.ClientSetup;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

/**
 * The HUD's draw calls. Elements bake quads, sprites and text into commands once; each frame the
 * commands are submitted with their lane offset and drawn in a few batches. Commands hold GUI
 * coordinates, so the batches draw without a pose.
 */
public class PartyRenderer {
    /**
     * While set, the RenderType mixin swaps armor and skin cutout types for translucent ones.
     */
    public static boolean isRenderingGhost = false;

    /**
     * Text is lifted above every baked layer (up to 215) and stays below the immediate foreground
     * (301 and up).
     */
    private static final float TEXT_Z = 300.0f;

    private static final ShapeBatcher BG_SHAPES = new ShapeBatcher();
    private static final ShapeBatcher FG_SHAPES = new ShapeBatcher();
    private static final TextureBatcher TEXTURES = new TextureBatcher();
    private static final TextBatcher TEXTS = new TextBatcher();
    private static final ShapeWriter IMMEDIATE_FG = new ShapeWriter(new ShapeCommand(16), true);
    private static final TextureBatcher IMMEDIATE_TEX = new TextureBatcher();
    private static final TextureWriter IMMEDIATE_TEX_WRITER = new TextureWriter(new TextureCommand(16), true);

    /**
     * The GuiGraphics the text batch last drew to. The immediate passes run after that flush in
     * the same frame, so their writes are placed through its current pose (the lane translation).
     */
    @Nullable
    private static GuiGraphics frameGraphics;
    private static final Vector3f POSED = new Vector3f();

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
     * Sprites written here, from the given atlas, are drawn by flushImmediateTex. Sprites written
     * before from another atlas are queued first.
     */
    public static TextureWriter getImmediateTexWriter(ResourceLocation atlas) {
        TextureCommand cmd = IMMEDIATE_TEX_WRITER.cmd;
        if (!atlas.equals(cmd.texture)) {
            IMMEDIATE_TEX.submit(cmd, 0, 0);
            cmd.texture = atlas;
            cmd.vertexCount = 0;
        }
        return IMMEDIATE_TEX_WRITER;
    }

    public static void flushImmediateTex() {
        IMMEDIATE_TEX.submit(IMMEDIATE_TEX_WRITER.cmd, 0, 0);
        IMMEDIATE_TEX_WRITER.cmd.vertexCount = 0;
        IMMEDIATE_TEX.flush();
    }

    public static void flushImmediateFg() {
        drawShapes(IMMEDIATE_FG.cmd);
        IMMEDIATE_FG.cmd.vertexCount = 0;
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
         * x, y and z of each vertex; the colours apart, one per vertex.
         */
        private float[] pos;
        private int[] colors;

        /**
         * The capacity is the number of quads the command starts with.
         */
        public ShapeCommand(int capacity) {
            this.pos = new float[Math.max(1, capacity) * 12];
            this.colors = new int[Math.max(1, capacity) * 4];
        }

        public boolean isMuted() {
            return vertexCount == 0;
        }

        private void put(float x, float y, float z, int color) {
            if (vertexCount == colors.length) {
                pos = Arrays.copyOf(pos, pos.length * 2);
                colors = Arrays.copyOf(colors, colors.length * 2);
            }
            pos[vertexCount * 3] = x;
            pos[vertexCount * 3 + 1] = y;
            pos[vertexCount * 3 + 2] = z;
            colors[vertexCount++] = color;
        }

        private void append(ShapeCommand cmd, float offsetX, float offsetY) {
            for (int i = 0; i < cmd.vertexCount; i++) {
                put(cmd.pos[i * 3] + offsetX, cmd.pos[i * 3 + 1] + offsetY, cmd.pos[i * 3 + 2], cmd.colors[i]);
            }
        }
    }

    /**
     * Baked sprites of one texture layer. A command with no vertices is muted and not submitted.
     */
    public static class TextureCommand {
        public int vertexCount = 0;
        /**
         * The texture the UVs point into; null draws nothing.
         */
        @Nullable
        private ResourceLocation texture;
        /**
         * x, y, z, u and v of each vertex; the colours apart, one per vertex.
         */
        private float[] data;
        private int[] colors;

        /**
         * The capacity is the number of sprites the command starts with.
         */
        public TextureCommand(int capacity) {
            this.data = new float[Math.max(1, capacity) * 20];
            this.colors = new int[Math.max(1, capacity) * 4];
        }

        public boolean isMuted() {
            return vertexCount == 0;
        }

        private void put(float x, float y, float z, float u, float v, int color) {
            if (vertexCount == colors.length) {
                data = Arrays.copyOf(data, data.length * 2);
                colors = Arrays.copyOf(colors, colors.length * 2);
            }
            int i = vertexCount * 5;
            data[i] = x;
            data[i + 1] = y;
            data[i + 2] = z;
            data[i + 3] = u;
            data[i + 4] = v;
            colors[vertexCount++] = color;
        }

        private void append(TextureCommand cmd, float offsetX, float offsetY) {
            for (int i = 0; i < cmd.vertexCount; i++) {
                int j = i * 5;
                put(cmd.data[j] + offsetX, cmd.data[j + 1] + offsetY, cmd.data[j + 2], cmd.data[j + 3], cmd.data[j + 4], cmd.colors[i]);
            }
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
     * Moves a written point through the pose of the frame's GuiGraphics (immediate writers only).
     */
    private static Vector3f posed(float x, float y, float z) {
        if (frameGraphics == null) return POSED.set(x, y, z);
        return frameGraphics.m_280168_().m_85850_().m_252922_().transformPosition(x, y, z, POSED);
    }

    /**
     * Writes quads into a ShapeCommand between begin and end. Each drawing method returns the
     * writer so calls chain.
     */
    public static class ShapeWriter {
        private final ShapeCommand cmd;
        private final boolean immediate;

        private ShapeWriter(ShapeCommand cmd, boolean immediate) {
            this.cmd = cmd;
            this.immediate = immediate;
        }

        /**
         * Empties the command and writes into it.
         */
        public static ShapeWriter begin(ShapeCommand cmd) {
            cmd.vertexCount = 0;
            return new ShapeWriter(cmd, false);
        }

        public ShapeWriter quad(float x, float y, float w, float h, float z, int color) {
            return verticalGradient(x, y, w, h, z, color, color);
        }

        /**
         * Corners run top-left, bottom-left, bottom-right, top-right.
         */
        public ShapeWriter verticalGradient(float x, float y, float w, float h, float z, int topColor, int bottomColor) {
            vertex(x, y, z, topColor);
            vertex(x, y + h, z, bottomColor);
            vertex(x + w, y + h, z, bottomColor);
            vertex(x + w, y, z, topColor);
            return this;
        }

        /**
         * Takes corners, not a size.
         */
        public ShapeWriter fill(float minX, float minY, float maxX, float maxY, float z, int color) {
            return quad(minX, minY, maxX - minX, maxY - minY, z, color);
        }

        /**
         * A frame of the given thickness just inside the rectangle.
         */
        public ShapeWriter outline(float x, float y, float w, float h, float z, float thickness, int color) {
            return quad(x, y, w, thickness, z, color)
                    .quad(x, y + h - thickness, w, thickness, z, color)
                    .quad(x, y + thickness, thickness, h - thickness * 2, z, color)
                    .quad(x + w - thickness, y + thickness, thickness, h - thickness * 2, z, color);
        }

        /**
         * Closes the command and marks it as background or foreground.
         */
        public void end(boolean isBackground) {
            cmd.isBackground = isBackground;
        }

        private void vertex(float x, float y, float z, int color) {
            if (immediate) {
                Vector3f p = posed(x, y, z);
                cmd.put(p.x, p.y, p.z, color);
            } else {
                cmd.put(x, y, z, color);
            }
        }
    }

    /**
     * Writes sprites into a TextureCommand between begin and end. Each drawing method returns the writer
     * so calls chain.
     */
    public static class TextureWriter {
        private final TextureCommand cmd;
        private final boolean immediate;

        private TextureWriter(TextureCommand cmd, boolean immediate) {
            this.cmd = cmd;
            this.immediate = immediate;
        }

        /**
         * Writes from the given atlas, e.g. HudTexture.ATLAS.id. Sprites named by id are looked up
         * in the HUD atlas; the render type is not used.
         */
        public static TextureWriter begin(TextureCommand cmd, ResourceLocation atlas, @Nullable RenderType renderType) {
            cmd.texture = atlas;
            cmd.vertexCount = 0;
            return new TextureWriter(cmd, false);
        }

        /**
         * Writes from a texture id; -1 means no texture, used to write an empty command (the only
         * id passed here).
         */
        public static TextureWriter begin(TextureCommand cmd, int textureId, @Nullable RenderType renderType) {
            cmd.texture = null;
            cmd.vertexCount = 0;
            return new TextureWriter(cmd, false);
        }

        /**
         * Part of an atlas sprite, in the sprite's own pixels (u, v, width, height).
         */
        public TextureWriter subSprite(float x, float y, float w, float h, float z, ResourceLocation sprite, float u, float v, float uW, float uH, int color) {
            return subSprite(x, y, w, h, z, ClientSetup.getHudManager().m_118901_(sprite), u, v, uW, uH, color);
        }

        public TextureWriter subSprite(float x, float y, float w, float h, float z, TextureAtlasSprite sprite, float u, float v, float uW, float uH, int color) {
            float du = (sprite.m_118410_() - sprite.m_118409_()) / sprite.m_245424_().m_246492_();
            float dv = (sprite.m_118412_() - sprite.m_118411_()) / sprite.m_245424_().m_245330_();
            float u0 = sprite.m_118409_() + u * du;
            float v0 = sprite.m_118411_() + v * dv;
            return rawSprite(x, y, w, h, z, u0, v0, u0 + uW * du, v0 + uH * dv, color);
        }

        /**
         * A whole atlas sprite.
         */
        public TextureWriter sprite(float x, float y, float w, float h, float z, ResourceLocation sprite, int color) {
            TextureAtlasSprite s = ClientSetup.getHudManager().m_118901_(sprite);
            return rawSprite(x, y, w, h, z, s.m_118409_(), s.m_118411_(), s.m_118410_(), s.m_118412_(), color);
        }

        /**
         * A quad with raw atlas UVs from (u0, v0) to (u1, v1).
         */
        public TextureWriter rawSprite(float x, float y, float w, float h, float z, float u0, float v0, float u1, float v1, int color) {
            vertex(x, y, z, u0, v0, color);
            vertex(x, y + h, z, u0, v1, color);
            vertex(x + w, y + h, z, u1, v1, color);
            vertex(x + w, y, z, u1, v0, color);
            return this;
        }

        public void end() {
        }

        private void vertex(float x, float y, float z, float u, float v, int color) {
            if (immediate) {
                Vector3f p = posed(x, y, z);
                cmd.put(p.x, p.y, p.z, u, v, color);
            } else {
                cmd.put(x, y, z, u, v, color);
            }
        }
    }

    /**
     * Collects shape commands, each moved by a lane offset, and draws them in one flush.
     */
    public static class ShapeBatcher {
        private final ShapeCommand batch = new ShapeCommand(256);

        public void submit(ShapeCommand cmd, float offsetX, float offsetY) {
            batch.append(cmd, offsetX, offsetY);
        }

        public void flush() {
            drawShapes(batch);
            batch.vertexCount = 0;
        }
    }

    /**
     * Collects texture commands into one run per texture in a row, and draws the runs in one
     * flush.
     */
    public static class TextureBatcher {
        private TextureCommand[] runs = new TextureCommand[4];
        private int runCount = 0;

        public void submit(TextureCommand cmd, float offsetX, float offsetY) {
            if (cmd.texture == null || cmd.isMuted()) return;
            TextureCommand run = runCount > 0 ? runs[runCount - 1] : null;
            if (run == null || !run.texture.equals(cmd.texture)) {
                if (runCount == runs.length) runs = Arrays.copyOf(runs, runCount * 2);
                if (runs[runCount] == null) runs[runCount] = new TextureCommand(64);
                run = runs[runCount++];
                run.texture = cmd.texture;
                run.vertexCount = 0;
            }
            run.append(cmd, offsetX, offsetY);
        }

        public void flush() {
            if (runCount == 0) return;
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::m_172820_);
            for (int r = 0; r < runCount; r++) {
                TextureCommand run = runs[r];
                RenderSystem.setShaderTexture(0, run.texture);
                BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
                buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
                for (int i = 0; i < run.vertexCount; i++) {
                    int j = i * 5;
                    buffer.m_5483_(run.data[j], run.data[j + 1], run.data[j + 2]).m_7421_(run.data[j + 3], run.data[j + 4]).m_193479_(run.colors[i]).m_5752_();
                }
                BufferUploader.m_231202_(buffer.m_231175_());
            }
            runCount = 0;
        }
    }

    /**
     * Collects copies of text commands, moved by their lane offsets, and draws them through the
     * GuiGraphics.
     */
    public static class TextBatcher {
        private TextCommand[] lines = new TextCommand[32];
        private int count = 0;

        public void submit(TextCommand cmd, float offsetX, float offsetY) {
            if (count == lines.length) lines = Arrays.copyOf(lines, count * 2);
            if (lines[count] == null) lines[count] = new TextCommand();
            TextCommand line = lines[count++];
            line.set(cmd.text, cmd.x + offsetX, cmd.y + offsetY, cmd.scale, cmd.color, cmd.shadow);
            line.align = cmd.align;
        }

        /**
         * Each line is scaled about its position; CENTER and RIGHT shift it left by its scaled
         * width.
         */
        public void flush(GuiGraphics graphics, Font font) {
            frameGraphics = graphics;
            for (int i = 0; i < count; i++) {
                TextCommand line = lines[i];
                graphics.m_280168_().m_85836_();
                graphics.m_280168_().m_252880_(line.x, line.y, TEXT_Z);
                graphics.m_280168_().m_85841_(line.scale, line.scale, 1.0f);
                float x = line.align.getTextWidthOffset(font.m_92852_(line.text));
                TextRenderUtils.drawBatchedText(graphics, font, line.text, x, 0, line.color, line.shadow);
                graphics.m_280168_().m_85849_();
                line.reset();
            }
            count = 0;
            TextRenderUtils.endBatchedText(graphics);
        }
    }

    private static void drawShapes(ShapeCommand cmd) {
        if (cmd.vertexCount == 0) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (int i = 0; i < cmd.vertexCount; i++) {
            buffer.m_5483_(cmd.pos[i * 3], cmd.pos[i * 3 + 1], cmd.pos[i * 3 + 2]).m_193479_(cmd.colors[i]).m_5752_();
        }
        BufferUploader.m_231202_(buffer.m_231175_());
    }
}
