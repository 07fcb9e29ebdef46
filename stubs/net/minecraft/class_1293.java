package net.minecraft;

/** Stand-in for Minecraft's status effect instance (class_1293): its amplifier. */
public record class_1293(int method_5578) {
}
