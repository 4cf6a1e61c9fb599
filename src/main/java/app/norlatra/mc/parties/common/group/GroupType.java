/*
 * Enum of the two HUD group kinds. Each constant holds group rules (size cap, persistence,
 * friendly fire) together with its own mutable HUD state: the HUDFrame, the active and previous
 * preset profiles, and the screen position. The constructor registers each constant with
 * HUDLayoutManager. The UIDisplay and UIScalable overrides cover saved layout data, repositioning
 * when the screen size changes, and dragging. Position is kept as an alignment anchor plus a user
 * offset, with the clamped absolute top-left stored in base. initFrame must run before anything
 * that touches the frame, including getScale, setScale, getWidth and loadPresetProfile.
 */
package app.norlatra.mc.parties.common.group;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.client.gui.Alignment2D;
import app.norlatra.mc.parties._lytecore.client.gui.UIDisplay;
import app.norlatra.mc.parties._lytecore.client.gui.UIScalable;
import app.norlatra.mc.parties.client.config.ClientConfig;
import app.norlatra.mc.parties.client.data.HUDLayoutManager;
import app.norlatra.mc.parties.client.data.model.PresetProfile;
import app.norlatra.mc.parties.client.gui.hud.core.frame.HUDFrame;
import app.norlatra.mc.parties.client.gui.hud.core.trait.LayoutBlueprint;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.screen.AltScreen;
import app.norlatra.mc.parties.client.gui.util.PresetUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Metadata for different group categories. 
 * Defines frame capacity limits and persistence rules used by both server-side 
 * logic and the client-side UI.
 */
public enum GroupType implements UIDisplay, UIScalable {
    /**
     * Single-slot frame for the local player at (8, 8) and full scale; it is neither persistent
     * nor able to toggle friendly fire.
     */
    SELF("parties_self", new TraitsCore.Base(8, 8, 1.0F), 1, false, false) {
        @Override
        public boolean shouldRenderFrame() {
            if (!super.shouldRenderFrame()) return false;
            
            // ON always renders. PARTY renders only while in a party, and OFF renders never,
            // except that in both of these cases AltScreen.shouldForciblyRenderPlayerFrame forces
            // it on.
            return switch (ClientConfig.playerFrameRender) {
                case ON -> true;
                case PARTY -> ClientGroupManager.isInParty() || AltScreen.shouldForciblyRenderPlayerFrame;
                case OFF -> AltScreen.shouldForciblyRenderPlayerFrame;
            };
        }
    },
    /**
     * Up to five members, saved by PersistentGroupState and able to toggle friendly fire; drawn at
     * half scale at (8, 96).
     */
    PARTY("parties_party", new TraitsCore.Base(8, 96, 0.5F), 5, true, true);

    /**
     * Folder that file-based presets are read from; deserializeCustomData creates it if it is
     * missing.
     */
    private static final Path PRESET_DIR = FMLPaths.CONFIGDIR.get().resolve("parties/templates");
    /**
     * values() returns a new array on each call, so one copy is built once and shared.
     */
    private static final GroupType[] CACHED_VALUES = GroupType.values();
    
    public final int maxSize;
    public final boolean isPersistent;
    public final boolean supportsFriendlyFire;

    private final TraitsCore.Base base;
    private final Component fullName;
    private final String displayId;
    
    private HUDFrame frame;
    private PresetProfile activeProfile;
    private PresetProfile previousProfile = null;
    
    private Alignment2D alignment = Alignment2D.TOP_LEFT;
    /**
     * User offset from the alignment anchor. updateTotalPosition clamps only the absolute position
     * and leaves this offset as set, while dragging clamps the offset itself.
     */
    private int offsetX, offsetY;
    /**
     * Anchor recomputed from the alignment and screen size in updateTotalPosition, and used as the
     * clamp reference while dragging.
     */
    private int anchorX = 0, anchorY = 0;
    /**
     * Sub-pixel drag movement that has not yet been applied as whole pixels.
     */
    private float dragAccumulatorX = 0f, dragAccumulatorY = 0f;
    /**
     * How far a drag has pushed past a screen edge, held so the frame does not move back until the
     * cursor returns.
     */
    private float overflowX = 0f, overflowY = 0f;

    /**
     * The offset starts at the base position, so with TOP_LEFT alignment (anchor 0) the offset and
     * the absolute position agree.
     */
    GroupType(String dispId, TraitsCore.Base base, int size, boolean persist, boolean ff) {
        this.displayId = dispId;
        this.fullName = Component.m_237115_("ui.parties.hud." + dispId);
        this.maxSize = size;
        this.isPersistent = persist;
        this.base = base;
        this.offsetX = base.x;
        this.offsetY = base.y;
        this.supportsFriendlyFire = ff;
        HUDLayoutManager.registerDisplay(this); // Register this UI
    }

    /**
     * Null on either side gives false, and so do differing origins. Any two DEFAULT profiles
     * match; FILE profiles match by file name, ignoring case.
     */
    public boolean isLinkedTo(PresetProfile target) {
        if (activeProfile == null || target == null) return false;
        if (activeProfile.origin() != target.origin()) return false;
        if (target.origin() == LayoutBlueprint.OriginType.DEFAULT) return true; // Factory defaults are always equal
        return activeProfile.fileName().equalsIgnoreCase(target.fileName());
    }

    /**
     * Unlinking restores previousProfile unless it points at the same asset, and in that case
     * restores the factory default. Example: active A, previous B, toggle A loads B and records A
     * as previous. Linking records the current profile as previous and loads the new one. Both
     * paths save the layout.
     */
    public boolean toggleTemplateLink(PresetProfile newProfile) {
        if (isLinkedTo(newProfile)) {
            // Unlinking: Try to restore the previous state if it wasn't the same asset, otherwise restore to Factory Default.
            PresetProfile restore = (previousProfile != null && !isLinkedTo(previousProfile)) ? previousProfile : PresetProfile.factoryDefault();
            previousProfile = activeProfile; // Remember that we were just linked
            loadPresetProfile(restore);
            HUDLayoutManager.save();
            return false; // no longer linked
        } else {
            // Linking: Remember the current state so we can restore it later, then apply new asset.
            previousProfile = activeProfile;
            loadPresetProfile(newProfile);
            HUDLayoutManager.save();
            return true; // is now linked
        }
    }

    /**
     * Uses the same test as the unlink path of toggleTemplateLink, so it names the profile that
     * unlinking would restore.
     */
    public String getUnlinkRestoreName() {
        if (previousProfile != null && !isLinkedTo(previousProfile)) {
            return PresetUtils.formatPresetName(previousProfile.fileName());
        }
        return "Default";
    }

    public static GroupType[] getCachedValues() {
        return CACHED_VALUES;
    }

    @Override
    public String getDisplayId() { return displayId; }
    @Override
    public Component getDisplayComponent() { return this.fullName; }

    @Override
    public void setOffset(int x, int y) { this.offsetX = x; this.offsetY = y; }
    @Override
    public int getOffsetX() { return this.offsetX; }
    @Override
    public int getOffsetY() { return this.offsetY; }
    @Override
    public int getAbsoluteX() { return this.base.x; }
    @Override
    public int getAbsoluteY() { return this.base.y; }
    @Override
    public Alignment2D getAlignment() { return this.alignment; }
    @Override
    public void setAlignment(Alignment2D alignment) { this.alignment = alignment; }

    /**
     * Scale is always written. Origin and profile file are written only when a profile is active,
     * which initFrame sets.
     */
    @Override
    public JsonObject serializeCustomData() {
        JsonObject payload = new JsonObject();
        payload.addProperty("scale", getScale());
        if (this.activeProfile != null) {
            payload.addProperty("origin", this.activeProfile.origin().name());
            payload.addProperty("profile_file", this.activeProfile.fileName());
        }
        return payload;
    }

    @Override
    public void deserializeCustomData(JsonObject data) {
        // setScale writes into the frame, so this needs initFrame to have run.
        if (data.has("scale")) setScale(data.get("scale").getAsFloat());
        if (data.has("origin")) {

            // valueOf sits outside the try, so an unknown origin name throws
            // IllegalArgumentException out of this method.
            LayoutBlueprint.OriginType origin = LayoutBlueprint.OriginType.valueOf(data.get("origin").getAsString());

            // Any other origin, or FILE without profile_file, leaves the current profile in place.
            if (origin == LayoutBlueprint.OriginType.DEFAULT) {
                loadPresetProfile(PresetProfile.factoryDefault());
            } else if (origin == LayoutBlueprint.OriginType.FILE && data.has("profile_file")) {

                String fileName = data.get("profile_file").getAsString();
                // Adds .json when missing: "compact" resolves to PRESET_DIR/compact.json, and
                // rawTitle strips this back to "compact".
                String safeFilename = fileName.endsWith(".json") ? fileName : fileName + ".json";
                Path targetFile = PRESET_DIR.resolve(safeFilename);
                
                try {
                    Files.createDirectories(PRESET_DIR);
                    // A missing file, a root without "preset", or any exception while reading or
                    // decoding falls through to the factory default below. Only a successful load
                    // returns early.
                    if (Files.exists(targetFile)) {
                        try (FileReader reader = new FileReader(targetFile.toFile())) {
                            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                            if (root.has("preset")) {
                                String base64Code = root.get("preset").getAsString();
                                String rawTitle = safeFilename.replace(".json", "");
                                String rawDesc = root.has("description") ? root.get("description").getAsString() : "";
                                LayoutBlueprint loadedBlueprint = PresetUtils.decodeBlueprint(base64Code, rawTitle, LayoutBlueprint.OriginType.FILE);
                                loadPresetProfile(new PresetProfile(rawTitle, rawDesc, LayoutBlueprint.OriginType.FILE, loadedBlueprint));
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    Parties.LOGGER_UI.err("Failed to read or parse custom UI preset: " + safeFilename, e);
                }
                
                // Fallback on any failure
                loadPresetProfile(PresetProfile.factoryDefault());
            }
        }
    }

    @Override
    public void revertToDefault() {
        // Restores the same values as each constant's constructor arguments; the active preset
        // profile is left unchanged.
        switch (this) {
            case SELF -> {
                setScale(1.0f);
                setAlignment(Alignment2D.TOP_LEFT);
                setOffset(8, 8);
            }
            case PARTY -> {
                setScale(0.5f);
                setAlignment(Alignment2D.TOP_LEFT);
                setOffset(8, 96);
            }
        }
    }

    @Override
    public int getWidth() { return (int)(frame.getActiveWidth() * base.scale); }

    @Override
    public int getHeight() { return (int)(frame.getActiveHeight() * base.scale); }

    @Override
    public void updateTotalPosition(int sw, int sh) {
        // Example: screen width 400, frame width 100, TOP_CENTER gives anchorX 200 - 50 = 150, so
        // offset 8 places the frame at 158.
        this.anchorX = switch (this.alignment) {
            case TOP_CENTER, CENTER, BOTTOM_CENTER -> (sw / 2) - (this.getWidth() / 2);
            case TOP_RIGHT, CENTER_RIGHT, BOTTOM_RIGHT -> sw - this.getWidth();
            default -> 0;
        };
        this.anchorY = switch (this.alignment) {
            case CENTER, CENTER_RIGHT, CENTER_LEFT -> (sh / 2) - (this.getHeight() / 2);
            case BOTTOM_CENTER, BOTTOM_RIGHT, BOTTOM_LEFT -> sh - this.getHeight();
            default -> 0;
        };
        int newAbsX = anchorX + this.offsetX;
        int newAbsY = anchorY + this.offsetY;

        // Keeps the frame fully on screen, within 0 to sw - width. Only base is clamped, so the
        // stored offset comes back into effect if the screen grows again.
        base.x = Math.max(0, Math.min(newAbsX, sw - this.getWidth()));
        base.y = Math.max(0, Math.min(newAbsY, sh - this.getHeight()));

        // A new absolute position invalidates any partial drag, so the drag residuals and overflow
        // are reset.
        frame.markLayoutDirty();
        overflowX = 0f; overflowY = 0f;
        dragAccumulatorX = 0f;
        dragAccumulatorY = 0f;
    }

    @Override
    public void updateDraggedPosition(float dx, float dy, int sw, int sh) {
        // Float deltas add up here, and only their whole-pixel part is applied below.
        dragAccumulatorX += dx;
        dragAccumulatorY += dy;

        int pixelStepX = (int)dragAccumulatorX;
        int pixelStepY = (int)dragAccumulatorY;

        // Sub-pixel movement only accumulates; nothing moves until a whole pixel has built up on
        // either axis.
        if (pixelStepX == 0 && pixelStepY == 0) return;

        // Offset limits that keep anchor + offset within 0 to screen size minus frame size.
        int minOffsetX = -this.anchorX;
        int maxOffsetX = (sw - this.getWidth()) - this.anchorX;
        int minOffsetY = -this.anchorY;
        int maxOffsetY = (sh - this.getHeight()) - this.anchorY;

        // Earlier overflow is added back, so movement in the opposite direction first pays off the
        // overshoot.
        int proposedOffsetX = this.offsetX + pixelStepX + (int)overflowX;
        int proposedOffsetY = this.offsetY + pixelStepY + (int)overflowY;

        int clampedOffsetX = Math.max(minOffsetX, Math.min(proposedOffsetX, maxOffsetX));
        int clampedOffsetY = Math.max(minOffsetY, Math.min(proposedOffsetY, maxOffsetY));

        // Example: offset 0 at the left limit, drag -5 gives overflow -5. Then +3 proposes -2,
        // stays at 0 with overflow -2, and a further +3 proposes 1 and moves the frame to 1 with
        // overflow 0.
        overflowX = proposedOffsetX - clampedOffsetX;
        overflowY = proposedOffsetY - clampedOffsetY;

        int actualStepX = clampedOffsetX - this.offsetX;
        int actualStepY = clampedOffsetY - this.offsetY;

        this.offsetX = clampedOffsetX;
        this.offsetY = clampedOffsetY;

        dragAccumulatorX -= pixelStepX;
        dragAccumulatorY -= pixelStepY;

        // base moves by the step actually taken instead of being recomputed from the anchor, which
        // keeps it in line with the clamped offset.
        base.x += actualStepX;
        base.y += actualStepY;
    }

    public void initFrame() {
        this.activeProfile = PresetProfile.factoryDefault();
        // The PARTY frame has one slot fewer (5 becomes 4) when the local player is hidden from
        // it. This is chosen once, here.
        this.frame = new HUDFrame((this == GroupType.PARTY && !ClientConfig.localInParty) ? maxSize - 1 : maxSize, ClientDataHandler::getPlayerData);
        // Attaches baseline().copy() rather than the profile's own baseline object.
        this.frame.attach(this.base, this.activeProfile.baseline().copy());
    }

    public PresetProfile getActiveProfile() {
        return activeProfile;
    }

    public void loadPresetProfile(PresetProfile profile) {
        // A profile without a baseline is logged and rejected, and the current profile and frame
        // stay as they are.
        if (profile.baseline() == null) {
            Parties.LOGGER_UI.err("Failed to load custom UI layout '{}'. V0 layouts are no longer supported. Layouts created in v1+ will safely upgrade to future versions.", profile.fileName());
            return;
        }
        this.activeProfile = profile;
        this.frame.attach(this.base, profile.baseline().copy());
    }

    public HUDFrame getFrame() {
        return frame;
    }

    @Override
    public float getScale() { return this.frame.getBaseScale(); }
    
    @Override
    public void setScale(float scale) { this.frame.setScale(scale); }

    /**
     * Returns whether the HUD frame should be rendered on screen.
     * By default renders whenever the frame has been initialized.
     */
    public boolean shouldRenderFrame() { return this.frame != null; }
}
