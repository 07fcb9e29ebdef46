package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Stand-in for Minecraft's draw context (class_332): renders nothing; each draw is recorded and printed in
 * screen pixels through the current matrix. A texture missing from the classpath is reported loudly.
 */
public final class class_332 {
    public final List<String> draws = new ArrayList<>();
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2 - x1, y2 - y1, color, "");
    }

    public void method_73198(int x, int y, int width, int height, int color) {
        record("outline", x, y, width, height, color, "");
    }

    /**
     * An empty stack has no id, so the toString call throws here, while the game's draw context
     * draws nothing for an empty stack.
     */
    public void method_51427(class_1799 stack, int x, int y) {
        record("item", x, y, 16, 16, 0xFFFFFFFF, class_7923.field_41178.method_10221(stack.method_7909()).toString());
    }

    public void method_25290(String pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        String path = "assets/" + texture.namespace() + "/" + texture.path();
        boolean missing = class_332.class.getClassLoader().getResource(path) == null;
        if (missing) {
            System.err.println("MISSING TEXTURE: " + path + " is not on the classpath");
        }
        record("texture", x, y, width, height, 0xFFFFFFFF, texture + (missing ? " MISSING" : ""));
    }

    /**
     * Returns nothing here, while the game's draw context returns an int from this text draw.
     */
    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        record("text", x, y, font.method_1727(text), font.field_2000, color, "\"" + text + "\"" + (shadow ? " shadow" : ""));
    }

    private void record(String kind, float x, float y, float width, float height, int color, String what) {
        Vector2f from = matrices.transformPosition(x, y, new Vector2f());
        Vector2f to = matrices.transformPosition(x + width, y + height, new Vector2f());
        String line = String.format(Locale.ROOT, "%s at %.1f,%.1f size %.1fx%.1f #%08X %s", kind, from.x, from.y, to.x - from.x, to.y - from.y, color, what);
        draws.add(line.stripTrailing());
        System.out.println("  draw " + line.stripTrailing());
    }
}
