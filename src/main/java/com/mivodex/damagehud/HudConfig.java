/*
 * Holds the client HUD settings as static value holders and keeps them in step with a .toml file
 * in the Fabric config directory. load reads each key, falling back to the default for a missing
 * or wrong-typed value and clamping numbers to their ranges. It then writes every key back with
 * its comment and saves. save writes the current in-memory values. A failure in either is logged
 * as a warning, not thrown.
 */
package com.mivodex.damagehud;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

public final class HudConfig {
    /**
     * Resolves to damage_hud-client.toml in the config directory, fixed once when the class loads.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve(DamageHud.MODID + "-client.toml");

    /**
     * These defaults and ranges drive both reading and clamping, but writeConfig's comment strings
     * repeat them as literal text and must be changed alongside.
     */
    public static final BooleanValue HUD_ENABLED = new BooleanValue(true);
    public static final EnumValue<HudPosition> POSITION = new EnumValue<>(HudPosition.ABOVE_ARMOR, HudPosition.class);
    public static final DoubleValue SCALE = new DoubleValue(1.0, 0.5, 3.0);
    public static final BooleanValue SHOW_DETAILS = new BooleanValue(false);
    public static final DoubleValue BACKGROUND_OPACITY = new DoubleValue(0.54, 0.10, 1.0);
    public static final IntValue DISPLAY_TICKS = new IntValue(80, 20, 400);
    public static final BooleanValue TEXT_SHADOW = new BooleanValue(true);
    public static final EnumValue<LanguageMode> LANGUAGE = new EnumValue<>(LanguageMode.AUTO, LanguageMode.class);
    public static final IntValue MAX_STACKED_ENTRIES = new IntValue(4, 1, 8);

    private HudConfig() {
    }

    public static void load() {
        // preserveInsertionOrder keeps keys in the order writeConfig sets them.
        try (CommentedFileConfig config = CommentedFileConfig.builder(CONFIG_PATH)
                .sync()
                .preserveInsertionOrder()
                .build()) {
            config.load();
            // Values are set one by one; if something throws partway, those already set keep their
            // new values and the rest keep what they held.
            HUD_ENABLED.set(readBoolean(config, "hudEnabled", HUD_ENABLED.defaultValue()));
            POSITION.set(readEnum(config, "position", POSITION.defaultValue(), HudPosition.class));
            SCALE.set(readDouble(config, "scale", SCALE.defaultValue(), SCALE.min(), SCALE.max()));
            SHOW_DETAILS.set(readBoolean(config, "showDetails", SHOW_DETAILS.defaultValue()));
            BACKGROUND_OPACITY.set(readDouble(
                    config,
                    "backgroundOpacity",
                    BACKGROUND_OPACITY.defaultValue(),
                    BACKGROUND_OPACITY.min(),
                    BACKGROUND_OPACITY.max()
            ));
            DISPLAY_TICKS.set(readInt(
                    config,
                    "displayTicks",
                    DISPLAY_TICKS.defaultValue(),
                    DISPLAY_TICKS.min(),
                    DISPLAY_TICKS.max()
            ));
            TEXT_SHADOW.set(readBoolean(config, "textShadow", TEXT_SHADOW.defaultValue()));
            LANGUAGE.set(readEnum(config, "language", LANGUAGE.defaultValue(), LanguageMode.class));
            MAX_STACKED_ENTRIES.set(readInt(
                    config,
                    "maxStackedEntries",
                    MAX_STACKED_ENTRIES.defaultValue(),
                    MAX_STACKED_ENTRIES.min(),
                    MAX_STACKED_ENTRIES.max()
            ));
            // Writing back after reading replaces missing or invalid entries with the values in
            // use and restores every comment.
            writeConfig(config);
            config.save();
        } catch (Exception exception) {
            DamageHud.LOGGER.warn("Failed to load Fabric config, using defaults", exception);
        }
    }

    /**
     * Loading first keeps any keys that writeConfig does not touch, and the HUD keys are then
     * overwritten with the current values.
     */
    public static void save() {
        try (CommentedFileConfig config = CommentedFileConfig.builder(CONFIG_PATH)
                .sync()
                .preserveInsertionOrder()
                .build()) {
            config.load();
            writeConfig(config);
            config.save();
        } catch (Exception exception) {
            DamageHud.LOGGER.warn("Failed to save Fabric config", exception);
        }
    }

    /**
     * Enums are stored by constant name so that readEnum can parse them back.
     */
    private static void writeConfig(CommentedConfig config) {
        config.setComment("hudEnabled", "Enable the damage HUD. Default: true.");
        config.set("hudEnabled", HUD_ENABLED.get());
        config.setComment("position", "HUD position preset. Options: ABOVE_ARMOR, TOP_LEFT, BOTTOM_LEFT, TOP_RIGHT, BOTTOM_RIGHT, TOP_CENTER. Default: ABOVE_ARMOR.");
        config.set("position", POSITION.get().name());
        config.setComment("scale", "HUD text scale. Range: 0.5 to 3.0. Default: 1.0.");
        config.set("scale", SCALE.get());
        config.setComment("showDetails", "Show the detailed damage formula by default. Default: false.");
        config.set("showDetails", SHOW_DETAILS.get());
        config.setComment("backgroundOpacity", "HUD background opacity. Range: 0.10 to 1.0. Default: 0.54.");
        config.set("backgroundOpacity", BACKGROUND_OPACITY.get());
        config.setComment("displayTicks", "How long each damage readout remains visible, in game ticks. Range: 20 to 400. Default: 80.");
        config.set("displayTicks", DISPLAY_TICKS.get());
        config.setComment("textShadow", "Draw Minecraft-style text shadow. Default: true.");
        config.set("textShadow", TEXT_SHADOW.get());
        config.setComment("language", "HUD language. Options: AUTO, ZH_CN, EN_US. Default: AUTO. AUTO follows the game language, ZH_CN forces Chinese, EN_US forces English.");
        config.set("language", LANGUAGE.get().name());
        config.setComment("maxStackedEntries", "Maximum stacked damage entries. Range: 1 to 8. Default: 4.");
        config.set("maxStackedEntries", MAX_STACKED_ENTRIES.get());
    }

    /**
     * Only a real Boolean counts; a string such as true falls back to the default.
     */
    private static boolean readBoolean(CommentedConfig config, String key, boolean fallback) {
        Object value = config.get(key);
        return value instanceof Boolean booleanValue ? booleanValue : fallback;
    }

    /**
     * Any Number is accepted and clamped: a scale of 5 reads as 3.0 and 0.2 as 0.5.
     */
    private static double readDouble(CommentedConfig config, String key, double fallback, double min, double max) {
        Object value = config.get(key);
        if (value instanceof Number number) {
            return clamp(number.doubleValue(), min, max);
        }
        return fallback;
    }

    /**
     * intValue truncates before clamping, so a displayTicks of 80.9 reads as 80 and 1000 as 400.
     */
    private static int readInt(CommentedConfig config, String key, int fallback, int min, int max) {
        Object value = config.get(key);
        if (value instanceof Number number) {
            return Math.max(min, Math.min(max, number.intValue()));
        }
        return fallback;
    }

    /**
     * Upper-casing with Locale.ROOT makes the match case-insensitive, so top_left gives TOP_LEFT;
     * an unknown name or a non-string value gives the fallback.
     */
    private static <E extends Enum<E>> E readEnum(CommentedConfig config, String key, E fallback, Class<E> enumClass) {
        Object value = config.get(key);
        if (value instanceof String stringValue) {
            try {
                return Enum.valueOf(enumClass, stringValue.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The constructor is private, so only HudConfig creates holders, each starting at its default.
     */
    public static final class BooleanValue {
        private final boolean defaultValue;
        private boolean value;

        private BooleanValue(boolean defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }

        public boolean defaultValue() {
            return defaultValue;
        }
    }

    public static final class DoubleValue {
        private final double defaultValue;
        private final double min;
        private final double max;
        private double value;

        private DoubleValue(double defaultValue, double min, double max) {
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public double get() {
            return value;
        }

        /**
         * Clamps on every set, so callers other than load also stay within range.
         */
        public void set(double value) {
            this.value = clamp(value, min, max);
        }

        public double defaultValue() {
            return defaultValue;
        }

        public double min() {
            return min;
        }

        public double max() {
            return max;
        }
    }

    public static final class IntValue {
        private final int defaultValue;
        private final int min;
        private final int max;
        private int value;

        private IntValue(int defaultValue, int min, int max) {
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public int get() {
            return value;
        }

        /**
         * Same clamping as DoubleValue, with integer bounds.
         */
        public void set(int value) {
            this.value = Math.max(min, Math.min(max, value));
        }

        public int defaultValue() {
            return defaultValue;
        }

        public int min() {
            return min;
        }

        public int max() {
            return max;
        }
    }

    public static final class EnumValue<E extends Enum<E>> {
        private final E defaultValue;
        private final Class<E> enumClass;
        private E value;

        private EnumValue(E defaultValue, Class<E> enumClass) {
            this.defaultValue = defaultValue;
            this.enumClass = enumClass;
            this.value = defaultValue;
        }

        public E get() {
            return value;
        }

        public void set(E value) {
            // A null value resets to the default instead of being stored.
            this.value = value == null ? defaultValue : value;
        }

        public E defaultValue() {
            return defaultValue;
        }

        public Class<E> enumClass() {
            return enumClass;
        }
    }

    /**
     * Stored by name, so renaming a constant makes existing files fall back to ABOVE_ARMOR.
     */
    public enum HudPosition {
        ABOVE_ARMOR,
        TOP_LEFT,
        BOTTOM_LEFT,
        TOP_RIGHT,
        BOTTOM_RIGHT,
        TOP_CENTER
    }

    /**
     * Read the same way as HudPosition, so an unknown name resets to AUTO.
     */
    public enum LanguageMode {
        AUTO,
        ZH_CN,
        EN_US
    }
}
