package net.minecraft;

/** Stand-in for Minecraft's death screen (class_418). */
public final class class_418 extends class_437 {
}
