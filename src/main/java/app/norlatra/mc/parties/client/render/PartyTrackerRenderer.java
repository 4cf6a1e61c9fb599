package app.norlatra.mc.parties.client.render;

import app.norlatra.mc.parties._lytecore.client.render.MatrixCache;
import app.norlatra.mc.parties._lytecore.client.render.TrackerRenderTypes;
import app.norlatra.mc.parties._lytecore.common.data.SkinManager;
import app.norlatra.mc.parties._lytecore.common.data.TrackerVisibility;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.config.ClientConfig;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class PartyTrackerRenderer {

    private static final ResourceLocation TRACKER_ARROW = ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/arrow.png");

    // [OPT:ALLOC] Reusable vector instances moved to fields to prevent per-frame allocation.
    private static final Vector4f CONTEXT_VECTOR = new Vector4f();

    /**
     * renderTracker uses this for both the arrow size and the head size.
     */
    private static final int ARROW_SIZE = 8;

    // [PERF] Simple int-to-string cache for distance display.
    private static final String[] DISTANCE_CACHE = new String[512];
    static {
        // Covers 0..511, and getDistanceString builds any other value on demand.
        for (int i = 0; i < 512; i++) {
            DISTANCE_CACHE[i] = i + "m";
        }
    }

    // ===== Tuning Constants =====

    // LOD: scale lock distance — beyond this the UI scale stops growing.
    private static final float LOD_SCALE_LOCK_DIST = 12.5F;

    // --- Distance fade ranges ---
    // Distance label fade in the bounded compass:
    //   <= DIST_FADE_MIN → label hidden
    //   >= DIST_FADE_MAX → label fully visible
    private static final float DIST_FADE_MIN = 10.0F;
    private static final float DIST_FADE_MAX = 20.0F;
    private static final float DIST_FADE_RANGE = DIST_FADE_MAX - DIST_FADE_MIN;

    // --- Screen-space interpolation ---
    // NDC max coordinate at which the off-screen transition starts.
    private static final float NDC_FADE_START = 0.5F;
    // Range in NDC space over which the off-screen fade completes (from NDC_FADE_START to NDC_FADE_START + NDC_FADE_RANGE).
    private static final float NDC_FADE_RANGE = 0.7F;

    // --- World-space rendering fade ranges ---
    // Distance label and head fade in over 20m–30m; the name fades out over 30m–40m.
    private static final float BOOSTER_FADE_IN_START = 20.0F;
    /**
     * At 25m the head and distance label are at half alpha. At 30m they and the name are all fully
     * visible, and at 35m the name is at half alpha.
     */
    private static final float BOOSTER_FADE_IN_END = 30.0F;
    private static final float PAYLOAD_FADE_OUT_START = 30.0F;
    private static final float PAYLOAD_FADE_OUT_END = 40.0F;
    
    // --- Color constants ---
    // Opaque dark core color.
    // Format: 0xAARRGGBB — AA=0xFF, RGB=0x111111
    private static final int BACKGROUND_CORE = 0xFF_111111;

    // Tracked player whose world-space head is under the crosshair.
    public static Player crosshairHoveredPlayer = null;

    // [GC] Reusable vectors for projection math (avoids allocation per frame)
    private static final Vector4f NDC_TOP_LEFT = new Vector4f();
    /**
     * Shared across calls like CONTEXT_VECTOR, so the same single-thread rule applies.
     */
    private static final Vector4f NDC_BOT_RIGHT = new Vector4f();



    /**
     * Draws an edge indicator for a target that is off screen or behind the camera, projecting
     * into the given GUI width and height.
     */
    public static void renderTracker(GuiGraphics graphics, Minecraft mc, float partialTick, int width, int height, Player target) {
        // 1. World → Unprojected Coordinate Conversion
        double targetX = Mth.m_14139_(partialTick, target.f_19854_, target.m_20185_());
        // Adds m_20206_() plus 0.5 so the projected anchor matches the point the world-space
        // tracker translates to.
        double targetY = Mth.m_14139_(partialTick, target.f_19855_, target.m_20186_()) + target.m_20206_() + 0.5;
        double targetZ = Mth.m_14139_(partialTick, target.f_19856_, target.m_20189_());

        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();

        float worldX = (float) (targetX - camPos.f_82479_);
        float worldY = (float) (targetY - camPos.f_82480_);
        float worldZ = (float) (targetZ - camPos.f_82481_);

        // 2. CPU-Based Projection (Replacing gluProject)
        // Set the reusable Vector4f to our 3D world point, with W=1.0 to represent it as a position
        CONTEXT_VECTOR.set(worldX, worldY, worldZ, 1.0F);

        // Grab the ACTUAL matrices from Minecraft so they perfectly account for mc.options.fov().get()
        Matrix4f nativeViewMatrix = MatrixCache.getViewMatrix();
        // JOML multiplies the matrix on the left, so the view matrix must be applied before the
        // projection. Swapping the two gives wrong clip coordinates.
        CONTEXT_VECTOR.mul(nativeViewMatrix);

        Matrix4f nativeProjMatrix = MatrixCache.getProjectionMatrix();
        CONTEXT_VECTOR.mul(nativeProjMatrix);

        float clipX = CONTEXT_VECTOR.x;
        float clipY = CONTEXT_VECTOR.y;
        float clipW = CONTEXT_VECTOR.w;

        // If W is greater than 0, the point is physically in front of the camera.
        // If W is less than 0, it is mathematically behind the camera!
        boolean isInFront = clipW > 0.0F;

        // Perspective divide to get Normalized Device Coordinates (NDC) from -1.0 to 1.0
        // We use Math.max(Math.abs(clipW), 0.0001F) to prevent a divide-by-zero crash if the player is standing perfectly on the camera's X/Y axis.
        float wAbs = Math.max(Math.abs(clipW), 0.0001F);
        float ndcX = clipX / wAbs;
        float ndcY = clipY / wAbs;

        // Map NDC (-1 to 1) to UI screen space (0 to Width / 0 to Height)
        float screenX = (ndcX * 0.5F + 0.5F) * width;

        // UI and NDC have opposite Y directions! NDC (1.0 = top of screen), UI (0.0 = top of screen).
        // We flip the Y calculation to make the arrows point UP when looking UP.
        float screenY = (1.0F - (ndcY * 0.5F + 0.5F)) * height;

        // 3. Robust Screen Bounds Check
        int padding = 24;
        // padding is in GUI pixels and applies on all four sides.
        boolean isInsideFrustum = isInFront &&
                screenX >= padding && screenX <= width - padding &&
                screenY >= padding && screenY <= height - padding;

        // Calculate fixed integer distance
        double distSqr = mc.f_91074_.m_20275_(targetX, targetY, targetZ);
        // The cast truncates toward zero, so 12.9 becomes 12. The distance is measured to targetY,
        // which includes the raised offset.
        int distance = (int) Math.sqrt(distSqr);

        // Nothing is drawn when the target is in front of the camera and inside the 24px inset, so
        // this method only draws for off-screen and behind-camera targets.
        if (!isInsideFrustum) {
            // 4. Calculate the center of the screen
            float centerX = width / 2.0F;
            float centerY = height / 2.0F;

            // 5. Calculate the vector from the screen's center to the player's UI position
            float dx = screenX - centerX;
            float dy = screenY - centerY;

            // 6. Handle the exact center edge-case to prevent NaN angles in atan2
            if (dx == 0 && dy == 0) {
                dy = -1.0F;
            }

            // 7. Find the intersection of this vector with the padded screen bounds.
           // We use a huge float max value to calculate the precise scaling ratio for both X and Y edges.
            float scaleX = Float.MAX_VALUE;
            float scaleY = Float.MAX_VALUE;

            // Clamp math against the padded bounds instead of the raw 0 to Width bounds.
            if (dx > 0) scaleX = (width - padding - centerX) / dx;
            else if (dx < 0) scaleX = (padding - centerX) / dx;

            if (dy > 0) scaleY = (height - padding - centerY) / dy;
            else if (dy < 0) scaleY = (padding - centerY) / dy;

            // 8. The shortest scale ratio dictates where the vector crashes into the confined screen wall
            float clampScale = Math.min(scaleX, scaleY);

            // 9. Apply the scale to position the ICON at the edge. Since we used padding of 24, this guarantees the icon never clips off the side of the screen.
            float clampedX = centerX + (dx * clampScale);
            float clampedY = centerY + (dy * clampScale);

            // 10. Calculate rotation angle pointing OUTWARDS from the center toward the player (now accurately bounded).
            // Vanilla UI Y-axis goes down.
            float rotationDegrees = (float) Math.toDegrees(Math.atan2(dy, dx)) + 90.0F;

            // 11. Render the player icon AND the arrow pointing towards them
            renderElements(graphics, mc, target, clampedX, clampedY, ARROW_SIZE, ARROW_SIZE, rotationDegrees, 1.0F, distance);
        }
    }

    // Draws the edge arrow, the target's head and its distance label at the given screen position.
    private static void renderElements(GuiGraphics graphics, Minecraft mc, Player target, float x, float y, int arrowSize, int headSize, float rotation, float headAlpha, int distance) {
        int fontHeight = mc.f_91062_.f_92710_;

        int color = ColorMath.getPlayerColor(target);
        // Darker, opaque version for gradient effect
        int bottomColor = ((color & 0xFEFEFE) >> 1) | 0xFF000000;
        // --- 1. RENDER DIRECTION ARROW (Behind) ---

        // Only render the arrow if enabled in config
        if (ClientConfig.renderScreenArrow) {
            float r = ((color >> 16) & 0xFF) / 255.0F;
            float g = ((color >> 8) & 0xFF) / 255.0F;
            float b = (color & 0xFF) / 255.0F;

            graphics.m_280168_().m_85836_();
           // Center rotation pivot precisely on the exact clamped edge position
            graphics.m_280168_().m_252880_(x, y, 0.0F);
            graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(rotation));

           // Tint the arrow texture with the player color
            graphics.m_280246_(r, g, b, 1.0F);
            // Integer halves centre the quad on the pivot: 8 gives -4..4. The whole 16x16 texture
            // is scaled into arrowSize.
            graphics.m_280411_(TRACKER_ARROW, -arrowSize / 2, -arrowSize / 2, arrowSize, arrowSize, 0.0F, 0.0F, 16, 16, 16, 16);

            // Reset color
            graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            graphics.m_280168_().m_85849_();
        }

        // --- 2. RENDER TARGET HEAD (Ahead) ---
        // Calculate position AHEAD of the arrow tip (injected 4 pixels of spacing)
        double rad = Math.toRadians(rotation);
        // With rotation 0 (target straight above), sin is 0 and cos is 1. The head centre then
        // lands arrowSize + 4 = 12px below the arrow, on the side facing the screen centre. Other
        // angles swing it around the arrow the same way.
        float headX = x - (headSize / 2.0F) - (float)(Math.sin(rad) * (arrowSize + 4));
        float headY = y - (headSize / 2.0F) + (float)(Math.cos(rad) * (arrowSize + 4));

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(headX, headY, 0.0F);

        // Themed head with 1px borders, fully opaque
        renderThemedHead(graphics, target, color, bottomColor, 0, 0, headSize, 0xFF000000, 1.0F);

        // Distance text inside a semi-transparent background box
        String distStr = getDistanceString(distance);
        int distWidth = mc.f_91062_.m_92895_(distStr);
            // Background box under the head
        graphics.m_280509_(-1, headSize, headSize + 1, headSize + (fontHeight / 2) + 2, 0x40000000);

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(headSize / 2.0F, headSize + 1, 0.0F);
        // Scale the text down by 50% for a much cleaner, less intrusive look
        graphics.m_280168_().m_85841_(0.5F, 0.5F, 1.0F);
        // DropShadow should stay OFF to keep the tracker label visually consistent.
        graphics.m_280056_(mc.f_91062_, distStr, -distWidth / 2, 1, 0xFFFFFFFF, false);
        graphics.m_280168_().m_85849_();
        // Two pops: the first undoes the label transform, the second the head translation.
        graphics.m_280168_().m_85849_();
    }

    // Draws the player's face with a 1px gradient border and a dark core behind it.
    private static void renderThemedHead(GuiGraphics graphics, Player target, int top, int bottom, int headX, int headY, int headSize, int alphaHex, float alphaFloat) {
        int t = 1;
        int fadeCore = 0x111111 | alphaHex;
        int fadeTop = (top & 0xFFFFFF) | alphaHex;
        int fadeBottom = (bottom & 0xFFFFFF) | alphaHex;

        // The core fills the whole bordered square first, and the four edges are painted over it.
        // The side columns are graded from the top colour to the bottom colour.
        graphics.m_280509_(headX - t, headY - t, headX + headSize + t, headY + headSize + t, fadeCore);
        graphics.m_280024_(headX - t, headY - t, headX, headY + headSize + t, fadeTop, fadeBottom);
        graphics.m_280024_(headX + headSize, headY - t, headX + headSize + t, headY + headSize + t, fadeTop, fadeBottom);
        graphics.m_280509_(headX, headY - t, headX + headSize, headY, fadeTop);
        graphics.m_280509_(headX, headY + headSize, headX + headSize, headY + headSize + t, fadeBottom);

        ResourceLocation playerSkin = SkinManager.getSkin(target.m_20148_(), target.m_7755_().getString());
        // Blending is switched on for the skin draws and off afterwards, whatever its state was
        // before.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.m_280246_(1.0F, 1.0F, 1.0F, alphaFloat);
        // Face layer, then hat overlay
        graphics.m_280411_(playerSkin, headX, headY, headSize, headSize, 8.0F, 8.0F, 8, 8, 64, 64);
        graphics.m_280411_(playerSkin, headX, headY, headSize, headSize, 40.0F, 8.0F, 8, 8, 64, 64);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    // --- LANDSCAPE BOUNDED COMPASS ---

    /**
     * Renders the target's head centered in the given box with a direction arrow orbiting it.
     * The head grows while the target is on screen and shrinks as it moves off screen,
     * while the arrow fades in. A distance label is drawn under the head.
     *
     * @param graphics    the GUI graphics context
     * @param target      the target player to track
     * @param geoX        the box X origin
     * @param geoY        the box Y origin
     * @param geoW        the box width
     * @param geoH        the box height
     * @param partialTick interpolation factor
     * @param distance    the distance to the target in meters
     * @param borderColorTop    unused
     * @param borderColorBottom unused
     */
    public static void renderBoundedCompass(GuiGraphics graphics, Player target,
                                            float geoX, float geoY, float geoW, float geoH,
                                            float partialTick, int distance, int borderColorTop, int borderColorBottom) {
        // Returns without drawing while either of these fields is null.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // 1. World to 2D Screen Projection for Angle
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        double targetX = Mth.m_14139_(partialTick, target.f_19854_, target.m_20185_());
        double targetY = Mth.m_14139_(partialTick, target.f_19855_, target.m_20186_()) + target.m_20206_() + 0.5;
        double targetZ = Mth.m_14139_(partialTick, target.f_19856_, target.m_20189_());

        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();

        CONTEXT_VECTOR.set((float)(targetX - camPos.f_82479_), (float)(targetY - camPos.f_82480_), (float)(targetZ - camPos.f_82481_), 1.0F);
        CONTEXT_VECTOR.mul(MatrixCache.getViewMatrix());
        CONTEXT_VECTOR.mul(MatrixCache.getProjectionMatrix());

        float wAbs = Math.max(Math.abs(CONTEXT_VECTOR.w), 0.0001F);
        float ndcX = CONTEXT_VECTOR.x / wAbs;
        float ndcY = CONTEXT_VECTOR.y / wAbs;

        float screenX = (ndcX * 0.5F + 0.5F) * screenWidth;
        float screenY = (1.0F - (ndcY * 0.5F + 0.5F)) * screenHeight;

        // Constrain the rotation vector exactly from the center of the screen to the player's raw 3D percentage
        float dx = screenX - (screenWidth / 2.0F);
        float dy = screenY - (screenHeight / 2.0F);
        if (dx == 0.0F && dy == 0.0F) dy = -1.0F;
        
        // 2D direction angle in radians
        float angleRad = (float) Math.atan2(dy, dx);

        // Raw 2D GUI Rotation for GuiGraphics Matrix push
        float rotationDegrees = (angleRad * (180.0F / (float)Math.PI)) + 90.0F;

        // Projection depth detection
        float maxNdc = Math.max(Math.abs(ndcX), Math.abs(ndcY));
        // Forcing 2 for w <= 0 makes a target behind the camera count as fully off screen,
        // whatever its divided coordinates are.
        if (CONTEXT_VECTOR.w <= 0) {
            maxNdc = 2.0F; // hard lock if behind 
        }

        // 0.0 = comfortably on screen, 1.0 = fully off screen
        float offScreenProgress = (float) Mth.m_14008_((maxNdc - NDC_FADE_START) / NDC_FADE_RANGE, 0.0, 1.0);
        float onScreenProgress  = 1.0F - offScreenProgress;

        // ---------------------------------------------------------
        // 2. Entity Avatar (a) & Direction Arrow (b) Logic
        // ---------------------------------------------------------
        // Find the center of the landscape box
        float centerX = geoX + geoW * 0.5F;
        float centerY = geoY + geoH * 0.5F;

        int maxHeadSize = (int) Math.min(geoW, geoH);
        int minHeadSize = maxHeadSize / 2;

        // SIZE LERP INTERPOLATION: LERP from min size to max size based on how far on screen the target is
        int headSize = (int) (minHeadSize + (maxHeadSize - minHeadSize) * onScreenProgress);

        // Orbit radius based on dynamic head size + 4px arrow standoff
        float orbitRadius = headSize * 0.5F + 4.0F + 1.0F; //1.0F: 1px gap from the head

        // Calculate correct top-left so the head grows directly from its center
        float headX = centerX - headSize * 0.5F;
        float headY = centerY - headSize * 0.5F;

        // ---------------------------------------------------------
            // Orbit the direction arrow around the avatar
        // Find where the arrow should sit along that path based on its local rotation
        float arrowX = centerX + (float) Math.cos(angleRad) * orbitRadius;
        float arrowY = centerY + (float) Math.sin(angleRad) * orbitRadius;

        // ---------------------------------------------------------
        // 3. Render Head Item
        // ---------------------------------------------------------
        graphics.m_280168_().m_85836_();
        // Everything drawn in this method is raised by 201 on Z, and the matching pop comes at the
        // end of the method.
        graphics.m_280168_().m_252880_(0, 0, 201);

        // Force clean alpha blending for transparent player shading
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        // Depth writes stay off for the whole compass and are turned back on at the end.
        com.mojang.blaze3d.systems.RenderSystem.depthMask(false);

        int color = ColorMath.getPlayerColor(target);

        // 1. Anchor MC's color modifier for the PlayerFaceRenderer helper.
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);

        // Team-colored frame (1px solid underlay centered behind the avatar box)
        if (ClientConfig.colorizeAvatar) {
            int borderColor = 0xFF000000 | (color & 0x00FFFFFF);
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(headX, headY, 0.0F);
                graphics.m_280509_(-1, -1, headSize + 1, headSize + 1, borderColor);
            graphics.m_280168_().m_85849_();
        }
        // --------------------------------------------------------------------------------------------    

        // Fetch the target's skin
        ResourceLocation skin = SkinManager.getSkin(target.m_20148_(), target.m_6302_());
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(headX, headY, 0.0F);
        PlayerFaceRenderer.m_280354_(graphics, skin, 0, 0, headSize);
        graphics.m_280168_().m_85849_();

        // ---------------------------------------------------------
        // 4. Render Arrow Indicator with an Colorful approach
        // ---------------------------------------------------------
        if (offScreenProgress > 0.01F) {
            float r = ((color >> 16) & 0xFF) / 255.0F;
            float g = ((color >> 8) & 0xFF) / 255.0F;
            float b = (color & 0xFF) / 255.0F;

            graphics.m_280168_().m_85836_();
            // Center rotation pivot precisely on the local tip circle
            graphics.m_280168_().m_252880_(arrowX, arrowY, 0.0F);

            // Rotate to point toward the target
            graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(rotationDegrees));

            // Dynamic alpha allows the arrow to natively ease out when panning back into the inner bounds
            graphics.m_280246_(r, g, b, offScreenProgress);
                // Rendering
            graphics.m_280411_(TRACKER_ARROW, -4, -4, 8, 8, 0.0F, 0.0F, 16, 16, 16, 16);
            graphics.m_280168_().m_85849_();
        }

        // 5. Distance Label: Render under the avatar
        // ---------------------------------------------------------
        float distAlphaProgress = Mth.m_14036_((distance - DIST_FADE_MIN) / DIST_FADE_RANGE, 0.0F, 1.0F);
        if (distAlphaProgress > 0.01F) {
            String distStr = getDistanceString(distance);
            int distWidth = mc.f_91062_.m_92895_(distStr);
            int fontHeight = mc.f_91062_.f_92710_;

            // LERP the text slot directly below the shrinking avatar based on screen position progress
            float ySmall = centerY + (minHeadSize * 0.5F);
            // Pull the label up by half the font height plus 0.5px when the head is at full size
            float yLarge = centerY + (maxHeadSize * 0.5F) - (fontHeight * 0.5F) - 0.5F;
            float currentTextY = Mth.m_14179_(onScreenProgress, ySmall, yLarge);

            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(centerX, currentTextY, 0.0F);
            graphics.m_280168_().m_85841_(0.5F, 0.5F, 1.0F);

            // Dynamically align background & font opacities directly with distance tracking targets
            int distAlphaHex = ((int) (distAlphaProgress * 255.0F)) << 24;
            int bgAlphaHex = ((int) (distAlphaProgress * 150.0F)) << 24;

            graphics.m_280509_(-distWidth / 2 - 2, 0, distWidth / 2 + 2, fontHeight + 1, bgAlphaHex);
            graphics.m_280056_(mc.f_91062_, distStr, -distWidth / 2, 1, 0xFFFFFF | distAlphaHex, false);
            graphics.m_280168_().m_85849_();
        }

        // Ensure clean state propagation to subsequent vanilla UI layers
        com.mojang.blaze3d.systems.RenderSystem.depthMask(true);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.m_280168_().m_85849_();
    }

    // -----------------------------------------------------------------------
    // [PERF] String cache accessor
    // -----------------------------------------------------------------------

    private static String getDistanceString(int dist) {
        // Values 0..511 come from the cache; negatives and larger values are built on each call.
        if (dist >= 0 && dist < DISTANCE_CACHE.length) return DISTANCE_CACHE[dist];
        return dist + "m";
    }

    // --- WORLD-SPACE TRACKER ---
    /**
     * Renders the player nameplate, distance label and head above the player in world space.
     *
     * <p>The name fades out over 30–40m while the distance label and head fade in over 20–30m.
     * The UI scale is 0.025 up to 12.5m and grows linearly with distance beyond that.
     * When the tracker is forced visible and the target is occluded, everything is drawn at full alpha.</p>
     */
        public static void renderWorldSpaceTracker(net.minecraft.world.entity.player.Player target, PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffer, int packedLight, int distance) {
        Minecraft mc = Minecraft.m_91087_();
        net.minecraft.client.Camera camera = mc.m_91290_().f_114358_;
        TrackerVisibility mode = ClientConfig.partyTrackingType;

        // Compute visibility mode and base fade alphas
        boolean forceVisible = (mode == TrackerVisibility.VISIBLE)
                || (mode == TrackerVisibility.SHIFT
                    && mc.f_91074_ != null && mc.f_91074_.m_6144_());

        // Distance-based fade alphas
            // Head element alpha: 0.0 at close range → 1.0 at far range
            float rawHeadAlpha = (float) Mth.m_14008_((distance - BOOSTER_FADE_IN_START) / (BOOSTER_FADE_IN_END - BOOSTER_FADE_IN_START), 0.0, 1.0);
            // Name element alpha: 1.0 at close range → 0.0 at far range
            float rawNameAlpha = (float) Mth.m_14008_(1.0 - ((distance - PAYLOAD_FADE_OUT_START) / (PAYLOAD_FADE_OUT_END - PAYLOAD_FADE_OUT_START)), 0.0, 1.0);

        // Check occlusion ONLY if we are going to use it, and ONLY if it's worth using it!
        boolean isOccluded = false;
        // The ray test runs only when all of these hold: the head or the name is below full alpha, the
        // tracker is forced visible, occluded display is on, and the level field is set. Otherwise
        // isOccluded stays false and the distance alphas are used unchanged.
        if ((rawHeadAlpha < 1.0F || rawNameAlpha < 1.0F) && forceVisible && ClientConfig.showOccludedTracker && mc.f_91073_ != null) {
            Vec3 camPos = camera.m_90583_();

            // Target world position exactly mapped under the UI tracking slot
            double targetX = net.minecraft.util.Mth.m_14139_(mc.m_91296_(), target.f_19854_, target.m_20185_());
            double targetY = net.minecraft.util.Mth.m_14139_(mc.m_91296_(), target.f_19855_, target.m_20186_());
            double targetZ = net.minecraft.util.Mth.m_14139_(mc.m_91296_(), target.f_19856_, target.m_20189_());
            Vec3 uiPos = new Vec3(targetX, targetY + target.m_20206_() + 0.5, targetZ);
            
            // Casts from the camera to the same anchor the pose is translated to, against visual
            // block shapes with fluids ignored. Any block hit counts as occluded.
            net.minecraft.world.phys.BlockHitResult result = mc.f_91073_.m_45547_(new net.minecraft.world.level.ClipContext(camPos, uiPos, net.minecraft.world.level.ClipContext.Block.VISUAL, net.minecraft.world.level.ClipContext.Fluid.NONE, mc.f_91074_));
            isOccluded = result.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK;
        }

        // Forced-visible, occluded targets show all elements at full alpha
        float headAlpha = (forceVisible && isOccluded) ? 1.0F : rawHeadAlpha;
        float nameAlpha = (forceVisible && isOccluded) ? 1.0F : rawNameAlpha;

        Component name = target.m_5446_();
        int fontHeight = mc.f_91062_.f_92710_;

        poseStack.m_85836_();

        // Translate to player's head, and rotate to face the camera
        poseStack.m_85837_(0, target.m_20206_() + 0.5, 0);
        poseStack.m_252781_(camera.m_253121_());

        // Beyond the lock distance, grow the base UI scale with distance
        // to compensate for the perspective shrink!
        float baseScale = 0.025F;
        // Example: up to 12.5m the multiplier is 1 and the scale 0.025. At 25m the multiplier is
        // 2, giving 0.05, so the growth cancels the perspective shrink beyond the lock distance.
        float counterScaleMultiplier = Math.max(1.0F, distance / LOD_SCALE_LOCK_DIST);
        float finalScale = baseScale * counterScaleMultiplier;

        // Negating X and Y lets the layout below, where Y grows downward, read upright toward the
        // camera.
        poseStack.m_85841_(-finalScale, -finalScale, finalScale);

        Matrix4f matrix4f = poseStack.m_85850_().m_252922_();
        int maxLight = 15728880;
        // Forced mode replaces packedLight with maxLight for the see-through text and head.
        int targetLight = forceVisible ? maxLight : packedLight;

        // ===== NAMEPLATE RENDERING (HUD element) =====
        // nameAlpha is distance-driven: 1.0 up to 30m → 0.0 at 40m
        if (nameAlpha > 0.01F) {
            int nameWidth = mc.f_91062_.m_92852_(name);
            float nameX = -nameWidth / 2; // Always center name independently
            int baseRGB = (ClientConfig.colorizeWorldName) ? (ColorMath.getPlayerColor(target) & 0x00FFFFFF) : 0x00FFFFFF;
            int seeThroughColor = baseRGB | ((int) (nameAlpha * 64.0F) << 24);
            int opaqueColor = baseRGB | ((int) (nameAlpha * 255.0F) << 24);

            int bgColor = 0x00_111111;                 // Dark gray background, alpha applied below
            int bgCoreAlpha = (int) (nameAlpha * 64.0F);
            int activeCoreColor = bgColor | (bgCoreAlpha << 24);

                // We use SEETHROUGH_COLOR for the name background to ensure both layers match perfectly!
            VertexConsumer bgConsumer = buffer.m_6299_(TrackerRenderTypes.SEE_THROUGH_COLOR);
                // Background quad centered around the name
            drawWorldColorQuad(matrix4f, bgConsumer, nameX - 1.0F, -1.0F, nameWidth + 2, fontHeight + 1, activeCoreColor, activeCoreColor);

            if (forceVisible) {
                // Render only the see-through text at full opacity, nudged in front of the background and at full bright light
                poseStack.m_85836_();
                // The offset is in scaled local units, so at the 0.025 base scale the text moves
                // 0.00025 blocks along -Z.
                poseStack.m_252880_(0, 0, -0.01F);
                Matrix4f textOffsetMatrix = poseStack.m_85850_().m_252922_();

                mc.f_91062_.m_272077_(name, nameX, 0, opaqueColor, false, textOffsetMatrix, buffer, net.minecraft.client.gui.Font.DisplayMode.SEE_THROUGH, 0, targetLight);
                poseStack.m_85849_();
            } else {
                // Standard behavior outside of force visibility
                mc.f_91062_.m_272077_(name, nameX, 0, seeThroughColor, false, matrix4f, buffer, net.minecraft.client.gui.Font.DisplayMode.SEE_THROUGH, 0, packedLight);
                mc.f_91062_.m_272077_(name, nameX, 0, opaqueColor, false, matrix4f, buffer, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, packedLight);
            }
        }

        // ===== DISTANCE LABEL + HEAD ELEMENTS =====
        // headAlpha is distance-driven: 0.0 up to 20m → 1.0 at 30m.
        if (headAlpha > 0.01F) {

                // ===== DISTANCE LABEL =====
            String distStr = getDistanceString(distance);
            int distWidth = mc.f_91062_.m_92895_(distStr);
            float distX = -distWidth / 2;   // Always center distance independently
            // With font height 9 the label spans -13 to -4, leaving a 4-unit gap above the name at
            // 0.
            float distY = -fontHeight - 4;  // Sits above the name with a small gap
            int opaqueAlpha = (int) (headAlpha * 255.0F);
            int opaqueColor = 0x00FFFFFF | (opaqueAlpha << 24);

            int bgColor = 0x00_000000;
            int activeDistAlpha = ((int) (headAlpha * 64.0F)) << 24;
            int bgCoreColor = bgColor | activeDistAlpha;

                // Background box for the distance label
            VertexConsumer bgConsumer = buffer.m_6299_(TrackerRenderTypes.SEE_THROUGH_COLOR);
            drawWorldColorQuad(matrix4f, bgConsumer, distX - 1.0F, distY - 1.0F, distWidth + 2, fontHeight + 1, bgCoreColor, bgCoreColor);

            // ===== SILHOUETTE / DEPTH TESTING RULES =====
            if (forceVisible) {
                    // crisp opacity locked
                mc.f_91062_.m_271703_(distStr, distX, distY, opaqueColor, false, matrix4f, buffer, net.minecraft.client.gui.Font.DisplayMode.SEE_THROUGH, 0, targetLight);
            } else {
                    // Faint see-through layer plus a normal depth-tested layer
                int seeThroughColor = 0x00FFFFFF | (((int) (headAlpha * 64.0F)) << 24);
                mc.f_91062_.m_271703_(distStr, distX, distY, seeThroughColor, false, matrix4f, buffer, net.minecraft.client.gui.Font.DisplayMode.SEE_THROUGH, 0, packedLight);
                mc.f_91062_.m_271703_(distStr, distX, distY, opaqueColor, false, matrix4f, buffer, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, packedLight);
            }

            // ===== HEAD ELEMENT: Positioned above the distance text =====
                // Position the head above the distance text with a 2px gap.
                float headSize = 10.0F;
            // Lower Y = visually higher (Y increases downward).
            float headX = -headSize / 2.0F;
            // With font height 9 the head spans -25 to -15, 2 units above the label top at -13.
            float headY = distY - headSize - 2.0F;
                // Constant 1px border thickness
            float t = 1.0F;

            // ===== CROSSHAIR HOVER DETECTION =====
            if (forceVisible) {
                // Project local head TOP-LEFT and BOTTOM-RIGHT to see if the crosshair falls between them
                NDC_TOP_LEFT.set(headX, headY, 0.0F, 1.0F);
                NDC_TOP_LEFT.mul(matrix4f);
                NDC_TOP_LEFT.mul(MatrixCache.getProjectionMatrix());

                NDC_BOT_RIGHT.set(headX + headSize, headY + headSize, 0.0F, 1.0F);
                NDC_BOT_RIGHT.mul(matrix4f);
                NDC_BOT_RIGHT.mul(MatrixCache.getProjectionMatrix());

                // Crosshair is directly pointed at player if NDC (Normalized Device Coordinates) bounds map across X=0, Y=0
                if (NDC_TOP_LEFT.w > 0 && NDC_BOT_RIGHT.w > 0) {
                    float minX = Math.min(NDC_TOP_LEFT.x / NDC_TOP_LEFT.w, NDC_BOT_RIGHT.x / NDC_BOT_RIGHT.w);
                    float maxX = Math.max(NDC_TOP_LEFT.x / NDC_TOP_LEFT.w, NDC_BOT_RIGHT.x / NDC_BOT_RIGHT.w);
                    float minY = Math.min(NDC_TOP_LEFT.y / NDC_TOP_LEFT.w, NDC_BOT_RIGHT.y / NDC_BOT_RIGHT.w);
                    float maxY = Math.max(NDC_TOP_LEFT.y / NDC_TOP_LEFT.w, NDC_BOT_RIGHT.y / NDC_BOT_RIGHT.w);

                    // The screen centre is NDC (0, 0), so a head rectangle that straddles both
                    // axes lies under the crosshair. This method only ever assigns the field and
                    // never resets it.
                    if (minX <= 0.0F && maxX >= 0.0F && minY <= 0.0F && maxY >= 0.0F) {
                        crosshairHoveredPlayer = target;
                    }
                }
            }
 
                // Themed head colors: player color on top, darker shade at the bottom
            int topColor = ColorMath.getPlayerColor(target);
            // Same per-channel halving as in renderElements, with full alpha forced.
            int bottomColor = ((topColor & 0xFEFEFE) >> 1) | 0xFF000000;

            // Opaque-layer core and border colors
            int coreOP = 0x00_111111 | ((opaqueAlpha & 0xFF) << 24);
            int topOP = (topColor & 0x00FFFFFF) | ((opaqueAlpha & 0xFF) << 24);
            int botOP = (bottomColor & 0x00FFFFFF) | ((opaqueAlpha & 0xFF) << 24);

            ResourceLocation skin = SkinManager.getSkin(target.m_20148_(), target.m_7755_().getString());

            // Forced mode draws only see-through layers at opaqueAlpha. That value is 255 when the
            // occlusion override applies.
            if (forceVisible) {
                    // See-through layers only, at full opacity
                VertexConsumer stConsumer = buffer.m_6299_(TrackerRenderTypes.SEE_THROUGH_COLOR);

                    // 1. Core box behind the face
                drawWorldColorQuad(matrix4f, stConsumer, headX, headY, headSize, headSize, coreOP, coreOP);
                    // 2. Colored border: left, right, top, bottom
                drawWorldColorQuad(matrix4f, stConsumer, headX - t, headY - t, t, headSize + t * 2, topOP, botOP);
                drawWorldColorQuad(matrix4f, stConsumer, headX + headSize, headY - t, t, headSize + t * 2, topOP, botOP);
                drawWorldColorQuad(matrix4f, stConsumer, headX, headY - t, headSize, t, topOP, topOP);
                drawWorldColorQuad(matrix4f, stConsumer, headX, headY + headSize, headSize, t, botOP, botOP);

                VertexConsumer seeThroughSkinConsumer = buffer.m_6299_(TrackerRenderTypes.getSeeThrough(skin));
                drawWorldSkinMatrix(matrix4f, seeThroughSkinConsumer, headX, headY, headSize, 8.0F, 8.0F, 8.0F, 8.0F, opaqueAlpha, targetLight);
                drawWorldSkinMatrix(matrix4f, seeThroughSkinConsumer, headX, headY, headSize, 40.0F, 8.0F, 8.0F, 8.0F, opaqueAlpha, targetLight);
            } else {
                    // Faint see-through layer plus a normal depth-tested layer
                int bgAlpha = (int) (headAlpha * 64.0F);
                int coreST = 0x00_111111 | ((bgAlpha & 0xFF) << 24);
                int topST = (topColor & 0x00FFFFFF) | ((bgAlpha & 0xFF) << 24);
                int botST = (bottomColor & 0x00FFFFFF) | ((bgAlpha & 0xFF) << 24);

                VertexConsumer stConsumer = buffer.m_6299_(TrackerRenderTypes.SEE_THROUGH_COLOR);
                drawWorldColorQuad(matrix4f, stConsumer, headX, headY, headSize, headSize, coreST, coreST);
                drawWorldColorQuad(matrix4f, stConsumer, headX - t, headY - t, t, headSize + t * 2, topST, botST);
                drawWorldColorQuad(matrix4f, stConsumer, headX + headSize, headY - t, t, headSize + t * 2, topST, botST);
                drawWorldColorQuad(matrix4f, stConsumer, headX, headY - t, headSize, t, topST, topST);
                drawWorldColorQuad(matrix4f, stConsumer, headX, headY + headSize, headSize, t, botST, botST);

                VertexConsumer opConsumer = buffer.m_6299_(TrackerRenderTypes.OPAQUE_COLOR);
                drawWorldColorQuad(matrix4f, opConsumer, headX, headY, headSize, headSize, coreOP, coreOP);
                drawWorldColorQuad(matrix4f, opConsumer, headX - t, headY - t, t, headSize + t * 2, topOP, botOP);
                drawWorldColorQuad(matrix4f, opConsumer, headX + headSize, headY - t, t, headSize + t * 2, topOP, botOP);
                drawWorldColorQuad(matrix4f, opConsumer, headX, headY - t, headSize, t, topOP, topOP);
                drawWorldColorQuad(matrix4f, opConsumer, headX, headY + headSize, headSize, t, botOP, botOP);

                    // Skin Batching
                VertexConsumer seeThroughConsumer = buffer.m_6299_(TrackerRenderTypes.getSeeThrough(skin));
                drawWorldSkinMatrix(matrix4f, seeThroughConsumer, headX, headY, headSize, 8.0F, 8.0F, 8.0F, 8.0F, bgAlpha, packedLight);
                drawWorldSkinMatrix(matrix4f, seeThroughConsumer, headX, headY, headSize, 40.0F, 8.0F, 8.0F, 8.0F, bgAlpha, packedLight);

                VertexConsumer opaqueConsumer = buffer.m_6299_(TrackerRenderTypes.getOpaque(skin));
                drawWorldSkinMatrix(matrix4f, opaqueConsumer, headX, headY, headSize, 8.0F, 8.0F, 8.0F, 8.0F, opaqueAlpha, packedLight);
                drawWorldSkinMatrix(matrix4f, opaqueConsumer, headX, headY, headSize, 40.0F, 8.0F, 8.0F, 8.0F, opaqueAlpha, packedLight);
            }            
        }

        poseStack.m_85849_();
    }

    // 3D RENDER HELPER METHODS
    private static void drawWorldSkinMatrix(Matrix4f matrix, VertexConsumer consumer, float x, float y, float size, float uOffset, float vOffset, float uWidth, float vHeight, int a, int light) {
        // UVs are divided by 64, so the skin is treated as a 64x64 texture. Example: offset 8 with
        // width 8 maps to 0.125..0.25.
        float u1 = uOffset / 64.0F;
        float u2 = (uOffset + uWidth) / 64.0F;
        float v1 = vOffset / 64.0F;
        float v2 = (vOffset + vHeight) / 64.0F;

        consumer.m_252986_(matrix, x, y + size, 0).m_6122_(255, 255, 255, a).m_7421_(u1, v2).m_86008_(net.minecraft.client.renderer.texture.OverlayTexture.f_118083_).m_85969_(light).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(matrix, x + size, y + size, 0).m_6122_(255, 255, 255, a).m_7421_(u2, v2).m_86008_(net.minecraft.client.renderer.texture.OverlayTexture.f_118083_).m_85969_(light).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(matrix, x + size, y, 0).m_6122_(255, 255, 255, a).m_7421_(u2, v1).m_86008_(net.minecraft.client.renderer.texture.OverlayTexture.f_118083_).m_85969_(light).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(matrix, x, y, 0).m_6122_(255, 255, 255, a).m_7421_(u1, v1).m_86008_(net.minecraft.client.renderer.texture.OverlayTexture.f_118083_).m_85969_(light).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
    }

    // Renders a primitive matrix color quad straight onto the bulk vertex consumer buffer.
    private static void drawWorldColorQuad(Matrix4f matrix, VertexConsumer consumer, float x, float y, float width, float height, int colorTop, int colorBottom) {
        // Extract color components for Top Vertices
        float aTop = ((colorTop >> 24) & 0xFF) / 255.0F;
        float rTop = ((colorTop >> 16) & 0xFF) / 255.0F;
        float gTop = ((colorTop >> 8) & 0xFF) / 255.0F;
        float bTop = (colorTop & 0xFF) / 255.0F;
        // Extract color components for Bottom Vertices
        float aBot = ((colorBottom >> 24) & 0xFF) / 255.0F;
        float rBot = ((colorBottom >> 16) & 0xFF) / 255.0F;
        float gBot = ((colorBottom >> 8) & 0xFF) / 255.0F;
        float bBot = (colorBottom & 0xFF) / 255.0F;
        // Vertices in order: bottom-left, bottom-right, top-right, top-left.
        consumer.m_252986_(matrix, x, y + height, 0).m_85950_(rBot, gBot, bBot, aBot).m_5752_(); // Bottom-Left  (Gradient: Bottom)
        consumer.m_252986_(matrix, x + width, y + height, 0).m_85950_(rBot, gBot, bBot, aBot).m_5752_(); // Bottom-Right (Gradient: Bottom)
        consumer.m_252986_(matrix, x + width, y, 0).m_85950_(rTop, gTop, bTop, aTop).m_5752_(); // Top-Right    (Gradient: Top)
        consumer.m_252986_(matrix, x, y, 0).m_85950_(rTop, gTop, bTop, aTop).m_5752_(); // Top-Left     (Gradient: Top)
    }
}
