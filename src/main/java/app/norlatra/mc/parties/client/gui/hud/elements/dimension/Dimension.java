/*
 * Registered HUD element that turns a player's numeric dimension id into a DimState and draws its
 * icon. createDisplayData resolves the id to a location and a cached profile. It splits the
 * profile name into at most three text lines and builds a tooltip in the profile color. It also
 * pushes that color into theme. renderImmediateFg stretches the icon to the element geometry. The
 * constructor attaches DimAnimation, and DimContext carries the TraitDim anchor choice plus the
 * anchor geometry supplier those animations read.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.dimension;

import app.norlatra.mc.parties.client.data.DimConfigCache;
import app.norlatra.mc.parties.client.data.model.DimUIProfile;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.RegisterElement;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.render.IImmediateFgPass;
import app.norlatra.mc.parties.client.gui.hud.core.spatial.AnchorableContext;
import app.norlatra.mc.parties.client.gui.hud.core.spatial.ElementGeometry;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.util.TooltipBuilder;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.data.core.EleType;
import app.norlatra.mc.parties.util.DimHelper;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

@RegisterElement
public class Dimension extends Element<Dimension.DimState, Dimension.DimContext> implements IImmediateFgPass<Dimension.DimState> {

    /**
     * Created and registered during class initialization; the constructor also attaches the
     * animation binding.
     */
    public static final Element<?,?> INSTANCE = ElementRegistry.register(new Dimension());
    private ItemStack dimensionIcon = Items.f_42584_.m_7968_();

    public Dimension() {
        super(EleType.DIMENSION, DataTypes.DIMENSION);
        DimAnimation.attach(this);
    }

    /**
     * Default layout anchors the element to the avatar.
     */
    public static TraitHolder createLayout() {
        return new TraitHolder(
                new TraitsCore.Base(4,32),
                new TraitsCore.RectSize(10,10),
                new TraitDim(DimAnchor.AVATAR)
        );
    }

    @Override
    public void renderImmediateFg(GuiGraphics g, DimState gameData, ElementInstance inst, float partialTicks) {
        // Draws nothing without a context, while hidden, or without data.
        if (inst.ctx == null || !inst.baseTrait.visible || gameData == null) return;

        ItemStack icon = gameData.icon();
        if (icon == null || icon.m_41619_()) return;

        g.m_280168_().m_85836_();
        // Each axis is scaled on its own, so a 10x10 geometry gives 0.625 on both axes and a
        // non-square geometry stretches the icon.
        float scaleX = inst.geo.w / 16f;
        float scaleY = inst.geo.h / 16f;
        g.m_280168_().m_252880_(inst.geo.x, inst.geo.y, 5000);
        g.m_280168_().m_85841_(scaleX, scaleY, 1f);
        g.m_280480_(icon, 0, 0);
        g.m_280168_().m_85849_();
    }

    @Override
    public DimState createDisplayData(PlayerData data) {
        short id = data.getData(DataTypes.DIMENSION).shortValue();
        ResourceLocation loc = DimHelper.getDimensionLoc(id);
        // An id with no known location yields DimState.EMPTY: color 0, a fixed item and an empty
        // bundle.
        if (loc == null) return DimState.EMPTY;

        DimUIProfile profile = DimConfigCache.getProfile(loc);
        // A limit of 3 keeps the rest in the last part: "A B C D" becomes ["A", "B", "C D"].
        String[] splitName = profile.name().split(" ", 3);
        int color = profile.color();
        MutableComponent tooltip = Component.m_237113_(profile.name()).m_130948_(Style.f_131099_.m_178520_(profile.color()));

        // Side effect: each call rewrites the theme color with the current dimension's color.
        theme.updateColor(color);

        return new DimState(color, profile.icon(),
                new DisplayBundle(splitName, List.of(tooltip))
        );
    }


    @Override
    protected void assembleTooltip(TooltipBuilder builder, PlayerData data) {
        super.assembleTooltip(builder, data);
    }

    @Override
    public void drawIconContent(GuiGraphics g, int x, int y, boolean selected) {
        // When the stored stack reports m_41619_() true, it is replaced by a stack of another item
        // before drawing.
        if (dimensionIcon.m_41619_()) dimensionIcon = new ItemStack(Items.f_42276_);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 4, y + 4, 0);
        g.m_280168_().m_85841_(1.5f, 1.5f, 1.0f);
        g.m_280203_(dimensionIcon, 0, 0);
        g.m_280168_().m_85849_();
    }

    public record DimState (
            int color,
            ItemStack icon,
            DisplayBundle displayBundle
    ) implements GameData {
        public static final DimState EMPTY = new DimState(
                0,
                Items.f_41996_.m_7968_(),
                DisplayBundle.EMPTY
        );

        /**
         * Resolves color and icon from the id's profile, looking the location and profile up once
         * for each field.
         */
        public DimState(short id, DisplayBundle bundle) {
            this(
                    DimConfigCache.getProfile(DimHelper.getDimensionLoc(id)).color(),
                    DimConfigCache.getProfile(DimHelper.getDimensionLoc(id)).icon(),
                    bundle
            );
        }
    }

    /**
     * Bridges the element to its anchor. getLinkIndex reports the target element id from the
     * trait's anchor, or -1 when there is no trait. linkAnchor stores the geometry supplier that
     * the animations read.
     */
    public static class DimContext implements AnchorableContext {
        private final TraitDim dimTrait;
        /**
         * Stays null until linkAnchor runs. getAnchorGeometry then throws NullPointerException, so
         * check hasAnchor first.
         */
        private Supplier<ElementGeometry> anchorSupplier = null;

        public DimContext(TraitDim dimTrait) {
            this.dimTrait = dimTrait;
        }

        @Override
        public void linkAnchor(Supplier<ElementGeometry> targetGeoSupplier) {
            anchorSupplier = targetGeoSupplier;
        }

        @Override
        public int getLinkIndex() {
            if (dimTrait == null) return -1;
            return dimTrait.anchor.getTargetElementIndex();
        }

        @Override
        public boolean hasAnchor() {
            // Calls the supplier on every check, so the answer follows the target's current
            // geometry.
            return anchorSupplier != null && anchorSupplier.get() != null;
        }

        public ElementGeometry getAnchorGeometry() { return anchorSupplier.get(); }

    }

}
