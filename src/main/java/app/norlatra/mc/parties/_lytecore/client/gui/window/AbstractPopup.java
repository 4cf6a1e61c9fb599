/*
 * Holds a popup's title, optional body text and icon, and counts ticks toward an expiry. The
 * caller calls tick once per tick and reads isExpired or getProgress, and resetTimer starts the
 * count over. A lifespan of zero or less makes the popup permanent: ticks are not counted,
 * isExpired stays false and getProgress reports 0.
 */
package app.norlatra.mc.parties._lytecore.client.gui.window;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public abstract class AbstractPopup
{
    private final Component rawTitle;
    private final Component rawBodyText;
    private final FormattedCharSequence renderedTitle;
    private final FormattedCharSequence renderedBodyText;

    private final int lifespanTicks;
    private final ResourceLocation icon;
    
    private int ticksLived = 0;

    public AbstractPopup(Component title, Component bodyText, ResourceLocation icon, int lifespanTicks)
    {
        this.rawTitle = title;
        this.rawBodyText = bodyText;
        this.renderedTitle = title.m_7532_();
        // Body text may be null, which leaves the rendered body null too; the title has no such
        // check and must not be null.
        this.renderedBodyText = bodyText == null ? null : bodyText.m_7532_();
        this.icon = icon;
        this.lifespanTicks = lifespanTicks;
    }

    public AbstractPopup(Component title, Component bodyText, int lifespanTicks)
    {
        this(title, bodyText, null, lifespanTicks);
    }

    public void tick()
    {
        if (this.lifespanTicks > 0)
        {
            this.ticksLived++;
        }
    }

    public void resetTimer()
    {
        this.ticksLived = 0;
    }

    public boolean isExpired()
    {
        return this.lifespanTicks > 0 && this.ticksLived >= this.lifespanTicks;
    }

    public Component getRawTitle() { return rawTitle; }
    public Component getRawBodyText() { return rawBodyText; }
    public FormattedCharSequence getRenderedTitle() { return renderedTitle; }
    public FormattedCharSequence getRenderedBodyText() { return renderedBodyText; }
    public ResourceLocation getIcon() { return icon; }

    public float getProgress()
    {
        if (this.lifespanTicks <= 0) return 0.0F;
        // Gives the fraction of the lifespan used, e.g. 30 ticks of 60 gives 0.5. tick keeps
        // counting past the lifespan, so the value can go above 1.
        return (float) this.ticksLived / this.lifespanTicks;
    }

    public int getLifespanTicks() { return lifespanTicks; }
}
