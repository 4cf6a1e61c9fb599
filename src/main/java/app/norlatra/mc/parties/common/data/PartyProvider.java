/*
 * Two constants, PARTIES and NONE, with no fields or methods.
 */
package app.norlatra.mc.parties.common.data;

public enum PartyProvider {

    PARTIES,
    NONE;
}
