/*
 * On initialization, loads HudConfig, then registers DamageHudNetwork, then the DamageTracker
 * listeners whose payloads go out through DamageHudNetwork.
 */
package com.mivodex.damagehud;

import com.mojang.logging.LogUtils;
import com.mivodex.damagehud.network.DamageHudNetwork;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;

public final class DamageHud implements ModInitializer {
	public static final String MODID = "damage_hud";
	public static final Logger LOGGER = LogUtils.getLogger();

	@Override
	public void onInitialize() {
		HudConfig.load();
		DamageHudNetwork.register();
		DamageTracker.register();
	}
}
