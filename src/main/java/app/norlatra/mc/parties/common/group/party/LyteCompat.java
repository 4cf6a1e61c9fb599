package app.norlatra.mc.parties.common.group.party;

/**
 * Placeholder until the team bridge is written (its own issue): the member its caller uses, so that the tree compiles.
 */
public class LyteCompat {
	public static void commonSetup() { throw new UnsupportedOperationException("LyteCompat"); }
}
