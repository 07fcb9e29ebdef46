package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's living entity (class_1309): plain state that the host sets. */
public class class_1309 extends class_1297 {
    /**
     * Health is a plain public field starting at 20, so any value the host sets stands, while the
     * game's living entity clamps health between zero and its max health.
     */
    public float health = 20.0F;
    public float absorption;
    /** The protection its enchantments give, as class_1890.method_8219 answers it. */
    public float protection;
    public class_1799 mainHand = class_1799.field_8037;
    public final Map<class_2960, class_1293> effects = new HashMap<>();
    public final Map<class_2960, Double> attributes = new HashMap<>();

    public class_1309(class_1299<?> type) {
        super(type);
    }

    public float method_6032() {
        return health;
    }

    public float method_6067() {
        return absorption;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public boolean method_6059(class_2960 effect) {
        return effects.containsKey(effect);
    }

    public class_1293 method_6112(class_2960 effect) {
        return effects.get(effect);
    }

    public double method_45325(class_2960 attribute) {
        return attributes.getOrDefault(attribute, 0.0);
    }
}
