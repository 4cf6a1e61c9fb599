// Stand-in for the host's net.minecraft.network.chat.ClickEvent (not the real class: see stubs/ in README.md).
package net.minecraft.network.chat;

public class ClickEvent {
    public enum Action {
        RUN_COMMAND,
        COPY_TO_CLIPBOARD
    }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }
}
