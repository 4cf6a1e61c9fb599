// Stand-in for the host's net.minecraftforge.client.gui.overlay.ForgeGui (not the real class: see stubs/ in README.md).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

/** The in-game HUD that draws the overlays. */
public class ForgeGui {
    private final Minecraft minecraft;
    private int tickCount;

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    /** Advances the HUD's tick counter; the host calls it once per client tick. */
    public void tick() {
        tickCount++;
    }

    /** The HUD's tick counter. */
    public int m_93079_() {
        return tickCount;
    }
}
