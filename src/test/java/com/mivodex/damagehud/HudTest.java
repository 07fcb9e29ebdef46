/*
 * Checks the client readout end to end. Each test makes the host land a hit, or hands a payload
 * straight to DamageHudClient.accept, then advances client ticks and searches the text of the
 * frame's draw calls by substring. TestHost.reset runs first, and settings() rewrites and reloads
 * the config, so a new setting shows in the very next frame. A quoted number such as "2" in a draw
 * is the hearts figure of one entry, which lets tests tell entries apart.
 */
package com.mivodex.damagehud;

import static com.mivodex.damagehud.TestHost.drawn;
import static com.mivodex.damagehud.TestHost.frameAfter;
import static com.mivodex.damagehud.TestHost.hit;
import static com.mivodex.damagehud.TestHost.payload;
import static com.mivodex.damagehud.TestHost.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivodex.damagehud.client.DamageHudClient;
import com.mivodex.damagehud.network.DamageHudPayload;

import host.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HudTest {
    private static final Pattern POSITION = Pattern.compile("at ([\\d.]+),([\\d.]+) size ([\\d.]+)");

    @BeforeEach
    void reset() throws IOException {
        TestHost.reset();
    }

    @Test
    void startRegistersKeysReceiverAndHud() throws IOException {
        // The bindings are registered once, when Host.start creates the client entrypoint.
        // Comparing the key set as a list also checks their order.
        assertEquals(List.of("key.damage_hud.toggle", "key.damage_hud.toggle_details"), List.copyOf(KeyBindingHelper.BINDINGS.keySet()));
        // Points are shown halved as hearts, with reset's armour at 0. So 3 points give 1.5, and
        // the 5 points below give "2.5" next to the raw "(5 dmg)".
        hit("minecraft:generic 3");
        drawn(frameAfter(10), "\"1.5\"");
    }

    @Test
    void receivedReportIsDrawnOnTheHud() throws IOException {
        hit("minecraft:mob_attack 5 attacker=minecraft:zombie item=minecraft:iron_sword ench=minecraft:sharpness:2");
        List<String> draws = frameAfter(10);
        for (String part : List.of("heart_full.png", "\"2.5\" shadow", "\" (5 dmg)\"", "\" Iron Sword\"", "\"  Sharpness 2\"", "item at", "minecraft:iron_sword")) {
            drawn(draws, part);
        }
    }

    @Test
    void detailsShowTheFormula() throws IOException {
        // Armour 10 takes 2 from a 10-point hit, which the formula line spells out as 10 raw,
        // minus 2 armour, leaving 8.
        settings("showDetails = true");
        Host.run("player armor=10");
        hit("minecraft:generic 10");
        drawn(frameAfter(10), "\"10 raw-2armor=8 dmg\"");

        // The values 0.04 and -0.04 cancel out, and for this payload the details line is the plain
        // "Raw Damage" label.
        DamageHudClient.accept(new DamageHudPayload(4.0F, 4.0F, 0.0F, 0.04F, -0.04F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
                "", "", "", 0xFFFFFF, "", false, false, "minecraft:generic"));
        drawn(frameAfter(10), "\"Raw Damage\"");
    }

    @Test
    void readoutIsDrawnOverScreensAndFatalHitsOnTheDeathScreen() throws IOException {
        hit("minecraft:cactus 3");
        // Opening the same screen again reruns ScreenEvents.init on it. Even so, the readout must
        // appear once in a frame that runs both the HUD callback and the screen's listeners.
        Host.open(new class_437());
        Host.open(Host.CLIENT.field_1755);
        assertEquals(1, count(frameAfter(10), "heart_full.png"));
        Host.close();

        // 6 points on 1 health kill, so Host.hit opens the death screen, where the readout names
        // the attacker.
        Host.run("player health=1");
        hit("minecraft:mob_attack 6 attacker=minecraft:zombie");
        List<String> deathScreen = frameAfter(10);
        assertEquals(1, count(deathScreen, "heart_full.png"));
        drawn(deathScreen, "\"Fatal Hit by Zombie\"");
        String panel = drawn(deathScreen, "fill at");
        // The panel is centred: x plus half the third number lands within 1 of half the scaled
        // window width.
        assertEquals(Host.CLIENT.method_22683().method_4486() / 2.0F, position(panel)[0] + position(panel)[2] / 2.0F, 1.0F, panel);
        // Closing the death screen respawns at 20 health. That is why health is set to 1 again for
        // a fatal hit with no attacker, titled only "Fatal Hit".
        Host.close();
        Host.run("player health=1");
        hit("minecraft:out_of_world 6");
        drawn(frameAfter(10), "\"Fatal Hit\"");
    }

    @Test
    void toggleKeysFlipAndSaveTheSettings() throws IOException {
        // Each press is checked after one client tick, against both the live value and the saved
        // file.
        Host.run("press key.damage_hud.toggle");
        Host.tick(1);
        assertFalse(HudConfig.HUD_ENABLED.get());
        assertTrue(Files.readString(TestHost.CONFIG).contains("hudEnabled = false"));
        Host.run("press key.damage_hud.toggle_details");
        Host.tick(1);
        assertTrue(HudConfig.SHOW_DETAILS.get());
        assertTrue(Files.readString(TestHost.CONFIG).contains("showDetails = true"));
        // hit() proves the payload still arrives, yet with the HUD off the frame holds no draws.
        hit("minecraft:generic 2");
        assertEquals(List.of(), frameAfter(10));
    }

    @Test
    void languageFollowsTheGameUnlessTheSettingForcesIt() throws IOException {
        // The entry stays live through the changes below, and Host.frame() redraws it without
        // further ticks. The zh_tw game language, with the setting unset, gives the Chinese label.
        hit("minecraft:lava 2");
        Host.run("language zh_tw");
        drawn(frameAfter(10), "\" 岩浆\"");
        // A forced EN_US setting wins over the game language.
        settings("language = \"EN_US\"");
        drawn(Host.frame(), "\" Lava\"");
        Host.run("language en_us");
        // So does a forced ZH_CN over an en_us game, seen here in the points suffix.
        settings("language = \"ZH_CN\"");
        drawn(Host.frame(), "\" (2点)\"");
    }

    @Test
    void stackKeepsTheNewestEntries() throws IOException {
        // Hits of 2, 4 and 6 points show as 1, 2 and 3 hearts. With room for two, the oldest ("1")
        // is dropped and the other two are drawn once each.
        settings("maxStackedEntries = 2");
        hit("minecraft:generic 2");
        hit("minecraft:generic 4");
        hit("minecraft:generic 6");
        List<String> draws = frameAfter(10);
        assertEquals(List.of(0L, 1L, 1L), List.of(count(draws, "\"1\""), count(draws, "\"2\""), count(draws, "\"3\"")));
    }

    @Test
    void entryFadesInAndOutThenExpires() throws IOException {
        // Ticks add up across the checks. Nothing is drawn before the first tick, opacity is half
        // (alpha 0x80) at tick 4 and full at tick 8, half again at tick 75 while fading out, and
        // the entry is gone by tick 80.
        hit("minecraft:generic 4");
        assertEquals(List.of(), Host.frame());
        assertTrue(drawn(frameAfter(4), "\"2\"").contains("#80FFFFFF"));
        assertTrue(drawn(frameAfter(4), "\"2\"").contains("#FFFFFFFF"));
        assertTrue(drawn(frameAfter(67), "\"2\"").contains("#80FFFFFF"));
        assertEquals(List.of(), frameAfter(5));
    }

    @Test
    void positionPresetSetsCornerAndStackingDirection() throws IOException {
        // The 4-point hit ("2") is the newest entry. Top-left puts it near the corner above the
        // older entry; bottom-right puts it far out and below.
        settings("position = \"TOP_LEFT\"");
        hit("minecraft:generic 2");
        hit("minecraft:generic 4");
        List<String> topLeft = frameAfter(10);
        float[] newest = position(drawn(topLeft, "\"2\""));
        assertTrue(newest[0] < 40 && newest[1] < 20 && newest[1] < position(drawn(topLeft, "\"1\""))[1], topLeft.toString());

        settings("position = \"BOTTOM_RIGHT\"");
        List<String> bottomRight = Host.frame();
        newest = position(drawn(bottomRight, "\"2\""));
        assertTrue(newest[0] > 300 && newest[1] > 200 && newest[1] > position(drawn(bottomRight, "\"1\""))[1], bottomRight.toString());
    }

    @Test
    void nothingIsDrawnWhenTheHudIsHiddenOrThereIsNoPlayerOrWorld() throws IOException {
        hit("minecraft:generic 2");
        // Each of the three states below draws nothing. Once the player and world are back, the
        // same entry is drawn again, so none of these states discards it.
        Host.tick(10);
        Host.run("hidehud true");
        assertEquals(List.of(), Host.frame());
        Host.run("hidehud false");
        Host.CLIENT.field_1724 = null;
        assertEquals(List.of(), Host.frame());
        Host.CLIENT.field_1724 = Host.PLAYER;
        Host.CLIENT.field_1687 = null;
        assertEquals(List.of(), Host.frame());
        Host.CLIENT.field_1687 = Host.WORLD;
        drawn(Host.frame(), "\"1\"");
    }

    @Test
    void labelAndIconFollowTheSource() throws IOException {
        // With one kept entry, each frame shows only the current case.
        settings("maxStackedEntries = 1");
        // Only registers the zombie and the iron sword that the cases below name, whatever test ran first.
        Host.source("minecraft:generic", Map.of("attacker", "minecraft:zombie", "item", "minecraft:iron_sword"));
        String[][] cases = {
                // source name, source entity type, weapon id, weapon name, bare hands, label drawn, icon drawn
                {"minecraft:wither_skull", "", "", "", "false", "\" Wither Skull\"", "minecraft:wither_skeleton_skull"},
                {"minecraft:wither", "", "", "", "false", "\" Wither\"", "minecraft:wither_rose"},
                {"minecraft:explosion", "minecraft:creeper", "", "", "false", "\" Creeper Explosion\"", "minecraft:creeper_head"},
                {"minecraft:explosion", "", "", "", "false", "\" Explosion\"", "minecraft:tnt"},
                {"minecraft:lava", "", "", "", "false", "\" Lava\"", "minecraft:lava_bucket"},
                {"minecraft:falling_anvil", "", "", "", "false", "\" Falling Anvil\"", "minecraft:anvil"},
                {"minecraft:falling_stalactite", "", "", "", "false", "\" Stalactite\"", "minecraft:pointed_dripstone"},
                {"minecraft:fall", "", "", "", "false", "\" Fall\"", "minecraft:feather"},
                {"minecraft:lava", "minecraft:zombie", "minecraft:iron_sword", "A very long weapon name!", "false", "\" A very long weapon …\"", "minecraft:iron_sword"},
                {"minecraft:drown", "minecraft:zombie", "minecraft:iron_sword", "Sword", "false", "\" Sword\"", "air_bubble.png"},
                {"minecraft:mob_attack", "minecraft:zombie", "", "", "true", "heart_full.png", "empty_hand.png"},
        };
        // An icon given as a texture (.png) must come with no item render, and an item id with
        // exactly one. The long custom name is shortened to end in an ellipsis.
        for (String[] source : cases) {
            DamageHudClient.accept(payload(source[0], source[1], source[2], source[3], Boolean.parseBoolean(source[4])));
            List<String> draws = frameAfter(10);
            drawn(draws, source[5]);
            drawn(draws, source[6]);
            assertEquals(source[6].startsWith("minecraft:") ? 1 : 0, count(draws, "item at"), source[0]);
        }
    }

    /**
     * Unlike TestHost.drawn, which returns the first match or fails, this counts matches.
     */
    private static long count(List<String> draws, String part) {
        return draws.stream().filter(draw -> draw.contains(part)).count();
    }

    private static float[] position(String draw) {
        Matcher matcher = POSITION.matcher(draw);
        // A draw with no position fails the test, with the draw as the message.
        assertTrue(matcher.find(), draw);
        return new float[] {Float.parseFloat(matcher.group(1)), Float.parseFloat(matcher.group(2)), Float.parseFloat(matcher.group(3))};
    }
}
