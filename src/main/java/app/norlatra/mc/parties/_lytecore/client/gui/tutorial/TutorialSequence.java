package app.norlatra.mc.parties._lytecore.client.gui.tutorial;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable description of a guided tutorial.
 *
 * Sequences are constructed via {@link #builder(ResourceLocation)} and then started with {@link #start()}.
 * When started, sequences capture the currently open screen and hand it to the tutorial screen.
 */
public record TutorialSequence(ResourceLocation id, List<TutorialStep> steps, @Nullable Runnable preStart, @Nullable BooleanSupplier onFinish, @Nullable BooleanSupplier onClose) {

    /**
     * Starts the tutorial overlay with this sequence.
     */
    public void start() {
        // preStart runs before the current screen is read, so a hook that opens a screen changes
        // which screen the tutorial captures. It also runs even when no tutorial screen is opened
        // below.
        if (preStart != null) {
            preStart.run();
        }

        final Minecraft mc = Minecraft.m_91087_();
        final Screen currentScreen = mc.f_91080_;
        // Don't stack tutorial screens.
        if (!(currentScreen instanceof TutorialScreen)) {
            // When a TutorialScreen is already showing, start() opens nothing new and that screen
            // keeps its own sequence.
            mc.m_91152_(new TutorialScreen(currentScreen, this));
        }
    }

    /**
     * Creates a new builder for a tutorial sequence.
     */
    public static Builder builder(ResourceLocation id) {
        return new Builder(id);
    }

    @Nullable
    public Runnable preStart() {
        return preStart;
    }

    @Nullable
    public BooleanSupplier onFinish() {
        return onFinish;
    }

    @Nullable
    public BooleanSupplier onClose() {
        return onClose;
    }


    /**
     * Mutable. build() copies the step list, so steps added later do not reach sequences that were
     * already built.
     */
    public static class Builder {
        private final ResourceLocation id;
        private final List<TutorialStep> steps = new ArrayList<>();
        private Runnable preStart;
        @Nullable
        private BooleanSupplier onFinish;
        @Nullable
        private BooleanSupplier onClose;

        private Builder(ResourceLocation id) {
            this.id = id;
        }

        /**
         * Begins building a step that highlights a specific region.
         */
        public StepBuilder beginStep(Component text, BoundsResolver highlight) {
            return new StepBuilder(this, text, highlight);
        }

        /**
         * Hook that runs before the screen is opened.
         */
        public Builder preStart(Runnable preStart) {
            this.preStart = preStart;
            return this;
        }


        /**
         * Callback invoked when the tutorial finishes.
         */
        public Builder onFinish(BooleanSupplier onFinish) {
            this.onFinish = onFinish;
            return this;
        }

        /**
         * Callback invoked when the tutorial is closed.
         */
        public Builder onClose(BooleanSupplier onClose) {
            this.onClose = onClose;
            return this;
        }

        public TutorialSequence build() {
            // A sequence with no steps is rejected when it is built, not when it is started.
            if (steps.isEmpty()) {
                throw new IllegalStateException("TutorialSequence requires at least one step.");
            }
            return new TutorialSequence(id, List.copyOf(steps), preStart, onFinish, onClose);
        }

        /**
         * Called only from StepBuilder.commit(), so steps keep the order in which they were
         * committed.
         */
        private void addStep(TutorialStep step) {
            steps.add(step);
        }
    }

    /**
     * A step is added only by commit(). A StepBuilder dropped without commit() adds nothing, and
     * calling commit() twice adds the step twice.
     */
    public static class StepBuilder {
        private final Builder parent;
        private final Component text;
        private final BoundsResolver highlight;
        /**
         * anchor, onAdvance and onRetreat stay null unless they are set.
         */
        private BoundsResolver anchor;
        private Consumer<@Nullable Screen> onAdvance;
        private Consumer<@Nullable Screen> onRetreat;
        /**
         * Default highlight padding in pixels when padding() is not called.
         */
        private int padding = 2;

        private StepBuilder(Builder parent, Component text, BoundsResolver highlight) {
            this.parent = parent;
            this.text = text;
            this.highlight = highlight;
        }

        /**
         * Anchor used by the panel to place instructional text near the target.
         */
        public StepBuilder anchor(BoundsResolver anchor) {
            this.anchor = anchor;
            return this;
        }

        /**
         * Hook executed before switching to this step.
         */
        public StepBuilder preStart(Consumer<@Nullable Screen> onAdvance) {
            this.onAdvance = onAdvance;
            return this;
        }

        /**
         * Ignores the screen argument. Each preStart or onGoBack call replaces the earlier hook,
         * so only the last one counts.
         */
        public StepBuilder preStart(Runnable onAdvance) {
            this.onAdvance = screen -> onAdvance.run();
            return this;
        }

        /**
         * Hook executed when stepping backwards before switching to the previous step.
         */
        public StepBuilder onGoBack(Consumer<@Nullable Screen> onRetreat) {
            this.onRetreat = onRetreat;
            return this;
        }

        public StepBuilder onGoBack(Runnable onRetreat) {
            this.onRetreat = screen -> onRetreat.run();
            return this;
        }

        /**
         * Pixel padding around the highlight.
         */
        public StepBuilder padding(int padding) {
            this.padding = padding;
            return this;
        }

        /**
         * Commits the step and returns the parent builder.
         */
        public Builder commit() {
            parent.addStep(new TutorialStep(text, highlight, anchor, onAdvance, onRetreat, padding));
            return parent;
        }
    }
}
