/*
 * Animates a one-pixel rectangle outline as a beam tracing its edges. tick adds deltaMillis times
 * speed to progress, capped at 1, and render splits progress into four edge segments. Bounds and
 * color are read from the suppliers on every render, so the outline follows a moving element. New
 * instances start active and fully drawn; something such as BorderController must call tick for an
 * animation to play.
 */
package app.norlatra.mc.parties._lytecore.client.gui;

import java.util.function.IntSupplier;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The TracedBorder handles the beam-tip animation and segment rendering.
 */
public class TracedBorder
{
    private final float speed;
    private final IntSupplier xSrc, ySrc, wSrc, hSrc, colorSrc;

    private float progress = 1.0F;
    private boolean active = true;

    public TracedBorder(float speed, IntSupplier x, IntSupplier y, IntSupplier w, IntSupplier h, IntSupplier color)
    {
        this.speed = speed;
        this.xSrc = x; this.ySrc = y; this.wSrc = w; this.hSrc = h; this.colorSrc = color;
    }

    public void trigger() { trigger(false); }

    public void trigger(boolean forceRestart)
    {
        // Without forceRestart, an active border, whether mid-trace or finished, is left
        // untouched.
        if (forceRestart || !active)
        {
            progress = 0.0F;
            active = true;
        }
    }

    public void hide() { this.active = false; }

    public void tick(float deltaMillis)
    {
        // Example: speed 0.002 with 16 ms frames adds 0.032 per frame, completing in about 500 ms.
        if (!active || progress >= 1.0F) { return; }
        this.progress = Math.min(1.0F, this.progress + (deltaMillis * speed));
    }

    public void render(GuiGraphics g)
    {
        if (!active || progress <= 0.0F) { return; }

        int bx = xSrc.getAsInt();
        int by = ySrc.getAsInt();
        int bw = wSrc.getAsInt();
        int bh = hSrc.getAsInt();
        int color = colorSrc.getAsInt();

        // The left edge takes 40% of the timeline, the other three edges 20% each.
        float p1 = slice(progress, 0.0F, 0.4F); // Left (Down)
        float p2 = slice(progress, 0.4F, 0.6F); // Bottom (LTR)
        float p3 = slice(progress, 0.6F, 0.8F); // Right (Up)
        float p4 = slice(progress, 0.8F, 1.0F); // Top (RTL)

        if (p1 > 0.0F) // Left
        {
            // Beam tip
            int traceLeft = (int) (bh * p1);
            g.m_280509_(bx, by, bx + 1, by + traceLeft, color);
        }

        if (p2 > 0.0F) // Bottom
        {
            // Beam tip
            int traceBottom = (int) ((bw - 1) * p2);
            // Starting at bx + 1 and using bw - 1 skips the column the left edge already covers.
            g.m_280509_(bx + 1, by + bh - 1, bx + 1 + traceBottom, by + bh, color);
        }

        if (p3 > 0.0F) // Right
        {
            // Beam tip
            int traceRight = (int) (bh * p3);
            // The right edge grows from the bottom upward, so its top moves up as traceRight
            // rises.
            g.m_280509_(bx + bw - 1, by + bh - traceRight, bx + bw, by + bh, color);
        }

        if (p4 > 0.0F) // Top
        {
            // Beam tip
            int traceTop = (int) ((bw - 1) * p4);
            // The top edge grows from the right corner leftward.
            g.m_280509_(bx + bw - traceTop, by, bx + bw, by + 1, color);
        }
    }

    /**
     * Rescales val within [min, max] to 0..1; progress 0.5 in the 0.4–0.6 slice gives 0.5.
     */
    private float slice(float val, float min, float max)
    {
        if (val <= min) { return 0.0F; }
        if (val >= max) { return 1.0F; }
        return (val - min) / (max - min);
    }
}
