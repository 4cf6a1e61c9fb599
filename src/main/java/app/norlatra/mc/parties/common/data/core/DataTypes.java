/*
 * Declares the built-in per-player data types as static fields, so each one enters DataType's
 * registry when this class is first initialized. MAX_HEALTH, ARMOR and TOUGHNESS also register
 * their attribute for reverse lookup, and HEALTH's sync check reads the stored MAX_HEALTH from
 * PlayerData, tying the two types together.
 */
package app.norlatra.mc.parties.common.data.core;

import app.norlatra.mc.parties.client.gui.hud.core.RegisterElement;
import app.norlatra.mc.parties.client.gui.hud.elements.effects.EffectCompiler;
import app.norlatra.mc.parties.util.DimHelper;
import app.norlatra.mc.parties.util.PlayerHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

@RegisterElement
public class DataTypes {
    // --- IDENTITY & GLOBAL ---
    public static final DataType<String> NAME = DataType.register("name", String.class, DataType.Flags.ALL_TRACKERS, DataType.DataResolver.custom(Player::m_6302_));
    /**
     * The attribute is passed twice, once for the reverse lookup map and once to the resolver,
     * which yields 0.0 for a player lacking it.
     */
    public static final DataType<Double> MAX_HEALTH = DataType.register("max_health", Double.class, DataType.Flags.DISTANT, Attributes.f_22276_, DataType.DataResolver.fromAttribute(Attributes.f_22276_, Double::valueOf));

    /**
     * Uses the FAST rate, with the threshold below deciding when a change goes out immediately.
     */
    public static final DataType<Float> HEALTH = DataType.register("health", Float.class, DataType.Flags.DISTANT, DataType.DataResolver.custom(LivingEntity::m_21223_),
            new DataType.SyncProfile<>(DataType.SyncRate.FAST, (p, d, oldHp, newHp) -> {
                float max = d.getData(MAX_HEALTH).floatValue();
                // Without a usable max health, always sync instantly.
                if (max <= 0) return true;
                // E.g. with max 20, a drop from 20 to 19 gives 1/20 = 0.05 and syncs at once; 20
                // to 19.5 gives 0.025 and does not.
                float diff = Math.abs(oldHp - newHp);
                // Only sync instantly if the change is >= 5% of max health
                return (diff / max) >= 0.05f;
            })
    );

    public static final DataType<Float> ABSORB = DataType.register("absorb", Float.class, DataType.Flags.DISTANT, DataType.DataResolver.custom(Player::m_6103_), DataType.SyncProfile.fast());
    public static final DataType<Integer> HUNGER = DataType.register("hunger", Integer.class, DataType.Flags.ALL_TRACKERS, DataType.DataResolver.custom(player -> player.m_36324_().m_38702_()), DataType.SyncProfile.normal());
    public static final DataType<Float> SATURATION = DataType.register("saturation", Float.class, DataType.Flags.ALL_TRACKERS, DataType.DataResolver.custom(player -> player.m_36324_().m_38722_()), DataType.SyncProfile.normal());
    public static final DataType<Long> XP = DataType.register("xp", Long.class, DataType.Flags.ALL_TRACKERS, DataType.DataResolver.custom(PlayerHelper::packExp), DataType.SyncProfile.fast());
    /**
     * Without a profile argument this type gets SyncProfile.always(), as do NAME, MAX_HEALTH,
     * ARMOR, TOUGHNESS, IS_ONLINE, EFFECTS and IS_LEADER; EVERYONE sets all three flag bits.
     */
    public static final DataType<Short> DIMENSION = DataType.register("dimension", Short.class, DataType.Flags.EVERYONE, DataType.DataResolver.custom(DimHelper::getDimensionId));

    public static final DataType<Double> ARMOR = DataType.register("armor", Double.class, DataType.Flags.DISTANT, Attributes.f_22284_, DataType.DataResolver.fromAttribute(Attributes.f_22284_, Double::valueOf));
    public static final DataType<Double> TOUGHNESS = DataType.register("toughness", Double.class, DataType.Flags.DISTANT, Attributes.f_22285_, DataType.DataResolver.fromAttribute(Attributes.f_22285_, Double::valueOf));

    /**
     * Flags.NONE here and on IS_LEADER makes hasFlag false for every check.
     */
    public static final DataType<Boolean> IS_ONLINE = DataType.register("is_online", Boolean.class, DataType.Flags.NONE, DataType.DataResolver.custom(PlayerHelper::isOnline));
    /**
     * Uses the long[] codec, and parseValue reads this type from comma-separated longs.
     */
    public static final DataType<long[]> EFFECTS = DataType.register("effects", long[].class, DataType.Flags.ALL_TRACKERS, DataType.DataResolver.custom(EffectCompiler::compile));
    public static final DataType<Boolean> IS_LEADER = DataType.register("is_leader", Boolean.class, DataType.Flags.NONE, DataType.DataResolver.custom(PlayerHelper::isLeader));

    /**
     * Has no body; calling it forces this class to initialize, which runs every register call
     * above before buildServerDictionary takes its snapshot.
     */
    public static void init() { }
}
