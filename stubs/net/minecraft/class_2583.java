package net.minecraft;

/** Stand-in for Minecraft's text style (class_2583): its colour, or null. */
public record class_2583(class_5251 method_10973) {
    public static final class_2583 EMPTY = new class_2583(null);
}
