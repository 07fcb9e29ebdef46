package net.minecraft;

/** Stand-in for Minecraft's client (class_310): the state the host sets and this mod reads. */
public final class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public class_1309 field_1724;
    public class_1937 field_1687;
    public final class_327 field_1772 = new class_327();
    /**
     * The scaled size stays 427 by 240 here, while the game's window follows its real size and GUI
     * scale.
     */
    private final class_1041 window = new class_1041(427, 240);
    private final class_1076 languageManager = new class_1076();

    private class_310() {
    }

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1076 method_1526() {
        return languageManager;
    }
}
