package com.almero.alienfirstperson.example;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.fml.loading.StandInHost;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityUtil;

/**
 * Does the host's part: boots the stand-in client with the mod, logs a player in, gives it the
 * Palladium abilities named on the command line, ticks, and prints what First Person Model holds
 * and one rendered frame's FOV and hands' FOV.
 */
public class Main {
    public static void main(String[] args) {
        StandInHost host = StandInHost.boot();
        LocalPlayer player = host.login("Steve");
        host.tick(2);
        for (String ability : args) {
            AbilityUtil.grant(player, ability, Ability.DUMMY, true);
        }
        host.tick(20);
        FirstPersonModelCore fpm = FirstPersonModelCore.instance;
        System.out.println("abilities: " + String.join(", ", args));
        System.out.println("FPM enabled: " + fpm.isEnabled());
        System.out.println("FPM hands mode: " + fpm.getConfig().vanillaHandsMode);
        System.out.println("FPM dynamic mode: " + fpm.getConfig().dynamicMode);
        StandInHost.Frame frame = host.renderFrame(1.0F);
        System.out.println("camera offset: " + frame.offset());
        System.out.println("FOV: " + frame.fov());
        System.out.println("hands' FOV: " + frame.handFov());

        // The mods list's Config button: the mod's config screen, one frame of it, and the text it drew.
        var screen = host.openConfigScreen("alien_first_person");
        System.out.println("config screen: " + screen.m_96636_().getString());
        for (String text : host.renderScreen(0, 0)) System.out.println("  drew: " + text);
    }
}
