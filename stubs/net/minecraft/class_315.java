package net.minecraft;

/** Stand-in for Minecraft's game options (class_315): whether the HUD is hidden. */
public final class class_315 {
    public boolean field_1842;
}
