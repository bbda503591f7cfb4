/*
 * Holds one booted host shared by all screen tests and drives whatever screen is open on it. It
 * finds widgets by label and clicks or drags at their drawn position, scrolling scrollable content
 * into view first. It also renders frames and reads pending values from ConfigChangeManager or
 * saved values from the TOML file. An instance snapshots every static config value and the
 * first-person model's enabled, dynamic and vanilla-hands settings when it is built. restore
 * writes them back, so tests build one per instance and call restore after each test.
 */
package com.almero.alienfirstperson.config;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.almero.alienfirstperson.AlienFirstPersonMod;
import com.electronwill.nightconfig.toml.TomlParser;
import dev.tr7zw.firstperson.FirstPersonModelCore;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.StandInHost;

/** Drives the config screens as a player would: finds widgets where they are drawn, clicks, drags, scrolls. */
final class ScreenDriver {
    /**
     * Static, so every test class and static helper drives the same host.
     */
    static final StandInHost host = StandInHost.boot();
    /**
     * Keyed by field, so restore can set each value back through the same field.
     */
    private final Map<Field, Object> saved = new LinkedHashMap<>();
    /**
     * Captured when the driver is built, before the test changes the model.
     */
    private final boolean fpmEnabled = FirstPersonModelCore.instance.isEnabled();
    private final boolean fpmDynamic = FirstPersonModelCore.instance.getConfig().dynamicMode;
    private final Object fpmHands = FirstPersonModelCore.instance.getConfig().vanillaHandsMode;

    /** Remembers every config value, so {@link #restore()} can put them back. */
    ScreenDriver() {
        try {
            for (Field f : AlienFirstPersonConfig.class.getFields()) {
                // Only static ConfigValue fields are recorded; any other public field fails the
                // pattern match and is skipped.
                if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof ForgeConfigSpec.ConfigValue<?> v) saved.put(f, v.get());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Cleared so that played holds only this test's sounds; ScreenCustomizationTest reads its
        // last two entries.
        host.minecraft().m_91106_().played().clear();
    }

    /** Closes the screen, drops pending changes, puts the config (file included) and FPM's settings back. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    void restore() throws Exception {
        host.minecraft().m_91152_(null);
        // Pending changes are dropped before the snapshot is set, so none can be applied over it
        // later.
        ConfigChangeManager.getInstance().discardAllChanges();
        for (Map.Entry<Field, Object> e : saved.entrySet()) ((ForgeConfigSpec.ConfigValue) e.getKey().get(null)).set(e.getValue());
        // Saves so the file matches the snapshot again, since tests assert on inFile.
        AlienFirstPersonConfig.CLIENT_SPEC.save();
        FirstPersonModelCore.instance.setEnabled(fpmEnabled);
        FirstPersonModelCore.instance.getConfig().dynamicMode = fpmDynamic;
        // Cast back because the snapshot kept the hands mode as Object.
        FirstPersonModelCore.instance.getConfig().vanillaHandsMode = (dev.tr7zw.firstperson.versionless.config.VanillaHands) fpmHands;
    }

    static Screen screen() {
        return host.minecraft().f_91080_;
    }

    static Screen open() {
        return host.openConfigScreen(AlienFirstPersonMod.MODID);
    }

    static List<ResourceLocation> played() {
        return host.minecraft().m_91106_().played();
    }

    static ResourceLocation sound(net.minecraftforge.registries.RegistryObject<SoundEvent> event) {
        return event.get().m_11660_();
    }

    /** The value the config file holds now. */
    static Object inFile(ForgeConfigSpec.ConfigValue<?> value) throws Exception {
        // Parses the file on each call, so it sees only saved values, never pending ones; getPath
        // gives the value's dotted key path.
        try (Reader in = Files.newBufferedReader(host.gameDir().resolve("config/alien_first_person-client.toml"))) {
            return new TomlParser().parse(in).get(value.getPath());
        }
    }

    static Object pending(String key, ForgeConfigSpec.ConfigValue<?> value) {
        // Falls back to the live value when the key has no pending change, so tests that need to
        // tell the two apart also check get or getDefault.
        return ConfigChangeManager.getInstance().getPendingOrCurrentValue(key, value);
    }

    /** One frame of the open screen with the mouse at (x, y). */
    static GuiGraphics frame(int x, int y) {
        // A fresh GuiGraphics per frame, so the textures it reports come from this one render
        // only.
        GuiGraphics graphics = new GuiGraphics();
        screen().m_94757_(x, y);
        screen().m_88315_(graphics, x, y, 0.0F);
        return graphics;
    }

    /** Renders frames (real time passing) until done, failing after five seconds. */
    static void renderUntil(BooleanSupplier done) throws InterruptedException {
        // Five seconds of wall clock; the 2 ms sleep lets animations that run on real time move
        // between frames.
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) fail("screen did not settle");
            host.renderScreen(0, 0);
            Thread.sleep(2);
        }
    }

    /** The scrolled content of a scrollable screen (not among its children). */
    @SuppressWarnings("unchecked")
    private static List<GuiEventListener> content(Screen screen) {
        // Screens that do not scroll have no extra content.
        if (!(screen instanceof ScrollableScreen)) return List.of();
        try {
            // The private scrollableWidgets list is read by reflection, because these widgets are
            // not among the children that widget and click would otherwise see.
            Field f = ScrollableScreen.class.getDeclaredField("scrollableWidgets");
            f.setAccessible(true);
            return (List<GuiEventListener>) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The labels of the open screen's children, in order. */
    static List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (GuiEventListener l : screen().m_6702_()) if (l instanceof AbstractWidget w) labels.add(w.m_6035_().getString());
        return labels;
    }

    /** The widget whose label (or tooltip) is the text, else the one it starts with. */
    static AbstractWidget widget(String text) {
        List<AbstractWidget> all = new ArrayList<>();
        for (GuiEventListener l : screen().m_6702_()) if (l instanceof AbstractWidget w) all.add(w);
        for (GuiEventListener l : content(screen())) if (l instanceof AbstractWidget w) all.add(w);
        // Two passes over every widget: first an exact match on the label or tooltip, then a
        // prefix match. So "Galvan" finds the Galvan icon before "Galvanic Mechamorph", and "FOV
        // Scaler" still finds a label reading "FOV Scaler: -20".
        for (int exact = 1; exact >= 0; exact--) {
            for (AbstractWidget w : all) {
                for (String label : new String[] { w.m_6035_().getString(), w.m_278622_() == null ? "" : w.m_278622_().message().getString() }) {
                    if (exact == 1 ? label.equals(text) : label.startsWith(text)) return w;
                }
            }
        }
        throw new AssertionError("no widget " + text + " on " + screen().m_96636_().getString());
    }

    /** Where (x in it) the widget is on screen, scrolling the content first so it shows. */
    private static double[] place(AbstractWidget w, double x) {
        // Takes the widget's middle line as the point to aim at; children are used there as is.
        double y = w.m_252907_() + w.m_93694_() / 2.0;
        if (!content(screen()).contains(w)) return new double[] { x, y };
        for (int i = 0; i < 100; i++) {
            // Content is drawn 50 pixels lower, minus the scroll offset. The loop scrolls one step
            // while that point is within 55 of the top or bottom edge, up to 100 steps, then
            // fails. E.g. stored y 400, offset 0 and a 300-high screen gives 450, so it scrolls
            // down.
            double shown = y + 50 - scrollOffset();
            if (shown < 55) host.scroll(x, 100, 1);
            else if (shown > screen().f_96544_ - 55) host.scroll(x, 100, -1);
            else return new double[] { x, shown };
        }
        throw new AssertionError("cannot scroll to " + w.m_6035_().getString());
    }

    /**
     * The private scrollOffset is read by reflection from the open screen, which must be a
     * ScrollableScreen.
     */
    private static int scrollOffset() {
        try {
            Field f = ScrollableScreen.class.getDeclaredField("scrollOffset");
            f.setAccessible(true);
            return f.getInt(screen());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void click(String text) {
        click(widget(text));
    }

    static void click(GuiEventListener listener) {
        AbstractWidget w = (AbstractWidget) listener;
        // Aims at the widget's horizontal centre, after place has scrolled it into view.
        double[] p = place(w, w.m_252754_() + w.m_5711_() / 2.0);
        host.click(p[0], p[1]);
    }

    /** Drags a slider's knob from its middle to a position from 0 (left) to 1 (right). */
    static void slide(String text, double position) {
        AbstractWidget w = widget(text);
        double[] from = place(w, w.m_252754_() + w.m_5711_() / 2.0);
        // Drags from the knob's middle to x + 4 + position × (width − 8), keeping 4 pixels in from
        // each end; e.g. x 100, width 200, position 0.75 gives 100 + 4 + 144 = 248.
        host.drag(from[0], from[1], w.m_252754_() + 4 + position * (w.m_5711_() - 8), from[1]);
    }

    static void assertShows(String text) {
        // Passes when any rendered text line starts with the given text.
        assertTrue(host.renderScreen(0, 0).stream().anyMatch(t -> t.startsWith(text)), "shows " + text);
    }
}
