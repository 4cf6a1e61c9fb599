/*
 * Client-side Forge handlers that draw the PopupManager info stack after each GUI render and, at
 * the end of each client tick, advance PopupManager and watch for health drops. lastHealth carries
 * the previous reading between ticks, with -1 meaning no baseline yet. When the reading falls, a
 * current DamageClosableScreen that asks for it is closed. markWindowResizing only sets the public
 * dirty flag and cooldown for other code to consume.
 */
package app.norlatra.mc.parties._lytecore.client.event;

import app.norlatra.mc.parties._lytecore.api.gui.screen.DamageClosableScreen;
import app.norlatra.mc.parties._lytecore.client.gui.window.PopupManager;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "parties", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEvents
{
    private static final int COOLDOWN_THRESHOLD = 10;

    public static boolean isLayoutDirty = false;
    public static int resizeCooldown = 0;
    private static float lastHealth = -1F;

    public static void markWindowResizing()
    {
        isLayoutDirty = true;
        resizeCooldown = COOLDOWN_THRESHOLD;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event)
    {
        PopupManager.renderInfoStack(event.getGuiGraphics(), Minecraft.m_91087_().f_91062_);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event)
    {
        // Client ticks fire in START and END phases; handling only END runs the logic once per
        // tick.
        if (event.phase != TickEvent.Phase.END) { return; }

        PopupManager.tick();

        Minecraft mc = Minecraft.m_91087_();

        if (mc.f_91074_ == null)
        {
            // Resetting makes the next appearance start a fresh baseline instead of comparing
            // against a stale reading.
            lastHealth = -1F;
            return;
        }

        float currentHealth = mc.f_91074_.m_21223_();

        // First tick with a player: only remember the health
        if (lastHealth == -1F)
        {
            lastHealth = currentHealth;
            return;
        }

        // Only a strict drop counts; healing or unchanged health just refreshes lastHealth.
        if (currentHealth < lastHealth)
        {
            if (mc.f_91080_ instanceof DamageClosableScreen close && close.shouldCloseOnDamageTaken())
            {
                mc.f_91080_.m_7379_();
            }
        }

        lastHealth = currentHealth;
    }
}
