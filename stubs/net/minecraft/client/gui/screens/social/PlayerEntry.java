// Stand-in for the host's net.minecraft.client.gui.screens.social.PlayerEntry (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.screens.social;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.resources.ResourceLocation;

// One row of the social interactions screen: a player's face and name.
public class PlayerEntry {
    private final Minecraft f_100534_; // minecraft
    private final UUID f_100536_; // id: the player's UUID
    private final String playerName;
    private final Supplier<ResourceLocation> skinGetter;
    private boolean f_100539_; // isRemoved: the player has left; the row is greyed out

    public PlayerEntry(Minecraft minecraft, SocialInteractionsScreen screen, UUID id, String playerName, Supplier<ResourceLocation> skinGetter, boolean reportingEnabled) {
        this.f_100534_ = minecraft;
        this.f_100536_ = id;
        this.playerName = playerName;
        this.skinGetter = skinGetter;
    }

    public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
        graphics.m_280509_(left, top, left + width, top + height, hovered ? 0xFF4A4A4A : 0xFF484848);
        int faceY = top + (height - 24) / 2;
        PlayerFaceRenderer.m_280354_(graphics, skinGetter.get(), left + 4, faceY, 24);
        graphics.m_280056_(f_100534_.f_91062_, playerName, left + 32, top + (height - f_100534_.f_91062_.f_92710_) / 2, f_100539_ ? 0xFF6A6A6A : 0xFFFFFFFF, false);
    }

    // children: the row's widgets that take input
    public List<? extends GuiEventListener> children() {
        return List.of();
    }
}
