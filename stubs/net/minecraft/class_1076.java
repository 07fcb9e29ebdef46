package net.minecraft;

/** Stand-in for Minecraft's language manager (class_1076): the game's language code. */
public final class class_1076 {
    public String code = "en_us";

    public String method_4669() {
        return code;
    }
}
