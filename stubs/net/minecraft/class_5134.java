package net.minecraft;

/** Stand-in for Minecraft's entity attributes (class_5134): armour and toughness, by id. */
public final class class_5134 {
    public static final class_2960 field_23724 = class_2960.method_60655("minecraft", "armor");
    public static final class_2960 field_23725 = class_2960.method_60655("minecraft", "armor_toughness");

    private class_5134() {
    }
}
