package net.minecraft;

/** Stand-in for Minecraft's status effects (class_1294): Resistance, by id. */
public final class class_1294 {
    public static final class_2960 field_5907 = class_2960.method_60655("minecraft", "resistance");

    private class_1294() {
    }
}
