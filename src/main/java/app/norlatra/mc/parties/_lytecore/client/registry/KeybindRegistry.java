/*
 * Keys are gathered before the key-mapping registration event, each is turned into a mapping
 * during that event, and all of them are then driven on every client tick. register appends to a
 * pending list. onRegisterKeyMappings creates and registers every mapping, freezes the list into
 * bakedKeys and sets isBaked, so any later register call throws. The nested FORGE-bus handler
 * calls handleTick on each baked key once per client tick, only in the END phase.
 */
package app.norlatra.mc.parties._lytecore.client.registry;

import app.norlatra.mc.parties._lytecore.client.input.LyteKey;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "parties", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class KeybindRegistry {

    private static final List<LyteKey> pendingRegistration = new ArrayList<>();

    private static LyteKey[] bakedKeys = new LyteKey[0];

    private static boolean isBaked = false;

    public static LyteKey register(LyteKey key) {
        if (isBaked) {
            throw new IllegalStateException("Attempted to register keybind after LyteCore registry was baked!");
        }
        pendingRegistration.add(key);
        return key;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        for (LyteKey key : pendingRegistration) {
            event.register(key.createMapping());
        }

        // The tick loop iterates this fixed array rather than the list, which is cleared right
        // after; an empty pending list simply yields an empty array.
        bakedKeys = pendingRegistration.toArray(new LyteKey[0]);
        pendingRegistration.clear();
        isBaked = true;
    }

    @Mod.EventBusSubscriber(modid = "parties", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class EventHandler {

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;

            Minecraft mc = Minecraft.m_91087_();

            for (int i = 0; i < bakedKeys.length; i++) {
                bakedKeys[i].handleTick(mc);
            }
        }
    }
}
