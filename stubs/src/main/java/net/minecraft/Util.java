// Stand-in for Minecraft 1.20.1's Util: the platform's openUri only logs and records the address.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Util {
    private static final Logger LOGGER = LoggerFactory.getLogger("Util");

    /** getPlatform */
    public static OS m_137581_() {
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        private final List<String> opened = new ArrayList<>();

        /** openUri */
        public void m_137646_(String uri) {
            LOGGER.info("Opening URI {}", uri);
            opened.add(uri);
        }

        /** Stand-in: the addresses asked to be opened. */
        public List<String> opened() {
            return opened;
        }
    }
}
