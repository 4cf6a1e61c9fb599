package app.norlatra.mc.parties._lytecore.client.gui.window;

import app.norlatra.mc.parties._lytecore.client.gui.Alignment2D;
import app.norlatra.mc.parties._lytecore.client.gui.UIDisplay;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;

/**
 * Screen placement of the info stack. The position is the alignment anchor plus the offset,
 * clamped to the screen. Drags move it in whole pixels and keep the fractional rest for later
 * calls.
 */
public class InfoDisplay implements UIDisplay {
    private final Component name = Component.m_237115_("ui.lytecore.info_stack.name");
    private Alignment2D alignment = Alignment2D.BOTTOM_RIGHT;

    private int trueX;
    private int trueY;

    private int offsetX;
    private int offsetY;

    private int anchorX = 0;
    private int anchorY = 0;
    private float dragAccumulatorX = 0.0f;
    private float dragAccumulatorY = 0.0f;
    private float overflowX = 0.0f;
    private float overflowY = 0.0f;

    @Override
    public String getDisplayId() {
        return "info_stack";
    }

    @Override
    public Component getDisplayComponent() {
        return name;
    }

    @Override
    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    @Override
    public int getOffsetX() {
        return offsetX;
    }

    @Override
    public int getOffsetY() {
        return offsetY;
    }

    @Override
    public int getAbsoluteX() {
        return this.trueX;
    }

    @Override
    public int getAbsoluteY() {
        return this.trueY;
    }

    @Override
    public Alignment2D getAlignment() {
        return this.alignment;
    }

    @Override
    public void setAlignment(Alignment2D alignment) {
        this.alignment = alignment;
    }

    @Override
    public JsonObject serializeCustomData() {
        return null;
    }

    @Override
    public void deserializeCustomData(JsonObject data) {}

    @Override
    public void revertToDefault() {
        setAlignment(Alignment2D.BOTTOM_RIGHT);
        // The BOTTOM_RIGHT anchor already puts the box flush with the corner, so these negative
        // offsets pull it 26 px left and 20 px up.
        setOffset(-26, -20);
    }

    @Override
    public int getWidth() {
        // The UI requires the maximum width the stack may occupy.
        return (int)(160 * PopupManager.getInfoStackScale());
    }

    @Override
    public int getHeight() {
        // The UI requires the maximum height the stack may occupy.
        return (int)(120 * PopupManager.getInfoStackScale());
    }

    @Override
    public void updateTotalPosition(int screenWidth, int screenHeight) {
        // 1. Calculate Pure Hardware Anchor (The 0,0 point based on alignment)
        int anchorX = switch (this.alignment) {
            case TOP_CENTER, CENTER, BOTTOM_CENTER -> (screenWidth / 2) - (getWidth() / 2);
            case TOP_RIGHT, CENTER_RIGHT, BOTTOM_RIGHT -> screenWidth - getWidth();
            default -> 0; // LEFT variants anchor to 0
        };

        int anchorY = switch (this.alignment) {
            case CENTER, CENTER_RIGHT, CENTER_LEFT -> (screenHeight / 2) - (getHeight() / 2);
            case BOTTOM_CENTER, BOTTOM_RIGHT, BOTTOM_LEFT -> screenHeight - getHeight();
            default -> 0; // TOP variants anchor to 0
        };

        // Kept so updateDraggedPosition can turn screen bounds into offset bounds. Those bounds
        // are only right for the screen size last passed here.
        this.anchorX = anchorX;
        this.anchorY = anchorY;

        // 2. Apply Offset to the Anchor
        int calcX = anchorX + this.offsetX;
        int calcY = anchorY + this.offsetY;

        // 3. Clamp the Final Absolute Position to the Screen Bounds
        this.trueX = Math.max(0, Math.min(calcX, screenWidth - getWidth()));
        this.trueY = Math.max(0, Math.min(calcY, screenHeight - getHeight()));
        
        // Reset overflow when position is explicitly updated
        this.overflowX = 0;
        this.overflowY = 0;
        this.dragAccumulatorX = 0;
        this.dragAccumulatorY = 0;
    }

    @Override
    public void updateDraggedPosition(float deltaX, float deltaY, int screenWidth, int screenHeight) {
        this.dragAccumulatorX += deltaX;
        this.dragAccumulatorY += deltaY;

        // Extract whole pixels
        int pixelStepX = (int) this.dragAccumulatorX;
        int pixelStepY = (int) this.dragAccumulatorY;

        // Small deltas add up until at least one whole pixel is reached. The cast truncates toward
        // zero, so an accumulator of -0.6 also gives 0.
        if (pixelStepX == 0 && pixelStepY == 0) return;

        // 1. Establish Anchor and Bounds
        int minOffsetX = -this.anchorX;
        int maxOffsetX = screenWidth - getWidth() - this.anchorX;
        int minOffsetY = -this.anchorY;
        int maxOffsetY = screenHeight - getHeight() - this.anchorY;

        // 2. Calculate new offset, adding back the overflow from previous frames
        int proposedOffsetX = this.offsetX + pixelStepX + (int) this.overflowX;
        int proposedOffsetY = this.offsetY + pixelStepY + (int) this.overflowY;

        // 3. Clamp the offset to the valid boundaries
        int clampedOffsetX = Math.max(minOffsetX, Math.min(proposedOffsetX, maxOffsetX));
        int clampedOffsetY = Math.max(minOffsetY, Math.min(proposedOffsetY, maxOffsetY));

        // 4. Calculate new overflow (the part of the proposal that was clamped)
        this.overflowX = proposedOffsetX - clampedOffsetX;
        this.overflowY = proposedOffsetY - clampedOffsetY;

        // 5. Calculate the actual integer change in offset allowed by the clamp
        int actualStepX = clampedOffsetX - this.offsetX;
        int actualStepY = clampedOffsetY - this.offsetY;

        // 6. Apply clamped offset
        this.offsetX = clampedOffsetX;
        this.offsetY = clampedOffsetY;

        // 7. Subtract the processed pixels from the accumulator
        this.dragAccumulatorX -= pixelStepX;
        this.dragAccumulatorY -= pixelStepY;

        // 8. Update absolute position based on the clamped offset
        this.trueX += actualStepX;
        this.trueY += actualStepY;
    }

}
