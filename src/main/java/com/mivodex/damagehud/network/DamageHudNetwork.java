/*
 * Registers DamageHudPayload's type and codec for server-to-client play packets and sends payloads
 * to one player; register must run before send so the type is known.
 */
package com.mivodex.damagehud.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class DamageHudNetwork {
	private DamageHudNetwork() {
	}

	public static void register() {
		PayloadTypeRegistry.playS2C().register(DamageHudPayload.TYPE, DamageHudPayload.STREAM_CODEC);
	}

	public static void send(class_3222 player, DamageHudPayload payload) {
		ServerPlayNetworking.send(player, payload);
	}
}
