/*
 * Eight tile flow orders: the first word names the primary direction, the second the direction in
 * which tracks wrap.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.effects;

public enum Direction {
    RIGHT_DOWN,
    RIGHT_UP,
    LEFT_DOWN,
    LEFT_UP,
    DOWN_RIGHT,
    DOWN_LEFT,
    UP_RIGHT,
    UP_LEFT
}
