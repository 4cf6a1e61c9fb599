/*
 * Icon settings: blinkOnHeal lets heals start the pulse type's blink, blinkDebounceMs is the
 * smallest gap between its blinks, and renderer draws the icon from clamped fill fractions.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.bar;

import app.norlatra.mc.parties.client.render.PartyRenderer;

import net.minecraft.resources.ResourceLocation;

public record IconProfile(
        ResourceLocation texture,
        boolean blinkOnHeal,
        long blinkDebounceMs,
        IconProfile.IconRenderer renderer
) {
    @FunctionalInterface
    public interface IconRenderer {
        void render(PartyRenderer.TextureWriter writer, float x, float y, float w, float h, float primaryPct, float overlayPct, boolean highlight, int color, float z);
    }
}
