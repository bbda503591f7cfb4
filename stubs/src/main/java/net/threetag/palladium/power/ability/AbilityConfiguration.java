// Stand-in for Palladium's AbilityConfiguration: an ability entry of a power, its id and its type.
package net.threetag.palladium.power.ability;

public class AbilityConfiguration {
    private final String id;
    private final Ability ability;

    public AbilityConfiguration(String id, Ability ability) {
        this.id = id;
        this.ability = ability;
    }

    public String getId() {
        return id;
    }

    public Ability getAbility() {
        return ability;
    }
}
