package net.minecraft;

/** Stand-in for Minecraft's text colour (class_5251): an RGB value. */
public record class_5251(int method_27716) {
}
