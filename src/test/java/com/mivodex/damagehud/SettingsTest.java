/*
 * Checks how HudConfig reads, repairs and writes its TOML file. settings() writes text to the file
 * and reloads it, then the live values and the rewritten file are compared.
 */
package com.mivodex.damagehud;

import static com.mivodex.damagehud.TestHost.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsTest {
    @BeforeEach
    void reset() throws IOException {
        TestHost.reset();
    }

    @Test
    void settingsFileIsCreatedNormalisedAndWrittenBack() throws IOException {
        // With no file present, load creates one holding defaults with comment lines that give
        // range and default.
        Files.delete(TestHost.CONFIG);
        HudConfig.load();
        assertTrue(Files.readString(TestHost.CONFIG).contains("#Maximum stacked damage entries. Range: 1 to 8. Default: 4.\nmaxStackedEntries = 4"));

        // Each line is off in a different way. A quoted "true" falls back to false, 9 is clamped
        // to 3.0, 0 is raised to 0.10, and 120.9 drops to 120. Lower-case enum names are accepted,
        // and the missing stack size takes its default of 4.
        settings("""
                hudEnabled = false
                showDetails = "true"
                scale = 9
                backgroundOpacity = 0
                displayTicks = 120.9
                position = "top_left"
                language = "zh_cn"
                """);
        assertEquals(List.of(false, false, 3.0, 0.10, 120, HudConfig.HudPosition.TOP_LEFT, HudConfig.LanguageMode.ZH_CN, 4),
                List.of(HudConfig.HUD_ENABLED.get(), HudConfig.SHOW_DETAILS.get(), HudConfig.SCALE.get(), HudConfig.BACKGROUND_OPACITY.get(),
                        HudConfig.DISPLAY_TICKS.get(), HudConfig.POSITION.get(), HudConfig.LANGUAGE.get(), HudConfig.MAX_STACKED_ENTRIES.get()));
        String written = Files.readString(TestHost.CONFIG);
        for (String line : List.of("showDetails = false", "scale = 3.0", "backgroundOpacity = 0.1", "displayTicks = 120",
                "position = \"TOP_LEFT\"", "language = \"ZH_CN\"", "maxStackedEntries = 4", "#HUD text scale. Range: 0.5 to 3.0. Default: 1.0.")) {
            assertTrue(written.contains(line), line);
        }

        // An unknown language name gives AUTO.
        settings("language = \"klingon\"");
        assertEquals(HudConfig.LanguageMode.AUTO, HudConfig.LANGUAGE.get());
    }

    @Test
    void brokenFileKeepsTheSettingsAndSaveKeepsUnknownKeys() throws IOException {
        // A file that fails to parse leaves the last good values in place and is not rewritten.
        settings("scale = 2.0");
        settings("scale = [");
        assertEquals(2.0, HudConfig.SCALE.get());
        assertEquals("scale = [", Files.readString(TestHost.CONFIG));

        // Saving merges into the file as it now stands, so keys the config does not know survive.
        Files.writeString(TestHost.CONFIG, "modpackNote = \"keep me\"\n");
        HudConfig.SHOW_DETAILS.set(true);
        HudConfig.save();
        String saved = Files.readString(TestHost.CONFIG);
        assertTrue(saved.contains("modpackNote = \"keep me\"") && saved.contains("showDetails = true"), saved);
        assertFalse(saved.contains("scale = ["));
    }
}
