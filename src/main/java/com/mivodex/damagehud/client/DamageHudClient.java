/*
 * Client-side damage HUD. Each received DamageHudPayload becomes a timestamped entry at the front
 * of a shared static deque, which is trimmed to the configured maximum and redrawn every frame by
 * both the HUD render callback and a per-screen after-render hook. Each frame, expired entries are
 * dropped. Each remaining entry is rebuilt into a RenderModel (hearts line, optional formula line,
 * optional fatal title, icon choice), measured, placed by the configured anchor, and drawn with
 * fade-in and fade-out alpha while stacking away from that anchor. On class_418 screens only fatal
 * entries are drawn, centred near the upper quarter of the screen. A tick handler flips the
 * enabled and detail config flags when their key bindings fire, and saves the config.
 */
package com.mivodex.damagehud.client;

import com.mivodex.damagehud.HudConfig;
import com.mivodex.damagehud.network.DamageHudPayload;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_10799;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_418;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * Every member is static, so the entry deque and key bindings are shared by the tick, network and
 * render callbacks that onInitializeClient registers.
 */
public final class DamageHudClient implements ClientModInitializer {
    private static final String TOGGLE_KEY = "key.damage_hud.toggle";
    private static final String TOGGLE_DETAILS_KEY = "key.damage_hud.toggle_details";
    /**
     * An entry reaches full opacity after 8 ticks of age and fades to zero over the last 10 ticks
     * of HudConfig.DISPLAY_TICKS.
     */
    private static final int FADE_IN_TICKS = 8;
    private static final int FADE_OUT_TICKS = 10;
    private static final int STACK_GAP = 4;
    private static final int CONTENT_GAP = 4;
    private static final int OUTER_PADDING_X = 4;
    private static final int OUTER_PADDING_Y = 3;
    private static final int FATAL_PADDING = 4;
    private static final int HEART_ICON_SIZE = 9;
    private static final int HEART_TEXT_GAP = 1;
    private static final int FATAL_TITLE_GAP = 3;
    private static final int FATAL_SCREEN_Y_OFFSET = 24;
    private static final int PANEL_TOP_PADDING = 1;
    private static final int PANEL_BOTTOM_PADDING = 1;
    private static final int PANEL_LINE_GAP = 0;
    private static final int SIMPLE_ICON_BOX_SIZE = 12;
    private static final int DETAIL_ICON_BOX_SIZE = 18;
    private static final int SINGLE_LINE_BAR_HEIGHT = 12;
    /**
     * Entries at or below this alpha are skipped entirely, and applyAlpha clears the alpha byte
     * for them.
     */
    private static final float MIN_VISIBLE_ALPHA = 0.02F;
    private static final float INFO_SEGMENT_SCALE = 0.72F;
    private static final float DETAIL_LINE_SCALE = 0.72F;
    private static final float FATAL_TITLE_SCALE = 0.72F;
    private static final int PRIMARY_DAMAGE_COLOR = 0xFFFFFF;
    private static final int SECONDARY_TEXT_COLOR = 0xA0A0A0;
    private static final int FATAL_DETAIL_COLOR = 0xD0D0D0;
    /**
     * Prints at most one fraction digit with a dot separator whatever the user's locale, e.g. 7.0
     * prints as "7" and 3.5 as "3.5".
     */
    private static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private static final class_304.class_11900 KEY_CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("damage_hud", "didthathurt"));
    private static final class_2960 HEART_TEXTURE = class_2960.method_60655("damage_hud", "textures/gui/heart_full.png");
    private static final class_2960 EMPTY_HAND_TEXTURE = class_2960.method_60655("damage_hud", "textures/gui/empty_hand.png");
    private static final class_2960 AIR_BUBBLE_TEXTURE = class_2960.method_60655("damage_hud", "textures/gui/air_bubble.png");
    /**
     * Newest entry first. Iteration order therefore places the newest entry nearest the anchor.
     */
    private static final Deque<DamageEntry> ENTRIES = new ArrayDeque<>();
    /**
     * Null until onInitializeClient runs, which handleToggleKey guards against.
     */
    private static class_304 toggleKey;
    private static class_304 toggleDetailsKey;

    @Override
    public void onInitializeClient() {
        // The registered bindings are kept so the end-of-tick handler can poll them.
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(TOGGLE_KEY, class_3675.class_307.field_1668, class_3675.field_16237.method_1444(), KEY_CATEGORY));
        toggleDetailsKey = KeyBindingHelper.registerKeyBinding(new class_304(TOGGLE_DETAILS_KEY, class_3675.class_307.field_1668, class_3675.field_16237.method_1444(), KEY_CATEGORY));
        ClientTickEvents.END_CLIENT_TICK.register(client -> handleToggleKey());
        ClientPlayNetworking.registerGlobalReceiver(DamageHudPayload.TYPE, (payload, context) -> accept(payload));
        HudRenderCallback.EVENT.register((graphics, tickCounter) -> renderHud(graphics));
        // Each screen gets its own after-render listener when it is initialised, and renderScreen
        // then decides per screen type what, if anything, to draw.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> ScreenEvents.afterRender(screen)
                .register((currentScreen, graphics, mouseX, mouseY, tickDelta) -> renderScreen(graphics, currentScreen)));
    }

    /**
     * Stamps the entry with both the world tick (0 with no world) and wall-clock millis, so
     * ageTicks can fall back to time. The cap is reread on each call and is at least 1. With a cap
     * of 3 and three stored entries, a fourth arrival drops the oldest from the tail.
     */
    public static void accept(DamageHudPayload payload) {
        class_310 minecraft = class_310.method_1551();
        ENTRIES.addFirst(new DamageEntry(payload, currentTick(minecraft), System.currentTimeMillis()));
        int maxEntries = Math.max(1, HudConfig.MAX_STACKED_ENTRIES.get());
        while (ENTRIES.size() > maxEntries) {
            ENTRIES.removeLast();
        }
    }

    /**
     * Bails out when field_1755 is set, when field_1842 is true, when field_1724 or field_1687 is
     * null, or when the HUD is disabled. Otherwise it draws the normal stack.
     */
    private static void renderHud(class_332 graphics) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1755 != null || minecraft.field_1690.field_1842 || minecraft.field_1724 == null || minecraft.field_1687 == null || !HudConfig.HUD_ENABLED.get()) {
            return;
        }
        renderEntries(graphics, minecraft, false);
    }

    /**
     * class_418 screens draw only fatal entries and skip the field_1842, field_1724 and field_1687
     * checks. Other screens draw the normal stack under the same conditions renderHud uses, apart
     * from field_1755.
     */
    private static void renderScreen(class_332 graphics, class_437 screen) {
        class_310 minecraft = class_310.method_1551();
        if (!HudConfig.HUD_ENABLED.get()) {
            return;
        }
        if (screen instanceof class_418) {
            renderEntries(graphics, minecraft, true);
        } else if (!minecraft.field_1690.field_1842 && minecraft.field_1724 != null && minecraft.field_1687 != null) {
            renderEntries(graphics, minecraft, false);
        }
    }

    /**
     * Flips the flag once for each true result of method_1436 and saves after each flip. Two
     * results in one tick therefore leave a flag as it was, while still writing the config twice.
     */
    private static void handleToggleKey() {
        if (toggleKey == null) {
            return;
        }
        while (toggleKey.method_1436()) {
            HudConfig.HUD_ENABLED.set(!HudConfig.HUD_ENABLED.get());
            HudConfig.save();
        }
        // Checked only after the first key loop, so a null details binding does not stop the main
        // toggle from working.
        if (toggleDetailsKey == null) {
            return;
        }
        while (toggleDetailsKey.method_1436()) {
            HudConfig.SHOW_DETAILS.set(!HudConfig.SHOW_DETAILS.get());
            HudConfig.save();
        }
    }

    /**
     * Expiry, layout and drawing all happen here in one pass, so an entry's position depends on
     * the fading heights of every newer entry before it.
     */
    private static void renderEntries(class_332 graphics, class_310 minecraft, boolean fatalOnly) {
        if (ENTRIES.isEmpty()) {
            return;
        }
        class_327 font = minecraft.field_1772;
        int screenWidth = minecraft.method_22683().method_4486();
        int screenHeight = minecraft.method_22683().method_4502();
        long nowTick = currentTick(minecraft);
        long nowMillis = System.currentTimeMillis();
        int baseOffset = 0;
        // The fatal-only view always stacks upward from its centred position. The normal view
        // follows the anchor's direction.
        int stackDirection = fatalOnly ? -1 : stackDirection();

        // Expired entries are removed from the shared deque here during rendering, using the age
        // rule in DamageEntry.ageTicks. No separate cleanup runs anywhere else.
        ENTRIES.removeIf(entry -> entry.ageTicks(nowTick, nowMillis) >= HudConfig.DISPLAY_TICKS.get());
        for (DamageEntry entry : ENTRIES) {
            if (fatalOnly && !entry.payload().fatal()) {
                continue;
            }
            // The model is rebuilt every frame, so changes to the config or language flags show at
            // once on entries already stored.
            RenderModel model = buildModel(entry.payload());
            int entryWidth = measureWidth(font, model);
            int entryHeight = measureHeight(model);
            double scale = HudConfig.SCALE.get();
            // Rounded up so the anchored box is never smaller than what is drawn. For example,
            // width 101 at scale 1.5 gives ceil(151.5) = 152.
            int scaledWidth = (int) Math.ceil(entryWidth * scale);
            int scaledHeight = (int) Math.ceil(entryHeight * scale);
            // Because of the earlier continue, every entry in fatal-only mode is fatal and uses
            // the centred position.
            Point base = fatalOnly && entry.payload().fatal()
                    ? fatalPosition(screenWidth, screenHeight, scaledWidth)
                    : position(screenWidth, screenHeight, scaledWidth, scaledHeight);
            long ageTicks = entry.ageTicks(nowTick, nowMillis);
            float appearProgress = fadeInProgress(ageTicks);
            float alpha = alphaProgress(ageTicks, HudConfig.DISPLAY_TICKS.get());
            // A brand-new entry (age 0) has alpha 0, so it is skipped and takes up no stack space
            // on its first frame.
            if (alpha <= MIN_VISIBLE_ALPHA) {
                continue;
            }
            int x = base.x;
            // The entry sits up to 6 px further out along the stacking direction and slides into
            // place during fade-in. For example, at age 4 progress is 0.5, giving a 3 px
            // displacement.
            int y = base.y + baseOffset * stackDirection + Math.round((1.0F - appearProgress) * 6.0F * stackDirection);
            renderEntry(graphics, font, model, x, y, scale, alpha);
            // The space an entry reserves shrinks with its alpha, so later entries glide inward as
            // it fades. For example, a height of 20, a gap of 4 and alpha 0.5 reserve round(24 ×
            // 0.5) = 12 px.
            float layoutProgress = Math.max(0.0F, Math.min(1.0F, alpha));
            baseOffset += Math.round((scaledHeight + STACK_GAP) * layoutProgress);
        }
    }

    /**
     * A non-empty weapon stack wins over the source-derived stack. A drowning source forces the
     * AIR icon above everything. Without an item, an unarmed attack gives EMPTY_HAND and anything
     * else gives NONE.
     */
    private static RenderModel buildModel(DamageHudPayload payload) {
        class_1799 weapon = weaponStack(payload.weaponItemId());
        class_1799 sourceIcon = sourceIconStack(payload);
        class_1799 iconStack = !weapon.method_7960() ? weapon : sourceIcon;
        IconMode iconMode = isDrowningSource(payload)
                ? IconMode.AIR
                : !iconStack.method_7960() ? IconMode.ITEM : payload.unarmedAttack() ? IconMode.EMPTY_HAND : IconMode.NONE;
        int itemColor = weaponColor(payload, weapon);
        List<TextSegment> infoSegments = new ArrayList<>();

        // Leading spaces act as separators after the hearts text. Labels are shortened to 20
        // characters and enchantments to 24, both coloured like the weapon name.
        String attackLabel = attackLabel(payload, weapon);
        if (!attackLabel.isBlank()) {
            infoSegments.add(new TextSegment(" " + truncate(attackLabel, 20), itemColor, INFO_SEGMENT_SCALE));
        }
        if (!payload.enchantments().isBlank()) {
            infoSegments.add(new TextSegment("  " + truncate(payload.enchantments(), 24), itemColor, INFO_SEGMENT_SCALE));
        }
        // Fatal hits always get the detailed layout with the formula line. The fatal title is
        // added only for fatal hits, and these two fields decide isSingleLine.
        boolean detailedLayout = HudConfig.SHOW_DETAILS.get() || payload.fatal();
        String detailLine = detailedLayout ? formulaLine(payload) : "";
        String fatalTitle = payload.fatal() ? fatalTitle(payload) : "";
        return new RenderModel(mainLine(payload), detailLine, fatalTitle, iconStack, iconMode, payload.fatal(), infoSegments);
    }

    /**
     * Coordinates are divided by scale before the matrix is scaled, so they map back to the
     * requested screen position. For example, x 300 at scale 1.5 becomes 200, which is drawn at
     * 300.
     */
    private static void renderEntry(class_332 graphics, class_327 font, RenderModel model, int screenX, int screenY, double scale, float alpha) {
        if (alpha <= MIN_VISIBLE_ALPHA) {
            return;
        }
        int x = (int) Math.round(screenX / scale);
        int y = (int) Math.round(screenY / scale);
        int width = measureWidth(font, model);
        int height = measureHeight(model);
        int iconBoxSize = iconBoxSize(model);
        int contentX = x + OUTER_PADDING_X;
        int contentY = y + OUTER_PADDING_Y;
        int iconColumnWidth = model.iconMode() == IconMode.NONE ? 0 : iconBoxSize + CONTENT_GAP;
        int textBaseX = contentX + iconColumnWidth;
        int contentWidth = width - OUTER_PADDING_X * 2 - iconColumnWidth;

        // Every draw below runs inside this pushed and scaled matrix, which must be popped at the
        // end so later HUD rendering is not affected.
        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale((float) scale, (float) scale);
        boolean singleLine = isSingleLine(model);
        if (model.fatal()) {
            // Fatal backgrounds are opaquer than the configured opacity by 0.18, capped at 0.96
            // and at the entry's alpha. For example, opacity 0.5 at full alpha gives 0.68. The box
            // also extends FATAL_PADDING beyond the measured bounds.
            float fatalBackgroundAlpha = Math.min(Math.min(0.96F, (float) HudConfig.BACKGROUND_OPACITY.get() + 0.18F), alpha);
            graphics.method_25294(x - FATAL_PADDING, y - FATAL_PADDING, x + width + FATAL_PADDING, y + height + FATAL_PADDING, applyAlpha(0x2C1313, fatalBackgroundAlpha));
        } else {
            renderNormalBackground(graphics, x, y, width, height, alpha, model, contentX, textBaseX, iconBoxSize);
        }

        // The panel is centred vertically inside the content area, which may be taller than the
        // panel when the icon box is larger.
        int panelTop = panelTop(model, contentY, height);
        int textY = panelTextStartY(model, panelTop);
        // The title moves the following text down by lineHeight(0.72) + 3 = 8 + 3 = 11 px.
        if (!model.fatalTitle().isBlank()) {
            renderTextLine(graphics, font, List.of(new TextSegment(model.fatalTitle(), 0xFF5555, FATAL_TITLE_SCALE)), contentX, textBaseX, textY, contentWidth, alpha, false);
            textY += lineHeight(FATAL_TITLE_SCALE) + FATAL_TITLE_GAP;
        }

        int mainLineY = mainLineY(model, panelTop);
        if (model.iconMode() != IconMode.NONE) {
            renderIconBox(graphics, model, contentX, iconRenderY(model, contentY, height), alpha, iconBoxSize);
        }
        // Single-line layouts use the vertically centred mainLineY. Detailed layouts continue from
        // the running textY below the title.
        textY = singleLine ? mainLineY : textY;
        renderMainLine(graphics, font, model, contentX, textBaseX, textY, contentWidth, alpha);
        // The detail line starts one full line height (10 px) below the main line.
        textY += lineHeight(1.0F) + PANEL_LINE_GAP;
        if (!model.detailLine().isBlank()) {
            renderTextLine(graphics, font, List.of(new TextSegment(model.detailLine(), model.fatal() ? FATAL_DETAIL_COLOR : SECONDARY_TEXT_COLOR, DETAIL_LINE_SCALE)), contentX, textBaseX, textY, contentWidth, alpha, false);
        }
        graphics.method_51448().popMatrix();
    }

    /**
     * Fatal entries get a darker fill and a white second rectangle call. The fill alpha is capped
     * at 0.75 so the item stays readable.
     */
    private static void renderIconBox(class_332 graphics, RenderModel model, int x, int y, float alpha, int boxSize) {
        graphics.method_25294(x, y, x + boxSize, y + boxSize, applyAlpha(model.fatal() ? 0x0E0E0E : 0x1A1A1A, Math.min(0.75F, alpha)));
        graphics.method_73198(x, y, boxSize, boxSize, applyAlpha(model.fatal() ? 0xFFFFFF : 0x4A4A4A, alpha));
        if (model.iconMode() == IconMode.ITEM) {
            float itemScale = isSingleLine(model) ? 0.65F : 0.82F;
            // Centres the 16 px item after scaling. For example, an 18 px box at 0.82 holds 13.12
            // px, giving an inset of (18 − 13.12) / 2 = 2.44.
            float itemInset = Math.max(0.0F, (boxSize - 16.0F * itemScale) / 2.0F);
            graphics.method_51448().pushMatrix();
            graphics.method_51448().translate(x + itemInset, y + itemInset);
            graphics.method_51448().scale(itemScale, itemScale);
            graphics.method_51427(model.iconStack(), 0, 0);
            graphics.method_51448().popMatrix();
        } else if (model.iconMode() == IconMode.EMPTY_HAND) {
            graphics.method_51448().pushMatrix();
            float handScale = isSingleLine(model) ? 0.60F : 0.76F;
            // Unlike the item inset, this inset never drops below 1 px.
            float handInset = Math.max(1.0F, (boxSize - 16.0F * handScale) / 2.0F);
            graphics.method_51448().translate(x + handInset, y + handInset);
            graphics.method_51448().scale(handScale, handScale);
            graphics.method_25290(class_10799.field_56883, EMPTY_HAND_TEXTURE, 0, 0, 0.0F, 0.0F, 16, 16, 16, 16);
            graphics.method_51448().popMatrix();
        } else if (model.iconMode() == IconMode.AIR) {
            // Centres the 9 px bubble texture. A 12 px box gives round(1.5) = 2, and an 18 px box
            // gives round(4.5) = 5.
            int bubbleInset = Math.max(1, Math.round((boxSize - 9) / 2.0F));
            graphics.method_25290(class_10799.field_56883, AIR_BUBBLE_TEXTURE, x + bubbleInset, y + bubbleInset, 0.0F, 0.0F, 9, 9, 9, 9);
        }
    }

    /**
     * Draws left to right with a shared cursor: the heart texture, the hearts number at full
     * scale, the points suffix at detail scale, then the info segments. The order and advances
     * must match measureMainLineWidth or the background will not fit.
     */
    private static void renderMainLine(class_332 graphics, class_327 font, RenderModel model, int blockX, int textBaseX, int textY, int contentWidth, float alpha) {
        // Offset by lineHeight(1.0) minus font.field_2000, and the hearts text reuses the same
        // offset.
        int iconY = textY + (lineHeight(1.0F) - font.field_2000);
        graphics.method_25290(class_10799.field_56883, HEART_TEXTURE, textBaseX, iconY, 0.0F, 0.0F, HEART_ICON_SIZE, HEART_ICON_SIZE, HEART_ICON_SIZE, HEART_ICON_SIZE);
        int cursorX = textBaseX + HEART_ICON_SIZE + HEART_TEXT_GAP;
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(cursorX, iconY);
        // Shadow follows TEXT_SHADOW, except that fatal entries never get a shadow.
        graphics.method_51433(font, model.mainLine().heartsText(), 0, 0, applyAlpha(PRIMARY_DAMAGE_COLOR, alpha), HudConfig.TEXT_SHADOW.get() && !model.fatal());
        graphics.method_51448().popMatrix();
        // The cursor advances by the unscaled width because the hearts text is drawn at scale 1.
        cursorX += font.method_1727(model.mainLine().heartsText());
        cursorX = renderInlineSegments(graphics, font, List.of(new TextSegment(model.mainLine().pointsText(), SECONDARY_TEXT_COLOR, DETAIL_LINE_SCALE)), cursorX, textY, alpha, false);
        if (!model.infoSegments().isEmpty()) {
            renderInlineSegments(graphics, font, model.infoSegments(), cursorX, textY, alpha, false);
        }
    }

    /**
     * Returns the advanced cursor so calls can be chained on the same line, as renderMainLine does
     * with the points text and then the info segments.
     */
    private static int renderInlineSegments(class_332 graphics, class_327 font, List<TextSegment> segments, int startX, int textY, float alpha, boolean shadow) {
        int cursorX = startX;
        int baselineY = textY + (lineHeight(1.0F) - font.field_2000);
        for (TextSegment segment : segments) {
            if (segment.text().isEmpty()) {
                continue;
            }
            float segmentScale = segment.scale();
            // Scaled-down text is pushed below the baseline by (1 − scale) × 4 px to sit lower
            // beside full-size text. At 0.72 this is round(1.12) = 1 px.
            int segmentY = segmentScale >= 0.99F ? textY : baselineY + Math.round((1.0F - segmentScale) * 4.0F);
            graphics.method_51448().pushMatrix();
            graphics.method_51448().translate(cursorX, segmentY);
            graphics.method_51448().scale(segmentScale, segmentScale);
            graphics.method_51433(font, segment.text(), 0, 0, applyAlpha(segment.color(), alpha), shadow);
            graphics.method_51448().popMatrix();
            // Advances by the rounded scaled width, the same rounding scaledTextWidth uses, so
            // drawn and measured widths agree.
            cursorX += Math.round(font.method_1727(segment.text()) * segmentScale);
        }
        return cursorX;
    }

    /**
     * Same drawing rule as renderInlineSegments, but the cursor starts at textBaseX and the final
     * cursor is not returned.
     */
    private static void renderTextLine(class_332 graphics, class_327 font, List<TextSegment> segments, int blockX, int textBaseX, int textY, int contentWidth, float alpha, boolean shadow) {
        int cursorX = textBaseX;
        int baselineY = textY + (lineHeight(1.0F) - font.field_2000);
        for (TextSegment segment : segments) {
            if (segment.text().isEmpty()) {
                continue;
            }
            float segmentScale = segment.scale();
            int segmentY = segmentScale >= 0.99F ? textY : baselineY + Math.round((1.0F - segmentScale) * 4.0F);
            graphics.method_51448().pushMatrix();
            graphics.method_51448().translate(cursorX, segmentY);
            graphics.method_51448().scale(segmentScale, segmentScale);
            graphics.method_51433(font, segment.text(), 0, 0, applyAlpha(segment.color(), alpha), shadow);
            graphics.method_51448().popMatrix();
            cursorX += Math.round(font.method_1727(segment.text()) * segmentScale);
        }
    }

    /**
     * Hearts are half the final damage, so 7 damage reads "3.5" with the suffix " (7 dmg)". The
     * points suffix appears only in the compact non-fatal layout, where no formula line carries
     * the numbers.
     */
    private static MainLine mainLine(DamageHudPayload payload) {
        String hearts = NUMBER_FORMAT.format(payload.finalDamage() / 2.0F);
        String points = NUMBER_FORMAT.format(payload.finalDamage());
        return new MainLine(hearts, !HudConfig.SHOW_DETAILS.get() && !payload.fatal() ? t(" (" + points + "点)", " (" + points + " dmg)") : "");
    }

    /**
     * Builds raw damage minus each significant reduction, equal to the final damage. For example,
     * raw 10, armor 3.2 and absorb 2 give "10 raw-3.2armor-2absorb=4.8 dmg". The final value
     * printed is the payload's, not a recomputed result.
     */
    private static String formulaLine(DamageHudPayload payload) {
        List<String> parts = new ArrayList<>();
        parts.add(NUMBER_FORMAT.format(payload.originalDamage()) + t("原始", " raw"));
        addReduction(parts, payload.invulnerabilityReduction(), t("无敌帧", "invuln"));
        addReduction(parts, payload.armorReduction(), t("护甲", "armor"));
        addReduction(parts, payload.enchantmentReduction(), t("附魔", "ench"));
        addReduction(parts, payload.mobEffectReduction(), t("效果", "effects"));
        addReduction(parts, payload.absorptionReduction(), t("吸收", "absorb"));
        addReduction(parts, payload.innateResistanceReduction(), t("抗性", "resist"));
        addReduction(parts, payload.blockedDamage(), t("格挡", "block"));
        // When no reduction passes the threshold, only the raw-damage label is shown instead of a
        // formula with a single term.
        if (parts.size() == 1) {
            return t("原始伤害", "Raw Damage");
        }
        return String.join("-", parts) + "=" + NUMBER_FORMAT.format(payload.finalDamage()) + t("点", " dmg");
    }

    /**
     * A named weapon always wins. The source name is used only when there is neither an unarmed
     * attack nor a weapon item, so an unarmed hit without a name shows no label.
     */
    private static String attackLabel(DamageHudPayload payload, class_1799 weapon) {
        if (!payload.weaponName().isBlank()) {
            return payload.weaponName();
        }
        if (!payload.unarmedAttack() && weapon.method_7960()) {
            return localizedSourceName(payload.sourceName(), payload.sourceEntityTypeId());
        }
        return "";
    }

    private static void addReduction(List<String> parts, float value, String label) {
        // Magnitudes under 0.05 would print as 0 in the one-digit format, so they are dropped. The
        // absolute value lets negative values through as well.
        if (Math.abs(value) >= 0.05F) {
            parts.add(NUMBER_FORMAT.format(value) + label);
        }
    }

    /**
     * Falls back to the bare title when the attacker id is missing, unparseable or unregistered.
     */
    private static String fatalTitle(DamageHudPayload payload) {
        String attacker = localizedEntityName(payload.sourceEntityTypeId());
        if (attacker.isBlank()) {
            return t("致命伤", "Fatal Hit");
        }
        return t("致命伤 by ", "Fatal Hit by ") + attacker;
    }

    /**
     * Returns the entity type's display name, or an empty string for null, blank, unparseable or
     * unregistered ids. Callers treat an empty result as "no attacker".
     */
    private static String localizedEntityName(String entityTypeId) {
        if (entityTypeId == null || entityTypeId.isBlank()) {
            return "";
        }
        class_2960 id = class_2960.method_12829(entityTypeId);
        if (id == null) {
            return "";
        }
        class_1299<?> entityType = class_7923.field_41177.method_10223(id).map(reference -> reference.comp_349()).orElse(null);
        if (entityType == null) {
            return "";
        }
        return entityType.method_5897().getString();
    }

    /**
     * Each failure path (null, blank, unparseable or unregistered id) gives the shared empty
     * stack, which buildModel tests with method_7960.
     */
    private static class_1799 weaponStack(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return class_1799.field_8037;
        }
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) {
            return class_1799.field_8037;
        }
        class_1792 item = class_7923.field_41178.method_10223(id).map(reference -> reference.comp_349()).orElse(null);
        return item == null ? class_1799.field_8037 : item.method_7854();
    }

    /**
     * Colour precedence: a non-zero payload colour, then white for no weapon, then the colour of
     * the weapon name's style, then the rarity colour, then white. A payload value of 0 counts as
     * unset.
     */
    private static int weaponColor(DamageHudPayload payload, class_1799 weapon) {
        if (payload.weaponNameColor() != 0) {
            return payload.weaponNameColor();
        }
        if (weapon.method_7960()) {
            return PRIMARY_DAMAGE_COLOR;
        }
        class_2583 style = weapon.method_7954().method_10866();
        if (style.method_10973() != null) {
            return style.method_10973().method_27716();
        }
        Integer rarityColor = weapon.method_7932().method_58413().method_532();
        return rarityColor == null ? PRIMARY_DAMAGE_COLOR : rarityColor;
    }

    /**
     * Ordered substring tests on the lower-cased source name, where the first match wins. Unarmed
     * attacks always return empty so buildModel can choose EMPTY_HAND.
     */
    private static class_1799 sourceIconStack(DamageHudPayload payload) {
        if (payload.unarmedAttack()) {
            return class_1799.field_8037;
        }
        String sourceName = payload.sourceName() == null ? "" : payload.sourceName().toLowerCase(Locale.ROOT);
        String entityType = payload.sourceEntityTypeId() == null ? "" : payload.sourceEntityTypeId().toLowerCase(Locale.ROOT);

        if (sourceName.contains("cactus")) {
            return new class_1799(class_1802.field_17520);
        }
        // Anything containing "campfire" is excluded here so it can reach the campfire branch
        // below.
        if ((sourceName.contains("in_fire") || sourceName.contains("on_fire") || sourceName.contains("fire")) && !sourceName.contains("campfire")) {
            return new class_1799(class_1802.field_8354);
        }
        if (sourceName.contains("lava")) {
            return new class_1799(class_1802.field_8187);
        }
        // Excluding "falling" lets the falling_anvil, falling_stalactite and falling_block names
        // reach their own branches.
        if (sourceName.contains("fall") && !sourceName.contains("falling")) {
            return new class_1799(class_1802.field_8313);
        }
        if (sourceName.contains("freeze")) {
            return new class_1799(class_1802.field_27876);
        }
        if (sourceName.contains("lightning")) {
            return new class_1799(class_1802.field_27051);
        }
        if (sourceName.contains("sweet_berry")) {
            return new class_1799(class_1802.field_16998);
        }
        if (sourceName.contains("campfire")) {
            return new class_1799(class_1802.field_17346);
        }
        if (sourceName.contains("falling_anvil")) {
            return new class_1799(class_1802.field_8782);
        }
        if (sourceName.contains("falling_stalactite") || sourceName.contains("stalagmite")) {
            return new class_1799(class_1802.field_28042);
        }
        if (sourceName.contains("falling_block")) {
            return new class_1799(class_1802.field_8858);
        }
        if (sourceName.contains("bad_respawn_point")) {
            return new class_1799(class_1802.field_23141);
        }
        if (sourceName.contains("starve")) {
            return new class_1799(class_1802.field_8511);
        }
        // The creeper test comes before the general explosion test, and it also accepts an entity
        // type id ending in "creeper" when the source name does not mention one.
        if ((sourceName.contains("explosion") || sourceName.contains("explosive"))
                && (sourceName.contains("creeper") || entityType.endsWith("creeper"))) {
            return new class_1799(class_1802.field_8681);
        }
        if (sourceName.contains("explosion") || sourceName.contains("explosive")) {
            return new class_1799(class_1802.field_8626);
        }
        // "wither_skull" must be tested before the broader "wither" check, which would otherwise
        // catch it.
        if (sourceName.contains("wither_skull")) {
            return new class_1799(class_1802.field_8791);
        }
        if (sourceName.contains("wither")) {
            return new class_1799(class_1802.field_17515);
        }
        // With no match the stack is empty, so the icon falls back to EMPTY_HAND or NONE.
        return class_1799.field_8037;
    }

    private static boolean isDrowningSource(DamageHudPayload payload) {
        // Any source name containing "drown", in any case, selects the air-bubble icon.
        String sourceName = payload.sourceName() == null ? "" : payload.sourceName().toLowerCase(Locale.ROOT);
        return sourceName.contains("drown");
    }

    /**
     * The result is at most maxLength characters, including the ellipsis. For example, a
     * 25-character name with limit 20 keeps 19 characters plus the ellipsis.
     */
    private static String truncate(String text, int maxLength) {
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, Math.max(0, maxLength - 1)) + "…";
    }

    /**
     * The language is checked on each call, so switching the config or game language changes
     * labels on the next frame.
     */
    private static String t(String zhCn, String enUs) {
        return isChinese() ? zhCn : enUs;
    }

    /**
     * Ordered substring rules come first, then an exact match on the part after the last colon.
     * For example, "minecraft:hot_floor" gives the tail "hot_floor", which maps to Hot Floor.
     * Unknown names default to Direct Damage.
     */
    private static String localizedSourceName(String sourceName, String sourceEntityTypeId) {
        if (sourceName == null || sourceName.isBlank()) {
            return t("直接伤害", "Direct Damage");
        }
        String normalized = sourceName.toLowerCase(Locale.ROOT);
        String entityType = sourceEntityTypeId == null ? "" : sourceEntityTypeId.toLowerCase(Locale.ROOT);
        if (normalized.contains("wither_skull")) {
            return t("凋零头颅", "Wither Skull");
        }
        if (normalized.contains("wither")) {
            return t("凋零", "Wither");
        }
        if (normalized.contains("dragon_breath")) {
            return t("龙息", "Dragon Breath");
        }
        if (normalized.contains("fall") && !normalized.contains("falling")) {
            return t("摔落", "Fall");
        }
        if (normalized.contains("explosion") || normalized.contains("explosive")) {
            if (normalized.contains("creeper") || entityType.endsWith("creeper")) {
                return t("苦力怕爆炸", "Creeper Explosion");
            }
            // "player_explosion" skips the generic explosion label so the switch below can name it
            // Player Explosion.
            if (!normalized.contains("player_explosion")) {
                return t("爆炸", "Explosion");
            }
        }
        // A creeper source with a generic, direct or mob-style name is still labelled as a creeper
        // explosion.
        if (entityType.endsWith("creeper") && (normalized.contains("generic") || normalized.contains("direct") || normalized.contains("mob"))) {
            return t("苦力怕爆炸", "Creeper Explosion");
        }
        if (normalized.contains("fireball")) {
            return t("火球", "Fireball");
        }
        if (normalized.contains("mob_projectile")) {
            return t("生物投射物", "Mob Projectile");
        }
        if (normalized.contains("wind_charge")) {
            return t("风弹", "Wind Charge");
        }
        if (normalized.contains("fireworks")) {
            return t("烟花", "Fireworks");
        }
        if (normalized.contains("arrow")) {
            return t("箭矢", "Arrow");
        }
        if (normalized.contains("trident")) {
            return t("三叉戟", "Trident");
        }
        if (normalized.contains("thrown")) {
            return t("投掷物", "Thrown");
        }
        if (normalized.contains("spit")) {
            return t("唾液", "Spit");
        }
        if (normalized.contains("thorns")) {
            return t("荆棘", "Thorns");
        }
        if (normalized.contains("magic") && !normalized.contains("indirect_magic")) {
            return t("魔法", "Magic");
        }
        if (normalized.contains("sonic_boom")) {
            return t("音爆", "Sonic Boom");
        }
        if (normalized.contains("direct") && !normalized.contains("indirect")) {
            return t("直接伤害", "Direct Damage");
        }

        // Names without a colon are matched whole.
        int split = normalized.lastIndexOf(':');
        String tail = split >= 0 ? normalized.substring(split + 1) : normalized;
        return switch (tail) {
            case "in_fire", "on_fire" -> t("火焰", "Fire");
            case "lava" -> t("岩浆", "Lava");
            case "hot_floor" -> t("灼热地面", "Hot Floor");
            case "in_wall" -> t("墙内窒息", "Suffocation");
            case "cramming" -> t("实体挤压", "Cramming");
            case "drown" -> t("溺水", "Drowning");
            case "starve" -> t("饥饿", "Starvation");
            case "cactus" -> t("仙人掌", "Cactus");
            case "fly_into_wall" -> t("撞墙", "Fly Into Wall");
            case "out_of_world" -> t("虚空", "Void");
            case "generic" -> t("直接伤害", "Direct Damage");
            case "generic_kill" -> t("致命伤害", "Fatal Damage");
            case "player_attack", "mob_attack", "mob_attack_no_aggro" -> t("直接伤害", "Direct Damage");
            case "lightning_bolt" -> t("闪电", "Lightning");
            case "freeze" -> t("冰冻", "Freeze");
            case "dry_out" -> t("脱水", "Dry Out");
            case "sweet_berry_bush" -> t("甜浆果丛", "Berry Bush");
            case "campfire" -> t("营火", "Campfire");
            case "stalagmite" -> t("石笋", "Stalagmite");
            case "falling_block" -> t("坠落方块", "Falling Block");
            case "falling_anvil" -> t("坠落铁砧", "Falling Anvil");
            case "falling_stalactite" -> t("钟乳石", "Stalactite");
            case "sting" -> t("蜇伤", "Sting");
            case "indirect_magic" -> t("间接魔法", "Indirect Magic");
            case "player_explosion" -> t("玩家爆炸", "Player Explosion");
            case "bad_respawn_point" -> t("重生点爆炸", "Respawn Explosion");
            case "outside_border" -> t("世界边界", "World Border");
            default -> t("直接伤害", "Direct Damage");
        };
    }

    /**
     * The forced ZH_CN and EN_US modes win. Any other mode follows the client language code,
     * treating codes such as "zh_cn" or "zh_tw" as Chinese.
     */
    private static boolean isChinese() {
        HudConfig.LanguageMode mode = HudConfig.LANGUAGE.get();
        if (mode == HudConfig.LanguageMode.ZH_CN) {
            return true;
        }
        if (mode == HudConfig.LanguageMode.EN_US) {
            return false;
        }
        class_310 minecraft = class_310.method_1551();
        String language = minecraft.method_1526().method_4669();
        return language != null && language.toLowerCase(Locale.ROOT).startsWith("zh");
    }

    /**
     * Combines an RGB colour with an alpha byte. Alpha at or below the minimum clears the byte
     * entirely. Otherwise alpha is rounded to 0–255 with a floor of 4, so 0.5 gives 128 and
     * 0xFFFFFF becomes 0x80FFFFFF.
     */
    private static int applyAlpha(int rgb, float alpha) {
        if (alpha <= MIN_VISIBLE_ALPHA) {
            return rgb & 0x00FFFFFF;
        }
        int alphaByte = Math.max(0, Math.min(255, Math.round(alpha * 255.0F)));
        if (alphaByte > 0) {
            alphaByte = Math.max(4, alphaByte);
        }
        return (alphaByte << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * Draws only the text panel, not the whole entry box. The panel's top and height match
     * panelTop and panelHeight, so it lines up with the text positions.
     */
    private static void renderNormalBackground(class_332 graphics, int x, int y, int width, int height, float alpha, RenderModel model, int contentX, int textBaseX, int iconBoxSize) {
        int backgroundHeight = panelHeight(model);
        int top = panelTop(model, y + OUTER_PADDING_Y, height);
        int bottom = top + backgroundHeight;
        // With an icon, the panel starts 1 px right of the icon box, so the box sits beside the
        // panel rather than on it.
        int left = model.iconMode() == IconMode.NONE ? x : contentX + iconBoxSize + 1;
        int right = x + width;
        float backgroundAlpha = Math.min((float) HudConfig.BACKGROUND_OPACITY.get(), alpha);
        graphics.method_25294(left, top, right, bottom, applyAlpha(0x101010, backgroundAlpha));
        // A 1 px top highlight and a 1 px bottom shade, capped at 0.04 and 0.10 alpha.
        graphics.method_25294(left, top, right, top + 1, applyAlpha(0xFFFFFF, Math.min(0.04F, alpha)));
        graphics.method_25294(left, bottom - 1, right, bottom, applyAlpha(0x000000, Math.min(0.10F, alpha)));
    }

    /**
     * Rises linearly over 8 ticks, so age 2 gives 0.25 and age 8 or more gives 1.
     */
    private static float fadeInProgress(long ageTicks) {
        if (ageTicks <= 0) {
            return 0.0F;
        }
        return Math.min(1.0F, ageTicks / (float) FADE_IN_TICKS);
    }

    /**
     * Before the fade-out window only fade-in applies. With 60 display ticks the window starts at
     * 50, so age 55 gives min(1, (60 − 55) / 10) = 0.5. When display ticks are 10 or fewer, the
     * window covers the whole lifetime.
     */
    private static float alphaProgress(long ageTicks, int displayTicks) {
        float fadeIn = fadeInProgress(ageTicks);
        int fadeOutStart = Math.max(0, displayTicks - FADE_OUT_TICKS);
        if (ageTicks <= fadeOutStart) {
            return fadeIn;
        }
        float fadeOut = Math.max(0.0F, (displayTicks - ageTicks) / (float) FADE_OUT_TICKS);
        return Math.min(fadeIn, fadeOut);
    }

    private static long currentTick(class_310 minecraft) {
        // Returns 0 when field_1687 is null, and DamageEntry.ageTicks reads a 0 stamp as "no world
        // tick".
        return minecraft.field_1687 == null ? 0L : minecraft.field_1687.method_8510();
    }

    /**
     * Horizontal padding on both sides, plus the icon column, plus the widest of the main line,
     * the detail line and the fatal title. The segment colours passed here do not affect the
     * width.
     */
    private static int measureWidth(class_327 font, RenderModel model) {
        int iconColumnWidth = model.iconMode() == IconMode.NONE ? 0 : iconBoxSize(model) + CONTENT_GAP;
        int contentWidth = Math.max(
                measureMainLineWidth(font, model),
                model.detailLine().isBlank() ? 0 : scaledTextWidth(font, List.of(new TextSegment(model.detailLine(), 0, DETAIL_LINE_SCALE)))
        );
        if (!model.fatalTitle().isBlank()) {
            contentWidth = Math.max(contentWidth, scaledTextWidth(font, List.of(new TextSegment(model.fatalTitle(), 0, FATAL_TITLE_SCALE))));
        }
        return OUTER_PADDING_X * 2 + iconColumnWidth + contentWidth;
    }

    private static int measureHeight(RenderModel model) {
        // For example, a compact line with an icon gives max(12, 12) + 6 = 18. A detailed
        // non-fatal entry gives max(18, 20) + 6 = 26.
        int contentHeight = Math.max(model.iconMode() == IconMode.NONE ? 0 : iconBoxSize(model), panelHeight(model));
        return OUTER_PADDING_Y * 2 + contentHeight;
    }

    private static int scaledTextWidth(class_327 font, List<TextSegment> segments) {
        int width = 0;
        for (TextSegment segment : segments) {
            width += Math.round(font.method_1727(segment.text()) * segment.scale());
        }
        return width;
    }

    private static int measureMainLineWidth(class_327 font, RenderModel model) {
        return HEART_ICON_SIZE + HEART_TEXT_GAP
                + font.method_1727(model.mainLine().heartsText())
                + Math.round(font.method_1727(model.mainLine().pointsText()) * DETAIL_LINE_SCALE)
                + scaledTextWidth(font, model.infoSegments());
    }

    private static int lineHeight(float scale) {
        // Scale 1.0 gives 10 px and scale 0.72 gives round(7.2) = 7, raised to the 8 px minimum.
        return Math.max(8, Math.round(10.0F * scale));
    }

    private static int iconBoxSize(RenderModel model) {
        if (model.iconMode() == IconMode.NONE) {
            return 0;
        }
        // The compact layout uses a 12 px icon box and the detailed layout an 18 px one, which
        // also sets the item scale in renderIconBox.
        return isSingleLine(model) ? SIMPLE_ICON_BOX_SIZE : DETAIL_ICON_BOX_SIZE;
    }

    private static int iconYOffset(RenderModel model) {
        if (model.iconMode() == IconMode.NONE) {
            return 0;
        }
        // Half the vertical slack between content height and box size. For example, content 20
        // with an 18 px box gives 1 px.
        int extra = measureHeight(model) - OUTER_PADDING_Y * 2 - iconBoxSize(model);
        return Math.max(0, extra / 2);
    }

    private static int panelHeight(RenderModel model) {
        // The compact bar has a fixed height of 12 px. The detailed panel is 12 px for the main
        // line, plus 8 for the detail line, plus 11 for a fatal title, so a fatal entry is 31 px.
        if (isSingleLine(model)) {
            return SINGLE_LINE_BAR_HEIGHT;
        }
        int height = PANEL_TOP_PADDING + lineHeight(1.0F) + PANEL_BOTTOM_PADDING;
        if (!model.detailLine().isBlank()) {
            height += PANEL_LINE_GAP + lineHeight(DETAIL_LINE_SCALE);
        }
        if (!model.fatalTitle().isBlank()) {
            height += lineHeight(FATAL_TITLE_SCALE) + FATAL_TITLE_GAP;
        }
        return height;
    }

    private static int mainLineY(RenderModel model, int panelTop) {
        if (!isSingleLine(model)) {
            // In the detailed layout the main line sits below the top padding and, when a title is
            // present, below the title's 11 px.
            return panelTop + PANEL_TOP_PADDING + (model.fatalTitle().isBlank() ? 0 : lineHeight(FATAL_TITLE_SCALE) + FATAL_TITLE_GAP);
        }
        // A compact line is centred in its bar, (12 − 10) / 2 = 1 px below the top.
        return panelTop + Math.max(0, (panelHeight(model) - lineHeight(1.0F)) / 2);
    }

    private static int iconRenderY(RenderModel model, int contentY, int totalHeight) {
        if (!isSingleLine(model)) {
            return contentY + iconYOffset(model);
        }
        // The content height is recovered from the total by removing the vertical padding, and the
        // icon box is centred within it.
        int contentHeight = totalHeight - OUTER_PADDING_Y * 2;
        return contentY + Math.max(0, (contentHeight - iconBoxSize(model)) / 2);
    }

    private static int panelTop(RenderModel model, int contentY, int totalHeight) {
        int contentHeight = totalHeight - OUTER_PADDING_Y * 2;
        // The panel is centred in the content height. When the panel is the tallest element, the
        // offset is 0.
        return contentY + Math.max(0, (contentHeight - panelHeight(model)) / 2);
    }

    private static int panelTextStartY(RenderModel model, int panelTop) {
        return panelTop + PANEL_TOP_PADDING;
    }

    private static boolean isSingleLine(RenderModel model) {
        // A blank detail line and a blank title together mean the entry was built without
        // SHOW_DETAILS and is not fatal.
        return model.detailLine().isBlank() && model.fatalTitle().isBlank();
    }

    /**
     * Top anchors stack new entries downward (+1). Bottom anchors and ABOVE_ARMOR stack upward
     * (−1).
     */
    private static int stackDirection() {
        return switch (HudConfig.POSITION.get()) {
            case TOP_LEFT, TOP_RIGHT, TOP_CENTER -> 1;
            case BOTTOM_LEFT, BOTTOM_RIGHT, ABOVE_ARMOR -> -1;
        };
    }

    /**
     * Uses an 8 px margin from the screen edges. ABOVE_ARMOR is centred and sits 72 px above the
     * bottom edge. For example, on a 480×270 screen a 100×20 entry at BOTTOM_RIGHT is placed at
     * (372, 242).
     */
    private static Point position(int screenWidth, int screenHeight, int width, int height) {
        int margin = 8;
        return switch (HudConfig.POSITION.get()) {
            case TOP_LEFT -> new Point(margin, margin);
            case TOP_RIGHT -> new Point(screenWidth - width - margin, margin);
            case TOP_CENTER -> new Point((screenWidth - width) / 2, margin);
            case ABOVE_ARMOR -> new Point((screenWidth - width) / 2, screenHeight - 72 - height);
            case BOTTOM_LEFT -> new Point(margin, screenHeight - height - margin);
            case BOTTOM_RIGHT -> new Point(screenWidth - width - margin, screenHeight - height - margin);
        };
    }

    private static Point fatalPosition(int screenWidth, int screenHeight, int width) {
        // Centred horizontally, with its top at a quarter of the screen height plus 24. A 270 px
        // screen gives 67 + 24 = 91.
        return new Point((screenWidth - width) / 2, screenHeight / 4 + FATAL_SCREEN_Y_OFFSET);
    }

    /**
     * Selects which icon renderIconBox draws. NONE also removes the icon column from width and
     * layout calculations.
     */
    private enum IconMode {
        NONE,
        ITEM,
        EMPTY_HAND,
        AIR
    }

    /**
     * Rebuilt each frame from the payload and current config, so it holds no state between frames.
     */
    private record RenderModel(MainLine mainLine, String detailLine, String fatalTitle, class_1799 iconStack, IconMode iconMode, boolean fatal, List<TextSegment> infoSegments) {
    }

    private record MainLine(String heartsText, String pointsText) {
    }

    private record TextSegment(String text, int color, float scale) {
    }

    private record Point(int x, int y) {
    }

    /**
     * Both timestamps are taken together when the entry is created in accept.
     */
    private record DamageEntry(DamageHudPayload payload, long receivedAtTick, long receivedAtMillis) {
        // Uses world ticks when available, otherwise wall-clock time at 50 ms per tick.
        long ageTicks(long nowTick, long nowMillis) {
            // A zero stamp on either side, as currentTick gives when there is no world, forces the
            // wall-clock path. For example, 1250 ms elapsed becomes 25 ticks.
            if (nowTick > 0L && receivedAtTick > 0L) {
                return nowTick - receivedAtTick;
            }
            return Math.max(0L, (nowMillis - receivedAtMillis) / 50L);
        }
    }
}
