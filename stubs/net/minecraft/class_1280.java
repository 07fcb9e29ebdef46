package net.minecraft;

/** Stand-in for Minecraft's damage rules (class_1280): the armour and protection formulas. */
public final class class_1280 {
    private class_1280() {
    }

    /** Armour counts for at least a fifth of itself, at most 20 points, 4 % a point. */
    public static float method_5496(class_1309 entity, float damage, class_1282 source, float armor, float toughness) {
        float effectiveArmor = Math.min(20.0F, Math.max(armor / 5.0F, armor - damage / (2.0F + toughness / 4.0F)));
        return damage * (1.0F - effectiveArmor / 25.0F);
    }

    /** Protection is capped at 20 points, 4 % a point. */
    public static float method_5497(float damage, float protection) {
        return damage * (1.0F - Math.min(20.0F, protection) / 25.0F);
    }
}
