/*
 * Client-only entry point that wires the mod's listeners, then on each client tick works out the
 * player's alien form and switches the first-person model mod between a stored human baseline and
 * per-alien settings. Static fields carry state from tick to tick: prevAlien holds last tick's
 * form (null means human), and comparing it to the current form detects human-to-alien,
 * alien-to-alien and alien-to-human transitions. Two grace counters keep a briefly null form from
 * counting as a change. Each tick refreshes caches, resolves the form, runs the transitions and
 * then enables or disables first person; login and logout reset the shared state.
 */
package com.almero.alienfirstperson;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import com.almero.alienfirstperson.config.AlienFirstPersonConfigScreen;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.firstperson.api.FirstPersonAPI;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(AlienFirstPersonMod.MODID)
public class AlienFirstPersonMod {

    public static final String MODID = "alien_first_person";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    /**
     * Set true when the current alien form wants first person off (unsupported, or not wanted) and
     * false while human.
     */
    private static boolean forcingDisabled = false;
    /**
     * Last form the unsupported-alien chat warning was sent for, so each unsupported form warns
     * once until a supported form or human clears it.
     */
    private static String warnedAlien = null;
    /**
     * Set on human-to-alien and cleared on alien-to-human; while set, the tick skips syncing human
     * settings, and logout restores them.
     */
    private static boolean alienFormActive = false;
    /**
     * Form from the previous tick, or null for human; compared with the current form to detect
     * transitions and reused as the fallback when the form reads null.
     */
    private static String prevAlien = null;
    /**
     * First-person enabled state on the previous tick, used to catch an off-to-on toggle.
     */
    private static boolean prevFPEnabled = false;
    public static boolean savedFPState = true;

    /**
     * While true on a human tick, human settings are not synced and first person may instead be
     * turned off; it also stops the baseline from being stored on a human-to-alien transition. Any
     * transformation clears it.
     */
    public static boolean omnitrixActive = false;

    // Tick throttle counter
    private static int tickCounter = 0;

    // Login grace: while it runs, a transiently null getAlienForm() is not treated
    // as a human transform. 30 ticks ≈ 1.5 seconds.
    private static int loginGrace = 0;

    // Transformation detection grace: covers ticks where isInAlienForm() is already
    // true but getAlienForm() still returns null.
    private static int transformGrace = 0;
    // isInAlienForm() on the previous tick, so the grace is armed once per transform.
    private static boolean prevActuallyAlien = false;

    /**
     * Registers only when running on the client. Listeners for setup, keybinds and config go on
     * the mod bus, and game events go on the Forge bus.
     */
    public AlienFirstPersonMod() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            LOGGER.info("AFP init");

            IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

            AlienSoundEvents.register(modEventBus);
            LOGGER.info("Sounds loaded");

            AlienFirstPersonConfig.register();
            LOGGER.info("Config loaded");

            AlienFirstPersonConfigScreen.register();
            modEventBus.addListener(this::onClientSetup);
            modEventBus.addListener(AlienFirstPersonKeybinds::register);
            modEventBus.addListener(NEAConfigManager::onClientSetup);
            modEventBus.register(PaperDollKeybindKiller.ModBusEvents.class);

            // Registering the instance picks up the non-static tick, login and logout handlers;
            // the classes registered below must expose static handlers.
            MinecraftForge.EVENT_BUS.register(this);

            MinecraftForge.EVENT_BUS.register(ArmHideEventHandler.class);
            MinecraftForge.EVENT_BUS.register(ParticleSimulatorEventHandler.class);
            LOGGER.info("Particle sim registered");
            MinecraftForge.EVENT_BUS.register(NEAConfigManager.class);
            MinecraftForge.EVENT_BUS.register(PaperDollKeybindKiller.class);
        }
    }

    /**
     * Hooks both handlers into the first-person model API. The class lookup only probes whether
     * Pehkui is on the classpath, and the result is only logged.
     */
    private void onClientSetup(final FMLClientSetupEvent event) {
        LOGGER.info("AFP client setup");
        FirstPersonAPI.registerPlayerHandler(new AlienOffsetManager());
        FirstPersonAPI.registerPlayerHandler(new AlienActivationHandler());

        try {
            Class.forName("virtuoel.pehkui.api.ScaleTypes");
            LOGGER.info("Pehkui found");
        } catch (ClassNotFoundException e) {
            LOGGER.info("No Pehkui");
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;

        // Runs once per tick, in the START phase, and only while a player exists.
        if (event.phase != TickEvent.Phase.START || player == null) return;

        tickCounter++;

        AbilityStateCache.update();
        AlienOffsetManager.refreshRenderCache();
        FovConfigCache.update();
        FlightOffsetHandler.updateConfigCache();
        AlienOffsetManager.updateAlienState(player, mc.getPartialTick());

        String alien = AlienOffsetManager.getAlienForm();

        // Detect FP toggle transitions: when first person is re-enabled while in
        // alien form, re-apply the alien FPM config.
        if (FirstPersonModelCore.instance != null) {
            boolean fpmOn = FirstPersonModelCore.instance.isEnabled();

            // Re-applies the alien config on an off-to-on toggle, and only once a human baseline
            // exists to return to later.
            if (fpmOn && !prevFPEnabled && alien != null
                    && AlienFirstPersonConfig.HAS_STORED_HUMAN_SETTINGS.get()) {
                LOGGER.info("FP toggled on, applying for: {}", alien);
                AlienStateHandler.applyAlienFPM(alien);
            }

            // Updated only while the first-person instance exists, so a missing instance leaves
            // the last known state.
            prevFPEnabled = fpmOn;
        }

        boolean actuallyAlien = AlienOffsetManager.isInAlienForm();

        // Grace starts on the first tick into alien form, while getAlienForm() may
        // still be null but isInAlienForm() is already true.
        if (actuallyAlien && !prevActuallyAlien && prevAlien == null && transformGrace == 0) {
            // Armed only on the tick isInAlienForm turns true, coming from human with no grace
            // running. Because it is decremented the same tick, 8 covers that tick and the seven
            // after it.
            transformGrace = 8;
        }
        prevActuallyAlien = actuallyAlien;

        // If getAlienForm() returns null but the player IS actually alien,
        // flicker between the stored alien form (prevAlien) and unknown_alien.
        if (alien == null && actuallyAlien) {
            if (prevAlien != null && tickCounter % 20 < 10) {
                alien = prevAlien;
            } else if (loginGrace > 0) {
                alien = null;
            } else if (transformGrace > 0) {
                alien = null;
            } else {
                alien = "unknown_alien";
            }
        }

        // Decremented after use, so loginGrace = 30 covers the first 30 ticks after login.
        if (loginGrace > 0) loginGrace--;
        if (transformGrace > 0) transformGrace--;

        // STATE MACHINE
        boolean toAlien   = alien != null && prevAlien == null;
        // At most one of the three holds; the same form on both ticks, or null on both, triggers
        // nothing.
        boolean toHuman   = alien == null && prevAlien != null;
        boolean alienSwap = alien != null && prevAlien != null && !alien.equals(prevAlien);

        // The baseline is stored only once, tracked by the config flag, and not when the omnitrix
        // flag is set; then the alien config is applied.
        if (toAlien) {
            // human-to-alien
            alienFormActive = true;
            transformGrace = 0;  // confirmed real transformation, clear grace
            ForceOffhandRenderState.suppressTransform();

            // Store human config if it hasn't been stored yet.
            if (!omnitrixActive && !AlienFirstPersonConfig.HAS_STORED_HUMAN_SETTINGS.get()) {
                AlienStateHandler.storeHumanSettings();
                LOGGER.info("Stored human baseline");
            }
            omnitrixActive = false;
            AlienStateHandler.applyAlienFPM(alien);
            LOGGER.info("-> {}", alien);

        } else if (alienSwap) {
            // alien-to-alien
            transformGrace = 0;  // confirmed real transformation, clear grace
            ForceOffhandRenderState.suppressTransform();
            omnitrixActive = false;
            AlienStateHandler.applyAlienFPM(alien);
            LOGGER.info("swap {} -> {}", prevAlien, alien);

        } else if (toHuman) {
            // alien-to-human
            alienFormActive = false;
            transformGrace = 0;  // clear any grace on untransform
            AlienStateHandler.restoreHumanSettings();
            LOGGER.info("-> human, restored");
        }

        // Runs every tick whatever the transition.
        AlienActivationHandler.tickAlienStates(player);

        // Disable check
        boolean unsupportedAlien = alien != null && !AlienOffsetManager.SUPPORTED_ALIENS.contains(alien) && !AlienFirstPersonConfig.CUSTOM_ALIENS_FIRST_PERSON_ENABLED.get();
        // Objects.equals allows warnedAlien to be null, so the first unsupported form always
        // warns.
        if (unsupportedAlien && !Objects.equals(alien, warnedAlien)) {
            warnedAlien = alien;
            LOGGER.warn("Unsupported alien {}, FPM off", alien);
            player.m_213846_(Component.m_237113_("[Alien First Person] ")
                    .m_130940_(ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_("Unsupported alien detected - first person disabled for compatibility. Custom alien support coming soon!")
                            .m_130940_(ChatFormatting.WHITE)));
        } else if (!unsupportedAlien) {
            // Clearing lets the same unsupported form warn again after a supported form or human.
            warnedAlien = null;
        }

        // Apply FPM state
        if (alien != null) {
            // Forced off every tick, so a manual re-enable is undone on the next tick.
            if (unsupportedAlien) {
                if (FirstPersonModelCore.instance != null && FirstPersonModelCore.instance.isEnabled()) {
                    FirstPersonModelCore.instance.setEnabled(false);
                }
                forcingDisabled = true;
            } else {
                boolean forceOff = AlienActivationHandler.shouldForceDisableFP();
                boolean wantEnabled = AlienStateHandler.isAlienFPEnabled(alien);
                // First person is wanted only when the activation handler doesn't force it off and
                // the per-alien setting enables it.
                boolean wantFP = !forceOff && wantEnabled;

                if (FirstPersonModelCore.instance != null) {
                    boolean fpmNow = FirstPersonModelCore.instance.isEnabled();
                    if (wantFP && !fpmNow) {
                        // After enabling, the alien config is applied again so it is in effect at
                        // once.
                        FirstPersonModelCore.instance.setEnabled(true);
                        AlienStateHandler.applyAlienFPM(alien);
                    } else if (!wantFP && fpmNow) {
                        FirstPersonModelCore.instance.setEnabled(false);
                    } else if (wantFP && fpmNow) {
                        // Re-apply the alien config every 100 ticks.
                        if (tickCounter % 100 == 0) {
                            AlienStateHandler.applyAlienFPM(alien);
                        }
                    }
                }
                forcingDisabled = !wantFP;
            }
        } else if (!alienFormActive) {
            if (!omnitrixActive) {
                if (FirstPersonModelCore.instance != null
                        && AlienFirstPersonConfig.HAS_STORED_HUMAN_SETTINGS.get()) {
                    // While human with a stored baseline, the human settings are synced every
                    // tick.
                    AlienStateHandler.syncHumanSettings();
                }
            } else {
                // Omnitrix - disable FP if configured. Otherwise leave FP alone entirely.
                if (AlienFirstPersonConfig.DISABLE_FIRST_PERSON_ON_OMNITRIX.get()
                        && FirstPersonModelCore.instance != null
                        && FirstPersonModelCore.instance.isEnabled()) {
                    FirstPersonModelCore.instance.setEnabled(false);
                }
            }
            forcingDisabled = false;
        }

        // Updated last so the next tick compares against this tick's resolved form, fallbacks
        // included.
        prevAlien = alien;
    }

    @SubscribeEvent
    public void onPlayerLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        LOGGER.info("World join");

        // Clears detection and the transition state so a new session starts as human with no
        // pending transition.
        AlienOffsetManager.resetDetection();

        forcingDisabled = false;
        alienFormActive = false;
        prevAlien = null;
        omnitrixActive = false;
        tickCounter = 0;
        prevFPEnabled = false;
        // Gives the form 30 ticks to appear before a null form can become unknown_alien.
        loginGrace = 30;  // ~1.5s grace while client attribute data loads

        // Apply config later on the main thread, once the player entity is set.
        Minecraft mc = Minecraft.m_91087_();
        // Queued on the main thread; if the player is still null when it runs, nothing is applied.
        mc.execute(() -> {
            LocalPlayer p = mc.f_91074_;
            if (p == null) return;

            String alien = AlienOffsetManager.getAlienForm();
            if (alien == null) {
                // The first human login stores the current settings as the baseline, and later
                // ones restore it.
                if (!AlienFirstPersonConfig.HAS_STORED_HUMAN_SETTINGS.get()) {
                    // Nothing stored yet - store current settings as human baseline.
                    AlienStateHandler.storeHumanSettings();
                    LOGGER.info("Human login, stored baseline");
                } else {
                    // Human settings already stored - restore them.
                    AlienStateHandler.restoreHumanSettings();
                    LOGGER.info("Human login, settings restored");
                }
            } else {
                // Joining as an alien - apply alien config.
                AlienStateHandler.restoreHumanSettings();
                AlienStateHandler.applyAlienFPM(alien);
                alienFormActive = true;
                prevAlien = alien;
                LOGGER.info("Alien login: {}", alien);
            }
        });
    }

    @SubscribeEvent
    public void onPlayerLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        LOGGER.info("World leave");

        // Human settings are restored only if the session ended in alien form.
        if (alienFormActive) {
            AlienStateHandler.restoreHumanSettings();
            LOGGER.info("Logout as alien, restored human cfg");
        }

        // Scaling and detection are reset only when the event carries a player.
        if (event.getPlayer() != null) {
            AlienOffsetManager.resetScaling(event.getPlayer());
            AlienOffsetManager.resetDetection();
        }

        // Reset all client-side state fields so nothing leaks into the next session
        forcingDisabled = false;
        alienFormActive = false;
        prevAlien = null;
        omnitrixActive = false;
        tickCounter = 0;
        warnedAlien = null;
        prevFPEnabled = false;
        loginGrace = 0;
        transformGrace = 0;
        prevActuallyAlien = false;
        AbilityStateCache.clearAll();
        FovConfigCache.clearAll();
        FlightOffsetHandler.resetAll();
        ForceOffhandRenderState.resetBuffer();
    }
}
