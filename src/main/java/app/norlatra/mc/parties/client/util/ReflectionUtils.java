/*
 * Uses reflection to turn HUD element and trait classes into data that can be reused to build
 * them. Discovery loads each class that carries RegisterElement, so its static code runs.
 * bakeCache reads an element's two generic arguments, binds a snapshot constructor whose
 * parameters are the tracked data types followed by a DisplayBundle, and records the context
 * constructor's parameter types as the traits it needs. invokeDisplayConstructor and bakeContext
 * then use that cache on each call, pulling values from PlayerData and traits from a TraitHolder
 * in the order the cache recorded. populateSchema and copyTrait work on trait fields: the first
 * registers annotated fields as schema entries, the second makes shallow copies.
 */
package app.norlatra.mc.parties.client.util;

import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.RegisterElement;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.theme.IFormatProvider;
import app.norlatra.mc.parties.client.gui.hud.core.trait.ReactiveTrait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchemaMeta;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.FormatStringMetadata;
import app.norlatra.mc.parties.client.gui.util.PresetUtils;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataType;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.ModFileScanData;

import org.objectweb.asm.Type;

/**
 * Reflection utility for managing the dynamic lifecycle of HUD elements.
 * <p>Handles automatic element discovery, generic type argument resolution, and
 * MethodHandle constructor matching for snapshots and contexts.</p>
 */
@SuppressWarnings({"unused", "unchecked"})
public class ReflectionUtils {

    // Maps boxed types to primitives so that a DataType whose type class is Integer yields an int
    // constructor parameter; for example, tracked types Integer and Float give a lookup for (int,
    // float, DisplayBundle). Classes not in the map pass through unchanged.
    private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE = Map.of(
            Boolean.class, boolean.class, Byte.class, byte.class, Character.class, char.class,
            Short.class, short.class, Integer.class, int.class, Long.class, long.class,
            Float.class, float.class, Double.class, double.class, Void.class, void.class
    );

    /**
     * Scans the provided mod container for classes annotated with {@link RegisterElement}.
     * Forces class loading via {@link Class#forName} to allow static registration blocks
     * to execute.
     *
     * @param modId The ID of the mod to scan (e.g., "parties").
     */
    public static void discoverAndLoadElements(String modId) {
        // If no container has this mod id, nothing is scanned and the method returns without
        // error.
        ModList.get().getModContainerById(modId).ifPresent(container -> {
            ModFileScanData scanData = container.getModInfo().getOwningFile().getFile().getScanResult();
            // A mod file without a scan result also ends discovery quietly.
            if (scanData == null) return;

            // Scan data records annotation types as ASM Types, so matching is done by comparing
            // JVM descriptor strings rather than Class objects.
            String targetDescriptor = Type.getDescriptor(RegisterElement.class);

            for (ModFileScanData.AnnotationData data : scanData.getAnnotations()) {
                if (Objects.equals(data.annotationType().getDescriptor(), targetDescriptor)) {
                    try {
                        // The initialize flag set to true makes the class's static initializers
                        // run now, loading through the same class loader that loaded
                        // ElementRegistry.
                        Class.forName(data.clazz().getClassName(), true, ElementRegistry.class.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        // One annotated class that cannot be found stops discovery with an
                        // unchecked exception, so annotated classes later in the scan order are
                        // not loaded.
                        throw new RuntimeException("Failed to auto-register HUD element class: " + data.clazz().getClassName(), e);
                    }
                }
            }
        });
    }

    /**
     * Constructs a fully baked Reflection Cache from an Element and its tracked DataTypes.
     * Pre-resolves reflection constraints, maps the constructor to a MethodHandle, and locates required Traits.
     */
    public static <G extends GameData, C> ElementReflectionCache<G, C> bakeCache(Element<G, C> element, DataType<?>[] trackedTypes) {
        // Index 0 is the snapshot data type and index 1 is the context type, in the order of
        // Element's own type parameters.
        Class<G> dataClass = findGenericType(element.getClass(), 0);
        Class<C> contextClass = findGenericType(element.getClass(), 1);

        Constructor<C> ctxConstructor = null;
        Class<? extends Trait>[] traits = new Class[0];

        // A null or Object context class means the element has no context; the constructor stays
        // null and the trait list stays empty, which makes bakeContext return EMPTY_CONTEXT.
        if (contextClass != null && contextClass != Object.class) {
            // Only the first declared constructor is used, and its parameter types become the
            // trait classes to inject, in declaration order; if a class declares several
            // constructors, which one comes first depends on the reflection array order.
            ctxConstructor = (Constructor<C>) contextClass.getDeclaredConstructors()[0];
            ctxConstructor.setAccessible(true);
            // The cast is unchecked, so parameter types are not verified here to be Trait
            // subclasses.
            traits = (Class<? extends Trait>[]) ctxConstructor.getParameterTypes();
        }

        MethodHandle snapHandle = null;
        // The base GameData class gets no snapshot handle, which makes invokeDisplayConstructor
        // return GameData.NONE.
        if (dataClass != GameData.class) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // There is one slot per tracked type plus a trailing DisplayBundle slot; for
                // example, three tracked types give a four-parameter signature that ends in
                // DisplayBundle.
                Class<?>[] paramTypes = new Class<?>[trackedTypes.length + 1];

                for (int i = 0; i < trackedTypes.length; i++) {
                    paramTypes[i] = WRAPPER_TO_PRIMITIVE.getOrDefault(trackedTypes[i].getTypeClass(), trackedTypes[i].getTypeClass());
                }
                paramTypes[trackedTypes.length] = DisplayBundle.class;

                // Constructor lookups take a void return type, as MethodHandles requires; the
                // handle found still returns the new instance.
                java.lang.invoke.MethodType mt = java.lang.invoke.MethodType.methodType(void.class, paramTypes);
                // The snapshot class needs a constructor whose parameter list matches the tracked
                // types exactly and in order, and that ReflectionUtils can access, or the lookup
                // throws.
                snapHandle = lookup.findConstructor(dataClass, mt);
            } catch (Exception e) {
                throw new RuntimeException("Failed to map snapshot for " + dataClass.getSimpleName(), e);
            }
        }

        return new ElementReflectionCache<>(dataClass, snapHandle, ctxConstructor, traits);
    }

    /**
     * Builds a Reflection Cache directly from the snapshot data class and the context class.
     */
    public static <G extends GameData, C> ElementReflectionCache<G, C> bakeCache(Class<G> dataClass, Class<C> contextClass, DataType<?>[] trackedTypes) {
        // Follows the same steps as the element-based overload, but the snapshot and context
        // classes are passed in directly instead of being read from generic arguments.
        Constructor<C> ctxConstructor = null;
        Class<? extends Trait>[] traits = new Class[0];

        if (contextClass != null && contextClass != Object.class) {
            ctxConstructor = (Constructor<C>) contextClass.getDeclaredConstructors()[0];
            ctxConstructor.setAccessible(true);
            traits = (Class<? extends Trait>[]) ctxConstructor.getParameterTypes();
        }

        MethodHandle snapHandle = null;
        if (dataClass != GameData.class) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Class<?>[] paramTypes = new Class<?>[trackedTypes.length + 1];

                for (int i = 0; i < trackedTypes.length; i++) {
                    paramTypes[i] = WRAPPER_TO_PRIMITIVE.getOrDefault(trackedTypes[i].getTypeClass(), trackedTypes[i].getTypeClass());
                }
                paramTypes[trackedTypes.length] = DisplayBundle.class;

                java.lang.invoke.MethodType mt = java.lang.invoke.MethodType.methodType(void.class, paramTypes);
                snapHandle = lookup.findConstructor(dataClass, mt);
            } catch (Exception e) {
                throw new RuntimeException("Failed to map snapshot for " + dataClass.getSimpleName(), e);
            }
        }

        return new ElementReflectionCache<>(dataClass, snapHandle, ctxConstructor, traits);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> findGenericType(Class<?> clazz, int index) {
        // Walks up the superclass chain until it reaches the parameterized form of Element; for
        // example, for B extends A and A extends Element<Snap, Ctx>, the loop steps from A to
        // Element<Snap, Ctx>, and index 1 returns Ctx.
        java.lang.reflect.Type type = clazz.getGenericSuperclass();
        while (!(type instanceof java.lang.reflect.ParameterizedType pt) || pt.getRawType() != Element.class) {
            // A parameterized supertype other than Element is not a Class, so reaching one throws;
            // reaching past Object gives a null superclass, which also throws.
            if (!(type instanceof Class<?> c)) throw new RuntimeException("Could not find generics for " + clazz.getName());
            type = c.getGenericSuperclass();
        }
        return (Class<T>) pt.getActualTypeArguments()[index];
    }

    /**
     * Invokes the raw MethodHandle to build a GameData Snapshot.
     * Passes the tracked data values along with the DisplayBundle.
     *
     * @param cache The pre-baked cache containing the MethodHandle.
     * @param bundle The live presentation state for this frame.
     * @return A Snapshot Object for the Display Element, or {@code GameData.NONE} if there is no snapshot constructor.
     */
    public static <G extends GameData> G invokeDisplayConstructor(ElementReflectionCache<G, ?> cache, DataType<?>[] trackedTypes, PlayerData data, DisplayBundle bundle) {
        // A null handle comes only from a GameData base class, so the shared NONE instance is
        // returned without building anything.
        if (cache.snapshotConstructor() == null) {
            return (G) GameData.NONE;
        }

        try {
            Object[] args = new Object[trackedTypes.length + 1];
            // Values are fetched in the order the handle's parameter types were built, so
            // trackedTypes must be the same array, in the same order, that was given to bakeCache.
            for (int i = 0; i < trackedTypes.length; i++) {
                args[i] = data.getData(trackedTypes[i]);
            }
            args[trackedTypes.length] = bundle;

            // invokeWithArguments unboxes each value to its primitive parameter; a null value in a
            // primitive slot makes the call fail, and that failure is wrapped below.
            return (G) cache.snapshotConstructor().invokeWithArguments(args);
        } catch (Throwable t) {
            // Every Throwable, errors included, is rethrown as an unchecked exception.
            throw new RuntimeException("Snapshot invocation failed", t);
        }
    }

    /**
     * Instantiates the display Context, injecting the required Traits from the given holder.
     */
    public static <C> C bakeContext(ElementReflectionCache<?, C> cache, TraitHolder layout) {
        // Elements without a context all receive the shared EMPTY_CONTEXT, cast to C.
        if (cache.contextConstructor() == null) return (C) Element.EMPTY_CONTEXT;

        try {
            Class<? extends Trait>[] reqTraits = cache.requiredTraits();
            Object[] args = new Object[reqTraits.length];

            // Each required trait class is looked up in the holder in the constructor's parameter
            // order, so the args line up with the constructor signature.
            for (int i = 0; i < reqTraits.length; i++) {
                args[i] = layout.get(reqTraits[i]);
            }

            return cache.contextConstructor().newInstance(args);
        } catch (Exception e) {
            throw new RuntimeException("Context assembly failed", e);
        }
    }

    /**
     * Registers every field annotated with {@link TraitSchemaMeta.Field} on the trait class
     * and its superclasses as an entry in the given schema.
     */
    public static void populateSchema(Class<? extends Trait> clazz, TraitSchema schema, java.util.function.Supplier<Trait> defaultProvider) {
        java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
        // The prototype is made once per call; it supplies every field's default value and, for
        // format fields, the IFormatProvider data.
        Trait prototype = defaultProvider.get();

        if (clazz.isAnnotationPresent(TraitSchemaMeta.Title.class)) {
            schema.setLocalizationName(clazz.getAnnotation(TraitSchemaMeta.Title.class).value());
        }

        // Walks from the trait class up through its superclasses and stops before Object, so the
        // class's own annotated fields are registered before the inherited ones.
        for (Class<?> currentClazz = clazz; currentClazz != null && currentClazz != Object.class; currentClazz = currentClazz.getSuperclass()) {
            for (java.lang.reflect.Field field : currentClazz.getDeclaredFields()) {
                if (!field.isAnnotationPresent(TraitSchemaMeta.Field.class)) continue;

                TraitSchemaMeta.Field anno = field.getAnnotation(TraitSchemaMeta.Field.class);
                field.setAccessible(true);

                try {
                    MethodHandle getterHandle = lookup.unreflectGetter(field);
                    MethodHandle setterHandle = lookup.unreflectSetter(field);

                    java.util.function.Function<Trait, Object> baseGetter = t -> safeUnboundGet(getterHandle, t);

                    MethodHandle updaterHandle = null;
                    // An empty updateMethod means there is no hook; otherwise a no-argument void
                    // method of that name is resolved on the class passed in, not on the
                    // superclass that declares the field.
                    if (!anno.updateMethod().isEmpty()) {
                        try {
                            updaterHandle = lookup.findVirtual(clazz, anno.updateMethod(), java.lang.invoke.MethodType.methodType(void.class));
                        } catch (NoSuchMethodException | IllegalAccessException e) {
                            throw new RuntimeException("Failed to bind update method '" + anno.updateMethod() + "' for field: " + field.getName(), e);
                        }
                    }

                    // The handle is copied into an effectively final local so the setter lambda
                    // can capture it.
                    MethodHandle finalUpdater = updaterHandle;
                    // A write goes through safeUnboundSet, which notifies a ReactiveTrait, and
                    // then calls the update hook, so the reactive notification always comes before
                    // the hook.
                    java.util.function.BiConsumer<Trait, Object> baseSetter = (t, val) -> {
                        safeUnboundSet(setterHandle, t, val);
                        if (finalUpdater != null) {
                            try {
                                finalUpdater.invoke(t);
                            } catch (Throwable e) {
                                throw new RuntimeException("Failed to invoke update method '" + anno.updateMethod() + "' on Trait", e);
                            }
                        }
                    };

                    // The default is read from the prototype once and captured, so later changes
                    // to the prototype do not alter the schema default.
                    Object cachedDefaultVal = baseGetter.apply(prototype);
                    java.util.function.Supplier<Object> baseDefault = () -> cachedDefaultVal;

                    switch (anno.type()) {
                        case BOOL:
                            schema.addBool(anno.key(), t -> (boolean) baseGetter.apply(t), baseSetter::accept, () -> (boolean) baseDefault.get(), anno.resetsAnim(), anno.hidden(), anno.serialize());
                            break;
                        case INT_CONSTRAINED:
                            // Constrained ints take the annotation's bit width and minimum; the
                            // maximum is computed later, from the area size and scale, by the
                            // function from resolveBound.
                            schema.addConstrainedInt(anno.key(), t -> (int) baseGetter.apply(t), baseSetter::accept, () -> (int) baseDefault.get(), anno.bits(), anno.min(), resolveBound(anno), anno.resetsAnim(), anno.hidden(), anno.serialize());
                            break;
                        case SCALE:
                            // Scale entries store a preset index, not the float: the getter and
                            // the default convert the field's float with scaleToIndex, and the
                            // setter turns an index back into a float with indexToScale before
                            // writing it.
                            schema.addScale(anno.key(), t -> PresetUtils.scaleToIndex((float) baseGetter.apply(t)), (t, v) -> { float scale = PresetUtils.indexToScale(v); baseSetter.accept(t, scale); }, () -> PresetUtils.scaleToIndex((float) baseDefault.get()), anno.resetsAnim(), anno.hidden(), anno.serialize());
                            break;
                        case SIGNED_INT_CONSTRAINED:
                            schema.addConstrainedSignedInt(anno.key(), t -> (int) baseGetter.apply(t), baseSetter::accept, () -> (int) baseDefault.get(), anno.bits(), resolveBound(anno), anno.resetsAnim(), anno.hidden(), anno.serialize());
                            break;
                        case HEX_COLOR:
                            schema.addHexColor(anno.key(), t -> (int) baseGetter.apply(t), baseSetter::accept, () -> (int) baseDefault.get(), anno.resetsAnim(), anno.hidden(), anno.serialize());
                            break;
                        case ENUM_CYCLE:
                            // The enum constants come from the field's declared type, and each
                            // label key is built from the lang prefix and the lower-case constant
                            // name; for example, prefix anchor and constant TOP_LEFT give
                            // screen.parties.trait.anchor_top_left.
                            Class<Enum> enumClass = (Class<Enum>) field.getType();
                            Enum[] constants = enumClass.getEnumConstants();
                            schema.addEnumCycle(
                                    anno.key(),
                                    enumClass,
                                    t -> (Enum) baseGetter.apply(t),
                                    baseSetter::accept,
                                    () -> (Enum) baseDefault.get(),
                                    idx -> net.minecraft.network.chat.Component.m_237115_(
                                            "screen.parties.trait." + anno.langPrefix() + "_" + constants[idx].name().toLowerCase(java.util.Locale.ROOT)),
                                    anno.resetsAnim(),
                                    anno.hidden(),
                                    anno.serialize()
                            );
                            break;
                        case FORMAT_CYCLE:
                            // Format entries are added only when the prototype implements
                            // IFormatProvider; otherwise the field is skipped without an error.
                            if (prototype instanceof IFormatProvider fp) {
                                schema.addFormatCycle(anno.key(), t -> (int) baseGetter.apply(t), baseSetter::accept, () -> (int) baseDefault.get(), fp.getMaxFormats(), anno.resetsAnim(), anno.hidden(), anno.serialize());
                            }
                            break;
                        case STRING_FORMAT:
                            if (prototype instanceof IFormatProvider fp) {
                                schema.addStringFormat(anno.key(), t -> (String) baseGetter.apply(t), baseSetter::accept, () -> (String) baseDefault.get(), new FormatStringMetadata(fp::getFormatPreset, 15, fp.getPresetLookup(), fp.getLegendProvider()), anno.resetsAnim(), anno.hidden(), anno.serialize());
                            }
                            break;
                        case HUE:
                            schema.addHue(anno.key(), t -> (int) baseGetter.apply(t), baseSetter::accept, () -> (int) baseDefault.get(), anno.resetsAnim(), anno.hidden(), anno.serialize());
                            break;
                        case COMPOSITE_HSV:
                            // Composite entries have no getter, setter, default or serialize flag;
                            // they carry only the annotation's composite targets.
                            schema.addComposite(anno.key(), new app.norlatra.mc.parties.client.gui.screen.widget.meta.CompositeMetadata(anno.compositeTargets()), anno.resetsAnim(), anno.hidden());
                            break;
                        case COMPOSITE_BAR_COLOR:
                            schema.addComposite(anno.key(), new app.norlatra.mc.parties.client.gui.screen.widget.meta.CompositeMetadataBar(anno.compositeTargets()), anno.resetsAnim(), anno.hidden());
                            break;
                        case COMPOSITE_BAR_OVERFLOW:
                            schema.addComposite(anno.key(), new app.norlatra.mc.parties.client.gui.screen.widget.meta.CompositeMetadataOBar(anno.compositeTargets()), anno.resetsAnim(), anno.hidden());
                            break;
                    }
                } catch (IllegalAccessException e) {
                    // An inaccessible getter or setter on any annotated field aborts the whole
                    // schema population.
                    throw new RuntimeException("Failed to bind schema field: " + field.getName(), e);
                }
            }
        }
    }

    // Wraps any Throwable from the getter in an unchecked exception so the call fits inside a
    // Function lambda.
    private static Object safeUnboundGet(java.lang.invoke.MethodHandle handle, Trait trait) {
        try {
            return handle.invoke(trait);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    // The ReactiveTrait is notified only after a successful write; if the write throws, no
    // notification is sent.
    private static void safeUnboundSet(java.lang.invoke.MethodHandle handle, Trait trait, Object value) {
        try {
            handle.invoke(trait, value);
            if (trait instanceof ReactiveTrait reactive) {
                reactive.onFieldMutated();
            }
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    // Builds a setter bound to one trait instance; because safeSet swallows failures, the reactive
    // notification runs even when the write did not happen.
    private static <T> java.util.function.Consumer<T> createReactiveSetter(Trait component, java.lang.invoke.MethodHandle setterHandle) {
        if (component instanceof ReactiveTrait reactive) {
            return v -> {
                safeSet(setterHandle, component, v);
                reactive.onFieldMutated();
            };
        }
        return v -> safeSet(setterHandle, component, v);
    }

    /**
     * Copies a Trait using the Java Reflection API (shallow copy of field values).
     * Handles private fields, inheritance, and ignores static fields.
     * Warning: Target Trait must have a no-argument constructor for reflection instantiation.
     *
     * @param original The original Trait instance to copy.
     * @return A new Trait instance with all current field values copied.
     * @param <T> The Trait subclass type.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Trait> T copyTrait(T original) {
        try {
            Class<?> clazz = original.getClass();
            // A no-argument constructor is required, though setAccessible lets it be private.
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            final T copy = (T) constructor.newInstance();

            // Fields are gathered from every class up to, but not including, Object, so inherited
            // state is copied as well.
            for (Class<?> currentClazz = clazz; currentClazz != null && currentClazz != Object.class; currentClazz = currentClazz.getSuperclass()) {
                for (Field field : currentClazz.getDeclaredFields()) {
                    // Static fields belong to the class, not the instance, so they are skipped.
                    if (java.lang.reflect.Modifier.isStatic(field.getModifiers()))
                        continue;

                    field.setAccessible(true);
                    // Values are copied by reference, so a mutable field such as a list ends up
                    // shared between the original and the copy.
                    field.set(copy, field.get(original));
                }
            }
            return copy;
        } catch (Exception e) {
            // Any failure, such as a missing no-argument constructor, is rethrown with the trait's
            // class name.
            throw new RuntimeException("Failed to automatically copy trait: " + original.getClass().getSimpleName(), e);
        }
    }

    /**
     * Encapsulates the Reflection state required to construct an Element's Snapshot and Context.
     *
     * @param dataType The GameData snapshot class of the element.
     * @param snapshotConstructor The MethodHandle of the snapshot constructor, or null if there is none.
     * @param contextConstructor The constructor of the element's context, or null if there is none.
     * @param requiredTraits      The Trait classes required by this element's context.
     */
    public record ElementReflectionCache<G, C>(
            Class<G> dataType,
            java.lang.invoke.MethodHandle snapshotConstructor,
            Constructor<C> contextConstructor,
            Class<? extends Trait>[] requiredTraits
    ) {}

    private static BiFunction<TraitsCore.RectSize, Float, Integer> resolveBound(TraitSchemaMeta.Field anno) {
        return switch (anno.maxMode()) {
            // Divides the area width by the scale and truncates the result; for example, width 854
            // at scale 2.0 gives 427.
            case SCREEN_WIDTH -> (f, s) -> (int) (f.width / s);
            case SCREEN_HEIGHT -> (f, s) -> (int) (f.height / s);
            // FIXED ignores both inputs and always returns the annotation's maxFixed.
            case FIXED -> (f, s) -> anno.maxFixed();
        };
    }

    // Returns the given fallback instead of throwing when the handle fails.
    private static <T> T safeGet(java.lang.invoke.MethodHandle handle, Object instance, T fallback) {
        try {
            return (T) handle.invoke(instance);
        } catch (Throwable t) {
            return fallback;
        }
    }

    // Any failure of the write is discarded without being reported.
    private static void safeSet(java.lang.invoke.MethodHandle handle, Object instance, Object val) {
        try {
            handle.invoke(instance, val);
        } catch (Throwable ignored) {}
    }
}
