package app.norlatra.mc.parties._lytecore.client.gui;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;

/**
 * Offsets apply after the alignment anchor.
 */
public interface UIDisplay
{

    /**
     * Gets the unique string identifier for this object.
     */
    String getDisplayId();

    /**
     * Gets the Title Component of this object.
     *
     * @return The Title Component.
     */
    Component getDisplayComponent();

    /**
     * Sets the UI offset. The offset is used after the alignment like a modifier of the position of the object.
     *
     * @param x offset on the x axis.
     * @param y offset on the y axis.
     */
    void setOffset(int x, int y);

    /**
     * Gets the offset
     *
     * @return offset on x axis.
     */
    int getOffsetX();

    /**
     * Gets the offset
     *
     * @return offset on y axis.
     */
    int getOffsetY();

    int getAbsoluteX();

    int getAbsoluteY();

    Alignment2D getAlignment();

    void setAlignment(Alignment2D alignment);

    /**
     * The default writes an empty object and the default read ignores its input, so override both
     * together.
     */
    default JsonObject serializeCustomData() { return new JsonObject(); }

    default void deserializeCustomData(JsonObject data) { }

    void revertToDefault();

    int getWidth();

    int getHeight();

    void updateTotalPosition(int screenWidth, int screenHeight);

    void updateDraggedPosition(float deltaX, float deltaY, int screenWidth, int screenHeight);
}
