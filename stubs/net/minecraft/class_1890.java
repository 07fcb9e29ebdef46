package net.minecraft;

/** Stand-in for Minecraft's enchantment helper (class_1890): the protection the host set on the entity. */
public final class class_1890 {
    private class_1890() {
    }

    public static float method_8219(class_1937 world, class_1309 entity, class_1282 source) {
        return entity.protection;
    }
}
