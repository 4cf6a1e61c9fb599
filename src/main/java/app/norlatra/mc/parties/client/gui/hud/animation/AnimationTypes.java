package app.norlatra.mc.parties.client.gui.hud.animation;

import app.norlatra.mc.parties.client.gui.hud.core.spatial.ElementGeometry;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Holds the definitions of animation types: their render pass, per-frame logic and optional setup hook.
 */
public class AnimationTypes {

    /**
     * The per-frame logic of an animation.
     *
     * @param <D> Data type the animation reads.
     * @param <C> Baked layout context type.
     */
    @FunctionalInterface
    public interface AnimationLogic<D, C> {
        /**
         * Applies the animation logic.
         */
        void apply(D oldData, D currData, C ctx, ElementGeometry geo, ActiveAnimation anim, GuiGraphics graphics);
    }

    /**
     * Setup hook for an animation.
     *
     * @param <D> Data type the animation reads.
     */
    @FunctionalInterface
    public interface LifecycleHook<D> {
        /**
         * isInterrupt is true when the sequence replaces one already running in the same pass,
         * false for a fresh start.
         * The hook returns data of the same type D it receives.
         */
        D onSetup(ActiveAnimation anim, D oldData, D currData, boolean isInterrupt);
    }

    /**
     * Render layer an animation is drawn in.
     */
    public enum RenderPass {
        /**
         * BindBuilder.submit claims a whole sequence under the first stage's pass, even if later
         * stages name other passes.
         */
        SHAPE,
        TEXTURE,
        TEXT,
        IMMEDIATE_BG,
        IMMEDIATE_FG
    }

    /**
     * An animation type.
     *
     * @param pass      The render pass the animation is drawn in.
     * @param logic     Per-frame logic applied to the element.
     * @param lifecycle Optional setup hook, may be null.
     * @param <D>       Data type the animation reads.
     * @param <C>       Baked layout context type.
     */
    public record Type<D, C>(RenderPass pass, AnimationLogic<D, C> logic, LifecycleHook<D> lifecycle) {
        /**
         * Creates a type without a lifecycle hook.
         */
        public Type(RenderPass pass, AnimationLogic<D, C> logic) {
            // lifecycle is null for types built this way, so readers must check it before calling
            // onSetup.
            this(pass, logic, null);
        }
    }
}
