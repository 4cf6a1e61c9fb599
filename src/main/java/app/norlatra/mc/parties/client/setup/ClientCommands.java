/*
 * Registers the client-only pclient command and its aliases, and runs its subcommands. The reload
 * branch rereads the client TOML config and the dimension configs, either together or one at a
 * time. The import branch applies a preset code to a frame type and saves it as a template file. A
 * successful import prints clickable buttons that run _rename and _revert with the frame's enum
 * name and the saved file name, so those two subcommands are normally reached from chat. Each
 * executor returns 1 on success and 0 after reporting a failure.
 */
package app.norlatra.mc.parties.client.setup;

import app.norlatra.mc.parties._lytecore.common.registry.CommandRegistry;
import app.norlatra.mc.parties._lytecore.common.util.ChatUtil;
import app.norlatra.mc.parties.client.config.ClientConfig;
import app.norlatra.mc.parties.client.data.DimConfigCache;
import app.norlatra.mc.parties.client.event.KeybindSubscriber;
import app.norlatra.mc.parties.client.gui.screen.AltScreen;
import app.norlatra.mc.parties.client.gui.util.PresetUtils;
import app.norlatra.mc.parties.common.group.GroupType;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "parties", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientCommands {

    /**
     * enqueueWork runs the registration on the main thread after the parallel setup phase, and
     * buildClientTree is handed to the blueprint as the node builder for the pclient root.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            CommandRegistry.getClientBlueprint("pclient")
                    .addAliases("partiesclient", "partiescfg", "partiesc")
                    .addNode(ClientCommands::buildClientTree);
        });
    }

    private static void buildClientTree(LiteralArgumentBuilder<CommandSourceStack> root, CommandBuildContext ctx) {

        // A bare reload rereads both sources, while its dim and config children reread only one.
        // The false argument keeps each chat reply from being logged to operators.
        root.then(Commands.m_82127_("reload")
                .executes(c -> {
                    ClientConfig.reload();
                    DimConfigCache.init();
                    c.getSource().m_288197_(() -> ChatUtil.getPrefix().m_7220_(Component.m_237113_("All client configs reloaded!")), false);
                    return 1;
                })
                .then(Commands.m_82127_("dim").executes(c -> {
                    DimConfigCache.init();
                    c.getSource().m_288197_(() -> ChatUtil.getPrefix().m_7220_(Component.m_237113_("Dimension configs reloaded!")), false);
                    return 1;
                }))
                .then(Commands.m_82127_("config").executes(c -> {
                    ClientConfig.reload();
                    c.getSource().m_288197_(() -> ChatUtil.getPrefix().m_7220_(Component.m_237113_("Client config (TOML) reloaded!")), false);
                    return 1;
                }))
        );
        // frame is a single word; preset is a greedy string, so it takes the rest of the line with
        // spaces and must be the last argument.
        root.then(Commands.m_82127_("import")
                .then(Commands.m_82129_("frame", StringArgumentType.word())
                        .suggests(FRAME_SUGGESTIONS)
                        .then(Commands.m_82129_("preset", StringArgumentType.greedyString())
                                .executes(ClientCommands::executeTemplateImport)
                        )
                )
        );
        // file is greedy as well, so a saved file name with spaces stays whole when a button sends
        // it back as the last argument.
        root.then(Commands.m_82127_("_rename")
                .then(Commands.m_82129_("frame", StringArgumentType.word())
                        .then(Commands.m_82129_("file", StringArgumentType.greedyString())
                                .executes(ClientCommands::executeChatRename))
                )
        );
        root.then(Commands.m_82127_("_revert")
                .then(Commands.m_82129_("frame", StringArgumentType.word())
                        .then(Commands.m_82129_("file", StringArgumentType.greedyString())
                                .executes(ClientCommands::executeChatRevert))
                )
        );
    }

    /**
     * Offers every cached GroupType name in lower case, so a constant named FOO is offered as foo.
     * executeTemplateImport upper-cases the input again before valueOf.
     */
    private static final SuggestionProvider<CommandSourceStack> FRAME_SUGGESTIONS = (context, builder) -> {
        return SharedSuggestionProvider.m_82981_(
                Arrays.stream(GroupType.getCachedValues()).map(t -> t.name().toLowerCase(Locale.ROOT)),
                builder
        );
    };

    /**
     * Both foo and Foo become FOO here, so import accepts any case, unlike _rename and _revert. An
     * unknown frame is reported with the upper-cased text and returns 0 before any preset work.
     */
    private static int executeTemplateImport(CommandContext<CommandSourceStack> context) {
        String frameRaw = StringArgumentType.getString(context, "frame").toUpperCase(Locale.ROOT);
        String code = StringArgumentType.getString(context, "preset").trim();
        GroupType targetGroup;
        try { targetGroup = GroupType.valueOf(frameRaw); }
        catch (IllegalArgumentException e) {
            context.getSource().m_81352_(ChatUtil.getPrefix().m_7220_(Component.m_237110_("messages.parties.command.import.unknown_frame", frameRaw)));
            return 0;
        }
        PresetUtils.ImportResult res = PresetUtils.autoSaveAndApplyImport(targetGroup, code);
        if (!res.success()) {
            // Semantic translation of error codes
            String errKey = (res.errorCode() == -1)
                    ? "messages.parties.command.import.err_v0"
                    : "messages.parties.command.import.err_corrupt";

            context.getSource().m_81352_(ChatUtil.getPrefix().m_7220_(Component.m_237110_("messages.parties.command.import.failed", Component.m_237115_(errKey))));
            return 0;
        }
        // The summary is the prefix, a success line, a branch line naming the saved file, and a
        // closing branch line that the two buttons are appended to.
        MutableComponent msg = ChatUtil.getPrefix()
                .m_7220_(Component.m_237110_("messages.parties.command.import.success", targetGroup.getDisplayComponent()))
                .m_7220_(Component.m_237113_("\n §8├ "))
                .m_7220_(Component.m_237110_("messages.parties.command.import.saved_as", res.fileName()))
                .m_7220_(Component.m_237113_("\n §8└ "));

        // Clicking runs _rename with targetGroup.name(), which valueOf matches exactly. For frame
        // FOO and file bar baz, the command is /pclient _rename FOO bar baz.
        MutableComponent renameBtn = Component.m_237115_("messages.parties.command.import.btn_rename")
                .m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pclient _rename " + targetGroup.name() + " " + res.fileName()))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237110_("messages.parties.command.import.btn_rename.hover", res.fileName())))
                );

        MutableComponent revertBtn = Component.m_237113_("  ")
                .m_7220_(Component.m_237115_("messages.parties.command.import.btn_revert")
                        .m_130938_(style -> style
                                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pclient _revert " + targetGroup.name() + " " + res.fileName()))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237110_("messages.parties.command.import.btn_revert.hover", targetGroup.getDisplayComponent(), res.fileName())))
                        )
                );
        context.getSource().m_288197_(() -> msg.m_7220_(renameBtn).m_7220_(revertBtn), false);
        return 1;
    }

    /**
     * The frame name is matched case-sensitively. Any exception, an unknown frame included,
     * reports an error in chat and returns 0. Only a true result from revertImport returns 1.
     */
    private static int executeChatRevert(CommandContext<CommandSourceStack> context) {
        String frameRaw = StringArgumentType.getString(context, "frame");
        String fileName = StringArgumentType.getString(context, "file");
        try {
            GroupType targetGroup = GroupType.valueOf(frameRaw);
            // A false result reports revert.empty and falls through to return 0.
            boolean reverted = PresetUtils.revertImport(targetGroup, fileName);
            if (reverted) {
                context.getSource().m_288197_(() ->
                        ChatUtil.getPrefix().m_7220_(Component.m_237110_("messages.parties.command.revert.success", targetGroup.getDisplayComponent(), fileName)), false);
                return 1;
            } else {
                context.getSource().m_81352_(ChatUtil.getPrefix().m_7220_(Component.m_237115_("messages.parties.command.revert.empty")));
            }
        } catch (Exception e) {
            context.getSource().m_81352_(ChatUtil.getPrefix().m_7220_(Component.m_237113_("Revert failed: " + e.getMessage())));
        }
        return 0;
    }

    /**
     * The frame must match an enum name exactly; a bad frame ends in the catch, which shows the
     * exception message.
     */
    private static int executeChatRename(CommandContext<CommandSourceStack> context) {
        String frameRaw = StringArgumentType.getString(context, "frame");
        String fileName = StringArgumentType.getString(context, "file");
        try {
            GroupType targetGroup = GroupType.valueOf(frameRaw);
            // The .json suffix is added here, so file is the name without its extension.
            Path file = FMLPaths.CONFIGDIR.get().resolve("parties/templates").resolve(fileName + ".json");
            if (!Files.exists(file)) {
                context.getSource().m_81352_(ChatUtil.getPrefix().m_7220_(Component.m_237110_("messages.parties.command.rename.missing", fileName)));
                return 0;
            }
            Minecraft mc = Minecraft.m_91087_();
            // The screen work is queued on the client thread, so the 1 returned below only means
            // the file existed and the window was scheduled. An exception inside the task is not
            // caught by this catch.
            mc.m_6937_(() -> {
                AltScreen.activeUITarget = targetGroup;
                AltScreen alt = new AltScreen(KeybindSubscriber.SHOW_MOUSE.getMapping().getKey().m_84873_(), true, true);
                mc.m_91152_(alt);
                alt.openImportedRenameWindow(targetGroup, fileName);
            });
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(ChatUtil.getPrefix().m_7220_(Component.m_237113_("Rename failed: " + e.getMessage())));
        }
        return 0;
    }
}
