// Stand-in for the host's net.minecraftforge.client.event.InputEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Raw keyboard and mouse input; action is GLFW_PRESS, GLFW_RELEASE or GLFW_REPEAT. */
public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;

        public Key(int key, int scanCode, int action) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getScanCode() {
            return scanCode;
        }

        public int getAction() {
            return action;
        }
    }

    public static class MouseButton extends InputEvent {
        private final int button;
        private final int action;

        public MouseButton(int button, int action) {
            this.button = button;
            this.action = action;
        }

        public int getButton() {
            return button;
        }

        public int getAction() {
            return action;
        }

        /** Posted before the game handles the click; canceling it swallows the click. */
        public static class Pre extends MouseButton {
            public Pre(int button, int action) {
                super(button, action);
            }

            @Override
            public boolean isCancelable() {
                return true;
            }
        }
    }
}
