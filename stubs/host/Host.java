/*
 * Drives the mod without the game. start() runs the entrypoints once per JVM and gives CLIENT its
 * player and world. Each run() line parses its options, changes the shared static CLIENT, WORLD or
 * PLAYER, then prints new config lines. hit() applies damage steps to PLAYER and fires the Fabric
 * damage events, tick() advances WORLD time and the end-tick event, and frame() collects the draw
 * descriptions.
 */
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.json.JsonFormat;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1280;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_418;
import net.minecraft.class_437;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_8103;
import net.minecraft.class_8110;

/**
 * The start: a stand-in host run, not Minecraft. It loads the mod from fabric.mod.json as the Fabric loader
 * does, then plays the host's part, one action a line from standard input or the file named as argument:
 * <pre>
 * player [health=H] [absorption=A] [armor=N] [toughness=N] [resistance=AMPLIFIER|none] [protection=N]
 * hit TYPE_ID AMOUNT [attacker=TYPE_ID] [direct=TYPE_ID] [item=ITEM_ID] [name="CUSTOM NAME"]
 *     [ench=ID:LEVEL,...] [shield=PART_STOPPED] [tags=bypasses_armor,bypasses_effects,...]
 * tick N | frame | open | close | press TRANSLATION_KEY | language CODE | hidehud true|false
 * </pre>
 * The direct entity is the attacker unless another type is named (a projectile). Each action is printed with
 * what it caused, and any change to the files in the game dir's config folder.
 */
public final class Host {
    public static final class_310 CLIENT = class_310.method_1551();
    public static final class_1937 WORLD = new class_1937();
    public static final class_3222 PLAYER = new class_3222(registered(class_7923.field_41177, "minecraft:player", class_1299::new), WORLD);
    private static final Pattern OPTION = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");
    private static final Map<Path, List<String>> CONFIG_FILES = new HashMap<>();
    private static boolean started;

    private Host() {
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        start();
        try (BufferedReader input = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line = input.readLine(); line != null; line = input.readLine()) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    run(line);
                }
            }
        }
    }

    /** Creates the entrypoints that fabric.mod.json names, main first, then client; once a JVM, as the host does. */
    public static synchronized void start() throws IOException, ReflectiveOperationException {
        if (started) {
            return;
        }
        started = true;
        MethodHandles.lookup().ensureInitialized(class_1802.class);
        Config mod = readJson("fabric.mod.json");
        System.out.println("loading " + mod.get("id") + " " + mod.get("version"));
        for (String entrypoint : mod.<List<String>>get("entrypoints.main")) {
            ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (String entrypoint : mod.<List<String>>get("entrypoints.client")) {
            ((ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        Config lang = readJson("assets/" + mod.get("id") + "/lang/en_us.json");
        for (class_304 binding : KeyBindingHelper.BINDINGS.values()) {
            class_2960 category = binding.category.id();
            System.out.println("key binding \"" + lang.get(List.of(binding.translationKey)) + "\" in \""
                    + lang.get(List.of("key.category." + category.namespace() + "." + category.path())) + "\": "
                    + (binding.code == -1 ? "unbound" : "key " + binding.code));
        }
        CLIENT.field_1724 = PLAYER;
        CLIENT.field_1687 = WORLD;
        showConfig();
    }

    public static void run(String line) throws IOException {
        System.out.println("> " + line);
        String[] words = line.trim().split("\\s+");
        Map<String, String> options = new HashMap<>();
        Matcher matcher = OPTION.matcher(line);
        while (matcher.find()) {
            options.put(matcher.group(1), matcher.group(2).replace("\"", ""));
        }
        switch (words[0]) {
            case "player" -> player(options);
            case "hit" -> hit(source(words[1], options), Float.parseFloat(words[2]), number(options, "shield", 0.0F));
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "frame" -> frame();
            case "open" -> open(new class_437());
            case "close" -> close();
            case "press" -> Objects.requireNonNull(KeyBindingHelper.BINDINGS.get(words[1]), "no key binding " + words[1]).press();
            case "language" -> CLIENT.method_1526().code = words[1];
            case "hidehud" -> CLIENT.field_1690.field_1842 = Boolean.parseBoolean(words[1]);
            default -> throw new IllegalArgumentException("Unknown action: " + line);
        }
        showConfig();
    }

    private static void player(Map<String, String> options) {
        PLAYER.health = number(options, "health", PLAYER.health);
        PLAYER.absorption = number(options, "absorption", PLAYER.absorption);
        PLAYER.attributes.put(class_5134.field_23724, (double) number(options, "armor", (float) PLAYER.method_45325(class_5134.field_23724)));
        PLAYER.attributes.put(class_5134.field_23725, (double) number(options, "toughness", (float) PLAYER.method_45325(class_5134.field_23725)));
        PLAYER.protection = number(options, "protection", PLAYER.protection);
        String resistance = options.getOrDefault("resistance", "");
        if (resistance.equals("none")) {
            PLAYER.effects.remove(class_1294.field_5907);
        } else if (!resistance.isEmpty()) {
            PLAYER.effects.put(class_1294.field_5907, new class_1293(Integer.parseInt(resistance)));
        }
        System.out.println("  player: health " + PLAYER.health + ", absorption " + PLAYER.absorption + ", attributes "
                + PLAYER.attributes + ", Resistance " + PLAYER.effects.get(class_1294.field_5907) + ", protection " + PLAYER.protection);
    }

    /** A damage source as the hit action describes it. */
    public static class_1282 source(String typeId, Map<String, String> options) {
        class_1309 attacker = options.containsKey("attacker") ? new class_1309(registered(class_7923.field_41177, options.get("attacker"), class_1299::new)) : null;
        if (attacker != null && options.containsKey("item")) {
            attacker.mainHand = registered(class_7923.field_41178, options.get("item"), class_1792::new).method_7854();
            if (options.containsKey("name")) {
                attacker.mainHand.customName = new class_2561(options.get("name"), class_2583.EMPTY);
            }
            for (String enchantment : options.getOrDefault("ench", "").split(",")) {
                if (!enchantment.isEmpty()) {
                    int colon = enchantment.lastIndexOf(':');
                    class_2960 id = class_2960.method_12829(enchantment.substring(0, colon));
                    attacker.mainHand.enchantments.levels.put(new class_6880<>(new class_1887(id), Optional.of(new class_5321<>(id))),
                            Integer.parseInt(enchantment.substring(colon + 1)));
                }
            }
        }
        String directId = options.getOrDefault("direct", options.get("attacker"));
        class_1297 direct = directId == null ? null
                : directId.equals(options.get("attacker")) ? attacker : new class_1297(registered(class_7923.field_41177, directId, class_1299::new));
        Set<class_2960> tags = new HashSet<>();
        for (String tag : options.getOrDefault("tags", "").split(",")) {
            if (!tag.isEmpty()) {
                tags.add(class_2960.method_12829(tag));
            }
        }
        class_2960 type = class_2960.method_12829(typeId);
        return new class_1282(new class_6880<>(new class_8110(type.path()), Optional.of(new class_5321<>(type))), attacker, direct, tags);
    }

    /**
     * What the server does with a hit on the player: ALLOW_DAMAGE first; the shield takes its part; armour,
     * Resistance, protection and absorption take theirs; then AFTER_DEATH (and the death screen) or AFTER_DAMAGE.
     */
    public static void hit(class_1282 source, float amount, float shield) throws IOException {
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(PLAYER, source, amount)) {
            System.out.println("  damage refused");
            return;
        }
        float blocked = Math.min(amount, shield);
        float baseDamage = amount - blocked;
        float damage = source.method_48789(class_8103.field_42241) ? baseDamage : class_1280.method_5496(PLAYER, baseDamage, source,
                (float) PLAYER.method_45325(class_5134.field_23724), (float) PLAYER.method_45325(class_5134.field_23725));
        class_1293 resistance = PLAYER.method_6112(class_1294.field_5907);
        if (!source.method_48789(class_8103.field_42243)) {
            if (resistance != null && !source.method_48789(class_8103.field_42244)) {
                damage = Math.max(0.0F, damage * (25 - (resistance.method_5578() + 1) * 5) / 25.0F);
            }
            if (!source.method_48789(class_8103.field_42245)) {
                damage = class_1280.method_5497(damage, class_1890.method_8219(WORLD, PLAYER, source));
            }
        }
        float absorbed = Math.min(PLAYER.absorption, damage);
        float taken = damage - absorbed;
        PLAYER.absorption -= absorbed;
        PLAYER.health = Math.max(0.0F, PLAYER.health - taken);
        System.out.println("  player takes " + taken + " after " + absorbed + " absorbed: health " + PLAYER.health + ", absorption " + PLAYER.absorption);
        if (PLAYER.health <= 0.0F) {
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(PLAYER, source);
            open(new class_418());
        } else {
            ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(PLAYER, source, baseDamage, taken, blocked > 0.0F);
        }
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            WORLD.time++;
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
        }
        System.out.println("  world time " + WORLD.time);
    }

    /** The HUD render callback, then the open screen's after-render listeners, as the game renders a frame. */
    public static List<String> frame() {
        class_332 graphics = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, 0.0F);
        class_437 screen = CLIENT.field_1755;
        if (screen != null) {
            // The mouse position and frame delta are passed as zero, where the game passes the
            // real values.
            ScreenEvents.afterRender(screen).invoker().afterRender(screen, graphics, 0, 0, 0.0F);
        }
        if (graphics.draws.isEmpty()) {
            System.out.println("  nothing drawn");
        }
        return graphics.draws;
    }

    public static void open(class_437 screen) {
        CLIENT.field_1755 = screen;
        ScreenEvents.init(CLIENT, screen, CLIENT.method_22683().method_4486(), CLIENT.method_22683().method_4502());
        System.out.println("  opened " + (screen instanceof class_418 ? "the death screen" : "a screen"));
    }

    /** Closing the death screen is respawning, with full health. */
    public static void close() {
        if (CLIENT.field_1755 instanceof class_418) {
            PLAYER.health = 20.0F;
            System.out.println("  respawned with health " + PLAYER.health);
        }
        CLIENT.field_1755 = null;
    }

    private static <T> T registered(class_2378<T> registry, String id, Supplier<T> create) {
        class_2960 key = class_2960.method_12829(id);
        return registry.method_10223(key).map(class_6880::comp_349).orElseGet(() -> registry.register(key, create.get()));
    }

    private static float number(Map<String, String> options, String key, float fallback) {
        return options.containsKey(key) ? Float.parseFloat(options.get(key)) : fallback;
    }

    private static Config readJson(String resource) throws IOException {
        try (InputStream input = Host.class.getClassLoader().getResourceAsStream(resource)) {
            if (input == null) {
                throw new FileNotFoundException(resource + " is not on the classpath");
            }
            return JsonFormat.minimalInstance().createParser().parse(new InputStreamReader(input, StandardCharsets.UTF_8));
        }
    }

    /** Prints the lines of the config files that changed since the last look. */
    private static void showConfig() throws IOException {
        try (Stream<Path> files = Files.list(FabricLoader.getInstance().getConfigDir())) {
            for (Path file : files.sorted().toList()) {
                List<String> lines = Files.readAllLines(file);
                List<String> before = CONFIG_FILES.getOrDefault(file, List.of());
                lines.stream().filter(line -> !line.isBlank() && !before.contains(line))
                        .forEach(line -> System.out.println("  config " + file.getFileName() + ": " + line));
                CONFIG_FILES.put(file, lines);
            }
        }
    }
}
