package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

/** Stand-in for Fabric API's client networking: decodes a new payload from the bytes and hands it to the receiver. */
public final class ClientPlayNetworking {
    /** Every payload the client decoded, for the host's runs and tests to read. */
    public static final List<class_8710> RECEIVED = new ArrayList<>();
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(type, handler);
    }

    @SuppressWarnings("unchecked")
    public static void receive(class_8710.class_9154<?> type, class_9129 buffer) {
        class_8710 payload = PayloadTypeRegistry.playS2C().codec(type).decoder().apply(buffer);
        RECEIVED.add(payload);
        System.out.println("  client receives " + payload);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(type);
        if (handler != null) {
            handler.receive(payload, new Context(class_310.method_1551()));
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
