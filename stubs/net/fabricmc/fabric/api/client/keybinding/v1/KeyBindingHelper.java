package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_304;

/** Stand-in for Fabric API's key binding helper: records each binding by its translation key for the host. */
public final class KeyBindingHelper {
    public static final Map<String, class_304> BINDINGS = new LinkedHashMap<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        BINDINGS.put(binding.translationKey, binding);
        return binding;
    }
}
