package net.minecraft;

import java.util.Set;

/** Stand-in for Minecraft's damage source (class_1282): its type, attacker, direct entity and tags. */
public record class_1282(class_6880<class_8110> method_48793, class_1297 method_5529, class_1297 method_5526, Set<class_2960> tags) {
    public String method_5525() {
        return method_48793.comp_349().msgId();
    }

    public boolean method_48789(class_2960 tag) {
        return tags.contains(tag);
    }
}
