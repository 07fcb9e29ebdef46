/*
 * Carries a damage breakdown, weapon details and source description from server to client as a
 * record of floats, strings, an int and booleans. STREAM_CODEC sends writes to encode and reads to
 * decode, which must walk the fields in the same order with the same string bounds.
 */
package com.mivodex.damagehud.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DamageHudPayload(
		float originalDamage,
		float finalDamage,
		float invulnerabilityReduction,
		float armorReduction,
		float enchantmentReduction,
		float mobEffectReduction,
		float absorptionReduction,
		float innateResistanceReduction,
		float blockedDamage,
		float armor,
		float toughness,
		String weaponItemId,
		String weaponName,
		String enchantments,
		int weaponNameColor,
		String sourceEntityTypeId,
		boolean unarmedAttack,
		boolean fatal,
		String sourceName
) implements class_8710 {
	/**
	 * The same TYPE is registered with STREAM_CODEC and returned by method_56479, tying the codec
	 * to this payload.
	 */
	public static final class_8710.class_9154<DamageHudPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("damage_hud", "main"));
	public static final class_9139<class_9129, DamageHudPayload> STREAM_CODEC =
			class_9139.method_56437((buffer, payload) -> payload.encode(buffer), DamageHudPayload::decode);

	/**
	 * Java evaluates constructor arguments left to right, so each read binds to the record
	 * component in declaration order: eleven floats, three strings, the int, a string, two
	 * booleans, a string.
	 */
	public static DamageHudPayload decode(class_9129 buffer) {
		return new DamageHudPayload(
				buffer.readFloat(),
				buffer.readFloat(),
				buffer.readFloat(),
				buffer.readFloat(),
				buffer.readFloat(),
				buffer.readFloat(),
				buffer.readFloat(),
				buffer.readFloat(),
				buffer.readFloat(),
				buffer.readFloat(),
				buffer.readFloat(),
				buffer.method_10800(128),
				buffer.method_10800(256),
				buffer.method_10800(512),
				buffer.readInt(),
				buffer.method_10800(128),
				buffer.readBoolean(),
				buffer.readBoolean(),
				buffer.method_10800(128)
		);
	}

	/**
	 * Any field that is added, removed or reordered must change here and in decode together, with
	 * matching string bounds, or the client reads shifted values.
	 */
	public void encode(class_9129 buffer) {
		buffer.method_52941(originalDamage);
		buffer.method_52941(finalDamage);
		buffer.method_52941(invulnerabilityReduction);
		buffer.method_52941(armorReduction);
		buffer.method_52941(enchantmentReduction);
		buffer.method_52941(mobEffectReduction);
		buffer.method_52941(absorptionReduction);
		buffer.method_52941(innateResistanceReduction);
		buffer.method_52941(blockedDamage);
		buffer.method_52941(armor);
		buffer.method_52941(toughness);
		buffer.method_10788(weaponItemId, 128);
		buffer.method_10788(weaponName, 256);
		buffer.method_10788(enchantments, 512);
		buffer.method_53002(weaponNameColor);
		buffer.method_10788(sourceEntityTypeId, 128);
		buffer.method_52964(unarmedAttack);
		buffer.method_52964(fatal);
		buffer.method_10788(sourceName, 128);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}
}
