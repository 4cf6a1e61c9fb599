package app.norlatra.mc.parties._lytecore.api.gui.screen;

/**
 * Interface for screens that should be closed when the player takes damage.
 * This interface provides a way to specify that a screen should be closed
 * automatically when the player takes damage.
 *
 * <h2>Usage</h2>
 * <pre>
 * {@code
 * public class MyScreen extends Screen implements DamageClosableScreen {
 *     public boolean shouldCloseOnDamageTaken() {
 *         return true;
 *     }
 * }
 * }
 * </pre>
 *
 * @implNote This is designed to work with screens that extend Minecraft's Screen class.
 * If a screen needs to be closed when the player takes damage, it should extend this interface
 * and keep or override the shouldCloseOnDamageTaken method to return true.
 */
public interface DamageClosableScreen {
    /**
     * Returns whether this screen should be closed when the player takes damage.
     *
     * @return true if the screen should be closed when the player takes damage, false otherwise
     * @see DamageClosableScreen
     */
    default boolean shouldCloseOnDamageTaken() {
        // Defaults to true, so implementing the interface alone is enough to opt in; override and
        // return false to keep the screen open when the player is hit.
        return true;
    }
}
