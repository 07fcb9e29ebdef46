package net.minecraft;

/** Stand-in for Minecraft's server player (class_3222): a living entity in a world. */
public final class class_3222 extends class_1309 {
    private final class_1937 world;

    public class_3222(class_1299<?> type, class_1937 world) {
        super(type);
        this.world = world;
    }

    public class_1937 method_51469() {
        return world;
    }
}
