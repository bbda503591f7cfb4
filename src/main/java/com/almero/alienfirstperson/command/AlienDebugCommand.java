/*
 * Annotated as a Forge event bus subscriber for the mod but declares no handlers.
 */
package com.almero.alienfirstperson.command;

import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alien_first_person")
public class AlienDebugCommand {

}
