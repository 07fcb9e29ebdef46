/*
 * Checks the server side. When damage is dealt, the mod's ALLOW_DAMAGE listener takes a snapshot,
 * and AFTER_DAMAGE or AFTER_DEATH pairs with it to send one payload to the client, whose fields
 * these tests read. Some tests fire the Fabric events directly on fresh players, to control
 * exactly which snapshots exist.
 */
package com.mivodex.damagehud;

import static com.mivodex.damagehud.TestHost.hit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivodex.damagehud.network.DamageHudPayload;

import host.Host;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.class_418;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TrackerTest {
    @BeforeEach
    void reset() throws IOException {
        TestHost.reset();
    }

    @Test
    void hitOnThePlayerSendsTheBreakdown() throws IOException {
        Host.run("player armor=10 toughness=2 protection=8 resistance=0 absorption=1");
        DamageHudPayload payload = hit("minecraft:mob_attack 10 attacker=minecraft:zombie item=minecraft:diamond_sword name=\"Zombie Slayer\" shield=2"
                + " ench=minecraft:sharpness:5,minecraft:smite:4,minecraft:looting:3,minecraft:knockback:2,minecraft:fire_aspect:2,minecraft:mending:1");
        assertEquals(10.0F, payload.originalDamage());
        assertEquals(2.0F, payload.blockedDamage());
        // 8 past the shield against 10 armour and 2 toughness; Resistance I then takes a fifth, before protection 8 takes 32 %.
        assertEquals(2.176F, payload.armorReduction(), 1e-4F);
        assertEquals(1.1648F, payload.mobEffectReduction(), 1e-4F);
        assertEquals(1.490944F, payload.enchantmentReduction(), 1e-4F);
        assertEquals(1.0F, payload.absorptionReduction());
        assertEquals(2.168256F, payload.finalDamage(), 1e-4F);
        assertEquals(20.0F - payload.finalDamage(), Host.PLAYER.health, 1e-4F);
        // Four enchantments are named and the other two are counted as "+2".
        assertEquals(List.of(10.0F, 2.0F, "minecraft:diamond_sword", "Zombie Slayer", "Sharpness 5, Smite 4, Looting 3, Knockback 2, +2",
                        0xFFFFFF, "minecraft:zombie", false, false, "minecraft:mob_attack"),
                List.of(payload.armor(), payload.toughness(), payload.weaponItemId(), payload.weaponName(), payload.enchantments(),
                        payload.weaponNameColor(), payload.sourceEntityTypeId(), payload.unarmedAttack(), payload.fatal(), payload.sourceName()));
    }

    @Test
    void killingHitIsSentAsFatal() throws IOException {
        // With reset's armour at 0, the 10 points go through unreduced. Host.hit fires AFTER_DEATH
        // rather than AFTER_DAMAGE here, yet a payload still arrives, and a zombie holding nothing
        // counts as bare-handed.
        Host.run("player health=2");
        DamageHudPayload payload = hit("minecraft:mob_attack 10 attacker=minecraft:zombie");
        assertTrue(payload.fatal());
        assertEquals(List.of(10.0F, 10.0F, true), List.of(payload.originalDamage(), payload.finalDamage(), payload.unarmedAttack()));
        assertInstanceOf(class_418.class, Host.CLIENT.field_1755);
    }

    @Test
    void snapshotsPairBySourceKeyElseTheOldestOfSix() {
        class_3222 player = new class_3222(Host.PLAYER.method_5864(), Host.WORLD);
        player.absorption = 2.0F;
        // Seven lava snapshots, then one magic. Only six are kept, so lava 1 and then lava 2 drop
        // out, leaving lava 3 to 7 plus magic.
        for (int amount = 1; amount <= 7; amount++) {
            allow(player, "minecraft:lava", amount);
        }
        allow(player, "minecraft:magic", 9.0F);

        // Magic pairs by its source key: original 9, absorption 2, final 7. The final figure is
        // not the 1.0 damage taken that after() reports.
        DamageHudPayload magic = after(player, "minecraft:magic", 9.0F, false);
        assertEquals(List.of(9.0F, 2.0F, 7.0F), List.of(magic.originalDamage(), magic.absorptionReduction(), magic.finalDamage()));
        // Cactus has no snapshot, so the oldest one left, lava 3, is used. With the blocked flag
        // and base damage 1, the 2 points missing are reported as blocked, absorption is 2 and
        // final damage 0.
        DamageHudPayload unmatched = after(player, "minecraft:cactus", 1.0F, true);
        assertEquals(List.of(3.0F, 2.0F, 1.0F, 0.0F), List.of(unmatched.originalDamage(), unmatched.blockedDamage(), unmatched.absorptionReduction(), unmatched.finalDamage()));
        // A later lava hit not flagged as blocked reports nothing blocked.
        assertEquals(0.0F, after(player, "minecraft:lava", 1.0F, false).blockedDamage());
    }

    @Test
    void zeroDamageAndOtherEntitiesSendNothing() throws IOException {
        class_3222 player = new class_3222(Host.PLAYER.method_5864(), Host.WORLD);
        allow(player, "minecraft:generic", 4.0F);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(player, Host.source("minecraft:generic", Map.of()), 4.0F, 0.0F, false);
        class_3222 unhurt = new class_3222(Host.PLAYER.method_5864(), Host.WORLD);
        allow(unhurt, "minecraft:generic", 0.0F);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(unhurt, Host.source("minecraft:generic", Map.of()), 3.0F, 3.0F, false);
        class_1309 zombie = new class_1309(Host.PLAYER.method_5864());
        allow(zombie, "minecraft:generic", 4.0F);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(zombie, Host.source("minecraft:generic", Map.of()), 4.0F, 4.0F, false);
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(zombie, Host.source("minecraft:generic", Map.of()));
        Host.run("hit minecraft:mob_attack 10 attacker=minecraft:zombie shield=10");
        assertEquals(List.of(), ClientPlayNetworking.RECEIVED);
        // The fully blocked hit's snapshot is used up, so the next hit of its type pairs with its own.
        assertEquals(3.0F, hit("minecraft:mob_attack 3 attacker=minecraft:zombie").originalDamage());
    }

    @Test
    void eachBypassTagSkipsItsStep() throws IOException {
        Host.run("player armor=10 protection=8 resistance=0");
        // For each tag, whether armour, effects and enchantments reduce a 4-point magic hit.
        // bypasses_effects also skips protection, since Host.hit nests both steps under it. Four
        // hits of at most 4 on 20 health never kill, so Map.of's unspecified order does not
        // matter.
        Map<String, List<Boolean>> reduced = Map.of(
                "bypasses_armor", List.of(false, true, true),
                "bypasses_effects", List.of(true, false, false),
                "bypasses_resistance", List.of(true, false, true),
                "bypasses_enchantments", List.of(true, true, false));
        for (Map.Entry<String, List<Boolean>> tag : reduced.entrySet()) {
            DamageHudPayload payload = hit("minecraft:magic 4 tags=" + tag.getKey());
            assertEquals(tag.getValue(), List.of(payload.armorReduction() > 0.0F, payload.mobEffectReduction() > 0.0F, payload.enchantmentReduction() > 0.0F), tag.getKey());
        }
    }

    @Test
    void weaponAndBareHandsFollowTheDirectEntity() throws IOException {
        // The weapon comes from the attacker's hand and the source type from the attacker, even
        // when the direct entity is an arrow. A stick counts as a weapon, so that hit is not
        // bare-handed.
        DamageHudPayload arrow = hit("minecraft:arrow 2 attacker=minecraft:skeleton direct=minecraft:arrow item=minecraft:bow");
        assertEquals(List.of("minecraft:bow", "minecraft:skeleton", false), List.of(arrow.weaponItemId(), arrow.sourceEntityTypeId(), arrow.unarmedAttack()));
        assertTrue(hit("minecraft:player_attack 2 attacker=minecraft:zombie").unarmedAttack());
        assertFalse(hit("minecraft:mob_attack 2 attacker=minecraft:zombie item=minecraft:stick").unarmedAttack());
    }

    private static void allow(class_1309 entity, String type, float amount) {
        // The listener must return true, letting every damage through.
        assertTrue(ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(entity, Host.source(type, Map.of()), amount));
    }

    /**
     * Reports 1.0 damage taken whatever the base damage, and returns the first payload sent. It
     * fails with an index error if none was sent.
     */
    private static DamageHudPayload after(class_3222 player, String type, float baseDamage, boolean blocked) {
        ClientPlayNetworking.RECEIVED.clear();
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(player, Host.source(type, Map.of()), baseDamage, 1.0F, blocked);
        return (DamageHudPayload) ClientPlayNetworking.RECEIVED.get(0);
    }
}
