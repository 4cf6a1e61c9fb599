// Stand-in for the host's net.minecraft.ResourceLocationException (not the real class: see stubs/ in README.md).
package net.minecraft;

/** Thrown for an id with characters a ResourceLocation does not allow. */
public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
