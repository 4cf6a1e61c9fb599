// Stand-in for the host's net.minecraft.network.chat.HoverEvent (not the real class: see stubs/ in README.md).
package net.minecraft.network.chat;

public class HoverEvent {
    /** What a hover shows; T is the type of its value. */
    public static class Action<T> {
        /** Shows a text (a Component) on hover. */
        public static final Action<Component> f_130831_ = new Action<>("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final Action<?> action;

    /** Nothing here shows a hover, so only the action is kept. */
    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
    }

    public Action<?> getAction() {
        return action;
    }
}
