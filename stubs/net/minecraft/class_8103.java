package net.minecraft;

/** Stand-in for Minecraft's damage-type tags (class_8103): the four this mod checks, by id. */
public final class class_8103 {
    public static final class_2960 field_42241 = class_2960.method_60655("minecraft", "bypasses_armor");
    public static final class_2960 field_42243 = class_2960.method_60655("minecraft", "bypasses_effects");
    public static final class_2960 field_42244 = class_2960.method_60655("minecraft", "bypasses_resistance");
    public static final class_2960 field_42245 = class_2960.method_60655("minecraft", "bypasses_enchantments");

    private class_8103() {
    }
}
