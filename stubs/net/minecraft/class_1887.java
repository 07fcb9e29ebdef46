package net.minecraft;

/** Stand-in for Minecraft's enchantment (class_1887). */
public record class_1887(class_2960 id) {
    /** The enchantment's name with its level, such as "Sharpness 5". */
    public static class_2561 method_8179(class_6880<class_1887> enchantment, int level) {
        return new class_2561(class_2561.nameOf(enchantment.comp_349().id()).getString() + " " + level, class_2583.EMPTY);
    }
}
