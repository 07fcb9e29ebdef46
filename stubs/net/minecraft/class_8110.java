package net.minecraft;

/** Stand-in for Minecraft's damage type (class_8110): its message name. */
public record class_8110(String msgId) {
}
