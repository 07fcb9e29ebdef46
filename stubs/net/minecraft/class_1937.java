package net.minecraft;

/** Stand-in for Minecraft's world (class_1937): its time, which starts above 0. */
public final class class_1937 {
    public long time = 1L;

    public long method_8510() {
        return time;
    }
}
