/*
 * Builds a Forge common config spec for party size, leader transfer timing, friendly fire and XP
 * share range, and mirrors its values into plain static fields that other code can read cheaply.
 * The spec is built once in the static initializer. Loading and Reloading events on the mod bus
 * call reload only when the event's config is this SPEC. Party size and leader transfer cooldown
 * are copied only on Loading, while friendly fire and share range follow every reload.
 */
package app.norlatra.mc.parties.common.config;

import app.norlatra.mc.parties._lytecore.common.data.RangeType;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "parties", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CommonConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue MAX_PARTY_SIZE;
    public static final ForgeConfigSpec.IntValue LEADER_TRANSFER_CD;

    public static final ForgeConfigSpec.BooleanValue FRIENDLY_FIRE;
    public static final ForgeConfigSpec.ConfigValue<String> XP_SHARE_RANGE;

    /**
     * Cached copies read elsewhere; they keep these initial values until the first Loading event
     * overwrites them from the spec.
     */
    public static int maxPartySize = 8;
    public static int leaderTransferCd = 1;

    public static boolean friendlyFire = false;

    public static RangeType shareRange = RangeType.VICINITY;
    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();


        // This push and the matching pop group every entry under this section name in the config
        // file.
        builder.push("-=PARTY MECHANICS=-");

        MAX_PARTY_SIZE = builder
                .comment("The maximum number of players allowed in a single party.")
                .defineInRange("maxPartySize", 5, 2, 64);

        // The spec only accepts -1 to 24, so leaderTransferCd stays in that range once it is
        // loaded.
        LEADER_TRANSFER_CD = builder
                .comment("Determines how long until a party leader changes when the leader goes offline.")
                .comment("If -1, Leadership is never automatically transferred.")
                .comment("If 0, Leadership is instantly transferred.")
                .comment("If 1-24, it takes this many real-life hours before leadership is automatically transferred.")
                .defineInRange("leaderTransferCooldown", 1, -1, 24);

        FRIENDLY_FIRE = builder
                .comment("If TRUE: Party members can damage each other. If FALSE: Damage is canceled.")
                .define("friendlyFire", false);

        // Only the four listed lowercase names are accepted; reload turns the chosen string into a
        // RangeType through RangeType.get.
        XP_SHARE_RANGE = builder
                .comment("Determines if the range that experience sharing should occur.")
                .comment(
                    "Determines the range that experience sharing should occur.",
                    "GLOBAL        - Shares between all online members.",
                    "WORLD         - Shares between players in the same dimension.",
                    "TRACKED_AREA  - Shares between players in the same render distance.",
                    "VICINITY      - Shares between players in the same vicinity.",
                    "NOTE: Vicinity range can be configured in Core settings."
                )
                .defineInList("xpShareRange", "vicinity", List.of("global", "world", "vicinity", "tracked_area"));

        builder.pop();

        SPEC = builder.build();
    }

    /**
     * With isReload false, all four values are copied; with true, party size and leader cooldown
     * keep their first-load values.
     */
    public static void reload(boolean isReload) {

        if (!isReload) {
            maxPartySize = MAX_PARTY_SIZE.get();
            leaderTransferCd = LEADER_TRANSFER_CD.get();
        }

        friendlyFire = FRIENDLY_FIRE.get();

        shareRange = RangeType.get(XP_SHARE_RANGE.get());
    }

    @SubscribeEvent
    public static void onLoad(ModConfigEvent.Loading configEvent) {

        updateCache(configEvent, false);
    }

    @SubscribeEvent
    public static void onReload(ModConfigEvent.Reloading configReloadEvent) {

        updateCache(configReloadEvent, true);
    }

    private static void updateCache(ModConfigEvent event, boolean isReload) {
        // The identity check against SPEC ignores config events for other specs on the same mod
        // bus.
        if (event.getConfig().getSpec() == CommonConfig.SPEC) {
            reload(isReload);
        }
    }

}
