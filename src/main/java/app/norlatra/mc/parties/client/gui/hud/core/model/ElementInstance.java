package app.norlatra.mc.parties.client.gui.hud.core.model;

import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.spatial.ElementGeometry;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;

/**
 * One element placed in a frame: the element, the context baked from its traits and its
 * geometry. A frame holds one instance per element slot, shared by all its lanes.
 */
public class ElementInstance {
    public final Element<?, ?> element;
    /**
     * The context baked by the element from the layout traits at construction.
     */
    public final Object ctx;
    public final ElementGeometry geo;
    /**
     * The layout's live base trait, so edits to it (visibility, position, scale) are seen at once.
     */
    public final TraitsCore.Base baseTrait;

    /**
     * The full extent of the element in lane-0 coordinates, overflow included. Both ends count as
     * inside. Set by the frame with setTrueBounds when the layout is resolved.
     */
    public float hitboxMinX, hitboxMinY, hitboxMaxX, hitboxMaxY;

    /**
     * The layout must hold a Base trait. Without a size trait the element's default size is used;
     * the text trait is optional.
     */
    public ElementInstance(Element<?, ?> element, TraitHolder layout) {
        this.element = element;
        this.baseTrait = layout.get(TraitsCore.Base.class);
        this.geo = new ElementGeometry(element, baseTrait, findSize(element, layout), layout.get(TraitsCore.Text.class));
        this.ctx = element.bakeContext(layout);
    }

    /**
     * TraitHolder.get matches exact classes only, so the size trait (RectSize or SquareSize) is
     * searched by its interface.
     */
    private static TraitsCore.SizeTrait findSize(Element<?, ?> element, TraitHolder layout) {
        for (Trait trait : layout.getTraits()) {
            if (trait instanceof TraitsCore.SizeTrait size) return size;
        }
        int[] size = element.getDefaultSize();
        return new TraitsCore.RectSize(size[0], size[1]);
    }

    /**
     * The element's own visibility gate for this data and context.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean shouldRender(GameData data) {
        return ((Element) element).shouldRender(data, ctx);
    }

    /**
     * Text shows only with a visible text trait and the element's text gate.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean shouldRenderText(GameData data) {
        TraitsCore.Text text = geo.getTextTrait();
        return text != null && text.visible && ((Element) element).shouldRenderText(data, ctx);
    }

    public ElementGeometry getGeometry() {
        return geo;
    }

    public void setTrueBounds(float minX, float minY, float maxX, float maxY) {
        this.hitboxMinX = minX;
        this.hitboxMinY = minY;
        this.hitboxMaxX = maxX;
        this.hitboxMaxY = maxY;
    }
}
