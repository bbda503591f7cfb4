// Stand-in for Palladium's Ability: an ability type, known by its registry id.
package net.threetag.palladium.power.ability;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class Ability {
    private static final Map<ResourceLocation, Ability> REGISTRY = new ConcurrentHashMap<>();

    public static final Ability SHOW_BOTH_ARMS = get(new ResourceLocation("palladium", "show_both_arms"));
    public static final Ability DUAL_WIELDING = get(new ResourceLocation("palladium", "dual_wielding"));
    public static final Ability DUMMY = get(new ResourceLocation("palladium", "dummy"));

    private final ResourceLocation id;

    private Ability(ResourceLocation id) {
        this.id = id;
    }

    /** The type registered under this id, registered on first use. */
    public static Ability get(ResourceLocation id) {
        return REGISTRY.computeIfAbsent(id, Ability::new);
    }

    public ResourceLocation getId() {
        return id;
    }
}
