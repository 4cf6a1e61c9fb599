/*
 * Builds the mod's chat command trees and the custom command argument that names a DataType. On
 * common setup, a queued task adds a builder to the "party" blueprint and, outside production, one
 * to a "pd" debug blueprint. Those builders attach nodes whose handlers pass the work to
 * ServerPartyController, ServerDataHandler, ServerGroupManager and PresetUtils. Two suggestion
 * providers supply player names for the invite, kick and promote targets. DataTypeArgument is
 * registered through a deferred register so the debug "set" node can turn its "type" text into a
 * DataType.
 */
package app.norlatra.mc.parties.common.event;

import app.norlatra.mc.parties._lytecore.common.registry.CommandRegistry;
import app.norlatra.mc.parties._lytecore.common.registry.PacketRegistry;
import app.norlatra.mc.parties._lytecore.common.util.ChatUtil;
import app.norlatra.mc.parties.client.data.MockGenerators;
import app.norlatra.mc.parties.client.gui.hud.core.frame.HUDFrame;
import app.norlatra.mc.parties.client.gui.util.PresetUtils;
import app.norlatra.mc.parties.common.data.BotConnection;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.ServerDataHandler;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.group.GroupType;
import app.norlatra.mc.parties.common.group.ServerGroupManager;
import app.norlatra.mc.parties.common.group.TrackedGroup;
import app.norlatra.mc.parties.common.group.party.ServerPartyController;
import app.norlatra.mc.parties.common.network.ClientActionPacket;
import app.norlatra.mc.parties.common.network.DataTypePacket;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.StreamSupport;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraft.commands.synchronization.SingletonArgumentInfo;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Listens on the MOD bus, where FMLCommonSetupEvent is posted; onCommonSetup is the only handler
 * here.
 */
@Mod.EventBusSubscriber(modid = "parties", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CommandListener {

    /**
     * Entries added to this register are created only when the command argument type registry is
     * populated, not when the class loads.
     */
    public static final DeferredRegister<ArgumentTypeInfo<?, ?>> COMMAND_ARGUMENTS =
            DeferredRegister.create(ForgeRegistries.COMMAND_ARGUMENT_TYPES, "parties");

    /**
     * The supplier maps the DataTypeArgument class to a singleton info built from the dataType
     * factory, so the command tree can refer to this argument under the id data_type.
     */
    public static final RegistryObject<ArgumentTypeInfo<?, ?>> DATA_TYPE_ARG = COMMAND_ARGUMENTS.register("data_type",
            () -> ArgumentTypeInfos.registerByClass(DataTypeArgument.class, SingletonArgumentInfo.m_235451_(DataTypeArgument::dataType)));
    /**
     * Suggests the name of every player in the m_11314_ list except the source's own player,
     * compared by reference.
     */
    private static final SuggestionProvider<CommandSourceStack> INVITE_SUGGESTIONS = (context, builder) -> {
        CommandSourceStack source = context.getSource();

        return SharedSuggestionProvider.m_82981_(source.m_81377_().m_6846_().m_11314_().stream()
                .filter(player -> {
                    // If m_81375_ throws, the filter returns false for every player, so the result
                    // is an empty suggestion list rather than an error.
                    try {
                        return source.m_81375_() != player;
                    } catch (Exception e) {
                        return false;
                    }
                })
                .map(player -> player.m_36316_().getName()), builder);
    };
    /**
     * Suggests the names of the other members of the source player's party.
     */
    private static final SuggestionProvider<CommandSourceStack> PARTY_MEMBER_SUGGESTIONS = (context, builder) -> {
        CommandSourceStack source = context.getSource();
        ServerPlayer leader;

        // If the source has no player, or that player is in no party, an empty suggestion set is
        // returned straight from the builder.
        try {
            leader = source.m_81375_();
        } catch (Exception e) {
            return builder.buildFuture();
        }

        // The lookup is by the caller's UUID alone, so any member gets these suggestions, not only
        // a leader.
        TrackedGroup group = ServerGroupManager.getGroup(leader.m_20148_(), GroupType.PARTY);
        if (group == null) {
            return builder.buildFuture();
        }

        // Member UUIDs for which m_11259_ returns null are dropped by the nonNull filter, so only
        // resolvable players are listed.
        return SharedSuggestionProvider.m_82981_(group.getMembers().stream()
                .filter(uuid -> !uuid.equals(leader.m_20148_()))
                .map(uuid -> source.m_81377_().m_6846_().m_11259_(uuid))
                .filter(Objects::nonNull)
                .map(player -> player.m_36316_().getName()), builder);
    };

    /**
     * enqueueWork runs the blueprint setup on the main thread after the parallel setup phase, so
     * the registry is not changed concurrently.
     */
    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // The debug "pd" tree is attached only when FMLEnvironment.production is false.
            if (!FMLEnvironment.production) {
                CommandRegistry.getBlueprint("pd")
                        .addNode(CommandListener::buildDebug);
            }

            // "p" and "parties" are added as aliases on the same blueprint that receives the party
            // tree.
            CommandRegistry.getBlueprint("party")
                    .addAliases("p", "parties")
                    .addNode(CommandListener::buildParty);
        });
    }

    /**
     * Attaches the list, set, exportbits, importbits and party subtrees to the debug root.
     */
    private static void buildDebug(LiteralArgumentBuilder<CommandSourceStack> root, CommandBuildContext buildContext) {
        root.then(Commands.m_82127_("list")
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(CommandListener::executeList)));

        // The value is a greedy string, so it has to be the last argument and takes the rest of
        // the input. For example, a value typed as "1 2 3" arrives whole as "1 2 3".
        root.then(Commands.m_82127_("set")
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("type", DataTypeArgument.dataType())
                                .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                        .executes(CommandListener::executeSet)))));

        root.then(Commands.m_82127_("exportbits")
                .executes(CommandListener::executeExportBits));

        root.then(Commands.m_82127_("importbits")
                .then(Commands.m_82129_("code", StringArgumentType.greedyString())
                        .executes(CommandListener::executeImportBits)));

        // Brigadier rejects any count outside 1 to 40 before the handler runs.
        root.then(Commands.m_82127_("party")
                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 40))
                        .executes(context -> {
                            CommandSourceStack source = context.getSource();
                            ServerPlayer host = source.m_81375_();
                            ServerLevel level = host.m_284548_();
                            MinecraftServer server = level.m_7654_();
                            int count = IntegerArgumentType.getInteger(context, "count");

                            // The mock names are copied before shuffling, so the shared list keeps
                            // its order. Indices past its end fall back to generated names.
                            List<String> randomizedNames = new ArrayList<>(MockGenerators.AVAILABLE_MOCK_NAMES);
                            Collections.shuffle(randomizedNames);

                            for (int i = 0; i < count; ++i) {
                                // With a list of 30 names and a count of 40, i = 30 gives
                                // "Bot_31", and so on up to "Bot_40".
                                String botName = i < randomizedNames.size() ? randomizedNames.get(i) : "Bot_" + (i + 1);
                                UUID botUuid = UUIDUtil.m_235879_(botName);
                                GameProfile profile = new GameProfile(botUuid, botName);
                                // The Connection has no socket. Wrapping it in a Netty
                                // EmbeddedChannel sends its traffic to an in-memory channel
                                // instead.
                                Connection dummyConnection = new Connection(PacketFlow.SERVERBOUND);

                                EmbeddedChannel channel = new EmbeddedChannel(dummyConnection);
                                // The protocol attribute is set to PLAY before the connection is
                                // added to the server's connection list and before the bot is
                                // placed.
                                channel.attr(Connection.f_129461_).set(ConnectionProtocol.PLAY);
                                server.m_129919_().m_184193_().add(dummyConnection);

                                ServerPlayer bot = new FakePlayer(level, profile);
                                // Each horizontal offset is Math.random() * 4 - 2, which falls in
                                // [-2, 2). For example, a random 0.75 gives +1.0 block. The bot
                                // keeps the host's Y.
                                bot.m_6034_(host.m_20185_() + (Math.random() * 4.0D - 2.0D), host.m_20186_(), host.m_20189_() + (Math.random() * 4.0D - 2.0D));

                                server.m_6846_().m_11261_(dummyConnection, bot);

                                // The same listener object is stored in the bot's f_8906_ field
                                // and set on the connection. The disband branch later reaches this
                                // connection again through bot.f_8906_.f_9742_.
                                BotConnection.BotPacketListener listener = new BotConnection.BotPacketListener(server, dummyConnection, bot, host);
                                bot.f_8906_ = listener;
                                dummyConnection.m_129505_(listener);

                                bot.m_143403_(GameType.SURVIVAL);
                                bot.f_19802_ = 0;

                                // Runs before the invite. The disband branch later finds bots only
                                // through ServerDataHandler.getServerPlayer.
                                ServerDataHandler.initiateServerPlayer(bot);

                                // The invite and its acceptance happen in the same call, so each
                                // bot joins the host's party without any client input.
                                ServerPartyController.invitePlayer(host, bot);
                                ServerPartyController.acceptInvite(bot);
                            }

                            // The count reported is the number requested, which equals the number
                            // of loop iterations.
                            source.m_288197_(() -> Component.m_237113_("Spawned and hooked " + count + " physical bots."), false);
                            return 1;
                        }))
                .then(Commands.m_82127_("disband")
                        .executes(context -> {
                            // This "disband" is a sibling of "count" under the debug party node.
                            // It does not call ServerPartyController.disbandParty.
                            ServerPlayer host = context.getSource().m_81375_();
                            TrackedGroup group = ServerGroupManager.getGroup(host.m_20148_(), GroupType.PARTY);
                            // If the caller is in no party, an error is reported through m_81352_
                            // and the command returns 0.
                            if (group == null) {
                                context.getSource().m_81352_(Component.m_237113_("You are not currently in a party."));
                                return 0;
                            }

                            // The member set is copied, so removing players inside the loop cannot
                            // disturb the iteration.
                            Set<UUID> members = Set.copyOf(group.getMembers());
                            // An AtomicInteger is used because the counter is incremented inside
                            // the ifPresent lambda, which cannot assign a local int.
                            AtomicInteger botsEradicated = new AtomicInteger();

                            for (UUID memberId : members) {
                                // The host is skipped. Only members whose server player is a
                                // FakePlayer are torn down; other real players are left alone.
                                if (memberId.equals(host.m_20148_())) {
                                    continue;
                                }

                                ServerDataHandler.getServerPlayer(memberId).ifPresent(p -> {
                                    if (p instanceof FakePlayer bot) {
                                        // Leaving the player list sends every client the bot's
                                        // player-info removal, before the entity is discarded.
                                        bot.f_8924_.m_6846_().m_11286_(bot);
                                        // Removes the connection that the spawn branch added to
                                        // m_184193_, reached through the listener field set at
                                        // spawn.
                                        bot.f_8924_.m_129919_().m_184193_().remove(bot.f_8906_.f_9742_);
                                        bot.f_8906_.f_9742_.m_129507_(Component.m_237113_("Party disbanded."));
                                        bot.m_146870_();

                                        // The ServerDataHandler entry is dropped after the entity,
                                        // so the handler no longer returns this UUID.
                                        ServerDataHandler.removeServerPlayer(memberId);
                                        botsEradicated.getAndIncrement();
                                    }
                                });
                            }

                            // The group is destroyed whether or not any bots were found. For
                            // example, a party holding only the host and real players still ends
                            // here with 0 counted.
                            ServerGroupManager.destroyGroup(group);

                            // Reads the counter once after the loop, so the message supplier shows
                            // a fixed value.
                            int finalEradicated = botsEradicated.get();
                            context.getSource().m_288197_(() -> Component.m_237113_("Party disbanded. Eradicated " + finalEradicated + " ghost entities.").m_130940_(net.minecraft.ChatFormatting.RED), false);
                            return 1;
                        })));
    }

    /**
     * Each handler takes the player from the source via m_81375_ and hands the request to
     * ServerPartyController. The handler returns 1 whatever the controller decides.
     */
    private static void buildParty(LiteralArgumentBuilder<CommandSourceStack> root, CommandBuildContext buildContext) {
        root.then(Commands.m_82127_("help")
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();

                            // The tutorial screen action is sent to the caller. The command does nothing else on
                            // the server side.
                            PacketRegistry.send(player, new ClientActionPacket(ClientActionPacket.TUTORIAL_SCREEN));
                            return 1;
                        }))
                .then(Commands.m_82127_("invite")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .suggests(INVITE_SUGGESTIONS)
                                .executes(context -> {
                                    // Target suggestions come from INVITE_SUGGESTIONS, but any
                                    // player the EntityArgument resolves reaches invitePlayer,
                                    // including the caller.
                                    ServerPlayer inviter = context.getSource().m_81375_();
                                    ServerPlayer target = EntityArgument.m_91474_(context, "target");

                                    ServerPartyController.invitePlayer(inviter, target);
                                    return 1;
                                })))
                .then(Commands.m_82127_("accept")
                        .executes(context -> {
                            // The bare form calls the one-argument acceptInvite. The child node
                            // below passes an explicit inviter UUID instead.
                            ServerPlayer target = context.getSource().m_81375_();

                            ServerPartyController.acceptInvite(target);
                            return 1;
                        })
                        .then(Commands.m_82129_("inviter", UuidArgument.m_113850_())
                                .executes(context -> {
                                    ServerPlayer target = context.getSource().m_81375_();
                                    // UuidArgument parses the full UUID text, so a malformed value
                                    // fails during parsing and never reaches the controller.
                                    UUID inviterUuid = UuidArgument.m_113853_(context, "inviter");

                                    ServerPartyController.acceptInvite(target, inviterUuid);
                                    return 1;
                                })))
                .then(Commands.m_82127_("decline")
                        .executes(context -> {
                            // Mirrors accept: the bare form uses one overload and the inviter-UUID
                            // child uses the other.
                            ServerPlayer target = context.getSource().m_81375_();

                            ServerPartyController.declineInvite(target);
                            return 1;
                        })
                        .then(Commands.m_82129_("inviter", UuidArgument.m_113850_())
                                .executes(context -> {
                                    ServerPlayer target = context.getSource().m_81375_();
                                    UUID inviterUuid = UuidArgument.m_113853_(context, "inviter");

                                    ServerPartyController.declineInvite(target, inviterUuid);
                                    return 1;
                                })))
                .then(Commands.m_82127_("leave")
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();

                            // The red "You left the party." message is sent after leaveParty in
                            // every case, whatever the controller did.
                            ServerPartyController.leaveParty(player);
                            ChatUtil.sendMsg(player, Component.m_237113_("You left the party.").m_130940_(net.minecraft.ChatFormatting.RED), true);
                            return 1;
                        }))
                .then(Commands.m_82127_("kick")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .suggests(PARTY_MEMBER_SUGGESTIONS)
                                .executes(context -> {
                                    // Suggestions list only other party members, but any resolved
                                    // player is passed to kickPlayer. Any further checks are left
                                    // to the controller.
                                    ServerPlayer leader = context.getSource().m_81375_();
                                    ServerPlayer target = EntityArgument.m_91474_(context, "target");

                                    ServerPartyController.kickPlayer(leader, target);
                                    return 1;
                                })))
                .then(Commands.m_82127_("promote")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .suggests(PARTY_MEMBER_SUGGESTIONS)
                                .executes(context -> {
                                    // Same target resolution as kick. Only the controller method
                                    // differs.
                                    ServerPlayer leader = context.getSource().m_81375_();
                                    ServerPlayer target = EntityArgument.m_91474_(context, "target");

                                    ServerPartyController.promotePlayer(leader, target);
                                    return 1;
                                })))
                .then(Commands.m_82127_("disband")
                        .executes(context -> {
                            // Unlike the debug disband, this passes the caller to
                            // ServerPartyController and removes no entities itself.
                            ServerPlayer leader = context.getSource().m_81375_();
                            ServerPartyController.disbandParty(leader);
                            return 1;
                        }));
    }

    /**
     * T is fixed by an unchecked assignment from the raw DataType.class argument, so the parsed
     * value and the type agree only through parseValue.
     */
    static <T> int executeSet(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        DataType<T> type = context.getArgument("type", DataType.class);
        String valueRaw = StringArgumentType.getString(context, "value");

        try {
            // parseValue catches its own exceptions and returns type.empty(). Text that cannot be
            // parsed is therefore stored as the empty value instead of reaching the catch below.
            T parsedValue = parseValue(type, valueRaw);
            ServerDataHandler.setCustomForced(target, type, parsedValue);
            // The forced value is first written on the server, then sent to the target's own
            // client keyed by the target's UUID.
            DataTypePacket.sendDataUpdate(target, target.m_20148_(), type, parsedValue);

            context.getSource().m_288197_(
                    () -> Component.m_237113_("§b[Parties] §7Forcefully set §f" + type.getCachedName().getString() + " §7to §a" + parsedValue), true);
            return 1;
        } catch (Exception exception) {
            context.getSource().m_81352_(Component.m_237113_("§c[Parties] Parsing Error: " + exception.getMessage()));
            return 0;
        }
    }

    static int executeList(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        // The null branch only matters if getOrCreatePlayer can return null.
        PlayerData data = ServerDataHandler.getOrCreatePlayer(target.m_20148_());
        if (data == null) {
            context.getSource().m_81352_(Component.m_237113_("No data found for player: " + target.m_6302_()));
            return 0;
        }

        MutableComponent message = Component.m_237113_("§b[Parties] §7Data for §f" + target.m_6302_() + " §8(Hover to view)");
        StringBuilder tooltip = new StringBuilder("§6Stored Server Data:\n");
        // The tooltip gets one line per DataType, in the order that DataType.values() yields them.
        for (DataType<?> type : DataType.values()) {
            Object value = data.getData(type);

            // The value goes through StringBuilder.append(Object), so a null value shows as
            // "null".
            tooltip.append("§e").append(type.getCachedName().getString()).append(": §f").append(value).append("\n");
        }

        // The whole tooltip is attached as a hover event, so the chat line itself stays a single
        // short line.
        message.m_130938_(style -> style.m_131144_(
                        new HoverEvent(HoverEvent.Action.f_130831_,
                                Component.m_237113_(tooltip.toString()))));

        context.getSource().m_288197_(() -> message, false);
        return 1;
    }

    /**
     * Any exception from DataType.parseValue is swallowed here and replaced by the type's empty
     * value.
     */
    private static <T> T parseValue(DataType<T> type, String raw) {
        try {
            return DataType.parseValue(type, raw);
        } catch (Exception exception) {
            return type.empty();
        }
    }

    private static int executeExportBits(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Reads the SELF group's HUD frame. The export is refused with 0 when it is null.
        HUDFrame frame = GroupType.SELF.getFrame();
        if (frame == null) {
            context.getSource().m_81352_(Component.m_237113_("§c[Parties] Player HUD Frame not initialized."));
            return 0;
        }

        // 1. Generate the byte data via PresetUtils
        String encodedData = PresetUtils.generateBitExport(frame);

        // 2. Decode directly here so we get the exact byte count for our printout
        byte[] rawBytes = Base64.getUrlDecoder().decode(encodedData);
        // The code is decoded only to measure it. For example, 16 unpadded URL-safe Base64
        // characters decode to 12 bytes, which is 96 bits.
        int bitCount = rawBytes.length * 8;

        // 3. Print to chat
        context.getSource().m_288197_(() -> Component.m_237113_("§b[Parties] §7Export Generated:"), false);

        // The Clipboard Component
        MutableComponent exportMsg = Component.m_237113_(" §eCode: §7")
                .m_7220_(Component.m_237113_(encodedData)
                        .m_130938_(style -> style
                                .m_131140_(net.minecraft.ChatFormatting.GRAY)
                                .m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, encodedData))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("§dClick to Copy to Clipboard")))
                        )
                );
        // Clicking the code copies the full encoded string to the clipboard, and hovering shows
        // the prompt.
        context.getSource().m_288197_(() -> exportMsg, false);

        // Bit stats
        context.getSource().m_288197_(() -> Component.m_237113_(" §8> §7Size: §b" + bitCount + " bits §8(§3" + rawBytes.length + " bytes§8)"), false);

        // No exception handling wraps the generate and decode steps, so a failure there propagates
        // out of the command.
        return 1;
    }

    private static int executeImportBits(CommandContext<CommandSourceStack> context) {
        String code = StringArgumentType.getString(context, "code");

        // The frame serves only as a guard here. The import itself goes through GroupType.SELF
        // rather than this variable.
        HUDFrame frame = GroupType.SELF.getFrame();
        if (frame == null) {
            context.getSource().m_81352_(Component.m_237113_("§c[Parties] Player HUD not found."));
            return 0;
        }

        try {
            int finalModifiedCount = PresetUtils.importBits(GroupType.SELF, code);
            // A negative count from importBits signals failure. Zero still counts as success and
            // is reported as "Updated 0 elements."
            if (finalModifiedCount < 0) {
                context.getSource().m_81352_(Component.m_237113_("§c[Parties] Import Failed."));
                return 0;
            }

            context.getSource().m_288197_(
                    () -> Component.m_237113_("§b[P] §aImport Successful! §7Updated §f" + finalModifiedCount + " §7elements."), true);
            return 1;
        } catch (Exception exception) {
            // Exceptions are reported to the source with their message and also printed to the log
            // as a stack trace. Either way the command returns 0.
            context.getSource().m_81352_(Component.m_237113_("§c[Parties] Import Failed: §7" + exception.getMessage()));
            exception.printStackTrace();

            return 0;
        }
    }

    /**
     * Parses a resource-location token into a registered DataType and suggests every registered
     * id.
     */
    public static class DataTypeArgument implements ArgumentType<DataType<?>> {
        private static final DynamicCommandExceptionType ERROR_UNKNOWN_TYPE =
                new DynamicCommandExceptionType(id -> Component.m_237113_("Unknown data type: " + id));

        public static DataTypeArgument dataType() {
            return new DataTypeArgument();
        }

        @Override
        public DataType<?> parse(StringReader reader) throws CommandSyntaxException {
            // A token typed without a namespace gets Minecraft's default namespace, and the next
            // step rewrites it. For example, "abc" becomes parties:abc.
            ResourceLocation id = ResourceLocation.m_135818_(reader);

            // Any explicit minecraft: prefix is rewritten the same way, so minecraft:abc and
            // parties:abc resolve to the same type.
            if (id.m_135827_().equals("minecraft")) {
                id = ResourceLocation.fromNamespaceAndPath("parties", id.m_135815_());
            }

            // An unknown id throws with the reader as context, so the error points at the position
            // in the typed command.
            DataType<?> type = DataType.get(id);
            if (type == null) {
                throw ERROR_UNKNOWN_TYPE.createWithContext(reader, id);
            }
            return type;
        }

        @Override
        public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
            // Suggests the full ids from getId, namespace included, filtered by the builder
            // against what has been typed so far.
            return SharedSuggestionProvider.m_82957_(
                    StreamSupport.stream(DataType.values().spliterator(), false)
                            .map(DataType::getId),
                    builder
            );
        }
    }
}
