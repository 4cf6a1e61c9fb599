/*
 * Shows a collapsible panel with one button per group type, each of which passes its group to the
 * supplied link callback when clicked. The constructor builds the buttons in the order of
 * GroupType.getCachedValues(), and syncState later walks that same array by index to set each
 * button's label, tooltip and the shared anyLinked flag. Rendering advances focusAnim toward the
 * expanded state using real elapsed time. It then resizes the widget from that value and traces
 * the border edge by edge, drawing the buttons only late in the animation. The hover flag written
 * during rendering feeds tick, which collapses the panel after a run of unhovered ticks, while
 * clicks expand, collapse or go to the buttons.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.gui.ITickable;
import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties._lytecore.client.util.CursorHelper;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.data.model.PresetProfile;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.gui.util.PresetUtils;
import app.norlatra.mc.parties.client.util.SoundUtils;
import app.norlatra.mc.parties.common.group.GroupType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * A self-contained, collapsible panel that allows linking the active
 * preset to HUD frame groups.
 *
 * <p>Uses a procedural perimeter trace animation when expanding.</p>
 */
public class LinkTemplateWidget extends AbstractWidget implements ITickable {

    /**
     * Rate per unit of elapsed render time at which focusAnim moves; multiplying by the frame
     * delta keeps the animation speed independent of frame rate.
     */
    private static final float ANIM_SPEED = 0.002f;

    private static final int COLLAPSED_W = 16;
    private static final int EXPANDED_W = 74;
    private static final int BTN_H = 12;
    private static final int BTN_GAP = 2;
    private static final int HEADER_H = 17;
    /**
     * Number of consecutive unhovered tick calls after which an expanded panel collapses itself.
     */
    private static final int AUTO_MINIMIZE_TICKS = 100;

    private static final int ACCENT_LINKED = 0xCC0099AA;
    private static final int ACCENT_UNLINKED = 0xCC777777;

    private final EditorScreen screen;
    private final Supplier<PresetProfile> activeProfileSupplier;
    private final IntSupplier leftHeaderHeightSupplier;
    private final Consumer<GroupType> onLinkRequest;

    private final List<ColorButton> frameButtons = new ArrayList<>();

    /**
     * Fixed once in the constructor from the group count, so groups added later would not resize
     * the panel.
     */
    private final int expandedHeight;
    /**
     * Starts true while focusAnim starts at 0, so the first frames play the opening animation.
     */
    private boolean expanded = true;

    private float focusAnim = 0f;
    /**
     * Zero means no frame drawn yet; the first render then sees a delta of 0 instead of a jump.
     */
    private long lastRenderTime = 0;
    /**
     * Reset by hovering, clicking a group button and any setExpanded call.
     */
    private int idleTicks = 0;
    private boolean anyLinked = false;

    public LinkTemplateWidget(int x, int y, EditorScreen screen,
                              Supplier<PresetProfile> activeProfileSupplier,
                              IntSupplier leftHeaderHeightSupplier,
                              Consumer<GroupType> onLinkRequest) {
        super(x, y, COLLAPSED_W, 21, Component.m_237113_("Link To..."));
        this.screen = screen;
        this.activeProfileSupplier = activeProfileSupplier;
        this.leftHeaderHeightSupplier = leftHeaderHeightSupplier;
        this.onLinkRequest = onLinkRequest;

        GroupType[] groups = GroupType.getCachedValues();
        // Header, then 14 pixels per button, then 3 pixels of padding; with three groups that is
        // 17 + 42 + 3 = 62.
        this.expandedHeight = HEADER_H + groups.length * (BTN_H + BTN_GAP) + 3;

        int btnW = EXPANDED_W - 8;
        for (int i = 0; i < groups.length; i++) {
            GroupType group = groups[i];
            // Positions here use the constructor's x and y; updateButtonPositions recomputes them
            // whenever the panel is moved.
            ColorButton btn = new ColorButton(
                    x + 4, y + HEADER_H + i * (BTN_H + BTN_GAP),
                    btnW, BTN_H,
                    Component.m_237113_(""),
                    null,
                    0xFF007788,
                    b -> {
                        // Resetting the idle count keeps the panel from collapsing right after a
                        // link request.
                        idleTicks = 0;
                        onLinkRequest.accept(group);
                    }, false
            );
            frameButtons.add(btn);
        }
        syncState();
    }

    /**
     * The buttons store absolute coordinates, so they must be moved along with the panel.
     */
    public void anchorNextToHeader(int headerRightX) {
        m_252865_(headerRightX + 9);
        m_253211_(4);
        updateButtonPositions();
    }

    private void updateButtonPositions() {
        int btnW = EXPANDED_W - 8;
        for (int i = 0; i < frameButtons.size(); i++) {
            ColorButton btn = frameButtons.get(i);
            btn.m_252865_(m_252754_() + 4);
            btn.m_253211_(m_252907_() + HEADER_H + i * (BTN_H + BTN_GAP));
            btn.m_93674_(btnW);
        }
    }

    private String getShortFrameName(GroupType group) {
        String raw = group.getDisplayComponent().getString();
        // For example, a display name of "Party Frame" becomes "Party".
        return raw.replace(" Frame", "").replace(" HUD", "").trim();
    }

    /**
     * Depends on frameButtons holding exactly one button per group, in the same order as
     * getCachedValues(); fewer buttons would make get(i) throw.
     */
    public void syncState() {
        PresetProfile current = activeProfileSupplier.get();
        anyLinked = false;

        GroupType[] groups = GroupType.getCachedValues();
        for (int i = 0; i < groups.length; i++) {
            GroupType group = groups[i];
            ColorButton btn = frameButtons.get(i);
            boolean linked = group.isLinkedTo(current);
            if (linked) anyLinked = true;

            String shortName = getShortFrameName(group);
            // The § formatting codes color the text; unlinked entries get two spaces in place of
            // the link icon so that the names line up.
            String prefix = linked ? "§3🔗 §b" : "  §7";
            btn.m_93666_(Component.m_237113_(prefix + shortName));

            if (linked) {
                btn.m_257544_(Tooltip.m_257550_(
                    Component.m_237110_("screen.parties.editor.link.tooltip.linked", group.getDisplayComponent())
                            .m_130940_(ChatFormatting.DARK_AQUA)
                            .m_7220_(Component.m_237113_("\n"))
                            .m_7220_(Component.m_237115_("screen.parties.editor.link.tooltip.unlink_restore").m_130940_(ChatFormatting.GRAY))
                            .m_7220_(Component.m_237113_(group.getUnlinkRestoreName()).m_130940_(ChatFormatting.AQUA))
                ));
            } else {
                // Shows "Default" when the group has no active profile.
                String curEquipped = group.getActiveProfile() != null ? PresetUtils.formatPresetName(group.getActiveProfile().fileName()) : "Default";
                btn.m_257544_(Tooltip.m_257550_(
                        Component.m_237110_("screen.parties.editor.link.tooltip.link_to", group.getDisplayComponent())
                                .m_130940_(ChatFormatting.GRAY)
                                .m_7220_(Component.m_237113_("\n"))
                                .m_7220_(Component.m_237115_("screen.parties.editor.link.tooltip.currently_using").m_130940_(ChatFormatting.DARK_GRAY))
                                .m_7220_(Component.m_237113_(curEquipped).m_130940_(ChatFormatting.WHITE))
                ));
            }
        }
    }

    @Override
    public void tick() {
        // Only an expanded panel counts idle time; f_93622_ is the hover flag set during the last
        // render.
        if (!expanded) return;

        if (!f_93622_) {
            idleTicks++;
            if (idleTicks >= AUTO_MINIMIZE_TICKS) {
                setExpanded(false);
            }
        } else {
            idleTicks = 0;
        }
    }

    /**
     * Hiding the buttons through their visibility flag while collapsed keeps them from drawing or
     * responding.
     */
    public void setExpanded(boolean exp) {
        this.expanded = exp;
        this.idleTicks = 0;
        for (ColorButton btn : frameButtons) {
            btn.f_93624_ = exp;
        }
    }

    /**
     * Maps progress linearly onto 0 to 1 within a window; for example, 0.5 in the window 0.4 to
     * 0.6 gives 0.5.
     */
    private float slice(float progress, float start, float end) {
        if (progress <= start) return 0.0f;
        if (progress >= end) return 1.0f;
        return (progress - start) / (end - start);
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        long currentTime = Util.m_137550_();

        if (lastRenderTime == 0) lastRenderTime = currentTime;
        float delta = (float) (currentTime - lastRenderTime);
        lastRenderTime = currentTime;

        // focusAnim is clamped to the range 0 to 1 and moves toward 1 when expanded and toward 0
        // otherwise.
        if (expanded && focusAnim < 1.0f) {
            focusAnim = Math.min(1.0f, focusAnim + (delta * ANIM_SPEED));
        } else if (!expanded && focusAnim > 0.0f) {
            focusAnim = Math.max(0.0f, focusAnim - (delta * ANIM_SPEED));
        }

        float ease = focusAnim;
        // The phases run in sequence: size, then the bottom, right and top edges. At ease 0.7,
        // sizeP and bottomEdgeP are 1, rightEdgeP is 0.5 and topEdgeP is 0.
        float sizeP = slice(ease, 0.00f, 0.40f);
        float bottomEdgeP = slice(ease, 0.40f, 0.60f);
        float rightEdgeP = slice(ease, 0.60f, 0.80f);
        float topEdgeP = slice(ease, 0.80f, 1.00f);

        // Without a supplier, the collapsed height falls back to the font line height plus BTN_H.
        int syncedCollapsedH = leftHeaderHeightSupplier != null ? leftHeaderHeightSupplier.getAsInt() : (font.f_92751_ + BTN_H);

        int panelX = m_252754_();
        int panelY = m_252907_();

        // Width and height are rewritten every frame from sizeP, so the bounds test in m_6375_
        // follows the animation.
        this.f_93618_ = Math.round(Mth.m_14179_(sizeP, COLLAPSED_W, EXPANDED_W));
        int totalAnimHeight = Math.round(Mth.m_14179_(sizeP, syncedCollapsedH, expandedHeight));
        this.f_93619_ = totalAnimHeight;

        // The bounds here are inclusive on all sides, unlike the exclusive far edge a strict pixel
        // test would use.
        boolean hov = mouseX >= panelX && mouseX <= panelX + f_93618_
                && mouseY >= panelY && mouseY <= panelY + totalAnimHeight;
        this.f_93622_ = hov;

        if (hov) {
            idleTicks = 0;
            if (expanded) CursorHelper.setDefaultCursor(3);
            else CursorHelper.setHandCursor(3);
        }

        int colorTop = (f_93622_ ? 0x90333333 : 0x901A1A1A);
        int colorBottom = (f_93622_ ? 0x70555555 : 0x60333333);

        int focusedBg = 0xEE111111;

        // As ease rises, the hover-dependent gradient blends toward the nearly opaque focused
        // background.
        int currentTop = ColorMath.lerpColor(colorTop, focusedBg, ease);
        int currentBottom = ColorMath.lerpColor(colorBottom, focusedBg, ease);

        int accentColor = anyLinked ? ACCENT_LINKED : ACCENT_UNLINKED;

        // ratio is 0 below sizeP 0.5 and 1 from there on, growing the background 1px outward, 2px
        // on the right.
        int ratio = Math.round(1.0f * sizeP);

        g.m_280024_(panelX - ratio, panelY - ratio, panelX + f_93618_ + ratio * 2, panelY + totalAnimHeight + ratio, currentTop, currentBottom);

        // The left accent bar is always drawn at full height; the other three edges appear only as
        // their phase progresses.
        g.m_280509_(panelX, panelY, panelX + 1, panelY + totalAnimHeight, accentColor);

        if (bottomEdgeP > 0) {
            int traceWidth = (int) ((f_93618_ - 1) * bottomEdgeP);
            g.m_280509_(panelX + 1, panelY + totalAnimHeight - 1, panelX + 1 + traceWidth, panelY + totalAnimHeight, accentColor);
        }

        if (rightEdgeP > 0) {
            int traceHeight = (int) (totalAnimHeight * rightEdgeP);
            int bottomY = panelY + totalAnimHeight;
            // The right edge grows upward from the bottom, continuing the trace from the
            // bottom-right corner.
            g.m_280509_(panelX + f_93618_, bottomY - traceHeight, panelX + f_93618_ + 1, bottomY, accentColor);
        }

        if (topEdgeP > 0) {
            int traceWidth = (int) ((f_93618_ - 1) * topEdgeP);
            int rightX = panelX + f_93618_;
            // The top edge grows leftward from the right corner, finishing the loop back at the
            // left bar.
            g.m_280509_(rightX - traceWidth, panelY, rightX, panelY + 1, accentColor);
        }

        // COLLAPSED STATE
        if (sizeP < 0.35f) {
            // Below a size progress of 0.35, only the centered link icon is drawn.
            String icon = anyLinked ? "§3🔗" : "§7🔗";
            g.m_280137_(font, icon, panelX + f_93618_ / 2 + 1,
                    panelY + (totalAnimHeight - font.f_92751_) / 2, 0xFFFFFFFF);
            // Returning before the scissor is enabled means no matching disable is needed on this
            // path.
            return;
        }

        // Clips the title and buttons to the area inside the border while the panel is still
        // growing; released at the end of the method.
        g.m_280588_(panelX + 1, panelY + 1, panelX + f_93618_ - 1, panelY + totalAnimHeight - 1);

        String headerColor = anyLinked ? "§3" : "§7";
        Component title = Component.m_237113_(headerColor + "🔗 §f").m_7220_(Component.m_237115_("screen.parties.editor.link.title"));
        g.m_280614_(font, title, panelX + 5, panelY + 5, 0xFFFFFFFF, true);

        // Buttons appear only after sizeP passes 0.6, once the panel is large enough to hold them.
        if (sizeP > 0.6f) {
            for (ColorButton btn : frameButtons) {
                btn.m_88315_(g, mouseX, mouseY, partialTick);
            }
        }

        g.m_280618_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only left clicks on a visible panel are handled.
        if (!f_93624_ || button != 0) return false;

        if (mouseX < m_252754_() || mouseX > m_252754_() + f_93618_ ||
                mouseY < m_252907_() || mouseY > m_252907_() + f_93619_) {
            // A click outside the panel collapses it but is not consumed, so other widgets still
            // receive it.
            if (expanded) setExpanded(false);
            return false;
        }

        if (!expanded) {
            // When collapsed, any click inside the panel only expands it.
            SoundUtils.playClick();
            setExpanded(true);
            return true;
        }

        for (ColorButton btn : frameButtons) {
            if (btn.m_6375_(mouseX, mouseY, button)) return true;
        }

        // A click in the header strip that misses every button collapses the panel.
        if (mouseY <= m_252907_() + HEADER_H) {
            SoundUtils.playClick();
            setExpanded(false);
            return true;
        }

        // Other clicks inside the expanded panel are consumed so they do not reach widgets
        // underneath.
        return true;
    }

    @Override
    protected void m_168797_(NarrationElementOutput narrationElementOutput) {
    }
}
