/*
 * A spawn-finalisation handler that cancels both the event and the spawn whenever the spawning
 * entity's type is EntityType.f_20526_.
 */
package app.norlatra.mc.parties.common.event;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

@SuppressWarnings("unused")
public class MiscEvents {

    public static void onCheckSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getEntity().m_6095_() == EntityType.f_20526_) {
            event.setCanceled(true);
            event.setSpawnCancelled(true);
        }
    }
}
