/*
 * Keeps the editor's pan offsets and zoom, and builds the background grid into one cached
 * ShapeCommand. renderGrid rebuilds that grid only after markGridDirty, which onGridDrag calls.
 * onDrag moves the HUD frame offsets and leaves the grid untouched.
 */
package app.norlatra.mc.parties.client.gui.screen;

import app.norlatra.mc.parties.client.render.PartyRenderer;

public class Viewport {
    private final PartyRenderer.ShapeCommand grid = new PartyRenderer.ShapeCommand(4); 
    public int panelX;
    
    public float offsetX, offsetY;
    public float gridOffsetX = 0, gridOffsetY = 0;
    public float zoom = 1.0f;
    
    public int visualW, visualH;

    /**
     * Starts as true so the first renderGrid call builds the grid. Later changes to zoom, panelX
     * or the screen size appear only after markGridDirty.
     */
    private boolean needsGridRefresh = true;

    public void markGridDirty() {
        this.needsGridRefresh = true;
    }

    public PartyRenderer.ShapeCommand renderGrid(int screenHeight, int dynamicListWidth) {
        if (needsGridRefresh) {
            // Minor lines are 8 units apart at zoom 1, and every fourth line counted from the
            // origin is brighter.
            float minorSpacing = 8.0f * zoom;

            float screenCenterX = (panelX - dynamicListWidth) / 2.0f;
            float screenCenterY = screenHeight / 2.0f;

            float gridOriginX = screenCenterX + gridOffsetX;
            float gridOriginY = screenCenterY + gridOffsetY;

            var writer = PartyRenderer.ShapeWriter.begin(grid);

            // Vertical Lines (X)
            int minI = (int) Math.floor(-gridOriginX / minorSpacing);
            // The indices run from the first line at or left of x=0 to the first line at or right
            // of panelX. With an origin of 100 and a spacing of 8, minI is floor(-12.5) = -13,
            // which puts the first line at x = -4.
            int maxI = (int) Math.ceil((panelX - gridOriginX) / minorSpacing);

            for (int i = minI; i <= maxI; i++) {
                float currentX = gridOriginX + (i * minorSpacing);
                // Java's remainder stays 0 for negative multiples of 4, so -4 and -8 are major
                // lines too.
                boolean isMajor = (i % 4 == 0);
                int color = isMajor ? 0x12_FF_FF_FF : 0x04_FF_FF_FF;

                writer.quad(currentX, 0.0f, 1, screenHeight, 0, color);
            }

            // Horizontal Lines (Y)
            int minJ = (int) Math.floor(-gridOriginY / minorSpacing);
            int maxJ = (int) Math.ceil((screenHeight - gridOriginY) / minorSpacing);

            for (int j = minJ; j <= maxJ; j++) {
                float currentY = gridOriginY + (j * minorSpacing);
                boolean isMajor = (j % 4 == 0);
                int color = isMajor ? 0x12_FF_FF_FF : 0x04_FF_FF_FF;

                writer.quad(0.0f, currentY, panelX, 1, 0, color);
            }

            writer.end(false);
            needsGridRefresh = false;
        }
        return grid;
    }

    public void onDrag(double dragX, double dragY) {
        // Mover el frame del HUD entero
        this.offsetX += (float) dragX;
        this.offsetY += (float) dragY;
    }
    public void onGridDrag(double dragX, double dragY) {
        this.gridOffsetX += (float) dragX;
        this.gridOffsetY += (float) dragY;

        markGridDirty();
    }
}
