/*
 * Factory methods that each return a new anonymous MockGenerator producing fake values tick by
 * tick. Each generator answers shouldUpdate for a tick and produces a value in generate from the
 * tick, the last value and an optional client player. The randomJump, xpChunks and randomDimension
 * generators keep per-instance state that shouldUpdate or generate mutates, and only those three
 * override reset to restore it. All the others derive their output purely from their arguments and
 * the tick.
 */
package app.norlatra.mc.parties.client.data;

import app.norlatra.mc.parties.client.gui.hud.elements.effects.EffectCompiler;
import app.norlatra.mc.parties.common.data.core.DataType;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;

public final class MockGenerators {
    private MockGenerators() {}

    /**
     * Produces a uniform random value in [min, max) on every tick that is a multiple of
     * intervalTicks. The caster turns the double back into T. An intervalTicks of zero makes the
     * modulo in shouldUpdate throw ArithmeticException.
     */
    public static <T extends Number> MockGenerator<T> noise(T min, T max, int intervalTicks, java.util.function.Function<Double, T> caster) {
        return new MockGenerator<>() {
            @Override
            public boolean shouldUpdate(int currentTick) { return (currentTick % intervalTicks == 0) || currentTick == 0; }
            
            @Override
            public T generate(int currentTick, T lastValue, @Nullable LocalPlayer clientPlayer) {
                double minD = min.doubleValue();
                double maxD = max.doubleValue();
                // Math.random is in [0,1), so max itself is never produced before casting. For
                // example, with min 0, max 20 and Double::intValue, a draw of 0.999 gives 19.98,
                // which truncates to 19.
                return caster.apply(minD + (Math.random() * (maxD - minD)));
            }
        };
    }

    /**
     * Only tick 0 asks for an update, so the fixed value is produced once and then left in place.
     */
    public static <T> MockGenerator<T> staticValue(T fixedValue) {
        return new MockGenerator<>() {
            @Override
            public boolean shouldUpdate(int currentTick) { return currentTick == 0; }
            
            @Override
            public T generate(int currentTick, T lastValue, @Nullable LocalPlayer clientPlayer) { return fixedValue; }
        };
    }

    @SafeVarargs
    public static <T> MockGenerator<T> cycle(int intervalTicks, T... states) {
        return new MockGenerator<>() {
            @Override
            public boolean shouldUpdate(int currentTick) { return (currentTick % intervalTicks == 0) || currentTick == 0; }
            
            @Override
            public T generate(int currentTick, T lastValue, @Nullable LocalPlayer clientPlayer) {
                int index = (currentTick / Math.max(1, intervalTicks)) % states.length;
                return states[index];
            }
        };
    }

    /**
     * Yields type.empty() once at tick 0. MockRegistry.get uses it as the fallback for unbound
     * types.
     */
    public static <T> MockGenerator<T> empty(DataType<T> type) {
        return new MockGenerator<>() {
            @Override
            public boolean shouldUpdate(int currentTick) { return currentTick == 0; }
            @Override
            public T generate(int currentTick, T lastValue, @Nullable LocalPlayer clientPlayer) {
                return type.empty();
            }
        };
    }

    /**
     * Rotates through three phases, each cycleTicks long: no effects, one effect, then six
     * effects. The three arrays are allocated once and refilled on each call. A caller keeping an
     * earlier result therefore sees its contents change, and the same instance is returned every
     * time.
     */
    public static MockGenerator<long[]> simulatedEffects(int cycleTicks) {
        final long[] empty = new long[0];
        final long[] oneEffect = new long[1];
        final long[] heavyLoad = new long[6];

        return new MockGenerator<>() {
            @Override
            public boolean shouldUpdate(int currentTick) { return (currentTick % cycleTicks == 0) || currentTick == 0; }

            @Override
            public long[] generate(int currentTick, long[] lastValue, @Nullable LocalPlayer clientPlayer) {
                // With cycleTicks 200, tick 250 gives phase 1 and tick 450 gives phase 2.
                int phase = (currentTick / cycleTicks) % 3;
                if (phase == 0) return empty;
                if (phase == 1) {
                    // The single effect is built in heavyLoad[0] and then copied into oneEffect.
                    // Its expiry is currentTick + cycleTicks, which for an update at the phase
                    // start falls on the phase's end.
                    heavyLoad[0] = EffectCompiler.pack(1, currentTick + cycleTicks, 1, false, true, true, false, false);
                    oneEffect[0] = heavyLoad[0];
                    return oneEffect;
                } else {
                    // For cycleTicks 200 at tick 400, long expiries are 600 and short ones are
                    // 500, half-way through the phase.
                    long expireLong = currentTick + cycleTicks;
                    long expireShort = currentTick + (cycleTicks / 2);
                    heavyLoad[0] = EffectCompiler.pack(1, expireLong, 1, false, true, true, false, false);
                    heavyLoad[1] = EffectCompiler.pack(5, expireShort, 0, false, true, true, false, false);
                    heavyLoad[2] = EffectCompiler.pack(10, 0L, 0, false, true, true, true, false);
                    heavyLoad[3] = EffectCompiler.pack(19, expireLong, 0, false, true, false, false, false);
                    heavyLoad[4] = EffectCompiler.pack(2, expireShort, 2, false, true, false, false, false);
                    heavyLoad[5] = EffectCompiler.pack(12, expireLong, 0, true, true, true, false, false);
                    return heavyLoad;
                }
            }
        };
    }

    /**
     * Picks a new random value at random gaps of minTicks to maxTicks. shouldUpdate itself
     * schedules the next due tick, so calling it also advances the schedule. nextUpdateTick starts
     * at 0, so the first call returns true.
     */
    public static <T extends Number> MockGenerator<T> randomJump(
            T min, T max, int minTicks, int maxTicks, java.util.function.Function<Double, T> caster) {

        return new MockGenerator<>() {
            private int nextUpdateTick = 0;

            @Override
            public boolean shouldUpdate(int currentTick) {
                if (currentTick >= nextUpdateTick) {
                    // The +1 plus the int truncation makes the gap inclusive. For example,
                    // minTicks 40 and maxTicks 80 give 40 + (0..40), so the next update lands 40
                    // to 80 ticks ahead.
                    nextUpdateTick = currentTick + minTicks + (int)(Math.random() * ((maxTicks - minTicks) + 1));
                    return true;
                }
                return false;
            }

            @Override
            public T generate(int currentTick, T lastValue, @Nullable LocalPlayer clientPlayer) {
                double minD = min.doubleValue();
                double maxD = max.doubleValue();
                return caster.apply(minD + (Math.random() * (maxD - minD)));
            }

            @Override
            public void reset() {
                nextUpdateTick = 0;
            }
        };
    }

    /**
     * Simulates experience: each generate adds 0.1 to 0.4 to the progress. Crossing 1.0 subtracts
     * 1 and advances the level modulo maxLevel. For example, progress 0.85 plus 0.3 becomes 0.15
     * and level 4 becomes 5. With maxLevel 50, level 49 wraps to 0. A maxLevel of zero makes the
     * modulo throw.
     */
    public static MockGenerator<Long> xpChunks(int minTicks, int maxTicks, int maxLevel) {
        return new MockGenerator<>() {
            private int nextUpdateTick = 0;
            private float currentProgress = 0f;
            private int currentLevel = 0;

            @Override
            public boolean shouldUpdate(int currentTick) {
                if (currentTick >= nextUpdateTick) {
                    nextUpdateTick = currentTick + minTicks + (int)(Math.random() * ((maxTicks - minTicks) + 1));
                    return true;
                }
                return currentTick == 0;
            }

            @Override
            public Long generate(int currentTick, Long lastValue, @Nullable LocalPlayer clientPlayer) {
                currentProgress = (float) (currentProgress + (0.1f + Math.random() * 0.3f));
                if (currentProgress >= 1.0f) {
                    currentProgress -= 1.0f;
                    currentLevel = (currentLevel + 1) % maxLevel;
                }
                // The level goes into the high 32 bits. The raw float bits are masked to the low
                // 32 bits so that sign extension of a negative int cannot overwrite the level
                // half.
                long levelBits = ((long)currentLevel & 0xFFFFFFFFL) << 32;
                long progressBits = ((long)Float.floatToRawIntBits(currentProgress)) & 0xFFFFFFFFL;
                return levelBits | progressBits;
            }

            @Override
            public void reset() {
                nextUpdateTick = 0;
                currentProgress = 0f;
                currentLevel = 0;
            }
        };
    }

    /**
     * Same random scheduling as randomJump. The dictionary size is read on each generate, so the
     * range follows the current size, and an empty dictionary is clamped to size 1 and yields 0.
     */
    public static MockGenerator<Short> randomDimension(int minTicks, int maxTicks) {
        return new MockGenerator<>() {
            private int nextUpdateTick = 0;

            @Override
            public boolean shouldUpdate(int currentTick) {
                if (currentTick >= nextUpdateTick) {
                    nextUpdateTick = currentTick + minTicks + (int) (Math.random() * ((maxTicks - minTicks) + 1));
                    return true;
                }
                return currentTick == 0;
            }

            @Override
            public Short generate(int currentTick, Short lastValue, @Nullable LocalPlayer clientPlayer) {
                // Generates a dictionary ID between 0 and the current dictionary size.
                int maxDictSize = Math.max(1, app.norlatra.mc.parties.util.DimHelper.getDictSize());
                return (short) (Math.random() * maxDictSize);
            }

            @Override
            public void reset() {
                nextUpdateTick = 0;
            }
        };
    }

    /**
     * Immutable name pool used by getRandomName.
     */
    public static final List<String> AVAILABLE_MOCK_NAMES = List.of(
            "Steve", "Alex", "Sunny", "Kai", "Makena", "Zuri", "Efe", "Ari", "Noor"
    );

    /**
     * The supplier is called only at tick 0. A null result or any thrown Exception yields the
     * fallback instead.
     */
    public static <T> MockGenerator<T> init(java.util.function.Supplier<T> supplier, T fallback) {
        return new MockGenerator<>() {
            @Override
            public boolean shouldUpdate(int currentTick) { return currentTick == 0; } // Run exactly ONE time!

            @Override
            public T generate(int currentTick, T lastValue, @Nullable LocalPlayer clientPlayer) {
                try {
                    T val = supplier.get();
                    return val != null ? val : fallback;
                } catch (Exception e) {
                    return fallback;
                }
            }
        };
    }

    /**
     * Updates at each cycle start and at the tick the cast ends. For example, cycleTicks 100 and
     * castDuration 40 give a cast value at tick 130 (phase 30) and 0L at tick 150 (phase 50).
     */
    public static MockGenerator<Long> simulatedCast(int cycleTicks, int castDuration) {
        return new MockGenerator<>() {
            @Override
            public boolean shouldUpdate(int currentTick) { return currentTick % cycleTicks == 0 || currentTick % cycleTicks == castDuration || currentTick == 0; }

            @Override
            public Long generate(int currentTick, Long lastValue, @Nullable LocalPlayer clientPlayer) {
                int phase = currentTick % cycleTicks;

                if (phase >= castDuration) return 0L; // Returns 0L (Not Casting)

                int spellId = 0;
                int spellLevel = 1;
                // The start tick is read through the client player's level and masked to 24 bits,
                // or is 0 when there is no player.
                long startTick24 = clientPlayer != null ? (clientPlayer.m_9236_().m_46467_() & 0xFFFFFF) : 0L;

                // Packs the fields as follows: spell id in bits 0–15, level in bits 16–23,
                // duration in bits 24–39 and start tick in bits 40–63.
                return (spellId & 0xFFFFL) |
                        ((spellLevel & 0xFFL) << 16) |
                        ((castDuration & 0xFFFFL) << 24) |
                        ((startTick24 & 0xFFFFFFL) << 40);
            }
        };
    }

    /**
     * Picks a uniformly random name from the pool.
     */
    public static String getRandomName() {
        int randomIndex = ThreadLocalRandom.current().nextInt(AVAILABLE_MOCK_NAMES.size());
        return AVAILABLE_MOCK_NAMES.get(randomIndex);
    }
}
