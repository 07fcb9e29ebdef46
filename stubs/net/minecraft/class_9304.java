package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Set;

/** Stand-in for Minecraft's item enchantments component (class_9304): enchantments and levels, in order. */
public final class class_9304 {
    /**
     * Public and mutable, whereas Minecraft's component keeps its levels private and changes them
     * only through a builder.
     */
    public final Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels = new Object2IntLinkedOpenHashMap<>();

    public boolean method_57543() {
        return levels.isEmpty();
    }

    public Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() {
        return levels.object2IntEntrySet();
    }

    public int method_57541() {
        return levels.size();
    }
}
