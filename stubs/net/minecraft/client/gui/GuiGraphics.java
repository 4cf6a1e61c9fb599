// Stand-in for the host's net.minecraft.client.gui.GuiGraphics (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector2ic;
import org.joml.Vector3f;

// Draws nothing: keeps a list of what it was asked to draw, in screen coordinates (the pose applied),
// so that the host can print a frame.
public class GuiGraphics {
    // kind: text, fill, gradient, blit, sprite, item, decorations or tooltip; x1/y1-x2/y2 the area it covers.
    public record Drawn(String kind, int x1, int y1, int x2, int y2, int color, String text) {
        @Override
        public String toString() {
            return String.format("%s [%d,%d..%d,%d] #%08X%s", kind, x1, y1, x2, y2, color, text == null ? "" : " \"" + text + "\"");
        }
    }

    // The buffer source handed out by bufferSource(); text drawn in batch into it is recorded here too.
    public final class Buffers extends MultiBufferSource.BufferSource {
        GuiGraphics graphics() {
            return GuiGraphics.this;
        }
    }

    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    private final Buffers buffers = new Buffers();
    private final List<Drawn> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private int tint = 0xFFFFFFFF;
    // The frame being drawn (the game makes one GuiGraphics per frame): quads drawn straight through the
    // vertex layer (BufferUploader) land here.
    private static GuiGraphics frame;

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        frame = this;
    }

    // Records a finished batch of GUI quads (positions already in screen coordinates) on the frame: a
    // textured quad as a blit of what its uvs show, a coloured one as a fill or, when its corners differ,
    // a gradient. A quad with no area draws nothing.
    public static void drawnWithShader(BufferBuilder.RenderedBuffer buffer, ResourceLocation texture) {
        if (frame == null) return;
        float[] xyuv = buffer.xyuv();
        int[] colors = buffer.colors();
        for (int q = 0; q + 3 < buffer.vertexCount(); q += 4) {
            float x1 = Float.MAX_VALUE, y1 = Float.MAX_VALUE, x2 = -Float.MAX_VALUE, y2 = -Float.MAX_VALUE;
            float u1 = Float.MAX_VALUE, v1 = Float.MAX_VALUE, u2 = -Float.MAX_VALUE, v2 = -Float.MAX_VALUE;
            for (int i = q * 4; i < q * 4 + 16; i += 4) {
                x1 = Math.min(x1, xyuv[i]); y1 = Math.min(y1, xyuv[i + 1]); x2 = Math.max(x2, xyuv[i]); y2 = Math.max(y2, xyuv[i + 1]);
                u1 = Math.min(u1, xyuv[i + 2]); v1 = Math.min(v1, xyuv[i + 3]); u2 = Math.max(u2, xyuv[i + 2]); v2 = Math.max(v2, xyuv[i + 3]);
            }
            if (x2 <= x1 || y2 <= y1) continue;
            Vector3f a = new Vector3f(x1, y1, 0.0F), b = new Vector3f(x2, y2, 0.0F);
            if (texture != null) {
                frame.add("blit", a, b, colors[q], Minecraft.m_91087_().m_91097_().describe(texture, u1, v1, u2, v2));
            } else if (colors[q] == colors[q + 1] && colors[q] == colors[q + 2] && colors[q] == colors[q + 3]) {
                frame.add("fill", a, b, colors[q], null);
            } else {
                frame.add("gradient", a, b, colors[q], String.format("to #%08X", colors[q + 2]));
            }
        }
    }

    // What has been drawn so far, in order.
    public List<Drawn> drawn() {
        return drawn;
    }

    // guiWidth
    public int m_280182_() {
        return guiWidth;
    }

    // guiHeight
    public int m_280206_() {
        return guiHeight;
    }

    // pose
    public PoseStack m_280168_() {
        return pose;
    }

    // bufferSource
    public MultiBufferSource.BufferSource m_280091_() {
        return buffers;
    }

    // flush: draws the batched buffers
    public void m_280262_() {
        buffers.m_109911_();
    }

    // setColor: tint for the blits that follow
    public void m_280246_(float r, float g, float b, float a) {
        tint = channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    // enableScissor: later draws outside this area (and outside any enclosing one) are dropped
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Vector3f a = at(x1, y1);
        Vector3f b = at(x2, y2);
        int[] area = {(int) Math.min(a.x, b.x), (int) Math.min(a.y, b.y), (int) Math.max(a.x, b.x), (int) Math.max(a.y, b.y)};
        int[] outer = scissors.peek();
        if (outer != null) {
            area = new int[]{Math.max(area[0], outer[0]), Math.max(area[1], outer[1]), Math.min(area[2], outer[2]), Math.min(area[3], outer[3])};
        }
        scissors.push(area);
    }

    // disableScissor
    public void m_280618_() {
        scissors.poll();
    }

    // fill
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color, null);
    }

    // fill at a z level
    public void m_280046_(int x1, int y1, int x2, int y2, int z, int color) {
        record("fill", x1, y1, x2, y2, color, null);
    }

    // fill with a render type
    public void m_285944_(RenderType type, int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color, null);
    }

    // fillGradient (top colour to bottom colour)
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        record("gradient", x1, y1, x2, y2, colorFrom, String.format("to #%08X", colorTo));
    }

    // fillGradient at a z level
    public void m_280120_(int x1, int y1, int x2, int y2, int z, int colorFrom, int colorTo) {
        m_280024_(x1, y1, x2, y2, colorFrom, colorTo);
    }

    // hLine: one pixel high, from x1 to x2 inclusive
    public void m_280656_(int x1, int x2, int y, int color) {
        m_280509_(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    // vLine: one pixel wide, between y1 and y2 exclusive
    public void m_280315_(int x, int y1, int y2, int color) {
        m_280509_(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color);
    }

    // renderOutline: a one-pixel frame around the area
    public void m_280637_(int x, int y, int width, int height, int color) {
        m_280509_(x, y, x + width, y + 1, color);
        m_280509_(x, y + height - 1, x + width, y + height, color);
        m_280509_(x, y + 1, x + 1, y + height - 1, color);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    // drawString: returns the x where the text ends
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, (float) x, (float) y, color, shadow);
    }

    // drawString at a fractional position
    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
        if (text == null) return 0;
        int width = font.m_92895_(text);
        record("text", x, y, x + width, y + font.f_92710_, color, text);
        return (int) x + width + (shadow ? 1 : 0);
    }

    // drawString (sequence) at a fractional position
    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
        return drawString(font, Font.plain(text), x, y, color, shadow);
    }

    // drawString with shadow
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    // drawString (component) with shadow
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    // drawString (component)
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    // drawString (sequence)
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, Font.plain(text), x, y, color, shadow);
    }

    // drawString (sequence) with shadow
    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) {
        return m_280649_(font, text, x, y, color, true);
    }

    // drawCenteredString: centred on x
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, color);
    }

    // drawCenteredString (component)
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    // renderTooltip: one text line next to the mouse
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        List<String> lines = new ArrayList<>();
        for (FormattedCharSequence line : font.m_92923_(text, Integer.MAX_VALUE)) {
            lines.add(Font.plain(line));
        }
        tooltip(font, lines, mouseX, mouseY, null);
    }

    // renderTooltip (an item's name)
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        tooltip(font, List.of(stack.m_41786_().getString()), mouseX, mouseY, null);
    }

    // renderTooltip: lines placed by the given positioner
    public void m_280547_(Font font, List<FormattedCharSequence> text, ClientTooltipPositioner positioner, int mouseX, int mouseY) {
        List<String> lines = new ArrayList<>();
        for (FormattedCharSequence line : text) {
            lines.add(Font.plain(line));
        }
        tooltip(font, lines, mouseX, mouseY, positioner);
    }

    // blit: a w x h region at (u, v) of a 256 x 256 texture
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, width, height, u, v);
    }

    // blit: a w x h region at (u, v) of a texture of the given size
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, u, v);
    }

    // blit: the uWidth x vHeight region at (u, v) stretched to width x height
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, u, v);
    }

    // blitNineSliced: a region of the texture stretched to the area, its borders kept
    public void m_280027_(ResourceLocation texture, int x, int y, int width, int height, int sliceWidth, int sliceHeight, int uWidth, int vHeight, int u, int v) {
        blit(texture, x, y, width, height, u, v);
    }

    // blit: an atlas sprite
    public void m_280159_(int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {
        record("sprite", x, y, x + width, y + height, tint, String.valueOf(sprite));
    }

    // renderItem
    public void m_280480_(ItemStack stack, int x, int y) {
        item("item", stack, x, y);
    }

    // renderFakeItem: an item not held by anyone
    public void m_280203_(ItemStack stack, int x, int y) {
        item("item", stack, x, y);
    }

    // renderItemDecorations: count and durability over an item
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        item("decorations", stack, x, y);
    }

    // Text drawn in batch through bufferSource() (see Font's drawInBatch).
    void recordText(Matrix4f matrix, float x, float y, int width, int color, String text) {
        Vector3f a = matrix.transformPosition(x, y, 0.0F, new Vector3f());
        Vector3f b = matrix.transformPosition(x + width, y + Font.LINE_HEIGHT, 0.0F, new Vector3f());
        add("text", a, b, color, text);
    }

    private void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v) {
        record("blit", x, y, x + width, y + height, tint, texture + " @" + (int) u + "," + (int) v);
    }

    private void item(String kind, ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) return;
        record(kind, x, y, x + 16, y + 16, 0xFFFFFFFF, stack.m_41786_().getString());
    }

    private void tooltip(Font font, List<String> lines, int mouseX, int mouseY, ClientTooltipPositioner positioner) {
        if (lines.isEmpty()) return;
        int width = 0;
        for (String line : lines) width = Math.max(width, font.m_92895_(line));
        int height = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int x;
        int y;
        if (positioner != null) {
            Vector2ic at = positioner.positionTooltip(guiWidth, guiHeight, mouseX, mouseY, width, height);
            x = at.x();
            y = at.y();
        } else {
            x = mouseX + 12;
            y = mouseY - 12;
            if (x + width > guiWidth) x = Math.max(4, mouseX - 16 - width);
            if (y + height + 3 > guiHeight) y = guiHeight - height - 3;
        }
        for (int i = 0; i < lines.size(); i++) {
            int lineY = y + (i == 0 ? 0 : 2 + i * 10);
            record("tooltip", x, lineY, x + font.m_92895_(lines.get(i)), lineY + font.f_92710_, 0xFFFFFFFF, lines.get(i));
        }
    }

    private void record(String kind, float x1, float y1, float x2, float y2, int color, String text) {
        add(kind, at(x1, y1), at(x2, y2), color, text);
    }

    private void add(String kind, Vector3f a, Vector3f b, int color, String text) {
        int x1 = Math.round(Math.min(a.x, b.x));
        int y1 = Math.round(Math.min(a.y, b.y));
        int x2 = Math.round(Math.max(a.x, b.x));
        int y2 = Math.round(Math.max(a.y, b.y));
        int[] area = scissors.peek();
        if (area != null && (x2 <= area[0] || x1 >= area[2] || y2 <= area[1] || y1 >= area[3])) return;
        drawn.add(new Drawn(kind, x1, y1, x2, y2, color, text));
    }

    private Vector3f at(float x, float y) {
        return pose.m_85850_().m_252922_().transformPosition(x, y, 0.0F, new Vector3f());
    }

    private static int channel(float value) {
        return Math.round(Math.max(0.0F, Math.min(1.0F, value)) * 255.0F);
    }
}
