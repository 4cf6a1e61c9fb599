/*
 * Contract for elements whose scale factor can be read and set.
 */
package app.norlatra.mc.parties._lytecore.client.gui;

public interface UIScalable
{
    float getScale();

    void setScale(float scale);
}
