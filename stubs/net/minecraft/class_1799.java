package net.minecraft;

/** Stand-in for Minecraft's item stack (class_1799): an item, an optional custom name and enchantments. */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);

    private final class_1792 item;
    public class_2561 customName;
    public final class_9304 enchantments = new class_9304();

    public class_1799(class_1792 item) {
        this.item = item;
    }

    public boolean method_7960() {
        return item == null;
    }

    public class_1792 method_7909() {
        return item;
    }

    /** The custom name, else the item's name from its id. */
    public class_2561 method_7964() {
        return customName != null ? customName : class_2561.nameOf(class_7923.field_41178.method_10221(item));
    }

    public class_2561 method_7954() {
        return method_7964();
    }

    public class_1814 method_7932() {
        return item.rarity;
    }

    public class_9304 method_58657() {
        return enchantments;
    }
}
