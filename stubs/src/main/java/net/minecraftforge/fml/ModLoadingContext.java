// Stand-in for Forge's ModLoadingContext: the mod being constructed, set by the host's loader.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ThreadLocal<ModLoadingContext> CONTEXT = ThreadLocal.withInitial(ModLoadingContext::new);
    private ModContainer active;

    public static ModLoadingContext get() {
        return CONTEXT.get();
    }

    public ModContainer getActiveContainer() {
        // Throws when no mod is active, where Forge falls back to the minecraft container.
        if (active == null) throw new IllegalStateException("No mod is being loaded");
        return active;
    }

    public void setActiveContainer(ModContainer container) {
        this.active = container;
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> supplier) {
        getActiveContainer().registerExtensionPoint(point, supplier);
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ModContainer container = getActiveContainer();
        container.addConfig(new ModConfig(type, spec, container.getModId()));
    }
}
