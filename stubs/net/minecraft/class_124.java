package net.minecraft;

/** Stand-in for Minecraft's formatting colours (class_124), the ones a rarity uses. */
public enum class_124 {
    WHITE(0xFFFFFF),
    YELLOW(0xFFFF55),
    AQUA(0x55FFFF),
    LIGHT_PURPLE(0xFF55FF);

    private final Integer color;

    class_124(Integer color) {
        this.color = color;
    }

    public Integer method_532() {
        return color;
    }
}
