package net.fabricmc.fabric.api.client.screen.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Stand-in for Fabric API's screen events: after-init, and each screen's own after-render event. */
public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, scaledWidth, scaledHeight) ->
            listeners.forEach(listener -> listener.afterInit(client, screen, scaledWidth, scaledHeight)));
    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new HashMap<>();

    private ScreenEvents() {
    }

    public static Event<AfterRender> afterRender(class_437 screen) {
        return AFTER_RENDER.computeIfAbsent(screen, ignored -> new Event<>(listeners -> (current, drawContext, mouseX, mouseY, tickDelta) ->
                listeners.forEach(listener -> listener.afterRender(current, drawContext, mouseX, mouseY, tickDelta))));
    }

    /** The host's side: (re)initialising a screen clears its render listeners, then fires AFTER_INIT. */
    public static void init(class_310 client, class_437 screen, int scaledWidth, int scaledHeight) {
        AFTER_RENDER.remove(screen);
        // Fabric API fires BEFORE_INIT ahead of AFTER_INIT when a screen initialises, but this
        // stub has no before-init event and fires only AFTER_INIT.
        AFTER_INIT.invoker().afterInit(client, screen, scaledWidth, scaledHeight);
    }

    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
