/*
 * Drives registered TracedBorders from one shared clock: tickAll measures the milliseconds since
 * its previous call and passes that delta to each border in registration order.
 */
package app.norlatra.mc.parties._lytecore.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;

/**
 * The BorderController handles synchronized delta-time for all active borders.
 */
public class BorderController
{
    private final List<TracedBorder> borders = new ArrayList<>();
    private long lastFrameTime = 0;

    public void register(TracedBorder border)
    {
        this.borders.add(border);
    }

    public void tickAll()
    {
        long currentTime = Util.m_137550_();
        // The first call after construction or clear yields a zero delta, so borders don't jump by
        // the whole clock value.
        if (lastFrameTime == 0) { lastFrameTime = currentTime; }

        float delta = currentTime - lastFrameTime;
        lastFrameTime = currentTime;


        for (int i = 0; i < borders.size(); i++)
        {
            borders.get(i).tick(delta);
        }
    }

    public void clear()
    {
        borders.clear();
        lastFrameTime = 0;
    }
}
