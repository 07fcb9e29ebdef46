package net.minecraft;

/** Stand-in for Minecraft's entity type (class_1299); registered by id in class_7923.field_41177. */
public final class class_1299<T> {
    public static class_2960 method_5890(class_1299<?> type) {
        return class_7923.field_41177.method_10221(type);
    }

    public class_2561 method_5897() {
        return class_2561.nameOf(method_5890(this));
    }
}
