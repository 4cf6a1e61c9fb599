/*
 * Keeps separate server and client maps of command blueprints keyed by root name. Whenever Forge
 * fires the matching command-registration event, it compiles them into that event's dispatcher.
 * Callers fetch a blueprint and add nodes before the event. Blueprints stay in the maps, so each
 * later event compiles all of them again.
 */
package app.norlatra.mc.parties._lytecore.common.registry;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "parties", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CommandRegistry {
    private static final Map<String, CommandBlueprint> SERVER_BLUEPRINTS = new ConcurrentHashMap<>();
    private static final Map<String, CommandBlueprint> CLIENT_BLUEPRINTS = new ConcurrentHashMap<>();

    public static CommandBlueprint getBlueprint(String rootName) {
        // computeIfAbsent returns the same blueprint for a repeated name, so several callers
        // asking for one root name extend a single command tree instead of replacing it.
        return SERVER_BLUEPRINTS.computeIfAbsent(rootName, CommandBlueprint::new);
    }

    public static CommandBlueprint getClientBlueprint(String rootName) {
        return CLIENT_BLUEPRINTS.computeIfAbsent(rootName, CommandBlueprint::new);
    }

    /**
     * Server-Side: Registers all server command blueprints.
     */
    @SubscribeEvent
    public static void onCommandsRegister(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        CommandBuildContext context = event.getBuildContext();

        // A ConcurrentHashMap gives no iteration order, so blueprints must not depend on the order
        // in which other blueprints are registered.
        for (CommandBlueprint blueprint : SERVER_BLUEPRINTS.values())
            blueprint.compileAndRegister(dispatcher, context);
    }

    /**
     * Client-Side: Registers all client command blueprints.
     */
    @SubscribeEvent
    public static void onClientCommandsRegister(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        CommandBuildContext context = event.getBuildContext();

        for (CommandBlueprint blueprint : CLIENT_BLUEPRINTS.values())
            blueprint.compileAndRegister(dispatcher, context);
    }
}
