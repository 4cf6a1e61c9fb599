/*
 * Three strategies decide how often a key mapping's action fires on each execute call, and each
 * one is gated on mapping.m_90859_(). EXCLUSIVE also needs mc.f_91080_ to be null. STANDARD checks
 * once. RAPID_FIRE keeps calling the action for every true result until m_90859_ returns false.
 */
package app.norlatra.mc.parties._lytecore.client.input;

import java.util.function.BiConsumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public enum InputMode {
    EXCLUSIVE {
        @Override
        public void execute(Minecraft mc, KeyMapping mapping, BiConsumer<Minecraft, KeyMapping> action) {
            if (mc.f_91080_ == null && mapping.m_90859_()) {
                action.accept(mc, mapping);
            }
        }
    },
    STANDARD {
        @Override
        public void execute(Minecraft mc, KeyMapping mapping, BiConsumer<Minecraft, KeyMapping> action) {
            if (mapping.m_90859_()) {
                action.accept(mc, mapping);
            }
        }
    },
    RAPID_FIRE {
        @Override
        public void execute(Minecraft mc, KeyMapping mapping, BiConsumer<Minecraft, KeyMapping> action) {
            while (mapping.m_90859_()) {
                action.accept(mc, mapping);
            }
        }
    };

    public abstract void execute(Minecraft mc, KeyMapping mapping, BiConsumer<Minecraft, KeyMapping> action);
}
