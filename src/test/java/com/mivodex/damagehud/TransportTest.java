/*
 * Checks the payload's wire form. A full payload sent through DamageHudNetwork must reach the
 * client equal to the one sent, and over-long strings are rejected both when encoding and when
 * decoding.
 */
package com.mivodex.damagehud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mivodex.damagehud.network.DamageHudNetwork;
import com.mivodex.damagehud.network.DamageHudPayload;

import host.Host;

import java.io.IOException;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_9129;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TransportTest {
    @BeforeEach
    void reset() throws IOException {
        TestHost.reset();
    }

    @Test
    void payloadCrossesToTheClientWithAllFields() {
        DamageHudPayload sent = new DamageHudPayload(1.0F, 2.0F, 3.0F, 4.0F, 5.0F, 6.0F, 7.0F, 8.0F, 9.0F, 10.0F, 11.0F,
                "minecraft:bow", "Longbow", "Power 5", 0x55FFFF, "minecraft:skeleton", true, false, "minecraft:arrow");
        DamageHudNetwork.send(Host.PLAYER, sent);
        assertEquals(List.of(sent), ClientPlayNetworking.RECEIVED);
    }

    @Test
    void overLongStringsAreRefused() {
        DamageHudPayload longName = TestHost.payload("minecraft:generic", "", "minecraft:bow", "x".repeat(257), false);
        assertThrows(IllegalArgumentException.class, () -> DamageHudPayload.STREAM_CODEC.encoder().accept(new class_9129(), longName));

        // Mimics the start of a payload: eleven floats, then a 129-character string written with a
        // 256 limit. The decoder must refuse it, so its own cap for that string is below 129.
        class_9129 buffer = new class_9129();
        for (int i = 0; i < 11; i++) {
            buffer.method_52941(0.0F);
        }
        buffer.method_10788("x".repeat(129), 256);
        assertThrows(IllegalArgumentException.class, () -> DamageHudPayload.decode(buffer));
    }
}
