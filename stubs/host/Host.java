// Stand-in for the host's start: Forge's mod loader and the game (an integrated server with one client), driven by console lines (not the real code: see stubs/ in README.md).
package host;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.tree.CommandNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.StringJoiner;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.social.PlayerEntry;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketSendListener;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.fml.loading.moddiscovery.ModAnnotation;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.forgespi.language.ModFileScanData;
import net.minecraftforge.forgespi.locating.IModFile;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.Type;

/**
 * Loads the mods found on the class path as Forge does, starts an integrated server with the local
 * player's client, then runs one console line at a time (see "Start" in README.md).
 */
public class Host {
    private final ClassLoader loader = Host.class.getClassLoader();
    private final String localName;
    /** Messages and packets in flight, delivered in order after each line and each tick. */
    private final Queue<Runnable> wire = new ArrayDeque<>();
    private final OtherMods otherMods = new OtherMods(wire::add);
    private final List<IEventBus> modBuses = new ArrayList<>();
    /** The loaded config files, each with its mod's bus and when it was last read. */
    private final Map<ModConfig, IEventBus> configs = new LinkedHashMap<>();
    private final Map<ModConfig, Long> configRead = new HashMap<>();
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Window window = new Window(1L, 854, 480);
    private final Minecraft mc;
    private final ForgeGui gui;
    private MinecraftServer server;
    private Screen shownScreen;
    /** Frames drawn; the frame clock runs at 60 frames a second, three frames a game tick. */
    private int frames;
    /** The last chat line the local player got (for chatclick). */
    private Component lastChat;

    public static void main(String[] args) throws Exception {
        String player = "Dev";
        List<String> extraMods = new ArrayList<>();
        boolean dev = false;
        List<String> dims = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--player" -> player = args[++i];
                case "--mods" -> extraMods.addAll(Arrays.asList(args[++i].split(",")));
                case "--dev" -> dev = true;
                case "--dims" -> dims.addAll(Arrays.asList(args[++i].split(",")));
                default -> throw new IllegalArgumentException("Unknown option " + args[i] + " (options: --player NAME, --mods ID,ID, --dims ID,ID, --dev)");
            }
        }
        FMLEnvironment.dist = Dist.CLIENT;
        FMLEnvironment.production = !dev;
        Host host = new Host(player);
        host.load(extraMods);
        host.startServer(dims);
        host.join(player);
        host.pump();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) host.line(line.trim());
        host.quit();
        System.out.flush();
        System.exit(0);
    }

    private Host(String localName) {
        this.localName = localName;
        Thread.currentThread().setContextClassLoader(loader);
        window.setGuiScale(2);
        mc = new Minecraft(new User(localName), window);
        gui = new ForgeGui(mc);
        LocalPlayer.setMessageSink((message, actionBar) -> {
            if (!actionBar) lastChat = message;
            say(localName, message, actionBar);
        });
        SimpleChannel.setDelivery(this::deliver);
    }

    private static void out(String line) {
        System.out.println(line);
    }

    /** A chat or action-bar line a player's client shows. */
    private static void say(String player, Component message, boolean actionBar) {
        out("[" + player + (actionBar ? " actionbar] " : " chat] ") + message.getString().replaceAll("\u00a7.", ""));
    }

    // --- loading the mods ---

    private void load(List<String> extraMods) throws Exception {
        for (Map.Entry<String, URL> file : ModFiles.list(loader, "assets").entrySet()) {
            // Only en_us language files are read. The game also loads the selected language on top
            // of en_us.
            if (!file.getKey().matches("assets/[^/]+/lang/en_us\\.json")) continue;
            try (Reader reader = new InputStreamReader(file.getValue().openStream(), StandardCharsets.UTF_8)) {
                Map<String, String> lang = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                MutableComponent.TRANSLATIONS.putAll(lang);
            }
        }
        // Mods are found by scanning one package on the class path for the Mod annotation, and all
        // of them share one mod file. Forge instead reads each mod jar's own metadata.
        ModFileScanData scan = ModFiles.scan(loader, "app/norlatra");
        IModFileInfo modFile = new IModFileInfo(new IModFile(scan));
        Map<String, String> modClasses = new LinkedHashMap<>();
        for (ModFileScanData.AnnotationData data : scan.getAnnotations()) {
            if (data.annotationType().equals(Type.getType(Mod.class))) modClasses.put((String) data.annotationData().get("value"), data.clazz().getClassName());
        }
        for (String modId : modClasses.keySet()) addMod(modId, modFile);
        IModFileInfo noFile = new IModFileInfo(null);
        for (String modId : extraMods) addMod(modId, noFile);
        modBuses.add(otherMods.start(extraMods));
        out("[host] mods: " + names(concat(modClasses.keySet(), extraMods)));

        for (Map.Entry<String, String> mod : modClasses.entrySet()) {
            IEventBus modBus = new EventBus();
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modBus);
            Class<?> modClass = Class.forName(mod.getValue(), true, loader);
            try {
                modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                modClass.getConstructor().newInstance();
            }
            modBuses.add(modBus);
            out("[host] constructed " + mod.getKey() + " (" + modClass.getName() + ")");
            for (ModFileScanData.AnnotationData data : scan.getAnnotations()) {
                if (!data.annotationType().equals(Type.getType(Mod.EventBusSubscriber.class))) continue;
                Map<String, Object> values = data.annotationData();
                Object modId = values.getOrDefault("modid", mod.getKey());
                Object dists = values.get("value");
                if (!mod.getKey().equals(modId) && !"".equals(modId)) continue;
                if (dists instanceof List<?> list && list.stream().noneMatch(d -> ((ModAnnotation.EnumHolder) d).getValue().equals(FMLEnvironment.dist.name()))) continue;
                boolean onModBus = values.get("bus") instanceof ModAnnotation.EnumHolder bus && bus.getValue().equals("MOD");
                (onModBus ? modBus : MinecraftForge.EVENT_BUS).register(Class.forName(data.clazz().getClassName(), true, loader));
            }
            for (ModConfig config : context.getConfigs()) {
                configs.put(config, modBus);
                readConfig(config, false);
            }
        }
        // Unlike Forge's loader, no InterModEnqueueEvent or InterModProcessEvent is posted between
        // client setup and load complete.
        postToMods(new RegisterEvent());
        postToMods(new FMLCommonSetupEvent());
        out("[host] common setup done");
        postToMods(new FMLClientSetupEvent());
        out("[host] client setup done");
        postToMods(new RegisterKeyMappingsEvent(keyMappings));
        out("[host] key mappings: " + names(keyMappings.stream().map(k -> k.getName() + "=" + k.getKey()).toList()));
        postToMods(new RegisterGuiOverlaysEvent(overlays));
        out("[host] overlays: " + names(overlays.keySet()));
        List<PreparableReloadListener> listeners = new ArrayList<>();
        postToMods(new RegisterClientReloadListenersEvent(listeners));
        reload(listeners, "assets", "client reload listeners");
        postToMods(new FMLLoadCompleteEvent());
        out("[host] load complete");
    }

    /** Reads a config file into its spec and posts Loading, or Reloading when it is read again. */
    private void readConfig(ModConfig config, boolean again) {
        File file = configFile(config);
        config.getSpec().load(file.toPath());
        configRead.put(config, file.lastModified());
        configs.get(config).post(again ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
        out("[host] config " + file + " (" + config.getType() + ") " + (again ? "reloaded" : "loaded"));
    }

    /** As Forge watches the config files: one changed on disk since it was read is read again. */
    private void watchConfigs() {
        for (ModConfig config : configs.keySet()) {
            // Forge notices config changes through a file watcher as they happen. Here a change is
            // seen only when a console line is run, because line() calls this before each one, and
            // only when the file's last-modified time differs from the one recorded at the last
            // read.
            if (configFile(config).lastModified() != configRead.get(config)) readConfig(config, true);
        }
    }

    private static File configFile(ModConfig config) {
        return FMLPaths.CONFIGDIR.get().resolve(config.getFileName()).toFile();
    }

    private static List<String> concat(Iterable<String> first, List<String> second) {
        List<String> all = new ArrayList<>();
        first.forEach(all::add);
        all.addAll(second);
        return all;
    }

    private static void addMod(String modId, IModFileInfo file) {
        ModList.get().addMod(new ModContainer(new IModInfo(modId, modId, file)));
        LoadingModList.get().addModFile(modId, file);
    }

    /** Posts a lifecycle event on every mod bus, then runs the work its listeners enqueued. */
    private void postToMods(Event event) {
        // Each bus gets the event in turn on this one thread, whereas Forge dispatches parallel
        // lifecycle events to mods concurrently. Work enqueued by any listener runs once, after
        // every bus has had the event.
        for (IEventBus bus : modBuses) bus.post(event);
        if (event instanceof ParallelDispatchEvent parallel) parallel.runEnqueuedWork();
    }

    private void reload(List<PreparableReloadListener> listeners, String root, String what) {
        for (PreparableReloadListener listener : listeners) listener.reload(ModFiles.packs(loader, root));
        out("[host] " + what + ": " + names(listeners.stream().map(l -> l.getClass().getSimpleName()).toList()));
    }

    private static String names(Iterable<String> names) {
        StringJoiner joiner = new StringJoiner(", ");
        names.forEach(joiner::add);
        return joiner.length() == 0 ? "(none)" : joiner.toString();
    }

    private static String commandNames(CommandDispatcher<CommandSourceStack> dispatcher) {
        return names(dispatcher.getRoot().getChildren().stream().map(CommandNode::getName).toList());
    }

    // --- the server, the players and the wire between server and client ---

    private void startServer(List<String> dims) {
        server = new MinecraftServer(new File("run"));
        for (String dim : dims) server.addLevel(ResourceLocation.parse(dim));
        ServerLifecycleHooks.currentServer = server;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands, new CommandBuildContext()));
        out("[host] server commands: " + commandNames(commands));
        List<PreparableReloadListener> listeners = new ArrayList<>(List.of(server.m_129889_()));
        MinecraftForge.EVENT_BUS.post(new AddReloadListenerEvent(listeners));
        reload(listeners, "data", "server reload listeners");
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        // Unlike a starting game server, no ServerStartedEvent is posted after
        // ServerStartingEvent.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        out("[host] server started");
    }

    /** A mod message: to the server from the local client, or to a player's client (only the local player has one). */
    private void deliver(SimpleChannel channel, NetworkDirection direction, ServerPlayer player, net.minecraft.network.FriendlyByteBuf buf) {
        boolean toServer = direction == NetworkDirection.PLAY_TO_SERVER || direction == NetworkDirection.LOGIN_TO_SERVER;
        if (toServer) wire.add(() -> channel.receive(buf, direction, player(localName), server));
        else if (player.m_36316_().getName().equals(localName)) wire.add(() -> channel.receive(buf, direction, null, mc::m_6937_));
    }

    /** Delivers what is on the wire one at a time, each after the work queued on either side has run, until nothing is left. */
    private void pump() {
        // Server and client share this one thread instead of running on separate threads. Before
        // each single delivery, the tasks queued on both sides are run, so the order of messages
        // and tasks is the same on every run.
        while (true) {
            server.runAllTasks();
            mc.runTasks();
            Runnable delivery = wire.poll();
            if (delivery == null) return;
            delivery.run();
        }
    }

    private ServerPlayer player(String name) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_36316_().getName().equals(name)) return player;
        }
        return null;
    }

    private ServerPlayer online(String name) {
        ServerPlayer player = player(name);
        if (player == null) throw new Usage(name + " is not online");
        return player;
    }

    /** A player's end of the connection: the local player's packets go to its client; another player's chat lines are printed. */
    private final class Link extends Connection {
        private final boolean local;
        private final String name;

        Link(String name) {
            super(PacketFlow.SERVERBOUND);
            this.name = name;
            this.local = name.equals(localName);
        }

        @Override
        public boolean m_129536_() {
            return m_129538_() instanceof ServerGamePacketListenerImpl listener && !listener.f_9743_.m_9232_();
        }

        @Override
        public void m_243124_(Packet<?> packet, PacketSendListener listener) {
            if (!m_129536_()) return;
            if (local) wire.add(() -> toClient(packet));
            else if (packet instanceof ClientboundSystemChatPacket chat) say(name, chat.content(), chat.overlay());
        }
    }

    /** A vanilla packet reaching the local client: handled by its ClientPacketListener. */
    private void toClient(Packet<?> packet) {
        ClientPacketListener client = mc.m_91403_();
        if (client == null) return;
        // Packet types not listed here are dropped without notice. The game's listener handles
        // every clientbound packet.
        if (packet instanceof ClientboundSystemChatPacket p) client.handleSystemChat(p);
        else if (packet instanceof ClientboundSetHealthPacket p) client.handleSetHealth(p);
        else if (packet instanceof ClientboundSetEntityDataPacket p) client.handleSetEntityData(p);
        else if (packet instanceof ClientboundSetExperiencePacket p) client.handleSetExperience(p);
        else if (packet instanceof ClientboundUpdateAttributesPacket p) client.handleUpdateAttributes(p);
        else if (packet instanceof ClientboundUpdateMobEffectPacket p) client.handleUpdateMobEffect(p);
        else if (packet instanceof ClientboundRemoveMobEffectPacket p) client.handleRemoveMobEffect(p);
        else if (packet instanceof ClientboundPlayerInfoUpdatePacket p) client.handlePlayerInfoUpdate(p);
        else if (packet instanceof ClientboundPlayerInfoRemovePacket p) client.handlePlayerInfoRemove(p);
    }

    private void join(String name) {
        if (player(name) != null) throw new Usage(name + " is already online");
        boolean local = name.equals(localName);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUIDUtil.m_235879_(name), name));
        // Every player joins at 0, 64, 0 in the server's level, not at the level's spawn point as
        // in the game.
        player.m_6034_(0.0D, 64.0D, 0.0D);
        otherMods.gather(player);
        for (SimpleChannel channel : NetworkRegistry.CHANNELS) {
            if (!channel.login(player, local)) {
                out(name + " was refused: channel " + channel.getName() + " does not accept the version");
                return;
            }
        }
        wire.add(() -> { if (local) clientJoin(player); else showToClient(player); });
        Link link = new Link(name);
        server.m_129919_().m_184193_().add(link);
        server.m_6846_().m_11261_(link, player);
        out(name + " joined" + (local ? " (local client)" : ""));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** The local client enters the world: its level, its player (with the server's entity id), its connection and client commands. */
    private void clientJoin(ServerPlayer player) {
        ClientLevel level = new ClientLevel(player.m_9236_().m_46472_());
        LocalPlayer local = new LocalPlayer(level, player.m_36316_());
        local.m_20234_(player.m_19879_());
        local.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        otherMods.gather(local);
        level.addFreshEntity(local);
        mc.f_91073_ = level;
        mc.f_91074_ = local;
        showOthers(player);
        mc.setConnection(new ClientPacketListener(mc, command -> wire.add(() -> runCommand(online(localName), command))));
        ClientCommandHandler.init(new CommandSourceStack(message -> local.m_5661_(message, false), local, null), new CommandBuildContext());
        out("[host] client commands: " + commandNames(ClientCommandHandler.getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(local));
    }

    private void leave(String name) {
        ServerPlayer player = online(name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11286_(player);
        out(name + " left");
        if (name.equals(localName)) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
            mc.m_91152_(null);
            mc.f_91074_ = null;
            mc.f_91073_ = null;
            mc.setConnection(null);
        } else hideFromClient(player);
    }

    /** Another player comes into the local client's view, as vanilla's add-player packet brings it: a client copy in the client level, with EntityJoinLevelEvent. */
    private void showToClient(ServerPlayer player) {
        if (mc.f_91073_ == null || mc.f_91073_.m_46472_() != player.m_9236_().m_46472_()) return;
        AbstractClientPlayer copy = new AbstractClientPlayer(mc.f_91073_, player.m_36316_()) { };
        copy.m_20234_(player.m_19879_());
        place(copy, player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        if (!MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(copy, mc.f_91073_))) mc.f_91073_.addFreshEntity(copy);
    }

    private void showOthers(ServerPlayer local) {
        for (ServerPlayer other : server.m_6846_().m_11314_()) if (other != local) showToClient(other);
    }

    /** The client copy of another player (if the local client sees it), or null. */
    private Entity seen(ServerPlayer player) {
        Entity copy = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(player.m_19879_());
        return copy == mc.f_91074_ ? null : copy;
    }

    private void hideFromClient(ServerPlayer player) {
        Entity copy = seen(player);
        if (copy == null) return;
        mc.f_91073_.removeEntity(copy);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(copy, mc.f_91073_));
    }

    /** Puts an entity somewhere at once (no movement in between to interpolate), facing yaw and pitch. */
    private static void place(Entity entity, double x, double y, double z, float yaw, float pitch) {
        entity.m_6034_(x, y, z);
        entity.f_19854_ = x;
        entity.f_19855_ = y;
        entity.f_19856_ = z;
        entity.setRot(yaw, pitch);
    }

    private void runCommand(ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(player, player, server);
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            // Vanilla also sends the position of the error in the typed command after this
            // message. Here only the exception's message is sent.
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
    }

    /** One game tick: the server's, then the client's. */
    private void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        server.tickServer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        pump();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        mc.runTasks();
        mc.m_91106_().tick();
        if (mc.f_91073_ != null) {
            mc.f_91073_.setGameTime(mc.f_91073_.m_46467_() + 1);
            // Only the players in the client level tick here. The game ticks every entity in the
            // client level.
            for (Player player : mc.f_91073_.m_6907_()) mc.f_91073_.guardEntityTick(Entity::tick, player);
        }
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        gui.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        pump();
    }

    private void quit() {
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) leave(player.m_36316_().getName());
        pump();
        // Players are logged out and the world saved, but unlike a stopping game server, no
        // ServerStoppingEvent or ServerStoppedEvent is posted.
        server.saveEverything();
        out("[host] saved and stopped");
    }

    // --- the console ---

    private void line(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        watchConfigs();
        out("> " + line);
        try {
            run(line);
            pump();
        } catch (Usage | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            out("error: " + (e instanceof ArrayIndexOutOfBoundsException ? "missing argument" : e.getMessage()));
        } catch (Exception e) {
            out("error: " + e);
            e.printStackTrace();
        }
        if (mc.f_91080_ != shownScreen) {
            shownScreen = mc.f_91080_;
            out("[" + localName + " screen] " + (shownScreen == null ? "closed" : describe(shownScreen)));
        }
    }

    /** A console line the host cannot run. */
    private static final class Usage extends RuntimeException {
        Usage(String message) {
            super(message);
        }
    }

    private void run(String line) throws Exception {
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            type(line.substring(0, colon), line.substring(colon + 2).trim());
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "join" -> join(a[1]);
            case "leave" -> leave(a[1]);
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) tick();
                out("[host] " + n + " tick(s), server tick " + server.m_129921_());
            }
            case "wait" -> Thread.sleep((long) (Double.parseDouble(a[1]) * 1000));
            case "hurt" -> {
                ServerPlayer target = online(a[1]);
                Entity by = a.length > 4 ? online(a[4]) : null;
                boolean hit = target.hurt(new DamageSource(by == null ? "generic" : "player", by, by), Float.parseFloat(a[2]));
                out(a[1] + (hit ? " was hurt" : " was not hurt") + ", health " + target.m_21223_());
            }
            case "heal" -> {
                ServerPlayer target = online(a[1]);
                target.heal(Float.parseFloat(a[2]));
                out(a[1] + " health " + target.m_21223_());
            }
            case "feed" -> {
                ServerPlayer target = online(a[1]);
                target.m_36324_().eat(Integer.parseInt(a[2]), a.length > 3 ? Float.parseFloat(a[3]) : 0.5F);
                out(a[1] + " food " + target.m_36324_().m_38702_() + ", saturation " + target.m_36324_().m_38722_());
            }
            case "xp" -> {
                ServerPlayer target = online(a[1]);
                target.m_6756_(Integer.parseInt(a[2]));
                out(a[1] + " xp level " + target.f_36078_ + ", total " + target.f_36079_);
            }
            case "effect" -> {
                ServerPlayer target = online(a[1]);
                ResourceLocation id = ResourceLocation.parse(a[2]);
                MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(id);
                if (effect == null) throw new Usage("Unknown effect " + id);
                int amplifier = a.length > 4 && !a[4].equals("by") ? Integer.parseInt(a[4]) : 0;
                Entity by = a[a.length - 2].equals("by") ? online(a[a.length - 1]) : null;
                boolean added = target.addEffect(new MobEffectInstance(effect, Integer.parseInt(a[3]) * 20, amplifier), by);
                out(a[1] + (added ? " got " : " did not get ") + id + " " + a[3] + "s, amplifier " + amplifier);
            }
            case "dim" -> dimension(online(a[1]), ResourceLocation.parse(a[2]));
            case "armor" -> {
                ServerPlayer target = online(a[1]);
                target.m_21051_(Attributes.f_22284_).setBaseValue(Double.parseDouble(a[2]));
                if (a.length > 3) target.m_21051_(Attributes.f_22285_).setBaseValue(Double.parseDouble(a[3]));
                out(a[1] + " armor " + target.m_21133_(Attributes.f_22284_) + ", toughness " + target.m_21133_(Attributes.f_22285_));
            }
            case "wolf" -> {
                ServerPlayer owner = online(a[1]);
                TamableAnimal wolf = new TamableAnimal(new EntityType<>("wolf", 0.85F), owner.m_9236_());
                wolf.setOwnerUUID(owner.m_20148_());
                wolf.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
                owner.m_9236_().addFreshEntity(wolf);
                wolf.m_6710_(online(a[2]));
                out(a[1] + "'s wolf " + (wolf.m_5448_() == null ? "takes no target" : "targets " + a[2]));
            }
            case "spawn" -> {
                // The game's spawner: the mob is finalized (FinalizeSpawn) and joins the world unless that refuses it.
                ServerPlayer near = online(a[2]);
                Mob mob = new Mob(a[1].equals("slime") ? EntityType.f_20526_ : new EntityType<>(a[1], 1.8F), near.m_9236_());
                mob.m_6034_(near.m_20185_(), near.m_20186_(), near.m_20189_());
                MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob);
                MinecraftForge.EVENT_BUS.post(event);
                if (!event.isSpawnCancelled()) near.m_9236_().addFreshEntity(mob);
                out(a[1] + (event.isSpawnCancelled() ? " refused" : " spawned") + " near " + a[2]);
            }
            case "team" -> {
                server.getScoreboard().addPlayerToTeam(a[1], a[2]);
                out(a[1] + " is on team " + a[2]);
            }
            case "gamerule" -> {
                server.getGameRules().getRule(new GameRules.Key<GameRules.BooleanValue>(a[1], GameRules.Category.PLAYER)).deserialize(a[2]);
                out("gamerule " + a[1] + " is " + a[2]);
            }
            case "allied" -> out(allied(online(a[1]), online(a[2])));
            case "key" -> key(a[1], a.length > 2 ? a[2] : null);
            case "screen" -> {
                out(mc.f_91080_ == null ? "screen: none" : "screen: " + describe(mc.f_91080_));
                if (mc.f_91080_ != null) for (GuiEventListener child : mc.f_91080_.children()) out("  " + describe(child));
            }
            case "click" -> mouse(a[1].matches("-?[\\d.]+") ? a : widget(line.substring(6)), false);
            case "chatclick" -> chatClick(line.substring(10));
            case "sounds" -> out("sounds: " + names(mc.m_91106_().playing().stream().map(Object::toString).toList()));
            case "drag" -> mouse(a, true);
            case "scroll" -> {
                double x = Double.parseDouble(a[1]);
                double y = Double.parseDouble(a[2]);
                moveMouse(x, y);
                out("scroll " + (screen().m_6050_(x, y, Double.parseDouble(a[3])) ? "used" : "not used"));
            }
            case "type" -> {
                Screen screen = screen();
                for (char c : line.substring(line.indexOf(' ') + 1).toCharArray()) screen.m_5534_(c, 0);
            }
            case "render" -> render();
            case "data" -> out(data(a[1]));
            case "mana" -> out(otherMods.mana(online(a[1]), a[1].equals(localName), Float.parseFloat(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : -1));
            case "cast" -> out(otherMods.cast(online(a[1]), a[1].equals(localName), a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1, a.length > 4 ? online(a[4]) : null));
            case "cancelcast" -> out(otherMods.cancelCast(online(a[1]), a[1].equals(localName)));
            case "summon" -> out(otherMods.summon(online(a[1]), a[2], online(a[3])));
            case "move" -> {
                ServerPlayer player = online(a[1]);
                float yaw = a.length > 5 ? Float.parseFloat(a[5]) : player.m_146908_();
                float pitch = a.length > 6 ? Float.parseFloat(a[6]) : player.m_146909_();
                for (Entity each : new Entity[] {player, mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(player.m_19879_())}) {
                    if (each != null) place(each, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), yaw, pitch);
                }
                out(a[1] + " at " + player.m_20185_() + " " + player.m_20186_() + " " + player.m_20189_() + ", facing " + player.m_146908_() + " " + player.m_146909_());
            }
            case "nametag" -> nameTag(online(a[1]));
            case "chat" -> mc.m_91152_(new ChatScreen(""));
            case "hover" -> moveMouse(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "use" -> use(a[1], ResourceLocation.parse(a[2]));
            case "suggest" -> {
                ServerPlayer player = online(a[1]);
                String typed = line.substring(line.indexOf('/') + 1) + " ";
                List<Suggestion> offered = commands.getCompletionSuggestions(commands.parse(typed, new CommandSourceStack(player, player, server))).join().getList();
                out("suggestions: " + names(offered.stream().map(Suggestion::getText).toList()));
            }
            case "social" -> {
                SocialInteractionsScreen social = new SocialInteractionsScreen();
                for (ServerPlayer each : server.m_6846_().m_11314_()) {
                    social.addEntry(new PlayerEntry(mc, social, each.m_20148_(), each.m_36316_().getName(), () -> null, false));
                }
                mc.m_91152_(social);
            }
            case "resize" -> {
                GLFW.resizeFramebuffer(window.m_85439_(), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                out("window " + window.m_85441_() + "x" + window.m_85442_() + ", gui " + window.m_85445_() + "x" + window.m_85446_());
            }
            default -> throw new Usage("Unknown verb " + a[0] + " (see \"Start\" in README.md)");
        }
    }

    /** A player types a line: a command ("/...", for the local player tried as a client command first) or a chat message. */
    private void type(String name, String text) {
        ServerPlayer player = online(name);
        if (!text.startsWith("/")) {
            for (ServerPlayer each : server.m_6846_().m_11314_()) each.sendSystemMessage(Component.m_237113_("<" + name + "> " + text));
        } else if (!name.equals(localName)) {
            runCommand(player, text.substring(1));
        } else if (!ClientCommandHandler.runCommand(text.substring(1))) {
            mc.m_91403_().sendUnsignedCommand(text.substring(1));
        }
    }

    /** What the mod's alliance API answers another mod (which calls it as this does, by its public names) for two players. */
    private String allied(ServerPlayer one, ServerPlayer two) throws ReflectiveOperationException {
        String api = "app.norlatra.mc.parties._lytecore.";
        Class<?> alliance = Class.forName(api + "api.team.AllianceAPI", true, loader);
        Object provider = Class.forName(api + "common.registry.TeamRegistry", true, loader).getMethod("getActiveProvider").invoke(null);
        return "AllianceAPI.evaluate " + alliance.getMethod("evaluate", Entity.class, Entity.class).invoke(null, one, two)
                + ", areAllied " + alliance.getMethod("areAllied", Entity.class, Entity.class).invoke(null, one, two)
                + ", active TeamProvider's team id " + Class.forName(api + "api.team.model.TeamProvider", true, loader)
                .getMethod("getTeamRuntimeId", Player.class).invoke(provider, one);
    }

    /** data NAME: what the local client's party data (the mod's ClientDataHandler, reached by its public names) holds for that player. */
    private String data(String name) throws ReflectiveOperationException {
        java.util.UUID id = UUIDUtil.m_235879_(name);
        Object data = Class.forName("app.norlatra.mc.parties.common.group.ClientDataHandler", true, loader).getMethod("getPlayerData", java.util.UUID.class).invoke(null, id);
        Map<String, String> values = new java.util.TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) data.getClass().getMethod("getSnapshotMap").invoke(data)).entrySet()) {
            String type = e.getKey().getClass().getMethod("getId").invoke(e.getKey()).toString();
            values.put(type.substring(type.indexOf(':') + 1), e.getValue() instanceof long[] longs ? Arrays.toString(longs) : String.valueOf(e.getValue()));
        }
        if (!id.equals(data.getClass().getMethod("getUUID").invoke(data))) return "data " + name + ": not tracked";
        return "data " + name + ": " + ((boolean) data.getClass().getMethod("isOnline").invoke(data) ? "online " : "offline ") + values;
    }

    private void dimension(ServerPlayer player, ResourceLocation id) {
        ResourceKey<Level> key = server.m_129784_().stream().filter(k -> k.m_135782_().equals(id)).findFirst()
                .orElseThrow(() -> new Usage("Unknown dimension " + id));
        ServerLevel level = server.getLevel(key);
        player.m_8999_(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        out(player.m_36316_().getName() + " is in " + id);
        if (player.m_36316_().getName().equals(localName) && mc.f_91074_ != null) {
            mc.f_91073_.removeEntity(mc.f_91074_);
            mc.f_91073_ = new ClientLevel(key);
            mc.f_91073_.addFreshEntity(mc.f_91074_);
            showOthers(player);
        } else {
            hideFromClient(player);
            showToClient(player);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, key));
    }

    /** use NAME ITEM: the player takes the item in the main hand and uses it, on its client first when it is the local player, then on the server. */
    private void use(String name, ResourceLocation id) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        ServerPlayer player = online(name);
        if (name.equals(localName)) {
            mc.f_91074_.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
            item.m_7203_(mc.f_91073_, mc.f_91074_, InteractionHand.MAIN_HAND);
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        item.m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        out(name + " used " + id);
    }

    private Screen screen() {
        if (mc.f_91080_ == null) throw new Usage("No screen is open");
        return mc.f_91080_;
    }

    private static String describe(Object shown) {
        String name = shown.getClass().getSimpleName().isEmpty() ? shown.getClass().getName() : shown.getClass().getSimpleName();
        if (shown instanceof Screen screen) return name + " \"" + screen.m_96636_().getString() + "\"";
        if (shown instanceof AbstractWidget w) {
            return name + " [" + w.m_252754_() + "," + w.m_252907_() + " " + w.m_5711_() + "x" + w.m_93694_() + "] \"" + w.m_6035_().getString() + "\"";
        }
        return name;
    }

    /** key NAME [down|up]: a GLFW key (F7, LEFT_ALT, ESCAPE, A) or a key mapping's name; without down/up it is pressed, a tick passes, it is released. */
    private void key(String name, String mode) throws IllegalAccessException {
        KeyMapping named = keyMappings.stream().filter(k -> k.getName().equals(name)).findFirst().orElse(null);
        int code;
        try {
            code = named != null ? named.getKey().m_84873_() : GLFW.class.getField("GLFW_KEY_" + name.toUpperCase()).getInt(null);
        } catch (NoSuchFieldException e) {
            throw new Usage("Unknown key " + name);
        }
        if (!"up".equals(mode)) press(name, code, named, true);
        if (mode == null) tick();
        if (!"down".equals(mode)) press(name, code, named, false);
    }

    /** Like the keyboard handler: an open screen takes a pressed key, else the key mappings bound to it; then InputEvent.Key is posted. */
    private void press(String name, int code, KeyMapping named, boolean down) {
        if (code >= 0) GLFW.setKey(code, down);
        Screen screen = mc.f_91080_;
        // A key given by a mapping's name never reaches an open screen. The mapping is found
        // directly, but while a screen is open its pressed state is not set. The keyboard handler
        // instead offers an open screen every key.
        if (down && screen != null && named == null) {
            out("key " + name + (screen.m_7933_(code, 0, modifiers()) ? " used by " : " not used by ") + describe(screen));
        } else {
            for (KeyMapping mapping : keyMappings) {
                if (mapping == named || named == null && mapping.m_90832_(code, 0)) {
                    if (!down || screen == null) mapping.setDown(down);
                    if (down) out("key " + name + " -> " + mapping.getName());
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE));
    }

    private static int modifiers() {
        int shift = Screen.m_96638_() ? 1 : 0;
        int control = Screen.m_96637_() ? 2 : 0;
        int alt = GLFW.glfwGetKey(0L, GLFW.GLFW_KEY_LEFT_ALT) + GLFW.glfwGetKey(0L, GLFW.GLFW_KEY_RIGHT_ALT) > 0 ? 4 : 0;
        return shift | control | alt;
    }

    private void moveMouse(double x, double y) {
        GLFW.glfwSetCursorPos(window.m_85439_(), x * window.m_85449_(), y * window.m_85449_());
    }

    /** The middle of the open screen's widget with that label, as click's X Y. */
    private String[] widget(String label) {
        for (GuiEventListener child : screen().children()) {
            if (child instanceof AbstractWidget w && w.m_6035_().getString().equals(label)) {
                return new String[] {"click", String.valueOf(w.m_252754_() + w.m_5711_() / 2), String.valueOf(w.m_252907_() + w.m_93694_() / 2)};
            }
        }
        throw new Usage("No widget \"" + label + "\" on the screen");
    }

    /** chatclick TEXT: the local player clicks the part of its last chat line that reads TEXT, as in the chat screen (a command runs as typed, a copy goes to the clipboard). */
    private void chatClick(String label) {
        Map<ClickEvent, StringBuilder> parts = new LinkedHashMap<>();
        if (lastChat != null) lastChat.m_7532_().m_13731_((i, style, c) -> {
            if (style.getClickEvent() != null) parts.computeIfAbsent(style.getClickEvent(), e -> new StringBuilder()).appendCodePoint(c);
            return true;
        });
        ClickEvent click = parts.entrySet().stream().filter(e -> e.getValue().toString().trim().equals(label)).map(Map.Entry::getKey).findFirst()
                .orElseThrow(() -> new Usage("No \"" + label + "\" to click in the last chat line"));
        out("chat click: " + click.getAction() + " " + click.getValue());
        if (click.getAction() == ClickEvent.Action.COPY_TO_CLIPBOARD) mc.f_91068_.m_90911_(click.getValue());
        else type(localName, click.getValue());
    }

    /** click X Y [BUTTON] or drag X1 Y1 X2 Y2 [BUTTON], in GUI coordinates: InputEvent.MouseButton.Pre first (a mod may take the click), then the screen. */
    private void mouse(String[] a, boolean drag) {
        double x = Double.parseDouble(a[1]);
        double y = Double.parseDouble(a[2]);
        double toX = drag ? Double.parseDouble(a[3]) : x;
        double toY = drag ? Double.parseDouble(a[4]) : y;
        int button = a.length > (drag ? 5 : 3) ? Integer.parseInt(a[drag ? 5 : 3]) : 0;
        moveMouse(x, y);
        GLFW.setMouseButton(button, true);
        Screen screen = mc.f_91080_;
        String result;
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, GLFW.GLFW_PRESS))) result = "taken by a mod";
        else if (screen == null) result = "no screen";
        else result = screen.m_6375_(x, y, button) ? "used" : "not used";
        if (drag && screen != null) {
            moveMouse(toX, toY);
            // One drag event carries the whole movement from the start point to the end point. The
            // game sends one drag event for each cursor move.
            result += ", drag " + (screen.m_7979_(toX, toY, button, toX - x, toY - y) ? "used" : "not used");
        }
        GLFW.setMouseButton(button, false);
        if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, GLFW.GLFW_RELEASE)) && screen != null) screen.m_6348_(toX, toY, button);
        out((drag ? "drag: " : "click: ") + result);
    }

    /** Draws one frame (the HUD overlays, then the open screen) and prints what was drawn. */
    private void render() {
        int width = window.m_85445_();
        int height = window.m_85446_();
        GuiGraphics graphics = new GuiGraphics(width, height);
        // The partial tick steps by a third each frame whatever the real time is, unlike the
        // game's timer. For example, frames 1, 2 and 3 give 1/3, 2/3 and 0.
        float partialTick = ++frames % 3 / 3.0F;
        mc.setFrameTime(partialTick, 1.0F / 3.0F);
        renderLevel();
        if (!MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics))) {
            for (IGuiOverlay overlay : overlays.values()) overlay.render(gui, graphics, partialTick, width, height);
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        }
        int mouseX = (int) (mc.f_91067_.m_91589_() / window.m_85449_());
        int mouseY = (int) (mc.f_91067_.m_91594_() / window.m_85449_());
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(graphics, mouseX, mouseY, partialTick);
        printDrawn("frame " + width + "x" + height, graphics);
    }

    private static void printDrawn(String heading, GuiGraphics graphics) {
        out(heading + ", " + graphics.drawn().size() + " drawn:");
        for (GuiGraphics.Drawn drawn : graphics.drawn()) out("  " + drawn);
    }

    /** The world's part of a frame: the camera at the local player's eyes, and RenderLevelStageEvent (AFTER_SKY) with its view and projection (70 degrees). */
    private void renderLevel() {
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;
        // The eye height is fixed at 1.62, the standing height. The game uses the height for the
        // current pose, which is lower when crouching.
        mc.f_91063_.m_109153_().setup(new Vec3(p.m_20185_(), p.m_20186_() + 1.62D, p.m_20189_()), p.m_146908_(), p.m_146909_());
        PoseStack view = new PoseStack();
        view.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(p.m_146909_())));
        view.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(p.m_146908_() + 180.0F)));
        // The field of view is fixed at 70 degrees and the far plane at 1024, with no
        // field-of-view option, effects or render distance applied as in the game.
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0D), (float) window.m_85441_() / window.m_85442_(), 0.05F, 1024.0F);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, view, projection));
    }

    /** nametag NAME: the local client is about to draw that player's name tag; RenderNameTagEvent decides, and what was drawn instead is printed. */
    private void nameTag(ServerPlayer player) {
        Entity copy = seen(player);
        if (copy == null) throw new Usage(player.m_36316_().getName() + " is not in the local client's view");
        renderLevel();
        GuiGraphics graphics = new GuiGraphics(window.m_85445_(), window.m_85446_());
        RenderNameTagEvent event = new RenderNameTagEvent(copy, new PoseStack(), graphics.m_280091_(), 0);
        MinecraftForge.EVENT_BUS.post(event);
        printDrawn("name tag " + player.m_36316_().getName() + ": " + (event.getResult() == Event.Result.DENY ? "replaced" : "the game's"), graphics);
    }
}
