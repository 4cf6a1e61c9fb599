/*
 * Draws and drives a draggable popup window built from a WindowPopup: a 20-pixel title bar with
 * icon, title and close box, a payload area laid out to the inner width, and a bottom row of
 * equal-width buttons made from TypedButtonData. The constructor works out the minimum size, lays
 * out the payload, builds the buttons and subscribes to the payload's state bus so that the
 * payload can turn the buttons on and off. Moving the window shifts the buttons by the same amount
 * and pins the payload at 8 pixels in and 28 pixels down. A click is checked against the close
 * box, then the payload, then the buttons, and if none takes it a left click starts a drag. An
 * intrusive window dims the screen and swallows clicks outside itself.
 */
package app.norlatra.mc.parties._lytecore.client.gui.widget;

import app.norlatra.mc.parties._lytecore.client.gui.ITickable;
import app.norlatra.mc.parties._lytecore.client.gui.window.WindowPopup;
import app.norlatra.mc.parties._lytecore.client.util.CursorHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class WindowWidget extends AbstractWidget implements ITickable {

    private static final int PADDING = 8;
    private static final int BUTTON_HEIGHT = 16;
    private static final int MIN_BUTTON_WIDTH = 16;
    /**
     * The window is never narrower than this, however few buttons it has.
     */
    private static final int MIN_WIDGET_WIDTH = 200;

    private final WindowPopup blueprint;
    private final ColorButton[] bakedButtons;
    private final int minChassisWidth;
    private final int minChassisHeight;

    /**
     * The drag offsets hold where the cursor grabbed the window, relative to its top-left corner,
     * so the window keeps that offset while it is dragged.
     */
    private boolean isDragging = false;
    private double dragOffsetX = 0;
    private double dragOffsetY = 0;

    public WindowWidget(WindowPopup blueprint) {
        super(0, 0, 0, 0, blueprint.getRawTitle() != null ? blueprint.getRawTitle() : Component.m_237113_(""));
        this.blueprint = blueprint;

        Minecraft mc = Minecraft.m_91087_();
        TypedButtonData[] rawButtons = blueprint.getButtons();
        int numButtons = rawButtons.length;

        // Each pair of neighbouring buttons is separated by PADDING; with zero or one button there
        // is no gap.
        int totalGapSpace = Math.max(0, numButtons - 1) * PADDING;

        // The button row needs room for each button, the gaps and one extra MIN_BUTTON_WIDTH; 3
        // buttons give 48+16+16=80, so the 200 minimum still applies.
        int requiredButtonWidth = (numButtons * MIN_BUTTON_WIDTH) + totalGapSpace + MIN_BUTTON_WIDTH;

        this.minChassisWidth = Math.max(MIN_WIDGET_WIDTH, requiredButtonWidth);
        this.f_93618_ = this.minChassisWidth;


        int titleBarHeight = 20;
        // The payload must be laid out before its height is read, because the window height
        // depends on it.
        this.blueprint.getPayload().bake(this.f_93618_ - PADDING * 2, mc);
        int payloadHeight = this.blueprint.getPayload().getHeight();
        int buttonSectionHeight = BUTTON_HEIGHT + (PADDING * 2);

        // Title bar, top padding, payload, then a 16-pixel button row with 8 pixels above and
        // below it.
        this.minChassisHeight = titleBarHeight + PADDING + payloadHeight + buttonSectionHeight;
        this.f_93619_ = minChassisHeight;

        this.bakedButtons = new ColorButton[numButtons];
        // Width left over is shared out evenly and the remainder is spread one pixel at a time; at
        // width 200 with 5 buttons, usable=200-16-32=152, so each button is 30 wide and the first
        // two are 31.
        int usableSpace = f_93618_ - PADDING * 2 - totalGapSpace;
        int dynamicButtonWidth = numButtons > 0 ? usableSpace / numButtons : 0;
        int remainder = numButtons > 0 ? usableSpace % numButtons : 0;

        int currentX = PADDING;
        // Here the coordinates are relative to a widget still at (0,0); alignFlexbox below moves
        // them to absolute positions.
        int buttonY = this.f_93619_ - BUTTON_HEIGHT - PADDING;

        for (int i = 0; i < numButtons; i++) {
            TypedButtonData data = rawButtons[i];

            int extraPixel = i < remainder ? 1 : 0;
            int finalBtnWidth = dynamicButtonWidth + extraPixel;

            ColorButton btn = new ColorButton(
                    currentX, buttonY, finalBtnWidth, BUTTON_HEIGHT,
                    data.name(), data.type().getColor(), b -> data.onPress().run(), true
            );
            if (data.tooltip() != null) btn.m_257544_(data.tooltip());

            bakedButtons[i] = btn;
            currentX += finalBtnWidth + PADDING;
        }

        // The payload reports whether the window is interactable, and each button's active flag
        // follows it, so for example a form can grey out its buttons.
        this.blueprint.getPayload().attachWindowStateBus(isInteractable -> {
            for (ColorButton btn : this.bakedButtons) {
                if (btn != null) {
                    btn.f_93623_ = isInteractable;
                }
            }
        });

        alignFlexbox();
    }

    @Override
    public void m_252865_(int x) {
        // The delta has to be taken before super updates x, because afterwards the getter returns
        // the new value.
        int deltaX = x - this.m_252754_();
        super.m_252865_(x);

        // These guards skip the work while the fields are not yet assigned.
        if (this.bakedButtons != null) {
            for (ColorButton btn : this.bakedButtons) {
                btn.m_252865_(btn.m_252754_() + deltaX);
            }
        }

        if (this.blueprint != null && this.blueprint.getPayload() != null) {
            // The payload sits below the 20-pixel title bar plus padding and is placed absolutely,
            // not by delta.
            int payloadX = this.m_252754_() + PADDING;
            int payloadY = this.m_252907_() + 20 + PADDING;
            this.blueprint.getPayload().setPosition(payloadX, payloadY);
        }
    }

    @Override
    public void m_253211_(int y) {
        int deltaY = y - this.m_252907_();
        super.m_253211_(y);

        if (this.bakedButtons != null) {
            for (ColorButton btn : this.bakedButtons) {
                btn.m_253211_(btn.m_252907_() + deltaY);
            }
        }

        if (this.blueprint != null && this.blueprint.getPayload() != null) {
            int payloadX = this.m_252754_() + PADDING;
            int payloadY = this.m_252907_() + 20 + PADDING;
            this.blueprint.getPayload().setPosition(payloadX, payloadY);
        }
    }

    public void centerWithin(int containerX, int containerY, int containerWidth, int containerHeight) {
        // Uses integer halving; a 427-wide container with a 200-wide window gives x = 213 - 100 =
        // 113.
        int targetX = containerX + (containerWidth / 2) - (this.f_93618_ / 2);
        int targetY = containerY + (containerHeight / 2) - (this.f_93619_ / 2);

        this.m_252865_(targetX);
        this.m_253211_(targetY);
    }

    public void centerWithin(Screen screen) {
        centerWithin(0, 0, screen.f_96543_, screen.f_96544_);
    }

    /**
     * Re-runs the constructor's width split using the current absolute position, and also resets
     * every button's width, so it must follow any change to width or position.
     */
    private void alignFlexbox() {
        if (this.bakedButtons == null) return;

        int numButtons = this.bakedButtons.length;
        int totalGapSpace = Math.max(0, numButtons - 1) * PADDING;
        int usableSpace = this.f_93618_ - PADDING * 2 - totalGapSpace;
        int dynamicButtonWidth = numButtons > 0 ? usableSpace / numButtons : 0;
        int remainder = numButtons > 0 ? usableSpace % numButtons : 0;

        int currentX = this.m_252754_() + PADDING;
        int buttonY = this.m_252907_() + this.f_93619_ - BUTTON_HEIGHT - PADDING;

        for (int i = 0; i < numButtons; i++) {
            ColorButton btn = this.bakedButtons[i];
            if (btn != null) {
                int extraPixel = i < remainder ? 1 : 0;
                int finalBtnWidth = dynamicButtonWidth + extraPixel;

                btn.m_252865_(currentX);
                btn.m_253211_(buttonY);
                btn.m_93674_(finalBtnWidth);

                currentX += finalBtnWidth + PADDING;
            }
        }
    }

    @Override
    public void m_93674_(int pWidth) {
        // The payload is laid out again at the new inner width; height is not recomputed here, so
        // call pack afterwards if the payload's height may change.
        super.m_93674_(pWidth);

        blueprint.getPayload().bake(this.f_93618_ - PADDING * 2, Minecraft.m_91087_());
        alignFlexbox();
    }

    public void scaleAndCenter(Screen screen, float widthPercent, float heightPercent, int maxWidth, int maxHeight) {
        Minecraft mc = Minecraft.m_91087_();

        int targetWidth = (int) (screen.f_96543_ * widthPercent);
        int targetHeight = (int) (screen.f_96544_ * heightPercent);

        // The clamp takes the minimum last, so the minimum size wins over maxWidth; at a screen
        // width of 854 with 0.5 and a max of 300, 427 becomes 300, which is kept because it is
        // above 200.
        this.f_93618_ = Math.max(this.minChassisWidth, Math.min(targetWidth, maxWidth));
        this.f_93619_ = Math.max(this.minChassisHeight, Math.min(targetHeight, maxHeight));

        int titleBarHeight = 20;
        int buttonSectionHeight = BUTTON_HEIGHT + (PADDING * 2);

        // The payload gets whatever height is left after the title bar, padding and button section
        // (60 pixels in all), and it needs this before it is laid out.
        int internalCavityHeight = this.f_93619_ - titleBarHeight - PADDING - buttonSectionHeight;
        this.blueprint.getPayload().setAvailableHeight(internalCavityHeight);

        // The width field is set directly rather than through the width setter, so the payload is
        // laid out only once here.
        this.blueprint.getPayload().bake(this.f_93618_ - PADDING * 2, mc);
        this.centerWithin(screen);
        // centerWithin only shifts the buttons by a delta, so the buttons are laid out again for
        // the new width and height.
        this.alignFlexbox();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        Minecraft mc = Minecraft.m_91087_();
        float partialTick = mc.getPartialTick();

        graphics.m_280168_().m_85836_();
        // Pushing the pose to z=400 draws the window above the other screen elements; the pop
        // further down undoes it.
        graphics.m_280168_().m_252880_(0, 0, 400);

        if (this.blueprint.isIntrusive()) {
            int screenWidth = mc.m_91268_().m_85445_();
            int screenHeight = mc.m_91268_().m_85446_();
            // An intrusive window dims the whole screen behind it with semi-transparent black.
            graphics.m_280509_(0, 0, screenWidth, screenHeight, 0xB3000000);
        }

        int titleBarHeight = 20;

        graphics.m_280509_(this.m_252754_(), this.m_252907_() + titleBarHeight, this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, 0xEE111111);
        graphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + titleBarHeight, 0xFF222222);
        graphics.m_280509_(this.m_252754_(), this.m_252907_() + titleBarHeight, this.m_252754_() + this.f_93618_, this.m_252907_() + titleBarHeight + 1, 0xFF444444);
        graphics.m_280637_(this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, 0xFF555555);

        int closeBoxSize = 16;
        // The close box is 16 pixels square, 2 pixels in from the top-right corner; mouseClicked
        // uses the same geometry written as width-18.
        int closeX = this.m_252754_() + this.f_93618_ - closeBoxSize - 2;
        int closeY = this.m_252907_() + 2;
        boolean hoveringClose = mouseX >= closeX && mouseX < closeX + closeBoxSize && mouseY >= closeY && mouseY < closeY + closeBoxSize;
        if (hoveringClose) {
            CursorHelper.setHandCursor(11);
            graphics.m_280509_(closeX, closeY, closeX + closeBoxSize, closeY + closeBoxSize, 0x44CC2222);
        }
        graphics.m_280056_(mc.f_91062_, "x", closeX + 5, closeY + 3, 0xFFFFFFFF, false);

        int currentX = this.m_252754_() + PADDING;
        int titleCenterY = this.m_252907_() + (titleBarHeight / 2);

        if (this.blueprint.getIcon() != null) {
            // The 16-pixel icon is centred vertically on the title bar and pushes the title 20
            // pixels to the right.
            graphics.m_280163_(this.blueprint.getIcon(), currentX, titleCenterY - 8, 0.0F, 0.0F, 16, 16, 16, 16);
            currentX += 20;
        }

        if (this.blueprint.getRenderedTitle() != null) {
            // 9 is taken as the text line height, and 9/2 rounds down to 4 in integer division.
            graphics.m_280649_(mc.f_91062_, this.blueprint.getRenderedTitle(), currentX, titleCenterY - (9 / 2), 0xFFFFFFFF, false);
        }

        if (this.blueprint.getPayload() != null) {
            // The payload and buttons get the client's partial tick rather than the delta
            // parameter.
            this.blueprint.getPayload().render(graphics, mouseX, mouseY, partialTick);
        }

        for (ColorButton btn : this.bakedButtons) {
            btn.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        graphics.m_280168_().m_85849_();

        boolean isHoveringChassis = mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_ &&
                mouseY >= this.m_252907_() && mouseY < this.m_252907_() + this.f_93619_;
        if (isHoveringChassis || this.blueprint.isIntrusive()) {
            CursorHelper.setDefaultCursor(10);
        }
    }

    /**
     * Fits the height to the payload's current height and moves the buttons down to the new bottom
     * edge; width is left unchanged.
     */
    public void pack() {
        int titleBarHeight = 20;
        int buttonSectionHeight = BUTTON_HEIGHT + (PADDING * 2);
        int payloadHeight = this.blueprint.getPayload().getHeight();

        this.f_93619_ = titleBarHeight + PADDING + payloadHeight + buttonSectionHeight;

        int buttonY = this.m_252907_() + this.f_93619_ - BUTTON_HEIGHT - PADDING;
        if (this.bakedButtons != null) {
            for (ColorButton btn : this.bakedButtons) {
                btn.m_253211_(buttonY);
            }
        }

        // Setting x to its own value makes a zero delta, so the buttons stay put while the payload
        // is repositioned.
        this.m_252865_(this.m_252754_());
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Input is only handled while the window is both active and visible.
        if (this.f_93623_ && this.f_93624_) {
            boolean isHoveringChassis = mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_ &&
                    mouseY >= this.m_252907_() && mouseY < this.m_252907_() + this.f_93619_;

            if (isHoveringChassis) {
                int closeX = this.m_252754_() + this.f_93618_ - 18;
                int closeY = this.m_252907_() + 2;

                if (mouseX >= closeX && mouseX < closeX + 16 && mouseY >= closeY && mouseY < closeY + 16) {
                    // A close-box click is only consumed when an onClose handler exists; otherwise
                    // it falls through to the payload and buttons.
                    if (this.blueprint.getOnClose() != null) {
                        this.blueprint.getOnClose().run();
                        return true;
                    }
                }

                if (this.blueprint.getPayload() != null && this.blueprint.getPayload().mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }

                for (ColorButton btn : this.bakedButtons) {
                    if (btn.m_6375_(mouseX, mouseY, button)) return true;
                }

                // A left click on any part of the window not taken above, title bar included,
                // starts a drag.
                if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                    this.isDragging = true;
                    this.dragOffsetX = mouseX - this.m_252754_();
                    this.dragOffsetY = mouseY - this.m_252907_();
                    return true;
                }
            }

            // Clicks outside an intrusive window are swallowed so that widgets behind it do not
            // react.
            if (this.blueprint.isIntrusive() && !isHoveringChassis) {
                return true;
            }

            return super.m_6375_(mouseX, mouseY, button);
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.isDragging) {
            // The stored offset keeps the grab point under the cursor: with offset (30,10) and the
            // mouse at (130,60), the window moves to (100,50). The cast truncates the fractional
            // part.
            int newX = (int) (mouseX - this.dragOffsetX);
            int newY = (int) (mouseY - this.dragOffsetY);
            this.m_252865_(newX);
            this.m_253211_(newY);
            return true;
        }

        if (this.blueprint.getPayload() != null && this.blueprint.getPayload().mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (this.blueprint.getPayload() != null && this.blueprint.getPayload().mouseScrolled(mouseX, mouseY, delta)) {
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {}

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only a left-button release ends a drag; other buttons go on to the payload and the
        // buttons.
        if (this.isDragging && button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            this.isDragging = false;
            return true;
        }

        if (this.blueprint.getPayload() != null && this.blueprint.getPayload().mouseReleased(mouseX, mouseY, button)) {
            return true;
        }

        for (ColorButton btn : this.bakedButtons) {
            if (btn.m_6348_(mouseX, mouseY, button)) return true;
        }

        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (this.blueprint.getPayload() != null && this.blueprint.getPayload().keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (this.blueprint.getPayload() != null && this.blueprint.getPayload().charTyped(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public void tick() {
        // The payload is ticked once per client tick; like the constructor, this assumes the
        // payload is present.
        this.blueprint.getPayload().tick();
    }

    public WindowPopup getBlueprint() { return this.blueprint; }
}
