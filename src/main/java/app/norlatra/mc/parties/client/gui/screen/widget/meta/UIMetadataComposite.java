package app.norlatra.mc.parties.client.gui.screen.widget.meta;

/**
 * A field that edits other fields together. targets are their keys, in the order the row expects.
 */
public interface UIMetadataComposite extends UIMetadata {
    String[] targets();
}
