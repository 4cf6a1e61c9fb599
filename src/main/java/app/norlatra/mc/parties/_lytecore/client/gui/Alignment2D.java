package app.norlatra.mc.parties._lytecore.client.gui;

/**
 * The Alignment of the element. This alignment is used as the "anchor" for the actual position. Eg the top left of the object is at specific position and the object will
 * only be rendered to the bottom right.
 */
public enum Alignment2D
{
    /**
     * Listed row by row, top to bottom, and left to right within each row.
     */
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    CENTER_LEFT,
    CENTER,
    CENTER_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT;

    private Alignment2D()
    {

    }
}
