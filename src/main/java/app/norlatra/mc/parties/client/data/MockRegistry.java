/*
 * Maps each DataType to the mock generator that feeds it. init binds a fixed set, get looks one
 * up, and resetAll returns every bound generator to its starting state.
 */
package app.norlatra.mc.parties.client.data;

import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.DataTypes;

import java.util.IdentityHashMap;
import java.util.Map;

public final class MockRegistry {
    private MockRegistry() {}

    /**
     * Keys are compared by reference, so only the exact DataType instance used in bind finds its
     * generator.
     */
    private static final Map<DataType<?>, MockGenerator<?>> MOCKS = new IdentityHashMap<>();

    /**
     * bind overwrites, so calling init again replaces every generator with a fresh instance. The
     * HUNGER binding truncates through intValue, so it yields 0 to 19.
     */
    public static void init() {
        bind(DataTypes.NAME, MockGenerators.init(MockGenerators::getRandomName, "Steve"));

        bind(DataTypes.MAX_HEALTH, MockGenerators.randomJump(10.0, 40.0, 160, 320, Double::valueOf));
        bind(DataTypes.HEALTH, MockGenerators.randomJump(0.0f, 20.0f, 40, 80, Double::floatValue));
        bind(DataTypes.ABSORB, MockGenerators.randomJump(0.0f, 8.0f, 80, 160, Double::floatValue));
        bind(DataTypes.HUNGER, MockGenerators.randomJump(0, 20, 40, 80, Double::intValue));
        bind(DataTypes.SATURATION, MockGenerators.randomJump(0.0f, 20.0f, 80, 160, Double::floatValue));

        bind(DataTypes.XP, MockGenerators.xpChunks(20, 40, 50));
        bind(DataTypes.DIMENSION, MockGenerators.randomDimension(160, 320));
        bind(DataTypes.ARMOR, MockGenerators.staticValue(15.0));
        bind(DataTypes.TOUGHNESS, MockGenerators.staticValue(4.0));

        bind(DataTypes.IS_ONLINE, MockGenerators.staticValue(true));
        bind(DataTypes.EFFECTS, MockGenerators.simulatedEffects(200));
        bind(DataTypes.IS_LEADER, MockGenerators.staticValue(true));
    }

    public static <T> void bind(DataType<T> type, MockGenerator<T> generator) {
        MOCKS.put(type, generator);
    }

    @SuppressWarnings("unchecked")
    public static <T> MockGenerator<T> get(DataType<T> type) {
        // getOrDefault builds the empty fallback on every call, even when the type is bound. The
        // fallback is never stored, so resetAll does not reach it.
        return (MockGenerator<T>) MOCKS.getOrDefault(type, app.norlatra.mc.parties.client.data.MockGenerators.empty(type));
    }

    /**
     * Only the stateful generators change on reset; the others do nothing here.
     */
    public static void resetAll() {
        for (MockGenerator<?> generator : MOCKS.values()) {
            generator.reset();
        }
    }
}
