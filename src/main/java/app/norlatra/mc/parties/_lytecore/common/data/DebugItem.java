/*
 * Defines a single-stack debug item registered as "debugger" under the "parties" namespace; using
 * it queues an info window through WindowFactory, but only when the level's m_5776_() check
 * returns true.
 */
package app.norlatra.mc.parties._lytecore.common.data;

import app.norlatra.mc.parties._lytecore.client.gui.window.WindowFactory;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DebugItem extends Item {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "parties");
    /**
     * The supplier is not run here; DeferredRegister calls it later, when the item registry is
     * filled.
     */
    public static final RegistryObject<Item> POPUP_DEBUGGER = ITEMS.register("debugger",
            () -> new DebugItem(new Item.Properties().m_41487_(1)));

    public DebugItem(Properties props) { super(props); }

    /**
     * Has no body, but calling it still forces class initialization, which creates ITEMS and
     * registers POPUP_DEBUGGER.
     */
    public static void init() { }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level lvl, Player plr, InteractionHand hand) {
        if (lvl.m_5776_())
            WindowFactory.queueInfo(Items.f_42388_.m_7968_(), 5);
        // Returns the stack in the used hand, with the same m_5776_() result as the second
        // argument, so both branches share one return.
        return InteractionResultHolder.m_19092_(plr.m_21120_(hand), lvl.m_5776_());
    }
}
