package app.norlatra.mc.parties._lytecore.api.team.model;

/**
 * The AlliedResult enum represents the result of an alliance decision.
 * The decision can be one of the following:
 * <ul>
 * <li>ALLIED: The two entities are allied.</li>
 * <li>NOT_ALLIED: The two entities are not allied.</li>
 * <li>PASS: No decision was made, resolution continues.</li>
 * </ul>
 */
public enum AlliedResult {
    ALLIED,
    NOT_ALLIED,
    /**
     * ALLIED and NOT_ALLIED both stop the provider chain; only PASS lets the next provider decide.
     */
    PASS
}
