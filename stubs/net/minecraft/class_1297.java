package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's entity (class_1297): its UUID and type. */
public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    private final class_1299<?> type;

    public class_1297(class_1299<?> type) {
        this.type = type;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1299<?> method_5864() {
        return type;
    }
}
