/*
 * Draws a party member's avatar on the HUD in one of three forms and labels it with their name.
 * renderCachedBg chooses each frame: a bounded compass for RADAR members other than the local
 * player, a lit 3D model when the resolved player implements GUIRenderer, and otherwise a flat
 * skin face. The cached shape pass draws a dark backing quad just beneath the model's depth and
 * clears the flat face's border colours, and computeText builds the coloured name line. A
 * per-instance LerpCache carries the model's measured centering offset, the radar distance and the
 * border colours between frames.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.avatar;

import app.norlatra.mc.parties._lytecore.api.compat.CompatFactory;
import app.norlatra.mc.parties._lytecore.common.data.SkinManager;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.config.ClientConfig;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.RegisterElement;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.render.ICachedImmediateBgPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ICachedShapePass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ITextPass;
import app.norlatra.mc.parties.client.gui.hud.core.spatial.ElementGeometry;
import app.norlatra.mc.parties.client.gui.hud.core.theme.FormatCategory;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.util.TextRenderUtils;
import app.norlatra.mc.parties.client.render.BoundsProbeConsumer;
import app.norlatra.mc.parties.client.render.GUIRenderer;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.PartyTrackerRenderer;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.data.core.EleType;
import app.norlatra.mc.parties.common.group.ClientDataHandler;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@RegisterElement
public class Avatar extends Element<Avatar.AvatarState, Avatar.AvatarContext>
        implements ICachedShapePass<Avatar.AvatarState, Avatar.LerpCache>,
        ITextPass<Avatar.AvatarState>,
        ICachedImmediateBgPass<Avatar.AvatarState, Avatar.LerpCache> {

    public static final Element<?, ?> INSTANCE = ElementRegistry.register(new Avatar());
    private static final Quaternionf Z_ROT   = new Quaternionf().rotateZ((float) Math.PI);
    private static final Vector3f LIGHT_UP   = new Vector3f(0.0f, 1.0f, 0.0f);
    private static final Vector3f LIGHT_DOWN = new Vector3f(0.0f, -1.0f, 0.0f);
    private static final ResourceLocation FIRE_0_LOC = ResourceLocation.withDefaultNamespace("block/fire_0");
    private static final ResourceLocation FIRE_1_LOC = ResourceLocation.withDefaultNamespace("block/fire_1");
    private static final Quaternionf X_ROT   = new Quaternionf().rotateX(-0.15707964f);
    /**
     * Half-turn about Z followed by a tilt of about 9 degrees about X; it is applied after the
     * negative-Z scale, in both the measuring and the drawing stage, so both see the model in the
     * same orientation.
     */
    private static final Quaternionf BASE_ROTATION = new Quaternionf(Z_ROT).mul(X_ROT);

    // Reusable objects for the probe pass
    private final PoseStack isolatedProbeStack = new PoseStack();

    public Avatar() { super(EleType.AVATAR, DataTypes.NAME); }

    /**
     * Default traits for a new avatar: base 8,8, a 32-unit square, icon shown, RADAR type, and a
     * name text trait whose second value flips sign with CompatFactory.BAR_ENABLED.
     */
    public static TraitHolder createLayout() {
        return new TraitHolder(
                new TraitsCore.Base(8, 8),
                new TraitsCore.SquareSize(32),
                new TraitsCore.Icon(true),
                new TraitAvatar(AvatarType.RADAR),
                new TraitsCore.Text(38,
                        CompatFactory.BAR_ENABLED? -1: 1,
                        true, TraitsCore.ShadowType.DEFAULT, 0,
                        "", 143, 2, 15, FormatCategory.NAME, () -> ""));
    }

    @Override public Avatar.LerpCache createCache() { return new Avatar.LerpCache(); }
    @Override
    public boolean renderOffline() {
        // Stays drawn when no live entity is available, because the flat face fallback needs only
        // the UUID and the name.
        return true;
    }
    @Override
    public Avatar.AvatarState createDisplayData(PlayerData data) {
        String name = data.getData(DataTypes.NAME);
        DisplayBundle bundle = TextRenderUtils.tooltip(this).add("name", name).buildBundle();
        return new AvatarState(data.getUUID(), bundle);
    }

    @Override
    public void computeText(Avatar.AvatarState gameData, ElementInstance inst, PartyRenderer.TextCommand cmd) {
        final ElementGeometry geo = inst.geo;
        final TraitsCore.Text trait = geo.getTextTrait();
        // Preset 15 selects the user's own format string; any other index picks from getPresets(),
        // and an index past its end falls back to "$0", e.g. preset 3 with two presets.
        String[] values = getPlaceholders(gameData);

        // Determine raw template
        String template = trait.formatPreset == 15
                ? trait.format
                : (trait.formatPreset < getPresets().size() ? getPresets().get(trait.formatPreset) : "$0");

        // Apply colorization if enabled, otherwise use saved trait color
        int color = ClientConfig.colorizeName
                ? ColorMath.hashUuidToColor(gameData.id)
                : trait.rgbColor;
        // A UUID hash gives each member a stable colour when colorizeName is set, else the saved
        // trait colour is used; either is tinted toward white by factor 100, and the alpha byte is
        // forced to 0xFF when sent.
        color = ColorMath.whiteTintFactor(color, 100);

        cmd.set(net.minecraft.network.chat.Component.m_237113_(TextRenderUtils.parse(template, values)),
                geo.tX, geo.tY, geo.scale * trait.scale, 0xFF000000 | color, trait.shadow);
        cmd.addAlignment(trait.align);
    }

    @Override
    public void renderCachedBg(GuiGraphics g, Avatar.AvatarState avatarData, ElementInstance inst, Avatar.LerpCache cache, float partialTicks) {
        // --- SETUP & LOGIC ---
        if (!inst.baseTrait.visible || avatarData == null) return;
        
        // Any other context, an unresolved player, or a resolved player that is neither a radar
        // target nor a GUIRenderer falls through to the flat face at the end.
        if(inst.ctx instanceof AvatarContext ctx){
            Player p = ClientDataHandler.resolvePlayerForRender(avatarData.id(), ctx.avatar.type);
            if (p != null) {
                // --- TYPE CHECK ---
                if (ctx.avatar.type == AvatarType.RADAR && p != Minecraft.m_91087_().f_91074_) {
                    // The compass is only for other players; the local player under RADAR goes on
                    // to the model or flat path. Distance is recomputed at most once per
                    // local-player tick.
                    Minecraft mc = Minecraft.m_91087_();
                    if (mc.f_91074_ != null) {
                        cache.updateDistanceIfStale(mc.f_91074_, p);
                    }

                    // Pass the GuiGraphics, geometry metrics, and live partial ticks
                    PartyTrackerRenderer.renderBoundedCompass(
                            g,
                            p,
                            inst.geo.x,
                            inst.geo.y,
                            inst.geo.w,
                            inst.geo.h,
                            partialTicks,
                            cache.distance,
                            cache.borderColor,
                            cache.borderColorBot
                    );
                    // Returning here keeps a radar target from also drawing a face.
                    return;
                }
                // The element's two opposite corners are mapped through the 2D part of the current
                // pose into absolute screen coordinates.
                Matrix4f pose = g.m_280168_().m_85850_().m_252922_();

                float tx1 = inst.geo.x;
                float ty1 = inst.geo.y;
                int absX1 = (int) (pose.m00() * tx1 + pose.m10() * ty1 + (pose.m30()));
                int absY1 = (int) (pose.m01() * tx1 + pose.m11() * ty1 + (pose.m31()));

                float tx2 = inst.geo.x + inst.geo.w;
                float ty2 = inst.geo.y + inst.geo.h;
                int absX2 = (int) (pose.m00() * tx2 + pose.m10() * ty2 + (pose.m30()));
                int absY2 = (int) (pose.m01() * tx2 + pose.m11() * ty2 + (pose.m31()));

                if (p instanceof GUIRenderer guiPlayer) {
                    // Min/max ordering keeps the rectangle valid if the pose mirrors an axis; the
                    // call before the model receives this screen-space box and the call after ends
                    // it, with both inside the same branch.
                    g.m_280588_(Math.min(absX1, absX2), Math.min(absY1, absY2), Math.max(absX1, absX2), Math.max(absY1, absY2));

                    renderPaperDoll(g, guiPlayer, cache, inst.geo.x, inst.geo.y,
                            inst.geo.w, inst.geo.h, partialTicks);

                    g.m_280618_();
                    return;
                }
            }
        }
        renderFlatAvatar(g, avatarData, inst, cache);
    }

    /**
     * Draws the skin face at the element origin, sized from the width alone, inside a pushed pose.
     * With colorizeAvatar, a border one unit larger on each side uses the UUID colour with alpha
     * 0xBB on top and 0xDD at the bottom; borderColor 0 means not yet computed, so the colours are
     * derived once after each shape-pass reset.
     */
    private void renderFlatAvatar(GuiGraphics g, AvatarState gameData, ElementInstance inst, Avatar.LerpCache cache) {
        ResourceLocation skin = SkinManager.getSkin(gameData.id, gameData.placeholders()[0]);
        g.m_280168_().m_85836_();
        ElementGeometry geo = inst.geo;
        g.m_280168_().m_252880_(geo.x, geo.y, 0);
        RenderSystem.enableBlend();
        g.m_280246_(1f, 1f, 1f, 1f);
        if (ClientConfig.colorizeAvatar) {
            if(cache.borderColor == 0){
                int color = ColorMath.hashUuidToColor(gameData.id);
                cache.borderColor = color | 0xBB000000;
                cache.borderColorBot = color | 0xDD000000;
            }
            g.m_280024_(-1, -1, (int) (geo.w + 1f), (int) (geo.h + 1f), cache.borderColor, cache.borderColorBot);
        }
        PlayerFaceRenderer.m_280354_(g, skin, 0, 0, (int) inst.geo.w);
        g.m_280168_().m_85849_();
    }

    /**
     * Draws the live model in three stages: measure its on-screen bounds when needed, ease a
     * centering offset toward the measured target, then draw with that offset. The render-mode
     * flag stays set for the whole call and is cleared in the outer finally even if rendering
     * throws.
     */
    private void renderPaperDoll(GuiGraphics g, GUIRenderer guiPlayer, Avatar.LerpCache cache,
                                 float x, float y, float w, float h, float partialTicks) {

        AbstractClientPlayer player = (AbstractClientPlayer) guiPlayer;
        Minecraft mc = Minecraft.m_91087_();

        EntityRenderer<? super AbstractClientPlayer> renderer = mc.m_91290_().m_114382_(player);

        // --- 1. PROBE (Measure) ---
        float scale = h * 0.5f;
        float boxCenterX = x + w / 2.0f;
        float boxAnchorY = y + h * 0.9f;

        guiPlayer.setRenderMode(true);
        try {
            Pose currentPose = player.m_20089_();

            // If the tick or pose changed, re-measure
            if (player.f_19797_ != cache.lastProbeTick || currentPose != cache.lastPose) {
                cache.lastProbeTick = player.f_19797_;
                cache.lastPose = currentPose;

                // With the probe flag set, the render feeds BoundsProbeConsumer; the transforms
                // match the draw stage apart from the offset, so the measured centre matches what
                // is drawn.
                guiPlayer.setProbePass(true);
                BoundsProbeConsumer.INSTANCE.reset();

                isolatedProbeStack.m_85836_();
                try {
                    // Offset Z by 201.0f so the bounds align with the final visuals
                    isolatedProbeStack.m_252880_(boxCenterX, boxAnchorY, 201.0f);
                    isolatedProbeStack.m_85841_(scale, scale, -scale);
                    isolatedProbeStack.m_252781_(BASE_ROTATION);

                    renderer.m_7392_(player, 0.0f, partialTicks, isolatedProbeStack, BoundsProbeConsumer.SOURCE, 15728880);
                } finally {
                    isolatedProbeStack.m_85849_();
                    guiPlayer.setProbePass(false);
                }

                // The offsets move the visual centre onto the box centre, e.g. a visual centre x
                // of 20 in a box centred at 16 gives targetOffsetX -4. The first measure that has
                // data snaps x and y to the target, so the model doesn't slide in from 0; without
                // data the old target is kept.
                if (BoundsProbeConsumer.INSTANCE.hasData()) {
                    cache.targetOffsetX = boxCenterX - BoundsProbeConsumer.INSTANCE.visualCenterX();
                    cache.targetOffsetY = y + h / 2.0f - BoundsProbeConsumer.INSTANCE.visualCenterY();
                    if (!cache.initialized) {
                        cache.x = cache.targetOffsetX;
                        cache.y = cache.targetOffsetY;
                        cache.initialized = true;
                    }
                }
            }

            // --- 2. PHYSICS UPDATE ---
            if (cache.initialized) {
                // Frame-rate-independent easing: blend = 1 - e^(-lambda * deltaTicks / 20). At
                // deltaTicks 1, lambda 12 gives about 0.45, and lambda 28, used when the gap
                // exceeds 8 units, gives about 0.75. Gaps under 0.01 units are left as they are.
                float dx = cache.targetOffsetX - cache.x;
                float dy = cache.targetOffsetY - cache.y;
                float distSq = dx * dx + dy * dy;
                if (distSq > 0.0001f) {
                    float lambda = distSq > 64.0f ? 28.0f : 12.0f;
                    float deltaTicks = mc.m_91297_();
                    float blend = 1.0f - (float) Math.exp(-lambda * (deltaTicks * 0.05f));
                    cache.update(cache.x + dx * blend, cache.y + dy * blend);
                }
            }

            // --- 3. DRAW (Visuals) ---
            g.m_280168_().m_85836_();
            try {
                // Offset Z by 201.0f to sit above the background quad (200.95f)
                g.m_280168_().m_252880_(boxCenterX + cache.x, boxAnchorY + cache.y, 201.0f);

                g.m_280168_().m_85836_(); // Explicit push for matrix scaling block
                try {
                    g.m_280168_().m_85841_(scale, scale, -scale);
                    g.m_280168_().m_252781_(BASE_ROTATION);

                    // Lights and depth testing are set only for the model and undone in the
                    // finally; the buffer source is flushed while they still hold.
                    RenderSystem.setShaderLights(LIGHT_UP, LIGHT_DOWN);
                    RenderSystem.enableDepthTest();

                    MultiBufferSource.BufferSource immediateSource = mc.m_91269_().m_110104_();
                    renderer.m_7392_(player, 0.0f, partialTicks, g.m_280168_(), immediateSource, 15728880);
                    immediateSource.m_109911_();

                } finally {
                    RenderSystem.disableDepthTest();
                    g.m_280168_().m_85849_();
                }

                // Drawn after the scale and rotation block is popped, so the fire sprite lies flat
                // in the translated space at the feet anchor.
                if (player.m_6051_()) {
                    renderCameraFacingFire(g, player, scale);
                }

            } finally {
                // Shader colour and lighting are global, so they are restored in every case before
                // later HUD elements draw.
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                Lighting.m_84931_();
                g.m_280168_().m_85849_();
            }

        } finally {
            guiPlayer.setRenderMode(false);
        }
    }

    /**
     * Because scale and rotation are already popped, the sprite is sized from scale directly.
     * Frames alternate every two ticks: ticks 0-1 use fire_0 and ticks 2-3 use fire_1. For scale
     * 16 the sprite is 12 wide and 22 tall, drawn from -6,-22 so it rises from the feet, and
     * offset by 50 in Z.
     */
    private void renderCameraFacingFire(GuiGraphics g, AbstractClientPlayer player, float scale) {
        // 1. Resolve Sprite
        ResourceLocation activeLoc = (player.f_19797_ % 4 < 2) ? FIRE_0_LOC : FIRE_1_LOC;
        TextureAtlasSprite activeSprite = Minecraft.m_91087_()
                .m_91258_(InventoryMenu.f_39692_)
                .apply(activeLoc);

        // 2. Dimensions (Minecraft's fire is taller than it is wide)
        int fireWidth = (int)(scale * 0.8f);
        int fireHeight = (int)(scale * 1.4f);

        // 3. Centering logic
        int drawX = -fireWidth / 2;
        int drawY = -fireHeight; // Drawing "up" from the feet

        // 4. Use a local Matrix Push to avoid messing up the player's rotation
        g.m_280168_().m_85836_();

        // Move it slightly in front of the player in this isolated space
        g.m_280168_().m_252880_(0, 0, 50.0f);

        g.m_280159_(drawX, drawY, 0, fireWidth, fireHeight, activeSprite);

        g.m_280168_().m_85849_();
    }

    @Override public String[] getStaticKeys() { return new String[] { "ui.parties.hud.name" }; }
    @Override public FormatCategory getFormatCategory() { return FormatCategory.NAME; }

    /**
     * Draws a 16-unit default skin face centred in a 32-unit icon cell (offset 8) over a 1-unit
     * gradient backing: the face region at 8,8 first, then the outer layer at 40,8 on top, each
     * 8x8 on a 64x64 sheet.
     */
    @Override
    public void drawIconContent(GuiGraphics g, int x, int y, boolean selected) {
        int size = 16;
        int offset = (32 - size) / 2;
        int drawX = x + offset;
        int drawY = y + offset;

        ResourceLocation steve = DefaultPlayerSkin.m_118626_();

        // Draw placeholder avatar background for clarity
        g.m_280024_(drawX - 1, drawY - 1, drawX + size + 1, drawY + size + 1, 0x67DDF3FF, 0xAAFFF5E1);

        // Pass 64x64 source dimensions explicitly for modern skins
        g.m_280411_(steve, drawX, drawY, size, size, 8, 8, 8, 8, 64, 64);
        g.m_280411_(steve, drawX, drawY, size, size, 40, 8, 8, 8, 64, 64);
    }

    /**
     * Zeroing borderColor makes the next flat render recompute the border colours. The backing
     * quad extends one unit past each edge.
     */
    @Override
    public void computeCachedShapes(Avatar.AvatarState gameData, ElementInstance inst, Avatar.LerpCache cache, PartyRenderer.ShapeCommand cmd) {
        cache.borderColor = 0;
        final ElementGeometry geo = inst.geo;
        PartyRenderer.ShapeWriter.begin(cmd)
                // Z of 200.95f keeps it just beneath the paper doll (201.0f)
                .quad(geo.x - 1, geo.y - 1, geo.w + 2, geo.h + 2, 200.95f, 0x44002024)
                .end(true);
    }

    @Override
    public boolean shouldRender(Avatar.AvatarState data, Avatar.AvatarContext ctx){
        // A missing context or a hidden icon trait suppresses the whole element.
        return ctx != null && ctx.icon.visible;
    }

    /**
     * Per-instance frame-to-frame state: x and y are the current eased offset added to the model's
     * anchor, and targetOffsetX/Y are the last measured goal.
     */
    public static final class LerpCache {
        public float x = 0;
        public float y = 0;

        // TARGETS: The calculated "perfect" centering offset
        public float targetOffsetX = 0;
        public float targetOffsetY = 0;

        /**
         * Set by the first measure that has data; until then easing is skipped and the model draws
         * at the bare anchor.
         */
        public boolean initialized = false;

        // OPTIMIZATION: Tracking state to detect changes
        public int lastProbeTick = -1;
        public net.minecraft.world.entity.Pose lastPose = null;
        /**
         * Whole blocks, truncated: a squared distance of 99 gives 9.
         */
        public int distance = 0;
        private int lastUpdateTick = -1;

        private int borderColor = 0;
        private int borderColorBot = 0;

        public void update(float newX, float newY){
            x=newX;
            y=newY;
        }

        public void updateDistanceIfStale(net.minecraft.world.entity.player.Player localPlayer, net.minecraft.world.entity.player.Player target) {
            if (localPlayer.f_19797_ != lastUpdateTick) {
                double distSqr = localPlayer.m_20280_(target);
                distance = (int) Math.sqrt(distSqr);
                lastUpdateTick = localPlayer.f_19797_;
            }
        }
    }
    /**
     * The icon trait gates shouldRender, and avatar.type selects the player lookup and the radar
     * branch.
     */
    public record AvatarContext(TraitsCore.Icon icon, TraitAvatar avatar){}

    /**
     * The String constructor parses UUID text and throws IllegalArgumentException when the text is
     * not a valid UUID.
     */
    public record AvatarState(UUID id, DisplayBundle displayBundle) implements GameData {
        public AvatarState(String name, DisplayBundle bundle) {
            this(UUID.fromString(name), bundle);
        }
    }
}
