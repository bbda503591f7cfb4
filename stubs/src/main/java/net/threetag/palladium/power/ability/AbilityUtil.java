// Stand-in for Palladium's AbilityUtil: each entity's ability instances, and the questions asked of them.
package net.threetag.palladium.power.ability;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;
import net.minecraft.world.entity.LivingEntity;

public class AbilityUtil {
    private static final Map<LivingEntity, List<AbilityInstance>> INSTANCES = new WeakHashMap<>();

    /** Gives the entity an ability entry with this id, of the given type. */
    public static synchronized AbilityInstance grant(LivingEntity entity, String id, Ability type, boolean enabled) {
        AbilityInstance instance = new AbilityInstance(new AbilityConfiguration(id, type), enabled);
        INSTANCES.computeIfAbsent(entity, e -> new ArrayList<>()).add(instance);
        return instance;
    }

    /** Takes every ability from the entity. */
    public static synchronized void clear(LivingEntity entity) {
        INSTANCES.remove(entity);
    }

    public static synchronized Collection<AbilityInstance> getInstances(LivingEntity entity) {
        return List.copyOf(INSTANCES.getOrDefault(entity, List.of()));
    }

    public static Collection<AbilityInstance> getEnabledInstances(LivingEntity entity, Ability ability) {
        return getInstances(entity).stream()
                .filter(i -> i.isEnabled() && i.getConfiguration().getAbility() == ability)
                .collect(Collectors.toList());
    }

    public static boolean isTypeEnabled(LivingEntity entity, Ability ability) {
        for (AbilityInstance instance : getInstances(entity)) {
            if (instance.isEnabled() && instance.getConfiguration().getAbility() == ability) return true;
        }
        return false;
    }
}
