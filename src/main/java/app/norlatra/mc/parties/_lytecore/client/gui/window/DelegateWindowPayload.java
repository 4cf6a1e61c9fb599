/*
 * Builds a window payload from handler objects instead of a subclass. bake takes the full offered
 * width and the fixed requested height. Each render, click and drag then passes the payload's
 * current x, y, width and height to its handler, so the handler does its own layout and hit tests.
 * A missing handler means nothing is drawn and the event returns false.
 */
package app.norlatra.mc.parties._lytecore.client.gui.window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class DelegateWindowPayload extends AbstractWindowPayload 
{
    private final int requestedHeight;

    private final RenderHandler renderHandler;
    private final ClickHandler clickHandler;
    private final DragHandler dragHandler;

    private KeyHandler keyHandler;
    private CharHandler charHandler;

    public DelegateWindowPayload(int height, RenderHandler render, ClickHandler click, DragHandler drag)
    {
        this.requestedHeight = height;
        
        this.renderHandler = render;
        this.clickHandler = click;
        this.dragHandler = drag;
    }

    /**
     * Only this constructor assigns the key and char handlers. With the four-argument constructor,
     * keyPressed and charTyped always return false.
     */
    public DelegateWindowPayload(int height, RenderHandler render, ClickHandler click, DragHandler drag, KeyHandler key, CharHandler charH)
    {
        this.requestedHeight = height;
        
        this.renderHandler = render;
        this.clickHandler = click;
        this.dragHandler = drag;
        this.keyHandler = key;
        this.charHandler = charH;
    }

    @Override
    public void bake(int maxWidth, Minecraft mc)
    {
        // The requested height is kept whatever maxWidth is; only the width follows the space
        // offered.
        this.width = maxWidth;
        this.height = this.requestedHeight;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick)
    {
        if (this.renderHandler != null)
        {
            this.renderHandler.render(g, this.x, this.y, this.width, this.height, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button)
    {
        if (this.clickHandler != null)
        {
            // No hit test happens here, so the click handler gets every click and must check the
            // mouse against the int bounds itself.
            return this.clickHandler.mouseClicked(mouseX, mouseY, button, this.x, this.y, this.width, this.height);
        }

        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY)
    {
        if (this.dragHandler != null)
        {
            // DragHandler takes the deltas before the button, unlike this method's own order, so
            // the arguments are reordered here.
            return this.dragHandler.mouseDragged(mouseX, mouseY, dragX, dragY, button, this.x, this.y, this.width, this.height);
        }

        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers)
    {
        // Key and char handlers receive no bounds, only the raw event values.
        if (this.keyHandler != null)
        {
            return this.keyHandler.keyPressed(keyCode, scanCode, modifiers);
        }

        return false;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers)
    {
        if (this.charHandler != null)
        {
            return this.charHandler.charTyped(codePoint, modifiers);
        }

        return false;
    }

    public interface RenderHandler 
    {
        void render(GuiGraphics g, int x, int y, int w, int h, int mx, int my, float pt);
    }

    public interface ClickHandler 
    {
        boolean mouseClicked(double mouseX, double mouseY, int button, int x, int y, int w, int h);
    }

    public interface KeyHandler
    {
        boolean keyPressed(int keyCode, int scanCode, int modifiers);
    }

    public interface DragHandler 
    {
        boolean mouseDragged(double mouseX, double mouseY, double deltaX, double deltaY, int button, int x, int y, int w, int h);
    }

    public interface CharHandler 
    {
        boolean charTyped(char codePoint, int modifiers);
    }
}
