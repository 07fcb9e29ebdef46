package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Stand-in for the Fabric loader: the config folder in the game dir (system property game.dir, else "run"). */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Creates the folder when it is missing, as the loader does. */
    public Path getConfigDir() {
        try {
            return Files.createDirectories(Path.of(System.getProperty("game.dir", "run"), "config"));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
