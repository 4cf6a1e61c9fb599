/*
 * Draws a square button that toggles screen music mute through ScreenMusicController and plays a
 * click. Each frame it reads the mute state, paints its own background and border, and draws a
 * note scaled by getBeatBounce. It adds a red cross over the note when muted and shows a mute or
 * unmute tooltip on hover.
 */
package app.norlatra.mc.parties._lytecore.client.gui.widget;

import app.norlatra.mc.parties._lytecore.client.gui.misc.ScreenMusicController;
import app.norlatra.mc.parties.client.util.SoundUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class MusicMuteButton extends Button {
    public MusicMuteButton(int x, int y, int size) {
        super(x, y, size, size, Component.m_237119_(), btn -> {
            ScreenMusicController.toggleMute();
            SoundUtils.playClick();
        }, Button.f_252438_);
    }

    /**
     * Uses half-open bounds, so the pixels on the right and bottom edges fall outside.
     */
    private boolean isMouseOver(int mouseX, int mouseY) {
        return mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_ &&
                mouseY >= this.m_252907_() && mouseY < this.m_252907_() + this.f_93619_;
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        boolean hovered = this.isMouseOver(mouseX, mouseY);
        boolean muted = ScreenMusicController.isMuted();

        // Hovering brightens both the fill and the border.
        graphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, hovered ? 0xFF2A2A35 : 0xDD18181E);
        graphics.m_280637_(this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, hovered ? 0xFF8E8EA0 : 0xFF4A4A58);

        // Read on every frame, so the note size follows whatever getBeatBounce returns for 0.35.
        float scale = ScreenMusicController.getBeatBounce(0.35F);
        int noteColor = muted ? 0xFF777788 : (hovered ? 0xFFFFFFFF : 0xFFCCCCCC);

        drawCenteredScaledString(graphics, font, "♪", this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, scale, noteColor);

        // Drawn at full scale over the note, so the cross does not bounce.
        if (muted) {
            drawCenteredScaledString(graphics, font, "✕", this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, 1.0F, 0xFFFF3333);
        }

        if (hovered) {
            graphics.m_280557_(font, Component.m_237113_(muted ? "Unmute Music" : "Mute Music"), mouseX, mouseY);
        }
    }

    /**
     * Pushes the pose, moves the origin to the box centre and scales there. It then shifts back by
     * half the text size plus one pixel down, so the scaling keeps the text centred, and pops the
     * pose at the end.
     */
    private void drawCenteredScaledString(GuiGraphics graphics, Font font, String text, int x, int y, int w, int h, float scale, int color) {
        int textWidth = font.m_92895_(text);
        int textHeight = font.f_92710_;

        float centerX = x + w / 2.0f;
        float centerY = y + h / 2.0f;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(centerX, centerY, 0.0f);

        // A scale of exactly 1 skips this step.
        if (scale != 1.0f) {
            graphics.m_280168_().m_85841_(scale, scale, 1.0f);
        }

        graphics.m_280168_().m_252880_(-textWidth / 2.0f, -textHeight / 2.0f + 1.0f, 0.0f);
        graphics.m_280056_(font, text, 0, 0, color, false);

        graphics.m_280168_().m_85849_();
    }
}
