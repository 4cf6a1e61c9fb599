/*
 * Walks Forge's annotation scan data once. Each @MixinCompat and @CompatModule entry is registered
 * with CentralModuleConfig, which decides whether it is enabled. Enabled @CompatModule classes are
 * created through their no-argument constructor and kept in ACTIVE_MODULES. commonSetup and
 * clientSetup then pass the matching lifecycle hook to those instances. discoverAndInstantiate
 * must therefore run before them; otherwise they iterate an empty list.
 */
package app.norlatra.mc.parties._lytecore.api.compat;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties.mixin_util._lytecore.CentralModuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.ModFileScanData;

import org.objectweb.asm.Type;

/**
 * Scans and instantiates all {@link CompatModule} classes discovered by Forge.
 * <p>
 * This factory gathers all identified modules, checks whether they are enabled,
 * and instantiates them, storing them in a list to invoke their lifecycle methods.
 * </p>
 */
public class CompatFactory {
    private static final Type COMPAT_ANNOTATION_TYPE = Type.getType(CompatModule.class);
    private static final Type MIXIN_ANNOTATION_TYPE = Type.getType(MixinCompat.class);

    /**
     * Filled only by discoverAndInstantiate, in scan order; nothing here clears it, so each call
     * adds its instances to those already held.
     */
    private static final List<IModCompat> ACTIVE_MODULES = new ArrayList<>();
    public static boolean BAR_ENABLED = false;

    public static void discoverAndInstantiate() {
        int totalLoadedCount = 0;
        Parties.LOGGER_CORE.info("Starting Module & Mixin Discovery...");

        // init runs before the first registerMetadataAndEvaluate call and flush after the last,
        // bracketing every registration made during this scan.
        CentralModuleConfig.init();

        for (ModFileScanData scanData : ModList.get().getAllScanData()) {
            for (ModFileScanData.AnnotationData data : scanData.getAnnotations()) {

                // 1. Handle Mixin Registration
                if (MIXIN_ANNOTATION_TYPE.equals(data.annotationType())) {
                    Map<String, Object> ann = data.annotationData();
                    // The scan map holds only values written on the annotation itself, so
                    // attributes left at their defaults are filled back in below with getOrDefault
                    // and instanceof checks.
                    String key = (String) ann.get("value");

                    // Blank mixin keys are skipped silently, unlike blank compat keys, which log a
                    // warning.
                    if (key == null || key.isBlank()) continue;

                    String reqMod = (String) ann.getOrDefault("requiredMod", "");
                    String desc = (String) ann.getOrDefault("description", "");
                    String disabledEffect = (String) ann.getOrDefault("disabledEffect", "");

                    // Any numeric value is narrowed to a byte, and an absent value becomes 0; for
                    // example, PARTIES | DYNAMICS gives 2 | 4 = 6.
                    byte usages = ann.get("moduleUsages") instanceof Number n ? n.byteValue() : (byte) 0;
                    // Counts as tracked only when the annotation explicitly sets true; absent
                    // means false.
                    boolean isTracked = ann.get("isTracked") instanceof Boolean b && b;

                    var metadata = new CentralModuleConfig.ModuleMetadata(desc, usages, disabledEffect, reqMod);

                    // Register the metadata, using a default state of true for missing entries
                    CentralModuleConfig.registerMetadataAndEvaluate(key, metadata, isTracked, true);

                    continue; // Mixins are not IModCompat modules
                }

                // 2. Handle Lifecycle Module Discovery
                if (COMPAT_ANNOTATION_TYPE.equals(data.annotationType())) {
                    Map<String, Object> ann = data.annotationData();
                    String key = (String) ann.get("value");

                    if (key == null || key.isBlank()) {
                        Parties.LOGGER_CORE.warn("Encountered @CompatModule on '{}' with empty key.", data.clazz().getClassName());
                        continue;
                    }

                    String reqMod = (String) ann.getOrDefault("requiredMod", "");
                    String desc = (String) ann.getOrDefault("description", "");
                    String disabledEffect = (String) ann.getOrDefault("disabledEffect", "");
                    byte usages = ann.get("moduleUsages") instanceof Number n ? n.byteValue() : (byte) 0;
                    // Absent means enabled: null is not a Boolean, so the negation gives true. An
                    // explicit false gives !false || false = false.
                    boolean defaultEnabled = !(ann.get("defaultEnabled") instanceof Boolean b) || b;

                    var metadata = new CentralModuleConfig.ModuleMetadata(desc, usages, disabledEffect, reqMod);

                    // 3. Evaluate Enabled State
                    boolean isEnabled = CentralModuleConfig.registerMetadataAndEvaluate(key, metadata, true, defaultEnabled);

                    // A disabled module is never loaded or constructed, so none of its code runs.
                    if (!isEnabled) {
                        Parties.LOGGER_CORE.debug("Skipping module '{}' (disabled in config or required mod '{}' missing).", key, reqMod);
                        continue;
                    }

                    // 4. Instantiate the Authorized Class
                    IModCompat module = instantiateModule(data.clazz().getClassName());
                    if (module != null) {
                        ACTIVE_MODULES.add(module);
                        totalLoadedCount++;
                    }
                }
            }
        }

        // Persist any newly discovered entries
        CentralModuleConfig.flush();
        // The count includes only instances actually added, so skipped and failed modules are left
        // out.
        Parties.LOGGER_CORE.info("Unified discovery complete. Initialized {} active compat modules.", totalLoadedCount);
    }


    /**
     * Returns null when the class does not implement IModCompat or when any reflective step
     * throws; the caller drops null results.
     */
    private static IModCompat instantiateModule(String className) {
        try {
            // Passing false defers static initialisation until the constructor call below, so a
            // class that fails the interface check is never initialised.
            Class<?> clazz = Class.forName(className, false, CompatFactory.class.getClassLoader());
            if (IModCompat.class.isAssignableFrom(clazz)) {
                return (IModCompat) clazz.getDeclaredConstructor().newInstance();
            } else {
                Parties.LOGGER_CORE.err("CRITICAL: Compat module '{}' does not implement IModCompat!", className);
            }
        } catch (Exception e) {
            Parties.LOGGER_CORE.err("Failed to instantiate compat module '{}'", className, e);
        }
        return null;
    }

    public static void commonSetup() {
        // Hooks run in discovery order; an exception from one module propagates out of forEach and
        // stops the modules after it.
        ACTIVE_MODULES.forEach(IModCompat::commonSetup);
    }

    public static void clientSetup() {
        ACTIVE_MODULES.forEach(IModCompat::clientSetup);
    }
}
