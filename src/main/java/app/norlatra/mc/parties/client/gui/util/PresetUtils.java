/*
 * Moves HUD layouts in and out of a compact Base64 share code and stores imported codes as preset
 * files. generateBitExport writes a 6-bit version, a frame flag with an optional frame payload, a
 * chunked mask of modified elements, then each flagged element's payload. importBits and
 * decodeBlueprint read that same sequence back: importBits writes into a live frame, and
 * decodeBlueprint writes into a fresh default blueprint. autoSaveAndApplyImport checks the version
 * with extractVersion, decodes the code, writes a JSON file under the config templates folder and
 * loads the new profile. It keeps the replaced profile in ROLLBACK_CACHE so revertImport can
 * restore it and delete the file.
 */
package app.norlatra.mc.parties.client.gui.util;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties.client.data.HUDLayoutManager;
import app.norlatra.mc.parties.client.data.model.PresetProfile;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.SchemaRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.frame.HUDFrame;
import app.norlatra.mc.parties.client.gui.hud.core.trait.LayoutBlueprint;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.common.group.GroupType;
import app.norlatra.mc.parties.common.network.util.BitBuffer;

import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLPaths;

public class PresetUtils {

    /**
     * Written into the first 6 bits of every export, so it must stay within 0..63; importBits and
     * decodeBlueprint refuse 0 and read any other value with the current layout.
     */
    public static final int VERSION = 1;

    /**
     * errorCode is 0 on success, -1 when the code decodes but carries version 0, and -2 for every
     * other failure; the other fields are null unless success is true.
     */
    public static record ImportResult(boolean success, String fileName, String description, Path filePath, int errorCode) {}
    /**
     * Holds at most one profile per group: the one that was active before the latest import. Each
     * import overwrites it and revertImport removes it, so a second revert finds nothing.
     */
    private static final Map<GroupType, PresetProfile> ROLLBACK_CACHE = new EnumMap<>(GroupType.class);
    private static final DateTimeFormatter TIMESTAMP_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static ImportResult autoSaveAndApplyImport(GroupType targetGroup, String base64Code) {
        // extractVersion gives -1 for undecodable input and 0 for a version-0 code; both stop here
        // before any directory or file is touched, and map to errorCode -2 and -1 respectively.
        int version = extractVersion(base64Code);
        if (version <= 0) {
            return new ImportResult(false, null, null, null, version == 0 ? -1 : -2);
        }

        Path presetDir = FMLPaths.CONFIGDIR.get().resolve("parties/templates");

        try {
            Files.createDirectories(presetDir);

            int index = 1;
            // Picks the lowest free number: with _1 and _2 on disk this yields
            // imported_template_3, and with only _2 present it reuses _1.
            String baseName = "imported_template_";
            while (Files.exists(presetDir.resolve(baseName + index + ".json"))) index++;

            String finalRawName = baseName + index;
            Path targetFile = presetDir.resolve(finalRawName + ".json");

            // Create temporary blueprint for validation
            LayoutBlueprint blueprint = decodeBlueprint(base64Code, finalRawName, LayoutBlueprint.OriginType.FILE);
            // decodeBlueprint returns null for version 0 or when reading the code fails.
            if (blueprint == null) return new ImportResult(false, null, null, null, -2);

            // The description embeds the import time in yyyy-MM-dd HH:mm:ss form, and the same
            // string goes into both the file and the loaded profile.
            String timestampDesc = Component.m_237110_("ui.parties.preset.imported_desc", new Object[]{LocalDateTime.now().format(TIMESTAMP_FMT)}).getString();

            // The file stores the original code rather than the decoded blueprint, under the keys
            // preset and description.
            JsonObject payload = new JsonObject();
            payload.addProperty("preset", base64Code);
            payload.addProperty("description", timestampDesc);

            try (BufferedWriter writer = Files.newBufferedWriter(targetFile)) {
                Parties.GSON.toJson(payload, writer);
            }

            // With no active profile nothing is cached, so an entry left by an earlier import for
            // this group stays in place.
            if (targetGroup.getActiveProfile() != null) {
                ROLLBACK_CACHE.put(targetGroup, targetGroup.getActiveProfile());
            }

            // The profile reuses the blueprint already decoded for validation, and
            // HUDLayoutManager.save runs after loading so the saved state includes it.
            PresetProfile newProfile = new PresetProfile(finalRawName, timestampDesc, LayoutBlueprint.OriginType.FILE, blueprint);
            targetGroup.loadPresetProfile(newProfile);
            HUDLayoutManager.save();

            return new ImportResult(true, finalRawName, timestampDesc, targetFile, 0);
        } catch (Exception e) {
            Parties.LOGGER_UI.err("Failed to auto-save imported template", e);
            return new ImportResult(false, null, null, null, -2);
        }
    }

    /**
     * Returns false without changing anything when no profile was cached for the group; otherwise
     * it reloads and saves that profile, then deletes importedFileName.json from the templates
     * folder.
     */
    public static boolean revertImport(GroupType targetGroup, String importedFileName) {
        PresetProfile previous = ROLLBACK_CACHE.remove(targetGroup);
        if (previous == null) return false;

        targetGroup.loadPresetProfile(previous);
        HUDLayoutManager.save();

        Path targetFile = FMLPaths.CONFIGDIR.get().resolve("parties/templates").resolve(importedFileName + ".json");
        try {
            // A failed delete is only logged; the method still reports true because the layout was
            // already restored.
            Files.deleteIfExists(targetFile);
        } catch (Exception e) {
            Parties.LOGGER_UI.err("Failed to delete reverted import file", e);
        }
        return true;
    }

    /**
     * Bit layout: version (6 bits), frame flag (1 bit), frame payload when the flag is set, mask
     * chunks (8 bits each), then element payloads in ascending index order. An element counts only
     * when it has a trait holder, has a registered Element and differs from its schema, so the
     * same three checks appear in each pass.
     */
    public static String generateBitExport(HUDFrame frame) {
        Parties.LOGGER_UI.debug("========== STARTING BIT EXPORT ==========");
        TraitHolder[] layout = frame.getBlueprint().getAllTraits();
        TraitHolder frameTraits = frame.getBlueprint().getFrameTraits();
        BitBuffer buffer = new BitBuffer(256);

        buffer.writeInt(VERSION, 6);
        Parties.LOGGER_UI.debug("Wrote Version: {}", VERSION);

        boolean isFrameMod = frameTraits.isModified(EditorScreen.FRAME_SCHEMAS);
        buffer.writeInt(isFrameMod ? 1 : 0, 1);
        Parties.LOGGER_UI.debug("Wrote Master Frame Mask: {}", isFrameMod);

        if (isFrameMod) {
            Parties.LOGGER_UI.debug("Writing Frame Payload...");
            frameTraits.writeToBuffer(buffer, EditorScreen.FRAME_SCHEMAS);
        }

        // The first pass finds the highest modified index so the mask can stop there instead of
        // covering every element.
        int highestModifiedIndex = -1;
        for (int i = 0; i < layout.length; i++) {
            TraitHolder eleLayout = layout[i];
            Element<?, ?> ele = ElementRegistry.get(i);
            if (eleLayout != null && ele != null && eleLayout.isModified(SchemaRegistry.get(i))) {
                highestModifiedIndex = i;
            }
        }

        // At least one chunk is always written, so a layout with no modified elements still
        // produces a mask byte for the reader to consume.
        int totalElements = Math.max(1, highestModifiedIndex + 1);

        Parties.LOGGER_UI.debug("Writing Master Mask up to index {}...", highestModifiedIndex);
        // Each 8-bit chunk carries flags for seven elements in bits 0..6 and sets bit 7 when
        // another chunk follows. With highest modified index 9, totalElements is 10: the chunk at
        // i=0 covers 0..6 with bit 7 set, and the chunk at i=7 covers 7..9 with bit 7 clear.
        for (int i = 0; i < totalElements; i += 7) {
            long chunk = 0;
            int bitsToProcess = Math.min(7, totalElements - i);

            for (int j = 0; j < bitsToProcess; j++) {
                int targetIndex = i + j;
                TraitHolder eleLayout = layout[targetIndex];
                Element<?, ?> ele = ElementRegistry.get(targetIndex);

                boolean isMod = eleLayout != null && ele != null && eleLayout.isModified(SchemaRegistry.get(targetIndex));
                if (isMod) {
                    chunk |= (1L << j);
                }
                Parties.LOGGER_UI.debug("   Master Mask -> Element [{}] Modified: {}", targetIndex, isMod);
            }
            if (i + 7 < totalElements) {
                chunk |= (1L << 7);
            }

            Parties.LOGGER_UI.debug("   Wrote Master Mask Chunk: {}", Long.toBinaryString(chunk));
            buffer.writeRaw(chunk, 8);
        }

        Parties.LOGGER_UI.debug("--- STARTING ELEMENT BODIES (EXPORT) ---");

        // Bodies are written in the same index order and under the same test as the mask, which is
        // what lets the reader match each payload to its flag.
        List<TraitSchema>[] schemaList = SchemaRegistry.getSchemas();
        for (int i = 0; i < schemaList.length; i++) {
            TraitHolder eleLayout = layout[i];
            Element<?, ?> ele = ElementRegistry.get(i);

            if (eleLayout != null && ele != null && eleLayout.isModified(SchemaRegistry.get(i))) {
                Parties.LOGGER_UI.debug("Writing element payload: [{}] {}", i, ele.getIdentity().name().getString());
                eleLayout.writeToBuffer(buffer, SchemaRegistry.get(i));
            }
        }

        Parties.LOGGER_UI.debug("========== EXPORT COMPLETE ==========");
        byte[] rawPayload = buffer.toByteArray();
        // Uses the URL-safe alphabet without padding; every decoder here uses
        // Base64.getUrlDecoder, which accepts this form.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(rawPayload);
    }

    @SuppressWarnings("unused")
    private static String toBinaryStringLean(byte[] payload) {
        if (payload == null || payload.length == 0) return "";

        char[] bits = new char[payload.length << 3];
        int index = 0;

        for (int i = 0; i < payload.length; i++) {
            byte b = payload[i];
            bits[index++] = (b & 0x80) != 0 ? '1' : '0';
            bits[index++] = (b & 0x40) != 0 ? '1' : '0';
            bits[index++] = (b & 0x20) != 0 ? '1' : '0';
            bits[index++] = (b & 0x10) != 0 ? '1' : '0';
            bits[index++] = (b & 0x08) != 0 ? '1' : '0';
            bits[index++] = (b & 0x04) != 0 ? '1' : '0';
            bits[index++] = (b & 0x02) != 0 ? '1' : '0';
            bits[index++] = (b & 0x01) != 0 ? '1' : '0';
        }

        return new String(bits);
    }

    /**
     * Returns the number of sections read, -1 for a version-0 code, or -2 on any failure. The
     * count includes the frame and each flagged element, even when that element has no holder or
     * registration. The frame is reset to defaults before reading, so unflagged elements end up at
     * their defaults rather than keeping earlier edits.
     */
    public static int importBits(GroupType type, HUDFrame frame, String code) {
        Parties.LOGGER_UI.debug("========== STARTING BIT IMPORT ==========");
        int modifiedCount = 0;
        String backup = null;

        try {
            byte[] bytes = Base64.getUrlDecoder().decode(code);
            BitBuffer buffer = new BitBuffer(bytes.length * 8);

            for (byte b : bytes) {
                buffer.writeRaw(b & 0xFF, 8);
            }

            // Writing the bytes left the pointer at the end; rewinding lets the reads start at the
            // version field.
            buffer.setPointer(0);
            int ver = buffer.readInt(6);

            // Version 0 is refused before anything in the frame changes, so no restore is needed.
            if (ver == 0) {
                Parties.LOGGER_UI.err("Rejected V0 layout import. V0 layouts are no longer supported.");
                return -1;
            }

            Parties.LOGGER_UI.debug("Read Version: {}", ver);
            Parties.LOGGER_UI.debug("Flashing layout to GroupType defaults...");
            TraitHolder[] layout = frame.getBlueprint().getAllTraits();
            TraitHolder frameTraits = frame.getBlueprint().getFrameTraits();

            // The backup is exported before the reset; if any later step throws, the catch blocks
            // feed it back through importBits to put the previous layout back.
            backup = generateBitExport(frame);
            frameTraits.revertToDefault(EditorScreen.FRAME_SCHEMAS);
            for (int i = 0; i < layout.length; i++) {
                layout[i].revertToDefault(SchemaRegistry.get(i));
            }

            boolean isFrameMod = buffer.readInt(1) == 1;
            Parties.LOGGER_UI.debug("Read Master Frame Mask: {}", isFrameMod);

            if (isFrameMod) {
                Parties.LOGGER_UI.debug("Reading Frame Payload...");
                frameTraits.readFromBuffer(buffer, EditorScreen.FRAME_SCHEMAS);
                modifiedCount++;
            }

            Parties.LOGGER_UI.debug("Reading Element Master Mask...");
            // Flags past layout.length are read and dropped, so a code listing more elements than
            // this layout still parses its mask; payloads for those trailing elements are simply
            // left unread.
            boolean[] activeElements = new boolean[layout.length];
            int baseIndex = 0;
            boolean hasMoreChunks;

            // Reads 8-bit chunks until one arrives with bit 7 clear, advancing baseIndex by seven
            // each time to mirror generateBitExport.
            do {
                long chunk = buffer.readRaw(8);
                hasMoreChunks = (chunk & (1L << 7)) != 0;
                Parties.LOGGER_UI.debug("   Read Master Mask Chunk: {}", Long.toBinaryString(chunk));

                for (int j = 0; j < 7; j++) {
                    int targetIndex = baseIndex + j;
                    if (targetIndex < activeElements.length) {
                        activeElements[targetIndex] = (chunk & (1L << j)) != 0;
                        Parties.LOGGER_UI.debug("   Master Mask -> Element [{}] Active: {}", targetIndex, activeElements[targetIndex]);
                    }
                }
                baseIndex += 7;
            } while (hasMoreChunks);

            Parties.LOGGER_UI.debug("--- STARTING ELEMENT BODIES (IMPORT) ---");
            for (int i = 0; i < layout.length; i++) {
                if (activeElements[i]) {
                    TraitHolder eleLayout = layout[i];
                    Element<?, ?> ele = ElementRegistry.get(i);

                    if (eleLayout != null && ele != null) {
                        Parties.LOGGER_UI.debug("Reading element payload: [{}] {}", i, ele.getIdentity().name().getString());
                        eleLayout.readFromBuffer(buffer, SchemaRegistry.get(i));
                    }
                    modifiedCount++;
                }
            }

            // Only the success path reaches this; the failure paths restore the backup through a
            // nested importBits call, which marks the frame itself.
            frame.markLayoutDirty();
            Parties.LOGGER_UI.debug("========== IMPORT COMPLETE (Modified Elements: {}) ==========", modifiedCount);
            return modifiedCount;

        } catch (IllegalArgumentException e) {
            Parties.LOGGER_UI.err("Failed to decode Base64 import string. The code may be missing characters.", e);
            if (backup != null) importBits(type, frame, backup);
            return -2;
        } catch (Exception e) {
            Parties.LOGGER_UI.err("Unexpected error during bit import.", e);
            if (backup != null) importBits(type, frame, backup);
            return -2;
        }
    }

    public static int importBits(GroupType type, String code) {
        // Targets the group's own frame.
        return importBits(type, type.getFrame(), code);
    }

    /**
     * Returns the 6-bit version (0..63) from the start of the code, or -1 for null, empty,
     * zero-length or undecodable input; unlike importBits it never touches a layout.
     */
    public static int extractVersion(String base64) {
        if (base64 == null || base64.isEmpty()) return -1;
        try {
            byte[] bytes = Base64.getUrlDecoder().decode(base64);
            if (bytes.length == 0) return -1;

            BitBuffer buffer = new BitBuffer(bytes.length * 8);
            for (byte b : bytes) buffer.writeRaw(b & 0xFF, 8);

            buffer.setPointer(0);
            return buffer.readInt(6);
        } catch (IllegalArgumentException e) {
            return -1; // Invalid Base64 string
        } catch (Exception e) {
            return -1; // Invalid bit buffer stream
        }
    }

    /**
     * Turns underscores into spaces and title-cases each word while lowering the other letters:
     * imported_template_3 becomes Imported Template 3, and MY_PRESET becomes My Preset. Null or
     * empty input is returned unchanged.
     */
    public static String formatPresetName(String rawTitle) {
        if (rawTitle == null || rawTitle.isEmpty()) return rawTitle;

        StringBuilder formatted = new StringBuilder(rawTitle.length());
        boolean capitalizeNext = true;

        for (int i = 0; i < rawTitle.length(); i++) {
            char c = rawTitle.charAt(i);

            if (c == '_') {
                formatted.append(' ');
                capitalizeNext = true;
            } else if (capitalizeNext) {
                formatted.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                formatted.append(Character.toLowerCase(c));
            }
        }
        return formatted.toString();
    }

    /**
     * Maps index 0..7 to scale 0.5..4.0 in steps of 0.5; index 2 gives 1.5.
     */
    public static float indexToScale(int index) {
        return (index + 1) * 0.5f;
    }

    /**
     * Inverse of indexToScale, clamped to 0..7. Scale 1.5 gives 2, and scale 1.25 rounds 2.5 up to
     * 3 and so also gives 2. Scale 10 gives 19, which is clamped to 7.
     */
    public static int scaleToIndex(float scale) {
        int index = Math.round(scale * 2.0f) - 1;
        return Math.max(0, Math.min(7, index));
    }

    /**
     * Starts from defaults and logs read errors instead of throwing. It returns null when the
     * version field is 0 or when reading fails.
     */
    public static LayoutBlueprint decodeBlueprint(String base64Code, String rawTitle, LayoutBlueprint.OriginType originType) {
        // The blueprint is freshly created, so a failed read leaves no live layout half-changed
        // and needs no backup like the one importBits takes.
        LayoutBlueprint blueprint = LayoutBlueprint.createDefault();
        blueprint.setMetadata(rawTitle, originType);

        try {
            byte[] bytes = Base64.getUrlDecoder().decode(base64Code);
            BitBuffer buffer = new BitBuffer(bytes.length * 8);
            for (byte b : bytes) buffer.writeRaw(b & 0xFF, 8);
            buffer.setPointer(0);

            int ver = buffer.readInt(6);
            if (ver == 0) return null;

            boolean isFrameMod = buffer.readInt(1) == 1;
            if (isFrameMod) {
                blueprint.getFrameTraits().readFromBuffer(buffer, EditorScreen.FRAME_SCHEMAS);
            }

            // The mask array is sized from ElementRegistry rather than a frame, and flags beyond
            // that count are dropped as in importBits.
            boolean[] activeElements = new boolean[ElementRegistry.getTotalElementCount()];
            int baseIndex = 0;
            boolean hasMoreChunks;

            do {
                long chunk = buffer.readRaw(8);
                hasMoreChunks = (chunk & (1L << 7)) != 0;
                for (int j = 0; j < 7; j++) {
                    int targetIndex = baseIndex + j;
                    if (targetIndex < activeElements.length) {
                        activeElements[targetIndex] = (chunk & (1L << j)) != 0;
                    }
                }
                baseIndex += 7;
            } while (hasMoreChunks);

            TraitHolder[] layout = blueprint.getAllTraits();
            // Payloads are read only for flagged elements with a holder and registration, in
            // ascending index order, matching the order generateBitExport writes them.
            for (int i = 0; i < layout.length; i++) {
                if (activeElements[i]) {
                    TraitHolder eleLayout = layout[i];
                    Element<?, ?> ele = ElementRegistry.get(i);
                    if (eleLayout != null && ele != null) {
                        eleLayout.readFromBuffer(buffer, SchemaRegistry.get(i));
                    }
                }
            }
        } catch (Exception e) {
            Parties.LOGGER_UI.err("Failed to decode blueprint from Base64.", e);
            return null;
        }

        return blueprint;
    }
}
