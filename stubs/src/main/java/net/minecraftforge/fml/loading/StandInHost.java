// Stand-in host: loads the mods as Forge would and plays the client (login, ticks, frames, keys, screens, logout).
package net.minecraftforge.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import dev.tr7zw.firstperson.FirstPersonConfigScreen;
import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.notenoughanimations.NEAnimationsLoader;
import dev.tr7zw.notenoughanimations.versionless.NEABaseMod;
import dev.tr7zw.paperdoll.PaperDollShared;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.entity.PalladiumLocalPlayer;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.joml.Vector3f;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StandInHost {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandInHost");
    private static final String MOD = Type.getDescriptor(net.minecraftforge.fml.common.Mod.class);
    private static final String SUBSCRIBER = Type.getDescriptor(net.minecraftforge.fml.common.Mod.EventBusSubscriber.class);
    private static StandInHost instance;

    private final Minecraft minecraft = new Minecraft();
    private final List<ModContainer> mods = new ArrayList<>();
    private final PlayerModel<LocalPlayer> playerModel = new PlayerModel<>();
    private final Path gameDir = Paths.get("").toAbsolutePath();

    /** What one rendered frame showed. */
    public record Frame(boolean bodyRendered, Vec3 offset, double fov, double handFov, Object handsMode,
            Vector3f shadowOrigin, PlayerModel<LocalPlayer> model, boolean showBothArms,
            List<EntityRenderDispatcher.Rendered> rendered) {}

    private StandInHost() {
    }

    /** Boots the client once per JVM and loads every mod on the class path. */
    public static synchronized StandInHost boot() {
        if (instance == null) {
            instance = new StandInHost();
            instance.load();
        }
        return instance;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public Path gameDir() {
        return gameDir;
    }

    private void load() {
        loadOtherMods();
        for (URL root : modRoots()) {
            loadModsIn(root);
        }
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                // Every config type, SERVER included, is read from gameDir/config; for example,
                // modId foo with CLIENT gives config/foo-client.toml. Forge reads server configs
                // per world.
                config.getSpec().load(gameDir.resolve("config").resolve(config.getFileName()));
            }
        }
        // Only the sound event registry gets a RegisterEvent. Each event reaches the mod buses one
        // after another on this thread, in construction order, not in parallel as in Forge, and
        // enqueueWork runs its work at once.
        for (IForgeRegistry<?> registry : ForgeRegistries.all()) postToMods(new RegisterEvent(registry));
        postToMods(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        postToMods(new FMLClientSetupEvent());
        postToMods(new FMLLoadCompleteEvent());
        LOGGER.info("Loaded {} mod(s)", mods.size());
    }

    /** The other mods' stand-ins, as their own loaders would set them up. */
    private void loadOtherMods() {
        FirstPersonModelCore.instance = new FirstPersonModelCore();
        ModContainer fpm = ModList.get().add(new ModContainer("firstperson"));
        fpm.registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new FirstPersonConfigScreen(parent)));
        PaperDollShared.instance = new PaperDollShared();
        minecraft.f_91066_.addKeyMapping(PaperDollShared.instance.toggleKeybind());
        ModList.get().add(new ModContainer("paperdoll"));
        NEABaseMod.config = new dev.tr7zw.notenoughanimations.versionless.config.Config();
        NEAnimationsLoader.INSTANCE = new NEAnimationsLoader();
        ModList.get().add(new ModContainer("notenoughanimations"));
        ModList.get().add(new ModContainer("palladium"));
        ModList.get().add(new ModContainer("pehkui"));
    }

    private void postToMods(Event event) {
        for (ModContainer mod : mods) mod.getEventBus().post(event);
    }

    private static List<URL> modRoots() {
        try {
            return Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/mods.toml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void loadModsIn(URL modsToml) {
        Config toml;
        try (InputStream in = modsToml.openStream()) {
            toml = new TomlParser().parse(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<String> declared = new ArrayList<>();
        List<Config> entries = toml.get("mods");
        for (Config entry : entries) declared.add(entry.get("modId"));
        Map<String, Map<String, Object>> annotated = scan(modsToml);
        for (Map.Entry<String, Map<String, Object>> entry : annotated.entrySet()) {
            Map<String, Object> mod = asMap(entry.getValue().get(MOD));
            if (mod == null) continue;
            String modId = (String) mod.get("value");
            if (!declared.contains(modId)) {
                throw new IllegalStateException("Mod " + modId + " of " + entry.getKey() + " is not declared in " + modsToml);
            }
            construct(modId, entry.getKey(), annotated);
        }
    }

    private void construct(String modId, String className, Map<String, Map<String, Object>> annotated) {
        ModContainer container = ModList.get().add(new ModContainer(modId));
        mods.add(container);
        ModLoadingContext.get().setActiveContainer(container);
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            constructor.newInstance();
            for (Map.Entry<String, Map<String, Object>> entry : annotated.entrySet()) {
                Map<String, Object> subscriber = asMap(entry.getValue().get(SUBSCRIBER));
                // A subscriber naming no modid matches each @Mod found beside the same mods.toml,
                // so it is registered once per such mod.
                if (subscriber == null || !modId.equals(subscriber.getOrDefault("modid", modId))) continue;
                @SuppressWarnings("unchecked")
                List<String> dists = (List<String>) subscriber.get("value");
                // No value means every dist; the names compared come from readAnnotations as enum
                // constant names.
                if (dists != null && !dists.contains(Dist.CLIENT.name())) continue;
                Class<?> target = Class.forName(entry.getKey());
                boolean modBus = "MOD".equals(subscriber.get("bus"));
                (modBus ? container.getEventBus() : MinecraftForge.EVENT_BUS).register(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to load mod " + modId, e);
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
        LOGGER.info("Constructed mod {} ({})", modId, className);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    /** Class name to (annotation descriptor to its values), for the classes beside a mods.toml. */
    private static Map<String, Map<String, Object>> scan(URL modsToml) {
        Map<String, Map<String, Object>> found = new HashMap<>();
        try {
            String text = modsToml.toString();
            // For jar:file:/a/m.jar!/META-INF/mods.toml the scheme is jar, and jar:file:/a/m.jar
            // is opened as a file system. For file:/b/classes/META-INF/mods.toml the walk starts
            // at file:/b/classes/.
            URI rootUri = URI.create(text.substring(0, text.length() - "META-INF/mods.toml".length()));
            FileSystem jar = null;
            Path root;
            if ("jar".equals(rootUri.getScheme())) {
                jar = FileSystems.newFileSystem(URI.create(text.substring(0, text.indexOf("!/"))), Map.of());
                root = jar.getPath("/");
            } else {
                root = Paths.get(rootUri);
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    if (file.toString().endsWith(".class")) readAnnotations(Files.readAllBytes(file), found);
                }
            } finally {
                if (jar != null) jar.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    private static void readAnnotations(byte[] bytes, Map<String, Map<String, Object>> found) {
        ClassReader reader = new ClassReader(bytes);
        String className = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                // Only @Mod and @EventBusSubscriber are kept, per class. Enum values are stored by
                // constant name, and arrays as lists of such names.
                if (!descriptor.equals(MOD) && !descriptor.equals(SUBSCRIBER)) return null;
                Map<String, Object> values = new HashMap<>();
                found.computeIfAbsent(className, c -> new HashMap<>()).put(descriptor, values);
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        values.put(name, value);
                    }

                    @Override
                    public void visitEnum(String name, String enumDescriptor, String value) {
                        values.put(name, value);
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        List<Object> list = new ArrayList<>();
                        values.put(name, list);
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String d, String value) {
                                list.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
    }

    // Playing

    /** Logs a new local player into a new world. */
    public LocalPlayer login(String name) {
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new PalladiumLocalPlayer(level, name);
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = player;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        return player;
    }

    /** Logs the local player out; the world goes with it. */
    public void logout() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.f_91074_));
        minecraft.f_91074_ = null;
        minecraft.f_91073_ = null;
    }

    /** One client tick: queued tasks, then ClientTickEvent START, the open screen's tick, the world's clock, END. */
    public void tick() {
        minecraft.runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_86600_();
        if (minecraft.f_91073_ != null) minecraft.f_91073_.advanceTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** One frame of the world, the hands and the HUD. */
    public Frame renderFrame(float partialTick) {
        minecraft.setPartialTick(partialTick);
        GameRenderer gameRenderer = minecraft.f_91063_;
        // These captures are cleared first so the Frame reports only what this frame set; a value
        // left null means nothing set it.
        EntityRenderDispatcher.lastShadowOrigin = null;
        minecraft.m_91290_().rendered().clear();
        gameRenderer.itemInHandRenderer().lastHandsMode = null;
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, partialTick));
        FirstPersonModelCore fpm = FirstPersonModelCore.instance;
        boolean body = fpm.renderPlayer(partialTick);
        double fov = gameRenderer.getFov(gameRenderer.m_109153_(), partialTick, true);
        gameRenderer.renderItemInHand(new PoseStack(), gameRenderer.m_109153_(), partialTick);
        boolean showBothArms = false;
        LocalPlayer player = minecraft.f_91074_;
        if (player != null) {
            playerModel.f_102811_.m_233569_();
            playerModel.f_102812_.m_233569_();
            playerModel.f_103374_.m_233569_();
            playerModel.f_103375_.m_233569_();
            PalladiumAnimation.PartAnimationData data = new PalladiumAnimation.PartAnimationData(0.0F, 0.0F, 0.0F, 1.0F);
            PalladiumAnimation.PlayerModelPart.RIGHT_ARM.applyToModelPart(playerModel, data);
            PalladiumAnimation.PlayerModelPart.LEFT_ARM.applyToModelPart(playerModel, data);
            showBothArms = AbilityUtil.isTypeEnabled(player, Ability.SHOW_BOTH_ARMS);
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, partialTick));
        if (!minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics(), partialTick));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
        return new Frame(body, fpm.getLogicHandler().getOffset(), fov, gameRenderer.lastHandFov,
                gameRenderer.itemInHandRenderer().lastHandsMode, EntityRenderDispatcher.lastShadowOrigin, playerModel,
                showBothArms, List.copyOf(minecraft.m_91290_().rendered()));
    }

    /** A key press: the key mappings bound to it are clicked, then InputEvent.Key is posted. */
    public void pressKey(int keyCode) {
        // With a screen open, the key goes to the screen only: no mapping is clicked and no
        // InputEvent.Key is posted.
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_7933_(keyCode, 0, 0);
            return;
        }
        KeyMapping.m_90835_(InputConstants.Type.KEYSYM.m_84895_(keyCode));
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(keyCode, InputConstants.PRESS));
    }

    /** The mods list's Config button: the mod's config screen factory, given no parent. */
    public Screen openConfigScreen(String modId) {
        ConfigScreenHandler.ConfigScreenFactory factory = ModList.get().getModContainerById(modId)
                .flatMap(mod -> mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class))
                .orElseThrow(() -> new IllegalStateException(modId + " has no config screen"));
        minecraft.m_91152_(factory.screenFunction().apply(minecraft, null));
        return minecraft.f_91080_;
    }

    /** Renders the open screen once with the mouse at (mouseX, mouseY); returns the text it drew. */
    public List<String> renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            screen.m_94757_(mouseX, mouseY);
            screen.m_88315_(graphics, mouseX, mouseY, minecraft.getPartialTick());
        }
        return graphics.drawnText();
    }

    /** A left click (press and release) at a point of the open screen. */
    public void click(double x, double y) {
        Screen screen = minecraft.f_91080_;
        screen.m_6375_(x, y, 0);
        // The release is sent only if the press left the same screen open; for example, a button
        // that closes or replaces the screen gets no release.
        if (minecraft.f_91080_ == screen) screen.m_6348_(x, y, 0);
    }

    /** Presses at (x1, y1), drags to (x2, y2) and releases there. */
    public void drag(double x1, double y1, double x2, double y2) {
        Screen screen = minecraft.f_91080_;
        screen.m_6375_(x1, y1, 0);
        screen.m_7979_(x2, y2, 0, x2 - x1, y2 - y1);
        screen.m_6348_(x2, y2, 0);
    }

    public void scroll(double x, double y, double delta) {
        minecraft.f_91080_.m_6050_(x, y, delta);
    }
}
