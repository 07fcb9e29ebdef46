package net.minecraft;

/** Stand-in for Minecraft's item (class_1792); registered by id in class_7923.field_41178. */
public final class class_1792 {
    public class_1814 rarity = class_1814.COMMON;

    public class_1799 method_7854() {
        return new class_1799(this);
    }
}
