/*
 * Shared helpers for the test classes. A static block starts the host once per JVM, and reset()
 * restores a known state before each test. The other helpers run hits, advance ticks, search draws
 * and build payloads.
 */
package com.mivodex.damagehud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mivodex.damagehud.network.DamageHudPayload;

import host.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Starts the host once for the whole run, as the game does, with its game dir in a temporary folder; between
 * tests it resets only what a player could: screens, health and gear, the settings file, old readouts.
 */
final class TestHost {
    static final Path CONFIG;

    static {
        try {
            Path gameDir = Files.createTempDirectory("damage_hud-test");
            // Set before Host.start, which loads the mod and lists the config folder, so the
            // property is in place for both.
            System.setProperty("game.dir", gameDir.toString());
            CONFIG = gameDir.resolve("config").resolve("damage_hud-client.toml");
            Host.start();
        } catch (IOException | ReflectiveOperationException exception) {
            // A static initializer cannot throw checked exceptions, so failures are wrapped.
            throw new ExceptionInInitializerError(exception);
        }
    }

    private TestHost() {
    }

    static void reset() throws IOException {
        Host.close();
        Host.CLIENT.method_1526().code = "en_us";
        Host.CLIENT.field_1690.field_1842 = false;
        Host.run("player health=20 absorption=0 armor=0 toughness=0 resistance=none protection=0");
        // An empty file makes the settings fall back to their defaults.
        settings("");
        // 400 ticks outlast any readout left by the previous test; HudTest shows an entry gone
        // within 80 ticks.
        frameAfter(400);
        ClientPlayNetworking.RECEIVED.clear();
    }

    static void settings(String toml) throws IOException {
        Files.writeString(CONFIG, toml);
        HudConfig.load();
    }

    /** The one payload the client received for a hit. */
    static DamageHudPayload hit(String hit) throws IOException {
        // Cleared first so the count covers this hit alone. Fatal hits must produce a payload too.
        ClientPlayNetworking.RECEIVED.clear();
        Host.run("hit " + hit);
        assertEquals(1, ClientPlayNetworking.RECEIVED.size());
        return (DamageHudPayload) ClientPlayNetworking.RECEIVED.get(0);
    }

    static List<String> frameAfter(int ticks) {
        Host.tick(ticks);
        return Host.frame();
    }

    static String drawn(List<String> draws, String part) {
        return draws.stream().filter(draw -> draw.contains(part)).findFirst()
                .orElseThrow(() -> new AssertionError(part + " is not drawn in " + draws));
    }

    /**
     * Only the source and weapon fields vary; the eleven numbers and the white name colour are
     * fixed.
     */
    static DamageHudPayload payload(String sourceName, String sourceEntityTypeId, String weaponItemId, String weaponName, boolean unarmedAttack) {
        return new DamageHudPayload(4.0F, 4.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                weaponItemId, weaponName, "", 0xFFFFFF, sourceEntityTypeId, unarmedAttack, false, sourceName);
    }
}
