package net.minecraft;

/** Stand-in for Minecraft's screen (class_437). */
public class class_437 {
}
