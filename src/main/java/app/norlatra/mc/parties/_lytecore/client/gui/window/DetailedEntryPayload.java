/*
 * A form row with a single-line header box and a taller body box below it, plus an optional label.
 * With isDesc set, the label is wrapped into lines drawn above the header. Otherwise it is drawn
 * beside the header and skipped while the header reports focus. bake must run before positioning,
 * rendering or most input, because it creates both boxes and those methods use them without a null
 * check. Each bake rebuilds the boxes, carrying over typed text or else the defaults, and applies
 * any filters and limits set earlier.
 */
package app.norlatra.mc.parties._lytecore.client.gui.window;

import app.norlatra.mc.parties._lytecore.client.gui.widget.LyteEditBox;
import app.norlatra.mc.parties._lytecore.client.util.RenderUtil;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class DetailedEntryPayload extends AbstractWindowPayload 
{
    private final Component label;
    private final boolean isDesc;
    private final Component headerEmptyText;
    private final Component bodyEmptyText;
    private final int bodyHeight;
    /**
     * Used both as the vertical gap between rows and as the horizontal gap between the label and
     * the header.
     */
    private final int rowSpacing = 4;

    private Predicate<String> headerFilter;
    private Predicate<String> bodyFilter;

    private LyteEditBox headerBox;
    private LyteEditBox bodyBox;

    /**
     * Values from setInitialValues. bake puts them into a box that holds no text, and the getters
     * fall back to them when the box text is blank.
     */
    private String defaultHeader = "";
    private String defaultBody = "";
    
    /**
     * Assigned only in bake when the label is shown above the header. While it is null, the height
     * and the y offsets add no description rows.
     */
    private List<FormattedCharSequence> bakedDescLines;

    /**
     * Zero or less means no limit is passed to the box. Like the filters, the limits take effect
     * only at the next bake.
     */
    private int headerLimit;
    private int bodyLimit;
    
    // Baseline dimensions for non-focused state
    private int baselineHeaderWidth;
    private int baselineLabelWidth;

    public DetailedEntryPayload(Component label, boolean isDesc, Component headerEmptyText, Component bodyEmptyText) 
    {
        this(label, isDesc, headerEmptyText, bodyEmptyText, 40);
    }

    public DetailedEntryPayload(Component label, boolean isDesc, Component headerEmptyText, Component bodyEmptyText, int bodyHeight) 
    {
        this.label = label;
        this.isDesc = isDesc;
        this.headerEmptyText = headerEmptyText;
        this.bodyEmptyText = bodyEmptyText;
        this.bodyHeight = bodyHeight;
    }

    public void setInitialValues(String initialHeader, String initialBody) 
    {
        // Null becomes empty. Before the first bake the boxes are null, so the values are only
        // stored and reach the boxes when bake builds them.
        this.defaultHeader = initialHeader != null ? initialHeader : "";
        this.defaultBody = initialBody != null ? initialBody : "";
        
        if (this.headerBox != null) 
        {
            this.headerBox.m_94144_(this.defaultHeader);
        }
        if (this.bodyBox != null) 
        {
            this.bodyBox.m_94144_(this.defaultBody);
        }
    }

    @Override
    protected void onPositionUpdated() 
    {
        // Shifts the header below any wrapped description, then puts the body one header row (20)
        // plus rowSpacing lower. The header's x is not set here; render sets it each frame.
        int currentY = this.y;
        
        if (this.label != null && this.isDesc && this.bakedDescLines != null) 
        {
            currentY += this.bakedDescLines.size() * (Minecraft.m_91087_().f_91062_.f_92714_ + 2) + rowSpacing;
        }
        
        this.headerBox.m_253211_(currentY);
        this.bodyBox.m_252865_(this.x);
        this.bodyBox.m_253211_(currentY + 20 + this.rowSpacing);
    }

    @Override
    public void bake(int maxWidth, Minecraft mc) 
    {
        // A box's current text is used over the default only when it is not empty. On the first
        // bake the boxes are null, so the defaults are used.
        String curHeader = this.headerBox != null && !this.headerBox.m_94155_().isEmpty() ? this.headerBox.m_94155_() : this.defaultHeader;
        String curBody = this.bodyBox != null && !this.bodyBox.m_94155_().isEmpty() ? this.bodyBox.m_94155_() : this.defaultBody;

        this.width = maxWidth;
        // Header row, gap and body add up to 20 + 4 + 40 = 64 with the default body height, before
        // any description rows.
        this.height = 20 + this.rowSpacing + this.bodyHeight;

        if (this.label != null && this.isDesc)
        {
            this.bakedDescLines = mc.f_91062_.m_92923_(this.label, maxWidth);
            // The layout with the label above gives the header the full width and adds f_92714_ +
            // 2 for each wrapped line, plus one gap.
            this.baselineHeaderWidth = maxWidth;
            this.height += this.bakedDescLines.size() * (mc.f_91062_.f_92714_ + 2) + rowSpacing;
        }
        else if (this.label != null)
        {
            // The header takes 40% of the width, clamped to 50..100, and the label gets the rest
            // minus the gap. For example, maxWidth 200 gives 80 and 116, maxWidth 100 gives 50 and
            // 46, and maxWidth 300 gives 100 and 196.
            baselineHeaderWidth = Math.max(50, Math.min(100, (int)(maxWidth * 0.4f)));
            baselineLabelWidth = maxWidth - baselineHeaderWidth - this.rowSpacing;
        }
        else 
        {
            baselineHeaderWidth = maxWidth;
        }

        // Boxes start at 0,0. Their y comes later from setPosition or onPositionUpdated, and the
        // header's x and width come from render.
        this.headerBox = new LyteEditBox(mc.f_91062_, 0, 0, baselineHeaderWidth, 20, () -> -1, true);
        
        if (this.headerEmptyText != null) this.headerBox.m_257771_(this.headerEmptyText);
        if (this.headerFilter != null) this.headerBox.m_94153_(this.headerFilter);
        if (this.headerLimit > 0) this.headerBox.m_94199_(this.headerLimit);
        // Text is passed only when non-empty, and only after the filter and limit calls on the new
        // box.
        if (!curHeader.isEmpty()) this.headerBox.m_94144_(curHeader);

        this.bodyBox = new LyteEditBox(mc.f_91062_, 0, 0, maxWidth, this.bodyHeight, () -> -1, true, true, true);

        if (this.bodyEmptyText != null) this.bodyBox.m_257771_(this.bodyEmptyText);
        if (this.bodyFilter != null) this.bodyBox.m_94153_(this.bodyFilter);
        if (this.bodyLimit > 0) this.bodyBox.m_94199_(this.bodyLimit);
        if (!curBody.isEmpty()) this.bodyBox.m_94144_(curBody);
    }

    @Override
    public int getHeight() 
    {
        // Uses the same formula as bake but reads bakedDescLines and the font afresh instead of
        // returning the stored height field.
        Minecraft mc = Minecraft.m_91087_();
        int h = 0;
        
        if (this.label != null && this.isDesc && this.bakedDescLines != null) 
        {
            h += this.bakedDescLines.size() * (mc.f_91062_.f_92714_ + 2) + this.rowSpacing;
        }
        
        h += 20 + this.rowSpacing + this.bodyHeight;
        
        return h;
    }

    @Override
    public void setPosition(int x, int y) 
    {
        this.x = x;
        this.y = y;
        
        int currentY = this.y;
        
        if (this.label != null && this.isDesc && this.bakedDescLines != null) 
        {
            currentY += this.bakedDescLines.size() * (Minecraft.m_91087_().f_91062_.f_92714_ + 2) + this.rowSpacing;
        }
        
        this.headerBox.m_253211_(currentY);
        this.bodyBox.m_252865_(this.x);
        this.bodyBox.m_253211_(currentY + 20 + this.rowSpacing);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) 
    {
        Minecraft mc = Minecraft.m_91087_();
        int currentY = this.headerBox.m_252907_();

        if (this.label != null) 
        {
            if (this.isDesc && this.bakedDescLines != null) 
            {
                int textY = this.y;

                for (FormattedCharSequence line : this.bakedDescLines) 
                {
                    g.m_280649_(mc.f_91062_, line, this.x, textY, 0xAAAAAA, false);
                    textY += mc.f_91062_.f_92714_ + 2;
                }
                
                // The header's x and width are set here on every frame, not in setPosition, so hit
                // tests in mouseClicked and mouseScrolled use the bounds from the latest render.
                this.headerBox.m_252865_(this.x);
                this.headerBox.m_93674_(this.width);
            }
            else 
            {
                boolean focused = this.headerBox.m_93696_();
                // Centres the label text on the 20-high header row: (20 - f_92714_) / 2 below the
                // header top.
                int labelY = currentY + (20 - mc.f_91062_.f_92714_) / 2;

                if (focused) 
                {
                    // While the header reports focus, the label is skipped and the header widens
                    // to the full width less 2 on each side.
                    this.headerBox.m_252865_(this.x + 2);
                    this.headerBox.m_93674_(this.width - 4);
                }
                else 
                {
                    // When unfocused, the header sits to the right of a label area that is
                    // baselineLabelWidth plus rowSpacing wide.
                    int controlStartX = this.x + baselineLabelWidth + this.rowSpacing;
                    this.headerBox.m_252865_(controlStartX);
                    this.headerBox.m_93674_(baselineHeaderWidth);
                    
                    RenderUtil.renderScrollingString(
                        g, 
                        mc.f_91062_, 
                        this.label.getString(), 
                        this.x, 
                        labelY, 
                        baselineLabelWidth, 
                        14, 
                        0xFFFFFF, 
                        1.0f, 
                        true
                    );
                }
            }
        }
        else 
        {
            this.headerBox.m_252865_(this.x);
            this.headerBox.m_93674_(this.width);
        }

        this.headerBox.m_88315_(g, mouseX, mouseY, partialTick);
        this.bodyBox.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) 
    {
        // The header is checked first, so it wins where the two boxes would overlap. A click
        // outside both passes false to both through m_93692_ and returns false.
        boolean clickedHeader = isMouseOver(this.headerBox, mouseX, mouseY);
        boolean clickedBody = isMouseOver(this.bodyBox, mouseX, mouseY);

        if (clickedHeader) 
        {
            this.headerBox.m_93692_(true);
            this.bodyBox.m_93692_(false);
            return this.headerBox.m_6375_(mouseX, mouseY, button);
        }
        else if (clickedBody) 
        {
            this.bodyBox.m_93692_(true);
            this.headerBox.m_93692_(false);
            return this.bodyBox.m_6375_(mouseX, mouseY, button);
        }

        this.headerBox.m_93692_(false);
        this.bodyBox.m_93692_(false);

        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) 
    {
        // Scrolling goes to the box under the mouse, not to the box that reports focus.
        if (isMouseOver(this.headerBox, mouseX, mouseY)) 
        {
            return this.headerBox.m_6050_(mouseX, mouseY, delta);
        }
        else if (isMouseOver(this.bodyBox, mouseX, mouseY)) 
        {
            return this.bodyBox.m_6050_(mouseX, mouseY, delta);
        }

        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY)
    {
        // Drags go to whichever box reports focus, header first, not to the box under the mouse.
        if (this.headerBox != null && this.headerBox.m_93696_())
        {
            return this.headerBox.m_7979_(mouseX, mouseY, button, dragX, dragY);
        }

        if (this.bodyBox != null && this.bodyBox.m_93696_())
        {
            return this.bodyBox.m_7979_(mouseX, mouseY, button, dragX, dragY);
        }

        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) 
    {
        // TAB switches between the boxes only when one of them reports focus. With neither
        // focused, it falls through and returns false.
        if (keyCode == 258) { // TAB
            if (this.headerBox.m_93696_()) 
            { 
                this.headerBox.m_93692_(false); 
                this.bodyBox.m_93692_(true); 
                return true; 
            }
            else if (this.bodyBox.m_93696_()) 
            { 
                this.bodyBox.m_93692_(false); 
                this.headerBox.m_93692_(true); 
                return true; 
            }
        }

        // Other keys go to the header if it reports focus, else to the body.
        if (headerBox.m_93696_()) 
        {
            return headerBox.m_7933_(keyCode, scanCode, modifiers);
        }

        if (bodyBox.m_93696_()) 
        {
            return bodyBox.m_7933_(keyCode, scanCode, modifiers);
        }

        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) 
    {
        boolean handled = this.headerBox.m_6348_(mouseX, mouseY, button);
        // The right side of |= is always evaluated, so the body gets the release even when the
        // header handled it.
        handled |= this.bodyBox.m_6348_(mouseX, mouseY, button);
        return handled;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) 
    {
        if (headerBox.m_93696_()) 
        {
            return headerBox.m_5534_(codePoint, modifiers);
        }

        if (bodyBox.m_93696_()) 
        {
            return bodyBox.m_5534_(codePoint, modifiers);
        }

        return false;
    }

    @Override
    public void tick() 
    {
        this.headerBox.m_94120_();
        this.bodyBox.m_94120_();
    }

    public void setFilters(Predicate<String> header, Predicate<String> body) 
    { 
        // These are only stored here; the boxes get them at the next bake, which builds new boxes.
        this.headerFilter = header; 
        this.bodyFilter = body; 
    }
    
    public void setLimits(int headerLim, int bodyLim) 
    { 
        this.headerLimit = headerLim; 
        this.bodyLimit = bodyLim; 
    }

    private boolean isMouseOver(LyteEditBox box, double mx, double my) 
    { 
        // Bounds are half-open: a box at x 10 with width 100 covers 10 up to but not including
        // 110.
        return mx >= box.m_252754_() && mx < box.m_252754_() + box.m_5711_() && my >= box.m_252907_(
        ) && my < box.m_252907_() + box.m_93694_(); 
    }

    public String getHeaderText() 
    { 
        String val = this.headerBox != null ? this.headerBox.m_94155_() : "";
        // Blank text, such as only spaces, falls back to the default. Before bake, with no box,
        // the default is returned as well.
        return val.isBlank() ? this.defaultHeader : val;
    }

    public String getBodyText() 
    { 
        String val = this.bodyBox != null ? this.bodyBox.m_94155_() : "";
        return val.isBlank() ? this.defaultBody : val;
    }
}
