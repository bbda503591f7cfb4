/*
 * Shared setup for the rendered-frame tests. Each test instance boots a host, then records the
 * saved config text and several first-person and game options before the test. After the test it
 * puts all of them back. Subclasses call loginWith to get a player with Palladium abilities, then
 * grant more abilities, tick, or render frames. restoreState undoes the screen, abilities and
 * login before reloading the config.
 */
package com.almero.alienfirstperson.render;

import com.almero.alienfirstperson.config.AlienFirstPersonConfig;
import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.firstperson.versionless.config.FirstPersonSettings;
import dev.tr7zw.firstperson.versionless.config.VanillaHands;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.CameraType;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.fml.loading.StandInHost;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** The rendered-frame tests' shared part: a logged-in player, and everything put back afterwards. */
abstract class RenderFixture {
    /**
     * boot is called for each test instance; tests change the FirstPersonSettings object read next
     * in place, and restoreState writes its fields back.
     */
    final StandInHost host = StandInHost.boot();
    final FirstPersonSettings fpm = FirstPersonModelCore.instance.getConfig();
    private final Path configFile = host.gameDir().resolve("config/alien_first_person-client.toml");
    private String savedConfig;
    private boolean fpmEnabled;
    private VanillaHands handsMode;
    private boolean dynamicMode;
    private CameraType cameraType;
    private int fov;
    private boolean hideGui;
    /**
     * Stays null when a test never logs in; restoreState checks for that before logging out.
     */
    LocalPlayer player;

    @BeforeEach
    void saveState() throws IOException {
        // Saving first writes the current in-memory values, so the text read back matches what the
        // test starts from rather than an older file.
        AlienFirstPersonConfig.CLIENT_SPEC.save();
        savedConfig = Files.readString(configFile);
        fpmEnabled = FirstPersonModelCore.instance.isEnabled();
        handsMode = fpm.vanillaHandsMode;
        dynamicMode = fpm.dynamicMode;
        Options options = host.minecraft().f_91066_;
        cameraType = options.m_92176_();
        fov = options.fov;
        hideGui = options.f_92062_;
    }

    /** Logs in as a human, gives the abilities (Palladium's ids) and ticks until the form is in place. */
    LocalPlayer loginWith(String... abilities) {
        player = host.login("Steve");
        // Two ticks settle the login before any grant, and ten ticks after the grants let the
        // granted form take hold before the test's first frame.
        host.tick(2);
        for (String id : abilities) grant(id);
        host.tick(10);
        return player;
    }

    AbilityInstance grant(String id) {
        // Every ability granted here is an enabled DUMMY, so only the id tells them apart.
        return AbilityUtil.grant(player, id, Ability.DUMMY, true);
    }

    @AfterEach
    void restoreState() throws IOException {
        // The open screen is closed first, so none carries into the next test.
        host.minecraft().m_91152_(null);
        if (player != null) {
            AbilityUtil.clear(player);
            host.logout();
        }
        // The text is written back and then loaded into the spec, so values a test set in memory
        // are replaced by the recorded ones.
        Files.writeString(configFile, savedConfig);
        AlienFirstPersonConfig.CLIENT_SPEC.load(configFile);
        FirstPersonModelCore.instance.setEnabled(fpmEnabled);
        fpm.vanillaHandsMode = handsMode;
        fpm.dynamicMode = dynamicMode;
        Options options = host.minecraft().f_91066_;
        options.m_92157_(cameraType);
        options.fov = fov;
        options.f_92062_ = hideGui;
    }
}
