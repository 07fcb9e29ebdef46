package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for Minecraft's registry (class_2378): ids to entries and back. */
public final class class_2378<T> {
    private final Map<class_2960, T> entries = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public <V extends T> V register(class_2960 id, V value) {
        if (entries.putIfAbsent(id, value) != null) {
            throw new IllegalStateException(id + " is already registered");
        }
        // A value already registered under another id is remapped here without complaint, while
        // the game's registry rejects a duplicate value as well as a duplicate id.
        ids.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    public Optional<class_6880<T>> method_10223(class_2960 id) {
        return Optional.ofNullable(entries.get(id)).map(value -> new class_6880<>(value, Optional.of(new class_5321<>(id))));
    }
}
