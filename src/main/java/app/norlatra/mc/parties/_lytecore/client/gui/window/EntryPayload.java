/*
 * A single text field with optional wrapped description lines above it. bake must run first: it
 * wraps the description, builds a new box with the stored filter and limit, and sets the height.
 * onPositionUpdated then places the box under the description, and render draws the lines and the
 * box. Keys, typed characters, releases and ticks go to the box unconditionally, while clicks and
 * scrolls are forwarded only when the mouse is inside the box.
 */
package app.norlatra.mc.parties._lytecore.client.gui.window;

import app.norlatra.mc.parties._lytecore.client.gui.widget.LyteEditBox;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class EntryPayload extends AbstractWindowPayload 
{
    private final Component desc;
    private final Component emptyText;
    private List<FormattedCharSequence> bakedDescLines;
    private LyteEditBox editBox;
    private Predicate<String> editFilter;
    private int editLimit;

    public EntryPayload(Component desc, Component emptyText) 
    {
        this.desc = desc; 
        this.emptyText = emptyText;
    }

    public String getText() 
    {
        // Returns empty before the first bake, so the first box built starts with empty text.
        return this.editBox != null ? this.editBox.m_94155_() : "";
    }

    @Override
    public void bake(int maxWidth, Minecraft mc) 
    {
        this.width = maxWidth;

        if (this.desc != null) 
        {
            this.bakedDescLines = mc.f_91062_.m_92923_(desc, maxWidth);
        }

        // A new box is built each bake and the earlier text is carried over into it.
        String previousText = this.getText();
        this.editBox = new LyteEditBox(mc.f_91062_, 0, 0, maxWidth, 20, () -> -1, true);

        if (this.emptyText != null) 
        {
            this.editBox.m_257771_(emptyText);
        }

        if (this.editFilter != null) 
        {
            this.editBox.m_94153_(editFilter);
        }

        // A limit of zero or less, the default, means the limit call is skipped.
        if (this.editLimit > 0) 
        {
            this.editBox.m_94199_(editLimit);
        }

        this.editBox.m_94144_(previousText);

        // Each description line takes f_92714_ + 2, plus one fixed gap of 4. With 2 lines that is
        // 2 * (f_92714_ + 2) + 4 above the 20-high box; with no description it is 0.
        int descHeight = this.bakedDescLines != null ? this.bakedDescLines.size() * (mc.f_91062_.f_92714_ + 2) + 4 : 0;
        this.height = descHeight + 20;
    }

    @Override
    protected void onPositionUpdated() 
    {
        Minecraft mc = Minecraft.m_91087_();

        int currentY = y;
        
        if (bakedDescLines != null) 
        {
            // Uses the same offset bake used for the height, so the box sits directly below the
            // last description line.
            currentY += bakedDescLines.size() * (mc.f_91062_.f_92714_ + 2) + 4;
        }

        editBox.m_252865_(x);
        editBox.m_253211_(currentY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) 
    {
        Minecraft mc = Minecraft.m_91087_();

        int currentY = y;

        if (bakedDescLines != null) 
        {
            for (FormattedCharSequence line : bakedDescLines) 
            {
                g.m_280649_(mc.f_91062_, line, x, currentY, 0xAAAAAA, false);
                currentY += mc.f_91062_.f_92714_ + 2;
            }
        }

        editBox.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) 
    {
        // Half-open hit test. Clicks outside the box are not passed to it and return false.
        boolean clickedInside = mouseX >= this.editBox.m_252754_() && mouseX < this.editBox.m_252754_() + this.editBox.m_5711_() && mouseY >= this.editBox.m_252907_() && mouseY < this.editBox.m_252907_() + this.editBox.m_93694_();

        if (clickedInside) 
        {
            return this.editBox.m_6375_(mouseX, mouseY, button);
        }

        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) 
    {
        return this.editBox.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY)
    {
        // This is the only handler here that checks for a missing box; the others need bake to
        // have run.
        return this.editBox != null && this.editBox.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) 
    {
        boolean isHovering = mouseX >= this.editBox.m_252754_() && mouseX < this.editBox.m_252754_() + this.editBox.m_5711_() && mouseY >= this.editBox.m_252907_() && mouseY < this.editBox.m_252907_() + this.editBox.m_93694_();

        if (isHovering) 
        {
            return this.editBox.m_6050_(mouseX, mouseY, delta);
        }

        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) 
    {
        // Keys go to the box whether or not it reports focus.
        return this.editBox.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) 
    {
        return this.editBox.m_5534_(codePoint, modifiers);
    }

    @Override
    public void tick() 
    {
        this.editBox.m_94120_();
    }

    /**
     * The filter and the limit are applied only when bake builds the next box.
     */
    public void setFilter(Predicate<String> filter) 
    { 
        this.editFilter = filter; 
    }
    
    public void setLimit(int limit) 
    { 
        this.editLimit = limit;
    }
}
