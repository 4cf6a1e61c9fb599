package app.norlatra.mc.parties._lytecore.api.compat;

/**
 * Interface for compatibility classes proxied via {@link CompatModule}
 */
public interface IModCompat {

    /**
     * Fired during {@link FMLCommonSetupEvent} .
     * Used for localized common-side integration logic, such as registering caps,
     * datapack objects, or loot conditions that do not require rendering safety.
     */
    default void commonSetup() {}

    /**
     * Fired during {@link FMLClientSetupEvent} .
     * Used for client-side integration logic where it is guaranteed safe to
     * reference third-party rendering classes without triggering class load crashes.
     */
    default void clientSetup() {}
}
