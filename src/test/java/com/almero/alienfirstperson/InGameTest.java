package com.almero.alienfirstperson;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.StandInHost;
import net.threetag.palladium.entity.FlightHandler;
import net.threetag.palladium.entity.PalladiumPlayerExtension;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** What the in-game tests share: a session to play in, and putting back what a test changed. */
abstract class InGameTest {
    final StandInHost host = StandInHost.boot();
    final FirstPersonModelCore fpm = FirstPersonModelCore.instance;
    private final Map<ForgeConfigSpec.ConfigValue<?>, Object> configBefore = new LinkedHashMap<>();
    private boolean fpmEnabled;
    private VanillaHands handsMode;
    private boolean dynamicMode;

    @BeforeEach
    void rememberGame() {
        fpmEnabled = fpm.isEnabled();
        handsMode = fpm.getConfig().vanillaHandsMode;
        dynamicMode = fpm.getConfig().dynamicMode;
        remember(AlienFirstPersonConfig.HAS_STORED_HUMAN_SETTINGS, AlienFirstPersonConfig.STORED_HUMAN_FIRST_PERSON_ENABLED,
                AlienFirstPersonConfig.STORED_HUMAN_VANILLA_HANDS_MODE, AlienFirstPersonConfig.STORED_HUMAN_DYNAMIC_MODE);
    }

    @AfterEach
    @SuppressWarnings("unchecked")
    void restoreGame() {
        LocalPlayer player = host.minecraft().f_91074_;
        if (player != null) {
            AbilityUtil.clear(player);
            flight(player, FlightHandler.FlightType.NONE, 0.0F);
            // Back to human, with every transition buffer run down, before leaving.
            host.tick(10);
            host.logout();
        }
        configBefore.forEach((value, before) -> ((ForgeConfigSpec.ConfigValue<Object>) value).set(before));
        AlienFirstPersonConfig.CLIENT_SPEC.save();
        fpm.setEnabled(fpmEnabled);
        fpm.getConfig().vanillaHandsMode = handsMode;
        fpm.getConfig().dynamicMode = dynamicMode;
    }

    /** Config values the mod itself may change during the test, put back after it. */
    void remember(ForgeConfigSpec.ConfigValue<?>... values) {
        for (ForgeConfigSpec.ConfigValue<?> value : values) configBefore.putIfAbsent(value, value.get());
    }

    <T> void set(ForgeConfigSpec.ConfigValue<T> value, T newValue) {
        remember(value);
        value.set(newValue);
    }

    /** Logs in as a human and runs the first tick, which runs the mod's login task. */
    LocalPlayer login() {
        LocalPlayer player = host.login("Steve");
        host.tick();
        return player;
    }

    static AbilityInstance grant(LocalPlayer player, String id) {
        return AbilityUtil.grant(player, id, Ability.DUMMY, true);
    }

    static void score(LocalPlayer player, String objective, int value) {
        Scoreboard scoreboard = player.m_36329_();
        scoreboard.m_83471_(player.m_6302_(), scoreboard.addObjective(objective)).m_83402_(value);
    }

    /** Palladium's flight of the player; any flight type but NONE also takes it off the ground. */
    static void flight(LocalPlayer player, FlightHandler.FlightType type, float animation) {
        ((PalladiumPlayerExtension) player).palladium$getFlightHandler().set(type, animation, 0.0F);
        player.m_6853_(type == FlightHandler.FlightType.NONE);
    }
}
