/*
 * Three modes for the player frame, chosen by the playerFrameRenderMode setting.
 */
package app.norlatra.mc.parties.client.config;

public enum PlayerFrameRender {
    ON,
    PARTY,
    OFF
}
