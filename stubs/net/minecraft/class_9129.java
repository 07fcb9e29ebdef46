package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

/** Stand-in for Minecraft's payload buffer (class_9129): a Netty byte buffer; strings are UTF-8 after their byte length. */
public final class class_9129 {
    private final ByteBuf buffer = Unpooled.buffer();

    public int readableBytes() {
        return buffer.readableBytes();
    }

    public float readFloat() {
        return buffer.readFloat();
    }

    public int readInt() {
        return buffer.readInt();
    }

    public boolean readBoolean() {
        return buffer.readBoolean();
    }

    public void method_52941(float value) {
        buffer.writeFloat(value);
    }

    public void method_53002(int value) {
        buffer.writeInt(value);
    }

    public void method_52964(boolean value) {
        buffer.writeBoolean(value);
    }

    public void method_10788(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too long to write: " + value.length() + " > " + maxLength);
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Writes the byte length as a fixed four-byte int, where Minecraft writes a VarInt, so the
        // bytes don't match Minecraft's wire format.
        buffer.writeInt(bytes.length);
        buffer.writeBytes(bytes);
    }

    public String method_10800(int maxLength) {
        int length = buffer.readInt();
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalArgumentException("String too long to read: " + length + " bytes, at most " + maxLength + " characters");
        }
        String value = buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too long to read: " + value.length() + " > " + maxLength);
        }
        return value;
    }
}
