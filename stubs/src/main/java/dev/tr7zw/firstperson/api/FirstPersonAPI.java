// Stand-in for First Person Model's FirstPersonAPI: keeps the registered offset and activation handlers.
package dev.tr7zw.firstperson.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirstPersonAPI {
    private static final List<PlayerOffsetHandler> OFFSET_HANDLERS = new CopyOnWriteArrayList<>();
    private static final List<ActivationHandler> ACTIVATION_HANDLERS = new CopyOnWriteArrayList<>();

    public static void registerPlayerHandler(PlayerOffsetHandler handler) {
        OFFSET_HANDLERS.add(handler);
    }

    public static void registerPlayerHandler(ActivationHandler handler) {
        ACTIVATION_HANDLERS.add(handler);
    }

    public static List<PlayerOffsetHandler> getPlayerOffsetHandlers() {
        return OFFSET_HANDLERS;
    }

    public static List<ActivationHandler> getActivationHandlers() {
        return ACTIVATION_HANDLERS;
    }
}
