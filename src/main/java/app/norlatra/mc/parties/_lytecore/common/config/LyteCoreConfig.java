/*
 * Defines the mod's Forge config spec and caches its values in static fields. The static
 * initializer builds three sections: providers, resolvers and a vicinity range. Each enum constant
 * gets one boolean entry, and its handle is stored on that constant. When Forge fires Loading or
 * Reloading for this spec, reload() folds the enabled booleans into RESOLVER_MASK and
 * PROVIDER_MASK and copies the range and its square. Until then the masks are 0 and both range
 * fields hold 1.
 */
package app.norlatra.mc.parties._lytecore.common.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "parties", bus = Mod.EventBusSubscriber.Bus.MOD)
public class LyteCoreConfig {

    public static final ForgeConfigSpec SPEC;


    /*-=BITMASK SETUP=-*/
    public static int RESOLVER_MASK = 0;
    /**
     * A bit is set when the constant with that flag is enabled. With every default true, the masks
     * become 127 and 3.
     */
    public static int PROVIDER_MASK = 0;

    public static boolean partiesUtilized = false;

    public enum SourceResolver {
        PROJECTILES(1 << 0, "resolveProjectiles", true,
                "If TRUE: Arrows, tridents, and fireballs track to the shooter."),

        TAMED(1 << 1, "resolveTamed", true,
                "If TRUE: Tamed animals (Wolves, Cats) share owner's alignment."),

        TRACEABLE(1 << 2, "resolveTraceable", true,
                "If TRUE: Magic entities (Evoker Fangs, Vexes) track to caster."),

        MOUNTS(1 << 3, "resolveMounts", true,
                "If TRUE: Mounted wild entities share rider's protection."),

        LEASHES(1 << 4, "resolveLeashes", true,
                "If TRUE: Mobs on a leash share the holder's protection."),

        LIGHTNING(1 << 5, "resolveLightning", true,
                "If TRUE: Channeling lightning tracks to the thrower."),

        INDIRECT(1 << 6, "resolveIndirectDamage", true,
                "If TRUE: TNT/Respawn Anchors track to the igniter.");

        /**
         * Each flag is a distinct single bit, so one int holds every resolver's on/off state. A
         * new constant needs the next unused shift.
         */
        public final int flag;
        public final String key;
        public final boolean defaultVal;
        public final String[] comments;
        /**
         * Assigned only in LyteCoreConfig's static initializer, so it stays null until that class
         * is initialized.
         */
        public ForgeConfigSpec.BooleanValue configVal;

        SourceResolver(int flag, String key, boolean defaultVal, String... comments) {
            this.flag = flag;
            this.key = key;
            this.defaultVal = defaultVal;
            this.comments = comments;
        }
    }

    public enum RoutingProvider {
        PARTY(1 << 0, "enablePartyProvider", true,
                "If TRUE: The selected team provider will be used for alliance checks.",
                "If FALSE: Players in a party are treated as strangers (Disables mod functionality)."),

        VANILLA(1 << 1, "enableVanillaProvider", true,
                "If TRUE: Falls back to Vanilla Scoreboard Teams and native alliance checks.",
                "If FALSE: Ignores vanilla teams entirely (Strict Party-Only mode).");

        public final int flag;
        public final String key;
        public final boolean defaultVal;
        public final String[] comments;
        public ForgeConfigSpec.BooleanValue configVal;

        RoutingProvider(int flag, String key, boolean defaultVal, String... comments) {
            this.flag = flag;
            this.key = key;
            this.defaultVal = defaultVal;
            this.comments = comments;
        }
    }

    /*-=VICINITY MATH=-*/
    public static final ForgeConfigSpec.IntValue VICINITY_RANGE;
    public static int vicinityRange = 1;
    /**
     * With the 128 maximum, the square is 16384, well within int.
     */
    public static int vicinityRangeSquared = 1;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.comment("Team Alliance Providers...").push("providers");
        for (RoutingProvider provider : RoutingProvider.values()) {
            // define returns the handle that reload() later reads. The comments array becomes the
            // entry's comment lines, and every key here sits inside the "providers" section opened
            // by push.
            provider.configVal = builder.comment(provider.comments).define(provider.key, provider.defaultVal);
        }
        builder.pop();

        builder.comment("Ownership & Damage Resolvers...").push("resolvers");
        for (SourceResolver resolver : SourceResolver.values()) {
            resolver.configVal = builder.comment(resolver.comments).define(resolver.key, resolver.defaultVal);
        }
        builder.pop();

        builder.push("-=VICINITY MECHANICS=-");
        // The value is constrained to 1–128. The default 32 gives vicinityRangeSquared 1024 after
        // reload.
        VICINITY_RANGE = builder.comment("Determines the set range of the 'Vicinity' distance type.")
                .defineInRange("vicinityRange", 32, 1, 128);
        builder.pop();

        SPEC = builder.build();
    }

    /**
     * Reloads the config states. Populates the bitmasks and the vicinity range.
     */
    public static void reload() {
        // Each mask is built in a local and assigned once, so the static field never holds a
        // partly rebuilt value.
        int newMask = 0;
        for (SourceResolver r : SourceResolver.values()) {
            // Example: only PROJECTILES and MOUNTS enabled gives 1 | 8 = 9.
            if (r.configVal.get()) newMask |= r.flag;
        }
        RESOLVER_MASK = newMask;

        newMask = 0;
        for (RoutingProvider r : RoutingProvider.values()) {
            if (r.configVal.get()) newMask |= r.flag;
        }
        PROVIDER_MASK = newMask;

        vicinityRange = VICINITY_RANGE.get();
        vicinityRangeSquared = vicinityRange * vicinityRange;
    }

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent.Loading configEvent) {
        // Loading and Reloading share one path, so the first load and later edits fill the cache
        // the same way.
        updateCache(configEvent);
    }

    @SubscribeEvent
    public static void onReload(final ModConfigEvent.Reloading configEvent) {
        updateCache(configEvent);
    }

    private static void updateCache(final ModConfigEvent configEvent) {
        // The spec is compared by identity because Loading and Reloading fire for every config
        // this mod registers.
        if (configEvent.getConfig().getSpec() == LyteCoreConfig.SPEC) {
            reload();
        }
    }
}
