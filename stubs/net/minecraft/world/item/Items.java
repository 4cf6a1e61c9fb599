// Stand-in for the host's net.minecraft.world.item.Items (not the real class: see stubs/ in README.md).
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * The items the mod names (as icons). Air is the "no item" value; for the others the callers do
 * not tell which item they are, so each is registered under its field name.
 */
public class Items {
    private static final Map<ResourceLocation, Item> BY_ID = new LinkedHashMap<>();
    /** Every item registered here, by id. */
    public static final Map<ResourceLocation, Item> REGISTRY = Collections.unmodifiableMap(BY_ID);

    /** Air: what an empty stack holds and what an unknown id looks up to. */
    public static final Item f_41852_ = register("air");
    public static final Item f_41905_ = register("f_41905_");
    public static final Item f_41960_ = register("f_41960_");
    public static final Item f_41996_ = register("f_41996_");
    public static final Item f_42026_ = register("f_42026_");
    public static final Item f_42116_ = register("f_42116_");
    public static final Item f_42127_ = register("f_42127_");
    public static final Item f_42146_ = register("f_42146_");
    public static final Item f_42276_ = register("f_42276_");
    public static final Item f_42388_ = register("f_42388_");
    public static final Item f_42516_ = register("f_42516_");
    public static final Item f_42522_ = register("f_42522_");
    public static final Item f_42574_ = register("f_42574_");
    public static final Item f_42584_ = register("f_42584_");
    public static final Item f_42612_ = register("f_42612_");
    public static final Item f_42613_ = register("f_42613_");
    public static final Item f_42614_ = register("f_42614_");
    public static final Item f_42615_ = register("f_42615_");
    public static final Item f_42616_ = register("f_42616_");
    public static final Item f_42676_ = register("f_42676_");
    public static final Item f_42686_ = register("f_42686_");
    public static final Item f_42690_ = register("f_42690_");
    public static final Item f_42740_ = register("f_42740_");
    public static final Item f_42774_ = register("f_42774_");
    public static final Item f_42775_ = register("f_42775_");
    public static final Item f_151059_ = register("f_151059_");
    public static final Item f_220217_ = register("f_220217_");

    static {
        // the items the mod names by id: the dimension icons of its default dimensions/active.json
        for (String id : new String[] {"grass_block", "netherrack", "end_portal_frame", "bedrock"}) register(id);
    }

    private static Item register(String name) {
        Item item = new Item(new Item.Properties());
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        item.setId(id);
        BY_ID.put(id, item);
        return item;
    }
}
