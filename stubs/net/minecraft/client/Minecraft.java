// Stand-in for the host's net.minecraft.client.Minecraft (not the real class: see stubs/ in README.md).
package net.minecraft.client;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerSocialManager;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWFramebufferSizeCallback;

// The client singleton: the local player, the client level, the open screen and the client's managers.
public class Minecraft {
    private static Minecraft instance;

    // ON_OSX: whether the client runs on macOS
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");

    // font
    public final Font f_91062_ = new Font();
    // gameRenderer
    public final GameRenderer f_91063_ = new GameRenderer();
    // options
    public final Options f_91066_ = new Options();
    // mouseHandler
    public final MouseHandler f_91067_;
    // keyboardHandler
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    // level: the client level, null while not in a world
    public ClientLevel f_91073_;
    // player: the local player, null while not in a world
    public LocalPlayer f_91074_;
    // screen: the open screen, null when none is open
    public Screen f_91080_;

    private final Thread clientThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final User user;
    private final Window window;
    private final TextureManager textureManager = new TextureManager();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager(textureManager);
    private final SkinManager skinManager = new SkinManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final PlayerSocialManager playerSocialManager = new PlayerSocialManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(f_91063_.m_109153_());
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final MinecraftSessionService sessionService = new MinecraftSessionService() { };
    private ClientPacketListener connection;
    private boolean windowActive = true;
    private float partialTick;
    private float deltaFrameTime;

    public Minecraft(User user, Window window) {
        this.user = user;
        this.window = window;
        this.f_91067_ = new MouseHandler(window);
        instance = this;
        GLFW.glfwSetFramebufferSizeCallback(window.m_85439_(), new GLFWFramebufferSizeCallback() {
            @Override
            public void invoke(long handle, int width, int height) {
                resizeDisplay(width, height);
            }
        });
    }

    // getInstance
    public static Minecraft m_91087_() {
        return instance;
    }

    // setScreen: replaces the open screen (null closes it); Forge's ScreenEvent.Opening may veto a new one
    public void m_91152_(Screen screen) {
        if (screen != null && MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(screen))) {
            return;
        }
        f_91080_ = screen;
        if (screen != null) {
            f_91067_.m_91602_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        } else {
            f_91067_.m_91601_();
        }
    }

    // the window's framebuffer changed size: the open screen is laid out again
    private void resizeDisplay(int width, int height) {
        window.resize(width, height);
        if (f_91080_ != null) {
            f_91080_.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    // tell: queues a task for the client thread
    public void m_6937_(Runnable task) {
        tasks.add(task);
    }

    // runs the task now when on the client thread, otherwise queues it
    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    // runs the queued tasks (the host calls this once per client tick)
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public float getPartialTick() {
        return partialTick;
    }

    // getFrameTime: the partial tick of the frame being drawn
    public float m_91296_() {
        return partialTick;
    }

    // getDeltaFrameTime: ticks passed since the last frame
    public float m_91297_() {
        return deltaFrameTime;
    }

    // the host sets these before it draws a frame
    public void setFrameTime(float partialTick, float deltaFrameTime) {
        this.partialTick = partialTick;
        this.deltaFrameTime = deltaFrameTime;
    }

    // isPaused: the integrated game pauses while a pause screen is open
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    // isWindowActive: whether the window has focus
    public boolean m_91302_() {
        return windowActive;
    }

    // getUser
    public User m_91094_() {
        return user;
    }

    // getWindow
    public Window m_91268_() {
        return window;
    }

    // getTextureManager
    public TextureManager m_91097_() {
        return textureManager;
    }

    // getTextureAtlas: the sprite lookup of an atlas
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return textureManager.getAtlas(atlas);
    }

    // getMobEffectTextures
    public MobEffectTextureManager m_91306_() {
        return mobEffectTextures;
    }

    // getSkinManager
    public SkinManager m_91109_() {
        return skinManager;
    }

    // getLanguageManager
    public LanguageManager m_91102_() {
        return languageManager;
    }

    // getPlayerSocialManager
    public PlayerSocialManager m_91266_() {
        return playerSocialManager;
    }

    // renderBuffers
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    // getEntityRenderDispatcher
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    // getItemRenderer
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    // getMainRenderTarget
    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    // getSoundManager
    public SoundManager m_91106_() {
        return soundManager;
    }

    // getMusicManager
    public MusicManager m_91397_() {
        return musicManager;
    }

    // getMinecraftSessionService
    public MinecraftSessionService m_91108_() {
        return sessionService;
    }

    // getConnection: the connection to the server, null while not connected
    public ClientPacketListener m_91403_() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }
}
