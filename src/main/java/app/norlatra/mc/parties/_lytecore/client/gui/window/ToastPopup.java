/*
 * Describes one toast for ToastDisplay: a background style, title and body passed to
 * AbstractPopup, a lifespan in ticks, a wrap flag, and an icon that is either an ItemStack or a
 * texture sprite. Each full constructor sets one icon kind, and the shortcut constructors fill in
 * DEFAULT style and scrolling text. The renderer checks hasItemIcon first, then getSpriteIcon, and
 * uses hasAnyIcon to choose the text offset.
 */
package app.norlatra.mc.parties._lytecore.client.gui.window;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public class ToastPopup extends AbstractPopup {

    // --- REUSABLE MINECRAFT TEXTURE SHEETS ---
    public static final ResourceLocation SHEET_ICONS = ResourceLocation.withDefaultNamespace("textures/gui/icons.png");
    public static final ResourceLocation SHEET_TOASTS = ResourceLocation.withDefaultNamespace("textures/gui/toasts.png");
    public static final ResourceLocation SHEET_WIDGETS = ResourceLocation.withDefaultNamespace("textures/gui/widgets.png");
    public static final ResourceLocation SHEET_MAP_ICONS = ResourceLocation.withDefaultNamespace("textures/map/map_icons.png");

    // --- PRE-CONFIGURED SPRITE ICONS ---
    public static final SpriteIcon ICON_HEART =
            new SpriteIcon(SHEET_ICONS, 52, 0, 9, 9);

    /**
     * This sprite is 16 by 16, so ToastDisplay draws it at scale 1.
     */
    public static final SpriteIcon ICON_MAP_RED_X =
            new SpriteIcon(SHEET_MAP_ICONS, 48, 0, 16, 16);

    // --- PRE-CONFIGURED ITEM ICONS ---
    public static final ItemStack ITEM_ERROR = new ItemStack(Items.f_42127_);
    public static final ItemStack ITEM_SUCCESS = new ItemStack(Items.f_42616_);
    public static final ItemStack ITEM_WARNING = new ItemStack(Items.f_42613_);
    public static final ItemStack ITEM_INFO = new ItemStack(Items.f_42516_);

    /**
     * Constant order is the row order in the toast sheet: ordinal times 32 gives v, so DEFAULT is
     * 0, ROUND 32, IMPORTANT 64 and SQUARE 96. Reordering or inserting constants changes which row
     * is drawn.
     */
    public enum ToastType {
        DEFAULT, ROUND, IMPORTANT, SQUARE;

        public int getVOffset() {
            return this.ordinal() * 32;
        }
    }

    private final ItemStack itemIcon;
    private final SpriteIcon spriteIcon;
    private final ToastType toastType;
    private final boolean wrapText;

    /**
     * Constructor for popups with Sprite/Texture icons and custom text wrapping.
     */
    public ToastPopup(ToastType type, Component title, Component bodyText, SpriteIcon spriteIcon, int durationTicks, boolean wrapText) {
        super(title, bodyText, durationTicks);
        this.toastType = type;
        this.spriteIcon = spriteIcon;
        // Storing ItemStack.f_41583_ instead of null means hasItemIcon is decided by m_41619_ on
        // that stack.
        this.itemIcon = ItemStack.f_41583_;
        this.wrapText = wrapText;
    }

    /**
     * Constructor for popups with ItemStack icons and custom text wrapping.
     */
    public ToastPopup(ToastType type, Component title, Component bodyText, ItemStack itemIcon, int durationTicks, boolean wrapText) {
        super(title, bodyText, durationTicks);
        this.toastType = type;
        // With a null sprite, only the item decides hasAnyIcon; a null stack or one where m_41619_
        // is true leaves the toast without an icon, so text starts at x 10.
        this.spriteIcon = null;
        this.itemIcon = itemIcon;
        this.wrapText = wrapText;
    }

    // --- Shortcut Constructors ---
    // By default, these will scroll text (wrapText = false), and MUST be passed a durationTicks.

    public ToastPopup(Component title, Component bodyText, SpriteIcon spriteIcon, int durationTicks) {
        this(ToastType.DEFAULT, title, bodyText, spriteIcon, durationTicks, false);
    }

    public ToastPopup(Component title, Component bodyText, ItemStack itemIcon, int durationTicks) {
        this(ToastType.DEFAULT, title, bodyText, itemIcon, durationTicks, false);
    }

    /**
     * Allows you to pass an Item directly and automatically converts it into an ItemStack.
     */
    public ToastPopup(Component title, Component bodyText, Item item, int durationTicks) {
        this(ToastType.DEFAULT, title, bodyText, item.m_7968_(), durationTicks, false);
    }

    // Helper method for the renderer to know if it needs to apply text wrapping
    public boolean isWrapText() {
        return wrapText;
    }

    public boolean hasAnyIcon() {
        // This is true when either icon kind is present; ToastDisplay uses it to place text at x
        // 30 instead of 10.
        return (itemIcon != null && !itemIcon.m_41619_()) || spriteIcon != null;
    }

    public ToastType getType() {
        return toastType;
    }

    @Nullable
    public SpriteIcon getSpriteIcon() {
        return spriteIcon;
    }

    public ItemStack getItemIcon() {
        return itemIcon;
    }

    public boolean hasItemIcon() {
        return itemIcon != null && !itemIcon.m_41619_();
    }

    /**
     * u, v, width and height select a source rectangle in texture, which the renderer scales to 16
     * by 16 pixels.
     */
    public record SpriteIcon(ResourceLocation texture, int u, int v, int width, int height) {}
}
