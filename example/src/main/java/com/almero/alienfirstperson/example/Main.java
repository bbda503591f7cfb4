package com.almero.alienfirstperson.example;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.fml.loading.StandInHost;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityUtil;

/**
 * Does the host's part: boots the stand-in client with the mod, logs a player in, gives it the
 * Palladium abilities named on the command line, ticks, and prints what First Person Model holds.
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
        System.out.println("camera offset: " + host.renderFrame(1.0F).offset());

        // The mods list's Config button: the mod's config screen, one frame of it, and the text it drew.
        var screen = host.openConfigScreen("alien_first_person");
        System.out.println("config screen: " + screen.m_96636_().getString());
        for (String text : host.renderScreen(0, 0)) System.out.println("  drew: " + text);
    }
}
