/*
 * Holds one tutorial step: its text, the bounds to highlight, the padding around the highlight,
 * and an optional text anchor plus hooks run when advancing or going back. The nullable accessors
 * mark which parts a builder may leave unset.
 */
package app.norlatra.mc.parties._lytecore.client.gui.tutorial;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public record TutorialStep(
        Component infoText,
        BoundsResolver highlightBounds,
        @Nullable BoundsResolver textAnchor,
        @Nullable Consumer<@Nullable Screen> onAdvance,
        @Nullable Consumer<@Nullable Screen> onRetreat,
        int padding
) {

    @Override
    @Nullable
    public BoundsResolver textAnchor() {
        return textAnchor;
    }

    @Override
    @Nullable
    public Consumer<@Nullable Screen> onAdvance() {
        return onAdvance;
    }

    @Override
    @Nullable
    public Consumer<@Nullable Screen> onRetreat() {
        return onRetreat;
    }
}
