/*
 * A preset row in a list window holds a name, a description, a version, a default flag and a
 * source path, draws them in a fixed 36-pixel-tall box, and runs an onSelect callback on left
 * click. The profile is either passed in or produced by a supplier on the first getProfile call
 * and then cached. bake must run before render, because render uses the width and baked
 * description that bake sets. render records the hover state that tick and mouseClicked read, and
 * hoverTicks counts ticks while hovered or selected to drive the description scroll.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.gui.window.AbstractWindowPayload;
import app.norlatra.mc.parties._lytecore.client.render.ScrollProfile;
import app.norlatra.mc.parties._lytecore.client.util.RenderUtil;
import app.norlatra.mc.parties.client.data.model.PresetProfile;

import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class PresetEntryPayload extends AbstractWindowPayload {
    private final Component name;
    private final Component version;
    private final Component rawDescription;
    private final boolean isDefault;
    private final Path sourceFile;
    private FormattedCharSequence bakedDescription;
    private boolean isHovered;
    private int hoverTicks;
    private boolean isSelected;
    private PresetProfile profile;
    /**
     * Only consulted while profile is null.
     */
    private Supplier<PresetProfile> profileSupplier;
    private Runnable onSelect;

    public PresetEntryPayload(Component name, Component description, Component version, PresetProfile profile, boolean isDefault, Path sourceFile) {
        this.name = name;
        this.height = 36;
        this.rawDescription = description;
        this.version = version;
        this.profile = profile;
        this.isDefault = isDefault;
        this.sourceFile = sourceFile;
    }

    public PresetEntryPayload(Component name, Component description, Component version, Supplier<PresetProfile> profileSupplier, boolean isDefault, Path sourceFile) {
        this.name = name;
        this.height = 36;
        this.rawDescription = description;
        this.version = version;
        this.profileSupplier = profileSupplier;
        this.isDefault = isDefault;
        this.sourceFile = sourceFile;
    }

    public PresetProfile getProfile() {
        // A non-null supplier result is cached, but a null result leaves profile null, so the
        // supplier runs again on the next call.
        if (this.profile == null && this.profileSupplier != null) {
            this.profile = this.profileSupplier.get();
        }
        return this.profile;
    }

    public Path getSourceFile() {
        return this.sourceFile;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public void setOnSelect(Runnable onSelect) {
        this.onSelect = onSelect;
    }

    @Override
    public void bake(int maxWidth, Minecraft mc) {
        this.width = maxWidth;
        // The description is converted once per bake rather than every frame.
        this.bakedDescription = this.rawDescription.m_7532_();
    }

    public Component getName() {
        return this.name;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        // tick and mouseClicked use this stored value, so they see the hover state from the most
        // recent render.
        this.isHovered = this.isMouseOver(mouseX, mouseY);

        int bgColor = this.isHovered ? 0x44FFFFFF : 0x22000000;
        g.m_280509_(this.x, this.y, this.x + this.width, this.y + this.height, bgColor);
        g.m_280509_(this.x, this.y + this.height - 1, this.x + this.width, this.y + this.height, 0x44000000);

        int versionWidth = mc.f_91062_.m_92852_(this.version);
        int rightBlockWidth = versionWidth + 8;
        // Reserves room for the version text so the description cannot scroll under it; for
        // example, width 200 and versionWidth 30 give rightBlockWidth 38 and leftBlockMaxWidth
        // 154.
        int leftBlockMaxWidth = this.width - rightBlockWidth - 8;

        g.m_280614_(mc.f_91062_, this.name, this.x + 4, this.y + 6, 0xFFFFFF, false);

        // 9 is the font line height
        int versionX = this.x + this.width - versionWidth - 4;
        // With height 36, the version text starts at y + 23, so its bottom sits 4 pixels above the
        // row's lower edge.
        g.m_280614_(mc.f_91062_, this.version, versionX, this.y + this.height - 9 - 4, 0xFFFFFF, false);

        boolean isActive = this.isHovered || this.isSelected;
        // Resetting here makes the description scroll start from the beginning whenever the row
        // becomes hovered or selected again.
        if (!isActive) {
            this.hoverTicks = 0;
        }
        // Adding partialTick smooths the scroll between ticks; for example, 10 ticks at
        // partialTick 0.5 gives 10.5.
        float exactTime = isActive ? this.hoverTicks + partialTick : 0.0f;

        RenderUtil.renderConstantScrollString(g, mc.f_91062_, this.bakedDescription,
                this.x + 4,
                this.y + this.height - 9 - 6,
                leftBlockMaxWidth,
                0xCCCCCC,
                exactTime,
                ScrollProfile.STANDARD,
                false);

        // The selection frame is drawn last so it sits over the text; its inner frame is inset by
        // one pixel and has the same color at lower alpha.
        if (this.isSelected) {
            g.m_280637_(this.x, this.y, this.width, this.height, 0xFFFFAA00);
            g.m_280637_(this.x + 1, this.y + 1, this.width - 2, this.height - 2, 0x44FFAA00);
        }
    }

    @Override
    public void tick() {
        // The counter only grows while active; render is what zeroes it.
        if (this.isHovered || this.isSelected) {
            this.hoverTicks++;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only button 0 counts, and the click is reported as handled even when no callback is set.
        if (this.isHovered && button == 0) {
            if (this.onSelect != null) this.onSelect.run();
            return true;
        }
        return false;
    }

    private boolean isMouseOver(double mouseX, double mouseY) {
        // The right and bottom edges are excluded, so rows that touch never both claim the same
        // pixel.
        return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
    }
}
