/*
 * Maps each alignment to a fraction of the spare width: LEFT 0, CENTER 0.5, RIGHT 1.
 */
package app.norlatra.mc.parties._lytecore.client.gui;

public enum Alignment1D
{

    LEFT(0.0F),
    CENTER(0.5F),
    RIGHT(1.0F);


    final float multiplier;

    Alignment1D(float multiplier)
    {
        this.multiplier = multiplier;
    }

    public float getTextWidthOffset(float textWidth)
    {
        return -(textWidth * multiplier);
    }

    public int getWindowOffset(int areaWidth, int windowWidth)
    {
        // Example: area 100, window 40, CENTER gives 30.
        return (int) ((areaWidth - windowWidth) * multiplier);
    }
}
