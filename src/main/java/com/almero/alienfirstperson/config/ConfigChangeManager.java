package com.almero.alienfirstperson.config;

import com.almero.alienfirstperson.AlienFirstPersonMod;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Manages pending configuration changes before they are applied/saved.
 * Changes are tracked in memory and only committed when applyAllChanges() is called.
 */
public class ConfigChangeManager {

    /**
     * One shared instance, so every screen that uses it reads and writes the same pending map.
     */
    private static final ConfigChangeManager INSTANCE = new ConfigChangeManager();

    /** Maps config path string to pending value */
    private final Map<String, PendingChange> pendingChanges = new HashMap<>();

    /** Guards access to the pending changes */
    private final Object lock = new Object();

    private ConfigChangeManager() {
    }

    public static ConfigChangeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores a pending change for a config value.
     * The change won't be applied until applyAllChanges() is called.
     */
    public void setPendingValue(String configPath, Object value, ForgeConfigSpec.ConfigValue<?> configValue) {
        synchronized (lock) {
            // A later call for the same path replaces the earlier value, and the config value
            // passed last is the one that gets applied.
            pendingChanges.put(configPath, new PendingChange(value, configValue));
            AlienFirstPersonMod.LOGGER.debug("Pending change recorded: {} = {}", configPath, value);
        }
    }

    /**
     * Gets the pending value if one exists, otherwise returns the current config value.
     */
    @SuppressWarnings("unchecked")
    public <T> T getPendingOrCurrentValue(String configPath, ForgeConfigSpec.ConfigValue<T> configValue) {
        synchronized (lock) {
            PendingChange pending = pendingChanges.get(configPath);
            if (pending != null) {
                // This cast is unchecked. The stored value must already be of the config's type,
                // or a ClassCastException appears where the caller uses the result.
                return (T) pending.value;
            }
            return configValue.get();
        }
    }

    /**
     * Applies all pending changes to the actual config and saves to disk.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void applyAllChanges() {
        synchronized (lock) {
            if (pendingChanges.isEmpty()) {
                AlienFirstPersonMod.LOGGER.debug("No pending changes to apply");
                return;
            }

            AlienFirstPersonMod.LOGGER.info("Applying {} pending config changes", pendingChanges.size());

            // Each entry is applied on its own. One that throws is logged and skipped, and it is
            // then cleared along with the others if the save succeeds.
            for (Map.Entry<String, PendingChange> entry : pendingChanges.entrySet()) {
                PendingChange change = entry.getValue();
                // The specific value types are tested before the generic ConfigValue because they
                // are subclasses of it. Their casts need the exact boxed type, so a Long stored
                // for an IntValue fails.
                try {
                    // Use appropriate setter based on config value type
                    if (change.configValue instanceof ForgeConfigSpec.BooleanValue) {
                        ((ForgeConfigSpec.BooleanValue) change.configValue).set((Boolean) change.value);
                    } else if (change.configValue instanceof ForgeConfigSpec.IntValue) {
                        ((ForgeConfigSpec.IntValue) change.configValue).set((Integer) change.value);
                    } else if (change.configValue instanceof ForgeConfigSpec.DoubleValue) {
                        ((ForgeConfigSpec.DoubleValue) change.configValue).set((Double) change.value);
                    } else if (change.configValue instanceof ForgeConfigSpec.ConfigValue) {
                        ((ForgeConfigSpec.ConfigValue) change.configValue).set(change.value);
                    }
                } catch (Exception e) {
                    AlienFirstPersonMod.LOGGER.error("Failed to apply config change for {}: {}", entry.getKey(),
                            e.getMessage());
                }
            }

            // Now save to disk
            try {
                AlienFirstPersonConfig.CLIENT_SPEC.save();
                AlienFirstPersonMod.LOGGER.info("Config saved");
                // Pending changes are cleared only after a successful save. If the save throws,
                // the values are already set in memory but stay pending, so the next apply sets
                // and saves them again.
                pendingChanges.clear();
            } catch (Exception e) {
                AlienFirstPersonMod.LOGGER.error("Failed to save config: {}", e.getMessage());
            }
        }
    }

    /**
     * Discards all pending changes without applying them.
     */
    public void discardAllChanges() {
        synchronized (lock) {
            int count = pendingChanges.size();
            pendingChanges.clear();
            AlienFirstPersonMod.LOGGER.debug("Discarded {} pending changes", count);
        }
    }

    /**
     * Checks if there are any pending changes.
     */
    public boolean hasPendingChanges() {
        synchronized (lock) {
            return !pendingChanges.isEmpty();
        }
    }

    /**
     * Clears pending changes whose path starts with the given category prefix.
     */
    public void clearPendingForCategory(String categoryPrefix) {
        synchronized (lock) {
            // This is a plain string prefix test, so a prefix without a separator also matches
            // longer sibling paths.
            pendingChanges.entrySet().removeIf(entry -> entry.getKey().startsWith(categoryPrefix));
        }
    }

    /**
     * Represents a pending config change.
     */
    private static class PendingChange {
        final Object value;
        final ForgeConfigSpec.ConfigValue<?> configValue;

        PendingChange(Object value, ForgeConfigSpec.ConfigValue<?> configValue) {
            this.value = value;
            this.configValue = configValue;
        }
    }
}
