// Stand-in for Forge's InputEvent.Key: posted after a key press was handed to the key mappings.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key;

        public Key(int key, int action) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
}
