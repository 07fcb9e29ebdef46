package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

/** Stand-in for Fabric API's server networking: encodes through the registered codec and hands the bytes to the client. */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_9129 buffer = new class_9129();
        PayloadTypeRegistry.playS2C().codec(payload.method_56479()).encoder().accept(buffer, payload);
        System.out.println("  server sends " + payload.method_56479().id() + " (" + buffer.readableBytes() + " bytes)");
        ClientPlayNetworking.receive(payload.method_56479(), buffer);
    }
}
