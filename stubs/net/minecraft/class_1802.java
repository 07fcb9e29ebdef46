package net.minecraft;

/** Stand-in for Minecraft's items (class_1802): the ones this mod draws, each registered by id. */
public final class class_1802 {
    public static final class_1792 field_17520 = register("cactus");
    public static final class_1792 field_8354 = register("flint_and_steel");
    public static final class_1792 field_8187 = register("lava_bucket");
    public static final class_1792 field_8313 = register("feather");
    public static final class_1792 field_27876 = register("powder_snow_bucket");
    public static final class_1792 field_27051 = register("lightning_rod");
    public static final class_1792 field_16998 = register("sweet_berries");
    public static final class_1792 field_17346 = register("campfire");
    public static final class_1792 field_8782 = register("anvil");
    public static final class_1792 field_28042 = register("pointed_dripstone");
    public static final class_1792 field_8858 = register("sand");
    public static final class_1792 field_23141 = register("respawn_anchor");
    public static final class_1792 field_8511 = register("rotten_flesh");
    public static final class_1792 field_8681 = register("creeper_head");
    public static final class_1792 field_8626 = register("tnt");
    public static final class_1792 field_8791 = register("wither_skeleton_skull");
    public static final class_1792 field_17515 = register("wither_rose");

    private class_1802() {
    }

    /**
     * Every item registered here keeps class_1792's default COMMON rarity and no other settings,
     * whatever the game gives the same item.
     */
    private static class_1792 register(String path) {
        return class_7923.field_41178.register(class_2960.method_60655("minecraft", path), new class_1792());
    }
}
