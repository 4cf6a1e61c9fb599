/*
 * Provides a collapsible side panel that lists a fixed "Layout" entry followed by one entry per
 * element, drawn just left of the screen's inspector. Each render eases expansionLerp toward the
 * expanded state and derives the panel width from it, between 22 and 100 pixels. The header,
 * footer and entry text fade in only past certain thresholds. Wheel input and the two arrow
 * buttons move scrollIndex over 22-pixel rows that sit between a 20-pixel header band and a
 * 20-pixel footer band. A click is mapped from its y position to an entry, whose stored index goes
 * to screen.updateClickedElement. Selection itself is kept by the screen and read back through
 * getSelectedIndex.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.gui.ITickable;
import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties._lytecore.client.util.CursorHelper;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementIdentity;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.gui.screen.StagingSession;
import app.norlatra.mc.parties.client.gui.util.TextRenderUtils;
import app.norlatra.mc.parties.client.render.util.RenderUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class ElementList extends AbstractWidget implements ITickable {

    private final EditorScreen screen;
    private final String listName;
    private final String ver;
    private final ColorButton upButton;
    private final ColorButton downButton;

    private final float FADE_SPEED = 0.15f;
    private final List<ListEntry> entries = new ArrayList<>();

    /**
     * Holds expansion progress from 0 (collapsed) to 1 (expanded); the width, fades and text
     * visibility are all computed from it.
     */
    private float expansionLerp = 0.0f;
    private boolean expanded = false;
    /**
     * Holds the position in entries of the first visible row. The scroll buttons, the wheel and
     * the click mapping all offset by it.
     */
    private int scrollIndex = 0;

    public ElementList(int x, int y, EditorScreen screen) {
        // The width passed here is provisional; every render overwrites f_93618_ from
        // expansionLerp.
        super(x, y, 20, screen.f_96544_, Component.m_237119_());
        this.screen = screen;

        this.listName = Component.m_237115_("screen.parties.element.list").getString();
        this.ver = "v1";

        // Both buttons are created at x=0; rendering moves them to the panel's current right edge
        // every frame.
        this.upButton = createScrollButton(3, "▲", true);
        this.downButton = createScrollButton(screen.f_96544_ - 17, "▼", false);

        updateEntries(Arrays.asList(ElementRegistry.all()));
    }

    /**
     * Rebuilds the rows from scratch, with the Layout row always first under
     * StagingSession.FRAME_ID. Each element keeps its position in sourceList as its index, so
     * skipped nulls leave gaps in the indices but not in the rows.
     */
    public void updateEntries(List<Element<?, ?>> sourceList) {
        entries.clear();

        entries.add(new ListEntry(
                null,
                Component.m_237113_("Layout"),
                Component.m_237113_("parties"),
                0xFFFCFFD6,
                StagingSession.FRAME_ID
        ));

        for (int i = 0; i < sourceList.size(); i++) {
            Element<?, ?> ele = sourceList.get(i);
            if (ele == null) continue;
            ElementIdentity identity = ele.getIdentity();
            entries.add(new ListEntry(
                    ele,
                    identity.name(),
                    Component.m_237113_(identity.source()),
                    ele.theme.getBaseColor(),
                    i
            ));
        }
    }

    private ColorButton createScrollButton(int y, String label, boolean isUp) {
        return new ColorButton(0, y, 14, 14, Component.m_237113_(label), 0xFFFFD8A3, b -> {
            // Counts how many full rows fit between the header and footer bands: a screen height
            // of 240 gives (240-40)/22 = 9.
            int maxVisible = (screen.f_96544_ - 40) / 22;
            if (isUp) {
                if (scrollIndex > 0) {
                    scrollIndex--;
                    screen.playClick();
                }
            } else {
                // Down-scrolling stops once the last row is visible: with 12 entries and 9 visible
                // rows, scrollIndex can reach at most 3.
                if (scrollIndex + maxVisible < entries.size()) {
                    scrollIndex++;
                    screen.playClick();
                }
            }
        });
    }

    public void setExpanded(boolean state) {
        this.expanded = state;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!this.f_93623_ || !this.f_93624_) return false;

        // The wheel acts only over the panel's current width and inside the body band. It returns
        // false at either scroll limit, so the event stays unconsumed there.
        if (mouseX < m_252754_() || mouseX > m_252754_() + f_93618_) return false;

        if (mouseY < 20 || mouseY > screen.f_96544_ - 20) return false;

        int maxVisible = (screen.f_96544_ - 40) / 22;

        if (delta > 0 && scrollIndex > 0) {
            scrollIndex--;
            return true;
        }
        if (delta < 0 && (scrollIndex + maxVisible < entries.size())) {
            scrollIndex++;
            return true;
        }
        return false;
    }

    @Override
    public void m_87963_(GuiGraphics g, int mX, int mY, float ticks) {
        float target = this.expanded ? 1.0f : 0.0f;
        // Eases toward the target by FADE_SPEED scaled with the frame's partial ticks. The width
        // follows: a lerp of 0.5 gives 22 + 0.5·78 = 61 pixels.
        expansionLerp = Mth.m_14179_(FADE_SPEED * ticks, expansionLerp, target);
        this.f_93618_ = (int)Mth.m_14179_(expansionLerp, 22.0f, 100.0f);
        // The panel's right edge stays pinned to the inspector, so the panel grows leftward.
        m_252865_(screen.getInspectorX() - this.f_93618_);
        g.m_280588_(this.m_252754_(), 0 , this.m_252754_() + f_93618_ + 1, screen.f_96544_);

        renderBackground(g);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 0.1f);
        renderHeader(g);
        g.m_280262_();

        // 2. Entries (Scrollable Items)
        renderEntriesBase(g, mX, mY);
        renderEntriesText(g);

        // 3. Footer
        renderFooter(g);
        g.m_280168_().m_85849_();

        // 4. Logic & Interactivity for Scroll Buttons
        int maxVisible = (screen.f_96544_ - 40) / 22;

        // The buttons' active flags use the same limits as the scrolling code, so a button is
        // usable only when a further row exists in its direction.
        upButton.f_93623_ = scrollIndex > 0;
        downButton.f_93623_ = scrollIndex + maxVisible < entries.size();

        // The buttons follow the panel's moving right edge, 18 pixels in from it.
        int buttonX = m_252754_() + f_93618_ - 18;
        upButton.m_252865_(buttonX);
        downButton.m_252865_(buttonX);
        downButton.m_253211_(screen.f_96544_ - 17);

        upButton.m_88315_(g, mX, mY, ticks);
        downButton.m_88315_(g, mX, mY, ticks);

        g.m_280618_();
        g.m_280315_(this.m_252754_() - 1, -1, f_93619_,screen.activeColor);

    }

    // RENDER HELPERS
    @Override
    protected void m_168797_(NarrationElementOutput narrationOutput) {

    }

    private void renderBackground(GuiGraphics g) {

        // In texture mode, the header, footer and body textures span the full 100-pixel area left
        // of the inspector, whatever the current width. Otherwise only dark header and footer
        // bands are drawn, matching the current width plus one pixel.
        if (EditorScreen.isTextureMode) {
            int pillarX = screen.getInspectorX();
            int staticAnchorX = pillarX - 100;

            RenderUtils.renderBackground(g, screen.TEX_HEAD, staticAnchorX, 0, pillarX, 20, 20, 200, 255);
            RenderUtils.renderBackground(g, screen.TEX_HEAD, staticAnchorX, screen.f_96544_ - 20, pillarX, 20, 20, 200, 255);
            RenderUtils.renderBackground(g, screen.TEX_ELE, staticAnchorX, 20, pillarX, screen.f_96544_ - 40, 32, 80, 255);
        } else {
            int pillarX = screen.getInspectorX();
            int headerFooterBg = 0xD6121212;
            g.m_280509_(pillarX - f_93618_ - 1, 0, pillarX, 20, headerFooterBg);
            g.m_280509_(pillarX - f_93618_ - 1, screen.f_96544_ - 20, pillarX, screen.f_96544_, headerFooterBg);
        }
    }

    private void renderHeader(GuiGraphics g) {
        // The header text stays invisible until the lerp reaches 0.4 and reaches full opacity at
        // 1.0: a lerp of 0.7 gives 0.5·255 = 127. It is skipped while the alpha is 5 or less.
        int alpha = (int)(Mth.m_14036_((expansionLerp - 0.4f) / 0.6f, 0f, 1f) * 255.0F) & 0xff;
        if (alpha > 5) {
            g.m_280056_(screen.getFont(), listName, m_252754_() + 5, 6, (alpha << 24 | (screen.activeColor & 0x00FFFFFF)), false);
        }
    }

    private void renderFooter(GuiGraphics g) {
        int footerY = screen.f_96544_ - 20;
        if(expansionLerp > 0.80f) {
            // The version text fades from 0 at a lerp of 0.8 to 255 at 1.0; a lerp of 0.9 gives
            // 0.1·5·255 = 127.
            int alpha = (int)((expansionLerp - 0.8f) * 5 * 255.0F);
            g.m_280488_(screen.getFont(), ver, m_252754_() + 5, footerY + 6,(alpha << 24) | 0x00666666);
        }
    }

    private void renderEntriesBase(GuiGraphics g, int mX, int mY) {
        int startY = 20;
        int entryHeight = 22;

        int maxVisible = (screen.f_96544_ - 40) / 22;
        int endIndex = Math.min(entries.size(), scrollIndex + maxVisible);

        // The dim body fill is drawn only outside texture mode, because renderBackground has
        // already covered the body with a texture in that mode.
        if(!EditorScreen.isTextureMode) {
            RenderUtils.renderBackground(g, screen.TEX_BG, m_252754_(), 20, f_93618_, f_93619_ - 40, 32, 40, 120);
            int bodyBg = 0x55121212;
            g.m_280509_(m_252754_(), 20, m_252754_() + f_93618_, f_93619_ - 20, bodyBg);
        }

        for (int i = scrollIndex; i < endIndex; i++) {
            ListEntry entry = entries.get(i);
            int displayIndex = i - scrollIndex; // 0, 1, 2...
            int y = startY + (displayIndex * entryHeight);

            // Selection is compared through the stored index, so the Layout row matches when the
            // screen's selected index is FRAME_ID.
            boolean isSelected = screen.getSelectedIndex() == (entry.index());
            boolean isHovered = mX >= m_252754_() && mX <= m_252754_() + f_93618_ && mY >= y && mY < y + entryHeight;

            int baseColor = isSelected ? screen.activeColor : entry.color();
            int pureColor = baseColor & 0x00FFFFFF;

            // Each row ends in a one-pixel separator tinted with the row colour and a gradient of
            // alpha values.
            RenderUtils.renderHLine(g, m_252754_(), y + entryHeight - 1, this.f_93618_, (0x05000000 | pureColor), (0xCC000000 | pureColor), 0);

            if (isSelected) {
                if (EditorScreen.isTextureMode) {
                    g.m_280509_(m_252754_() - 1, y - 1, m_252754_() + f_93618_ + 1, y + entryHeight, 0xFF000000 | pureColor);
                    RenderUtils.renderBackground(g, screen.TEX_ELE, m_252754_(), y, f_93618_, 21, 32, 100, 255);
                } else {
                    g.m_280509_(m_252754_(), y, m_252754_() + f_93618_, y + entryHeight, 0x22000000 | pureColor);
                }
                g.m_280024_(m_252754_(), y, m_252754_() + f_93618_, y + entryHeight, 0x05000000 | pureColor, 0x55000000 | pureColor);

            } else if (isHovered) {
                if (EditorScreen.isTextureMode) {
                    RenderUtils.renderBackground(g, screen.TEX_ELE, m_252754_(), y, f_93618_, 21, 32, 100, 255);
                }
                // The hand cursor is set only for hovered rows that are not already selected.
                CursorHelper.setHandCursor(6);
                g.m_280024_(m_252754_(), y, m_252754_() + f_93618_, y + entryHeight, 0x05000000 | pureColor, 0x30000000 | pureColor);
            }

            g.m_280168_().m_85836_();
            // The entry icon is drawn at half scale, 3 pixels in from the row's top-left corner.
            g.m_280168_().m_252880_(m_252754_() + 3, y + 3, 0.05f);
            g.m_280168_().m_85841_(0.5f, 0.5f, 0.5f);
            RenderUtils.drawHeaderIcon(entry.element(), g, 0, 0, true, isHovered, isSelected);
            g.m_280168_().m_85849_();
        }
    }

    private void renderEntriesText(GuiGraphics g) {
        // Text is skipped until the panel is half expanded.
        if (expansionLerp < 0.5f) return;

        int startY = 20;
        int entryHeight = 22;
        int maxVisible = (screen.f_96544_ - 40) / 22;
        int endIndex = Math.min(entries.size(), scrollIndex + maxVisible);

        // The fade uses the actual width rather than the lerp: a width of 20–100 maps to 0–1, and
        // the alpha ramps from 0 at a width of 60 to full at 100. A width of 80 gives 0.75, so
        // 0.5·255 = 127.
        float steppedLerp = (f_93618_ - 20f) / 80f;
        int alphaBits = (int)(Mth.m_14036_((steppedLerp - 0.5f) / 0.5f, 0f, 1f) * 255.0F) << 24;

        if (alphaBits == 0) return;

        for (int i = scrollIndex; i < endIndex; i++) {
            ListEntry entry = entries.get(i);
            int displayIndex = i - scrollIndex;
            int y = startY + (displayIndex * entryHeight);

            boolean isSelected = screen.getSelectedIndex() == (entry.index());
            int baseColor = isSelected ? screen.activeColor : entry.color();
            int textColor = alphaBits | (baseColor & 0x00FFFFFF);

            Font font = screen.getFont();

            // 1. Main Title
            TextRenderUtils.drawBatchedText(g, font, entry.name(), m_252754_() + 22, y + 4, textColor, true);

            // 2. Source Text (The "Tree" style)
            int shadedRGB = ColorMath.lerpColor(baseColor, 0x00000000, 0.25f);
            int secondaryColor = alphaBits | (shadedRGB & 0x00FFFFFF);

            g.m_280168_().m_85836_();
            // The source line is drawn at half scale under the title, after two tree glyphs.
            g.m_280168_().m_252880_(m_252754_() + 24, y + 14, 1.0f);
            g.m_280168_().m_85841_(0.5f, 0.5f, 1.0f);
            TextRenderUtils.drawBatchedText(g, font, "┗", 0.0f, 0.0f, secondaryColor, false);
            TextRenderUtils.drawBatchedText(g, font, "━", 2.0f, 0.0f, secondaryColor, false);
            TextRenderUtils.drawBatchedText(g, font, entry.source(), 12.0f, 0.0f, secondaryColor, true);
            g.m_280168_().m_85849_();
        }

        // Flush the batched text
        TextRenderUtils.endBatchedText(g);
    }

    @Override
    public void tick() {}

    @Override
    public boolean m_6375_(double mX, double mY, int button) {
        if (!this.f_93623_ || !this.f_93624_) return false;

        // The arrows are checked before the panel bounds, so they take priority over the rows
        // beneath them.
        if (upButton.m_6375_(mX, mY, button)) return true;
        if (downButton.m_6375_(mX, mY, button)) return true;

        if (mX < m_252754_() || mX > m_252754_() + f_93618_) return false;

        if (mY < 20 || mY > screen.f_96544_ - 20) return false;

        // Maps a y position to a row: mY=65 gives 45/22 = display row 2, which is entry
        // scrollIndex+2. The maxVisible test rejects the partial strip below the last full row.
        int relativeY = (int) mY - 20;
        int displayIndex = relativeY / 22;
        int clickedIndex = scrollIndex + displayIndex;

        int maxVisible = (screen.f_96544_ - 40) / 22;

        if (clickedIndex < entries.size() && displayIndex < maxVisible) {
            screen.updateClickedElement(entries.get(clickedIndex).index(), false);
            m_7435_(Minecraft.m_91087_().m_91106_());
            return true;
        }
        return false;
    }

    /**
     * element is null only for the Layout row. index holds either an element's position in the
     * source list or FRAME_ID, and the screen uses it for selection.
     */
    private record ListEntry(Element<?,?> element, Component name, Component source, int color, int index){}
}
