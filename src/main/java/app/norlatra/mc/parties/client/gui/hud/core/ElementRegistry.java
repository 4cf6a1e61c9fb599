/*
 * Keeps a fixed-size table of HUD elements indexed by element id, and derives from it the per-pass
 * bit masks and index arrays that the frames use when drawing. Elements are registered into their
 * slots, then boot runs init once to scan each slot's render capabilities into masks and scratch
 * lists, copies the lists into int arrays and drops them; postBoot then builds each group's frame
 * and bakes bindings. The overlay registered with Forge drives each frame's render passes and
 * flushes the shared batchers in a fixed order. tripGlobalBreaker switches off one failing element
 * by clearing its bit and id everywhere, while a failure inside the overlay disables the whole
 * HUD.
 */
package app.norlatra.mc.parties.client.gui.hud.core;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties.client.gui.hud.animation.binding.BindRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.render.IImmediateBgPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.IImmediateFgPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.IShapePass;
import app.norlatra.mc.parties.client.gui.hud.core.render.IStatefulElement;
import app.norlatra.mc.parties.client.gui.hud.core.render.ITextPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ITexturePass;
import app.norlatra.mc.parties.client.gui.hud.elements.panel.Background;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.TrackerOverlay;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.group.ClientDataHandler;
import app.norlatra.mc.parties.common.group.GroupType;

import it.unimi.dsi.fastutil.objects.Reference2LongMap;
import it.unimi.dsi.fastutil.objects.Reference2LongOpenHashMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

import static app.norlatra.mc.parties.common.data.core.EleType.MAX_SIZE;

public class ElementRegistry {
    /**
     * Slot i holds the element whose id is i; empty slots stay null and init skips them.
     */
    private static final Element<?, ?>[] elements = new Element[MAX_SIZE];
    /**
     * Fault signatures already written to the log, so the same id, phase and exception type is
     * logged once.
     */
    private static final Set<String> LOGGED_FAULTS = new HashSet<>();
    /**
     * Per data type, the OR of the bit masks of elements that registered interest in it; a type
     * never registered reads as 0.
     */
    private static final Reference2LongMap<DataType<?>> INTEREST_MASKS = new Reference2LongOpenHashMap<>();

    /**
     * Bit i set means element i was disabled by tripGlobalBreaker; the shown code only ever adds
     * bits here.
     */
    public static long DISABLED_MASK = 0L;
    public static long GLOBAL_SHAPE_MASK = 0L;
    public static long GLOBAL_TEX_MASK = 0L;
    public static long GLOBAL_TEXT_MASK = 0L;
    public static long GLOBAL_IMMEDIATE_MASK = 0L;
    public static long OFFLINE_DEPENDENT_MASK = 0L;

    /**
     * Set when the overlay catches any throwable; once true, the overlay returns before drawing on
     * every later call.
     */
    public static boolean DISABLED = false;

    /**
     * Scratch lists filled by init and turned into arrays by boot, which then sets them to null.
     */
    static ArrayList<Integer> immediateBgList = new ArrayList<>();
    static ArrayList<Integer> immediateFgList = new ArrayList<>();
    static ArrayList<Integer> statefulList = new ArrayList<>();

    private static boolean initialized = false;

    private static int texCount;
    /**
     * Element ids per pass in ascending id order, built in boot and shrunk by tripGlobalBreaker.
     */
    private static int[] statefulIndices, immediateBg, immediateFg;

    static {
        INTEREST_MASKS.defaultReturnValue(0);
    }

    /**
     * Example: id 5 gives bit 1L << 5 = 32; if bit 32 is already in DISABLED_MASK the call returns
     * at once, so tripping the same id again does nothing.
     */
    public static void tripGlobalBreaker(int id, String phase, Throwable t) {
        long bit = 1L << id;

        if ((DISABLED_MASK & bit) != 0) return;

        DISABLED_MASK |= bit;

        // Logging is keyed on id, phase and exception simple name, for example
        // 5:render:NullPointerException.
        String faultSignature = id + ":" + phase + ":" + t.getClass().getSimpleName();

        if (LOGGED_FAULTS.add(faultSignature))
            Parties.LOGGER_UI.err("Element ID " + id + " has been disabled during: " + phase, t);

        // Clearing the bit from every interest mask means getInterestMaskFor no longer reports
        // this element for any data type.
        long aliveMask = ~bit;
        for (var entry : INTEREST_MASKS.reference2LongEntrySet()) {
            entry.setValue(entry.getLongValue() & aliveMask);
        }

        // The index arrays are replaced rather than edited in place, so a caller still holding an
        // old array keeps its old contents.
        immediateBg = scrubArray(immediateBg, id);
        immediateFg = scrubArray(immediateFg, id);
        statefulIndices = scrubArray(statefulIndices, id);

        // Only groups that render a frame have one to purge; marking the layout dirty gets it
        // recomputed without the element.
        for (GroupType g : GroupType.values()) {
            if (g.shouldRenderFrame()) {
                g.getFrame().purgeElement(id);
                g.getFrame().markLayoutDirty();
            }
        }
    }

    /**
     * Returns the input itself when idToRemove is absent, otherwise a new shorter array in the
     * same order; e.g. [2,5,7] without 5 gives [2,7], and every copy of the id is dropped. null
     * stays null.
     */
    private static int[] scrubArray(int[] original, int idToRemove) {
        if (original == null) return null;

        int count = 0;
        for (int val : original) if (val != idToRemove) count++;
        if (count == original.length) return original;

        int[] clean = new int[count];
        int j = 0;

        for (int val : original) {
            if (val != idToRemove) clean[j++] = val;
        }

        return clean;
    }

    public static Element<?, ?> register(Element<?, ?> element) {
        // Ids must fit the slot table; since masks use 1L << id on a long, ids also have to stay
        // below 64 for their bits to be distinct.
        if (element.getElementId() < 0 || element.getElementId() >= MAX_SIZE)
            throw new IllegalArgumentException("Element ID must be between 0 and 63");

        // A later registration with the same id replaces the earlier element; masks and index
        // arrays are not rebuilt here.
        elements[element.getElementId()] = element;

        return element;
    }

    public static void register(RegisterGuiOverlaysEvent event) {
        IGuiOverlay overlay = (gui, guiGraphics, partialTicks, screenWidth, screenHeight) -> {
            // Skipped entirely once the HUD was disabled by an earlier failure, or when the first
            // client option condition holds.
            if (gui.getMinecraft().f_91066_.f_92062_ || DISABLED) return;

            try {
                // Frames use the client's current partial tick, while the trackers below receive
                // the callback's own partialTicks argument.
                float pt = Minecraft.m_91087_().getPartialTick();
                int tickCount = gui.m_93079_();

                // Main pass for each frame with a non-zero effective render count; the background
                // shape batch is flushed right after so it lies beneath the immediate background
                // draws.
                for (GroupType g : GroupType.values()) {
                    if (g.shouldRenderFrame() && g.getFrame().getEffectiveRenderCount() > 0)
                        g.getFrame().render(guiGraphics, pt);
                }

                PartyRenderer.getBgShapeBatcher().flush();

                for (GroupType g : GroupType.values()) {
                    if (g.shouldRenderFrame() && g.getFrame().getEffectiveRenderCount() > 0)
                        g.getFrame().renderImmediateBg(guiGraphics, tickCount, pt);
                }

                // Foreground shapes, textures and text flush after the immediate background pass
                // and before the immediate foreground pass, which fixes their stacking order.
                PartyRenderer.getFgShapeBatcher().flush();
                PartyRenderer.getTextureBatch().flush();
                PartyRenderer.getTextBatch().flush(guiGraphics, Minecraft.m_91087_().f_91062_);

                for (GroupType g : GroupType.values()) {
                    if (g.shouldRenderFrame() && g.getFrame().getEffectiveRenderCount() > 0) {
                        g.getFrame().renderImmediateFg(guiGraphics, tickCount, pt);
                    }
                }

                // Immediate texture and foreground buffers flush last among the passes; the client
                // data cleanup runs only after every pass, and trackers draw on top of everything.
                PartyRenderer.flushImmediateTex();
                PartyRenderer.flushImmediateFg();

                ClientDataHandler.postRenderCleanup();
                TrackerOverlay.renderAllTrackers(guiGraphics, partialTicks, screenWidth, screenHeight);

            } catch (Throwable ex) {
                DISABLED = true;
                Parties.LOGGER_UI.err(
                        "Parties HUD suffered a critical failure and has safely shut down to protect the game state.",
                        ex
                );
            }
        };

        event.registerAboveAll("parties_hud", overlay);
    }

    /**
     * Must run once, after all elements are registered: it nulls the scratch lists, so a second
     * call would fail on them, and elements registered later get no masks or indices.
     */
    public static void boot() {
        ElementRegistry.init();

        statefulIndices = new int[statefulList.size()];

        for (int i = 0; i < statefulIndices.length; i++) {
            statefulIndices[i] = statefulList.get(i);
        }

        immediateBg = new int[immediateBgList.size()];

        for (int i = 0; i < immediateBg.length; i++)
            immediateBg[i] = immediateBgList.get(i);

        immediateFg = new int[immediateFgList.size()];

        for (int i = 0; i < immediateFg.length; i++)
            immediateFg[i] = immediateFgList.get(i);

        immediateBgList.clear();
        immediateBgList = null;

        immediateFgList.clear();
        immediateFgList = null;

        statefulList.clear();
        statefulList = null;
    }

    /**
     * Frames are created for every group type before the binding registry is baked.
     */
    public static void postBoot() {
        for (GroupType g : GroupType.values()) {
            g.initFrame();
        }

        BindRegistry.bake();
    }

    public static int[] getStatefulIndices() {
        return statefulIndices;
    }

    /**
     * Slots are scanned in ascending id, so each index list comes out sorted. An element counts
     * for a pass only if it implements the interface and reports work: an ITexturePass with 3
     * textures sets its bit and adds 3 to texCount, one with 0 does neither.
     */
    public static void init() {
        if (initialized) return;

        for (int i = 0; i < MAX_SIZE; i++) {
            Element<?, ?> el = elements[i];

            if (el == null) continue;

            long bit = 1L << i;

            if (el instanceof IStatefulElement) {
                statefulList.add(i);
            }

            if (el instanceof IShapePass<?> shp && shp.getInitialShapeSize() > 0) {
                GLOBAL_SHAPE_MASK |= bit;
            }

            if (el instanceof ITexturePass<?> txp && txp.getTextureCount() > 0) {
                GLOBAL_TEX_MASK |= bit;
                texCount += txp.getTextureCount();
            }

            if (el instanceof ITextPass<?> txt && txt.hasTextPass()) {
                GLOBAL_TEXT_MASK |= bit;
            }

            // Immediate background and foreground share one mask but keep separate index lists.
            if (el instanceof IImmediateBgPass<?> bg && bg.hasImmediateBg()) {
                GLOBAL_IMMEDIATE_MASK |= bit;
                immediateBgList.add(i);
            }

            if (el instanceof IImmediateFgPass<?> fg && fg.hasImmediateFg()) {
                GLOBAL_IMMEDIATE_MASK |= bit;
                immediateFgList.add(i);
            }

            // Collects elements that do not render for offline members.
            if (!el.renderOffline()) {
                OFFLINE_DEPENDENT_MASK |= bit;
            }
        }

        initialized = true;
    }

    public static int getTotalElementCount() {
        return MAX_SIZE;
    }

    public static Element<?, ?>[] all() {
        return elements;
    }

    @Nullable
    public static Element<?, ?> get(int id) {
        // Ids from the table length upward return slot 0's element instead; a negative id makes
        // the array access throw.
        if (id < elements.length)
            return elements[id];

        return elements[0];
    }

    public static int getTotalTextureCount(){
        return texCount;
    }

    public static int[] getImmediateFgIndices() {
        return immediateFg;
    }

    public static int[] getImmediateBgIndices() {
        return immediateBg;
    }

    /**
     * ORs the element's bit mask into each listed type's mask; the default of 0 makes a first
     * registration equal the element's mask, and repeats change nothing.
     */
    public static void registerDataTypes(Element<?, ?> element, DataType<?>[] types) {
        for (DataType<?> type : types) {
            long currentMask = INTEREST_MASKS.getLong(type);
            INTEREST_MASKS.put(type, currentMask | element.getBitMask());
        }
    }

    public static long getInterestMaskFor(DataType<?> type) {
        return INTEREST_MASKS.getLong(type);
    }

    public static Element<?, ?> getBgElement(){
        return Background.INSTANCE;
    }
}
