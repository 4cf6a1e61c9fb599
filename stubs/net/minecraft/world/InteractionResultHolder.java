// Stand-in for the host's net.minecraft.world.InteractionResultHolder (not the real class: see stubs/ in README.md).
package net.minecraft.world;

/** The outcome of using something, with the object it concerns (T, such as the used ItemStack); the host reads neither, so none is kept. */
public class InteractionResultHolder<T> {
    /** sidedSuccess */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean isClientSide) {
        return new InteractionResultHolder<>();
    }

    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>();
    }
}
