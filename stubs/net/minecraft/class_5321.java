package net.minecraft;

/** Stand-in for Minecraft's registry key (class_5321): the id of a registered value. */
public record class_5321<T>(class_2960 method_29177) {
}
