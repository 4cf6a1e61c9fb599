package app.norlatra.mc.parties._lytecore.client.render;

/**
 * Resolved layers: BG 200, AVATAR 201, SHAPES 205, MAIN 206, ABSORB 207, GHOST 208, TEX 215, TEXT
 * 300, TOOLTIP 400.
 */
public class HudZIndex {
    public static final float BG = 200f;
    public static final float AVATAR = BG + 1f;
    /**
     * The +4 leaves 202 to 204 free between avatars and shapes.
     */
    public static final float SHAPES = AVATAR + 4f;
    
    // areas drawn above shape calls:
    public static final float MAIN = SHAPES + 1f; // between shapes and absorb are various main elems: selection fill/strokes, etc.
    public static final float ABSORB = MAIN + 1f; // drawn above anything in the above group. Used for stuff like grid borders.
    public static final float GHOST = ABSORB + 1f;
    public static final float TEX = GHOST + 7; // particularly textures (player avatars, etc)
    public static final float TEXT = TEX + 85f; // right above textures for legibility

    public static final float TOOLTIP = TEXT + 100f; // tooltips are always over everything
    
    // useful for nudging elements in one window on a higher cluster to still appear over an earlier cluster
    public static final float NUDGE = 0.05f;
}
