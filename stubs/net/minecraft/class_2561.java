package net.minecraft;

/** Stand-in for Minecraft's text (class_2561): a string and its style. */
public record class_2561(String getString, class_2583 method_10866) {
    /** The English name the host shows for an id: "minecraft:diamond_sword" is "Diamond Sword". */
    public static class_2561 nameOf(class_2960 id) {
        StringBuilder name = new StringBuilder();
        for (String word : id.path().split("_")) {
            name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return new class_2561(name.toString(), class_2583.EMPTY);
    }
}
