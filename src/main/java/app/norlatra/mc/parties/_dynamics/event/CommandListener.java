/*
 * Adds a node to the shared CommandRegistry blueprint named party during common setup.
 */
package app.norlatra.mc.parties._dynamics.event;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.common.registry.CommandRegistry;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod.EventBusSubscriber(modid = Parties.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class CommandListener {
    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the blueprint change to the main thread after the parallel setup
        // phase. buildParty is called later with the root literal and the build context.
        event.enqueueWork(() -> CommandRegistry.getBlueprint("party")
                .addNode(CommandListener::buildParty));
    }

    private static void buildParty(LiteralArgumentBuilder<CommandSourceStack> root, CommandBuildContext buildContext) {
    }
}
