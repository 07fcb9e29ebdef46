/*
 * Builds a per-hit damage breakdown for class_3222 entities on the server and passes it, with that
 * entity, to DamageHudNetwork.send. Before each hit, ALLOW_DAMAGE stores the raw amount and source
 * key in a per-UUID queue. AFTER_DAMAGE or AFTER_DEATH then takes the matching snapshot and hands
 * it to sendPayload. sendPayload recomputes the armor, effect, enchantment and absorption
 * reductions in that order and adds weapon and source details. The one tracker made by register
 * owns the queue map, so all three callbacks share it.
 */
package com.mivodex.damagehud;

import com.mivodex.damagehud.network.DamageHudNetwork;
import com.mivodex.damagehud.network.DamageHudPayload;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1280;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_8103;
import net.minecraft.class_9304;

public final class DamageTracker {
    /**
     * Snapshots waiting for their after-event, keyed by entity UUID and held oldest first;
     * trimPending caps each queue at six.
     */
    private final Map<UUID, Deque<PendingDamage>> pendingDamage = new HashMap<>();

    public static void register() {
        DamageTracker tracker = new DamageTracker();
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(tracker::onAllowDamage);
        ServerLivingEntityEvents.AFTER_DAMAGE.register(tracker::onAfterDamage);
        ServerLivingEntityEvents.AFTER_DEATH.register(tracker::onAfterDeath);
    }

    /**
     * Always returns true, so it never cancels damage; it only records a snapshot, and skips
     * entities other than class_3222 and amounts that are not positive.
     */
    private boolean onAllowDamage(class_1309 entity, class_1282 source, float amount) {
        if (entity instanceof class_3222 player && !(amount <= 0.0F)) {
            PendingDamage pending = new PendingDamage(
                    sourceKey(source),
                    amount,
                    player.method_6032(),
                    player.method_6067()
            );
            // Appending at the tail keeps the queue oldest first, which pollPending's fallback and
            // trimPending's head removal both rely on.
            pendingDamage.computeIfAbsent(player.method_5667(), ignored -> new ArrayDeque<>()).addLast(pending);
            trimPending(player.method_5667());
        }
        return true;
    }

    /**
     * baseDamageTaken becomes sendPayload's postBlockDamage, so the reductions are recomputed from
     * it rather than taken from damageTaken.
     */
    private void onAfterDamage(
            class_1309 entity,
            class_1282 source,
            float baseDamageTaken,
            float damageTaken,
            boolean blocked
    ) {
        if (!(entity instanceof class_3222 player)) {
            return;
        }

        // Zero-damage hits still use up their snapshot, so a later hit does not pair with it, but
        // send nothing.
        PendingDamage pending = pollPending(player.method_5667(), source);
        if (pending == null || damageTaken <= 0.0F) {
            return;
        }

        float originalDamage = pending.originalDamage();
        // Only when blocked is true, this is the snapshot amount minus baseDamageTaken, floored at
        // zero: a snapshot of 8 with baseDamageTaken 3 reports 5 blocked.
        float blockedDamage = blocked ? Math.max(0.0F, originalDamage - baseDamageTaken) : 0.0F;
        sendPayload(player, source, originalDamage, baseDamageTaken, blockedDamage, pending, false);
    }

    /**
     * Sends the snapshot amount as both the original and the post-block damage, with nothing
     * blocked, and marks the payload fatal; nothing is sent without a snapshot.
     */
    private void onAfterDeath(class_1309 entity, class_1282 source) {
        if (!(entity instanceof class_3222 player)) {
            return;
        }

        PendingDamage pending = pollPending(player.method_5667(), source);
        if (pending == null) {
            return;
        }

        sendPayload(player, source, pending.originalDamage(), pending.originalDamage(), 0.0F, pending, true);
    }

    /**
     * Example: postBlockDamage 10 that armor brings to 6 gives armorReduction 4. A method_5578
     * value of 0 keeps 20/25, giving 4.8 and a mobEffectReduction of 1.2. With no enchantment
     * protection and a preAbsorption of 2, absorptionReduction is 2 and finalDamage is 2.8.
     */
    private void sendPayload(
            class_3222 player,
            class_1282 source,
            float originalDamage,
            float postBlockDamage,
            float blockedDamage,
            PendingDamage pending,
            boolean fatal
    ) {
        // Taken as the difference from applyArmorReduction's result, so its field_42241 early
        // return yields 0.
        float armorReduction = postBlockDamage - applyArmorReduction(player, source, postBlockDamage);
        float afterArmor = postBlockDamage - armorReduction;
        MagicBreakdown magic = applyMagicReduction(player, source, afterArmor);
        // Absorption soaks at most what it held before the hit and at most what the magic step
        // left.
        float absorptionReduction = Math.min(pending.preAbsorption(), magic.finalDamage());
        float finalDamage = Math.max(0.0F, magic.finalDamage() - absorptionReduction);
        class_1799 weapon = findWeapon(source);
        // Unarmed needs both a match from isBareHandMelee and an empty stack from findWeapon.
        boolean unarmedAttack = isBareHandMelee(source, sourceKey(source)) && weapon.method_7960();
        String weaponId = weapon.method_7960() ? ""
                : class_7923.field_41178.method_10221(weapon.method_7909()).toString();
        String weaponName = weapon.method_7960() ? "" : weapon.method_7964().getString();
        String enchantments = weapon.method_7960() ? "" : compactEnchantments(weapon);
        int weaponNameColor = weaponNameColor(weapon);
        String sourceEntityTypeId = sourceEntityTypeId(source);
        String sourceName = sourceKey(source);
        DamageHudNetwork.send(player, new DamageHudPayload(
                originalDamage,
                finalDamage,
                0.0F,
                armorReduction,
                magic.enchantmentReduction(),
                magic.mobEffectReduction(),
                absorptionReduction,
                0.0F,
                blockedDamage,
                armorValue(player),
                armorToughness(player),
                weaponId,
                weaponName,
                enchantments,
                weaponNameColor,
                sourceEntityTypeId,
                unarmedAttack,
                fatal,
                sourceName
        ));
    }

    /**
     * Uses the current armor and toughness attribute values; a source matching field_42241 comes
     * back unchanged.
     */
    private static float applyArmorReduction(class_3222 player, class_1282 source, float damage) {
        if (source.method_48789(class_8103.field_42241)) {
            return damage;
        }
        return class_1280.method_5496(player, damage, source, armorValue(player), armorToughness(player));
    }

    /**
     * The effect step runs first, so enchantments reduce only what it leaves; a field_42243 source
     * skips both steps and keeps the whole amount.
     */
    private static MagicBreakdown applyMagicReduction(class_3222 player, class_1282 source, float damage) {
        if (source.method_48789(class_8103.field_42243)) {
            return new MagicBreakdown(0.0F, 0.0F, damage);
        }

        float current = damage;
        float mobEffectReduction = 0.0F;
        if (player.method_6059(class_1294.field_5907) && !source.method_48789(class_8103.field_42244)) {
            class_1293 effect = player.method_6112(class_1294.field_5907);
            if (effect != null) {
                // The factor, out of 25, drops by 5 per step of method_5578: 0 gives 20, 3 gives 5
                // and 4 gives 0. Values of 5 and up make it negative, and the max below clamps the
                // result to 0.
                int protectionFactor = 25 - (effect.method_5578() + 1) * 5;
                float afterResistance = Math.max((current * protectionFactor) / 25.0F, 0.0F);
                mobEffectReduction = current - afterResistance;
                current = afterResistance;
            }
        }

        float enchantmentReduction = 0.0F;
        // Skipped when field_42245 matches or nothing is left; a protection of 0 leaves the amount
        // as it is.
        if (!source.method_48789(class_8103.field_42245) && current > 0.0F) {
            float protection = class_1890.method_8219(player.method_51469(), player, source);
            if (protection > 0.0F) {
                float afterEnchantments = class_1280.method_5497(current, protection);
                enchantmentReduction = current - afterEnchantments;
                current = afterEnchantments;
            }
        }
        return new MagicBreakdown(enchantmentReduction, mobEffectReduction, current);
    }

    /**
     * Prefers the direct entity's method_6047 stack over the attacker's; falls back to
     * class_1799.field_8037.
     */
    private static class_1799 findWeapon(class_1282 source) {
        class_1297 direct = source.method_5526();
        if (direct instanceof class_1309 directLiving) {
            return directLiving.method_6047();
        }

        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_1309 living) {
            return living.method_6047();
        }
        return class_1799.field_8037;
    }

    /**
     * mob_attack_no_aggro needs its own test because it does not end with mob_attack; a null key
     * counts as empty and fails.
     */
    private static boolean isBareHandMelee(class_1282 source, String sourceName) {
        if (!(source.method_5526() instanceof class_1309)) {
            return false;
        }
        String normalized = sourceName == null ? "" : sourceName.toLowerCase(Locale.ROOT);
        return normalized.endsWith("mob_attack")
                || normalized.endsWith("mob_attack_no_aggro")
                || normalized.endsWith("player_attack");
    }

    /**
     * Falls back from method_5529 to method_5526; returns an empty string when both are null or
     * the type has no key.
     */
    private static String sourceEntityTypeId(class_1282 source) {
        class_1297 entity = source.method_5529();
        if (entity == null) {
            entity = source.method_5526();
        }
        if (entity == null) {
            return "";
        }

        class_2960 key = class_1299.method_5890(entity.method_5864());
        return key == null ? "" : key.toString();
    }

    /**
     * The registry key id when one is present, else method_5525; used both to match snapshots and
     * as the payload's source name.
     */
    private static String sourceKey(class_1282 source) {
        return source.method_48793().method_40230()
                .map(key -> key.method_29177().toString())
                .orElse(source.method_5525());
    }

    private static float armorValue(class_3222 player) {
        return (float) player.method_45325(class_5134.field_23724);
    }

    private static float armorToughness(class_3222 player) {
        return (float) player.method_45325(class_5134.field_23725);
    }

    /**
     * Order is the name style's color, then rarityColor, then white, which an empty stack also
     * gets.
     */
    private static int weaponNameColor(class_1799 stack) {
        if (stack.method_7960()) {
            return 0xFFFFFF;
        }

        class_2583 style = stack.method_7964().method_10866();
        if (style.method_10973() != null) {
            return style.method_10973().method_27716();
        }

        Integer rarityColor = stack.method_7932().method_58413().method_532();
        return rarityColor != null ? rarityColor : 0xFFFFFF;
    }

    /**
     * Lists at most four names, then +N for the rest: six enchantments give four names and +2,
     * while exactly four add no suffix.
     */
    private static String compactEnchantments(class_1799 stack) {
        class_9304 enchantments = stack.method_58657();
        if (enchantments.method_57543()) {
            return "";
        }

        List<String> names = new ArrayList<>();
        for (Object2IntMap.Entry<class_6880<class_1887>> entry : enchantments.method_57539()) {
            class_6880<class_1887> enchantment = entry.getKey();
            int level = entry.getIntValue();
            names.add(class_1887.method_8179(enchantment, level).getString());
            if (names.size() >= 4) {
                break;
            }
        }

        if (enchantments.method_57541() > names.size()) {
            names.add("+" + (enchantments.method_57541() - names.size()));
        }
        return String.join(", ", names);
    }

    /**
     * Rotates the queue once, taking the first snapshot whose key matches and putting the others
     * back in order. Without a match it returns the oldest one whatever its key, and it returns
     * null when there is no queue.
     */
    private PendingDamage pollPending(UUID playerId, class_1282 source) {
        Deque<PendingDamage> queue = pendingDamage.get(playerId);
        if (queue == null || queue.isEmpty()) {
            return null;
        }

        String sourceKey = sourceKey(source);
        PendingDamage matched = null;
        int size = queue.size();
        for (int i = 0; i < size; i++) {
            PendingDamage candidate = queue.removeFirst();
            if (matched == null && candidate.sourceKey().equals(sourceKey)) {
                matched = candidate;
            } else {
                queue.addLast(candidate);
            }
        }

        if (queue.isEmpty()) {
            pendingDamage.remove(playerId);
        }
        return matched != null ? matched : queue.pollFirst();
    }

    private void trimPending(UUID playerId) {
        Deque<PendingDamage> queue = pendingDamage.get(playerId);
        if (queue == null) {
            return;
        }

        // Drops from the head, so the oldest snapshots are lost first.
        while (queue.size() > 6) {
            queue.removeFirst();
        }
    }

    /**
     * sourceKey drives matching, originalDamage is the raw ALLOW_DAMAGE amount, and preAbsorption
     * caps absorptionReduction.
     */
    private record PendingDamage(
            String sourceKey,
            float originalDamage,
            float preHealth,
            float preAbsorption
    ) {
    }

    private record MagicBreakdown(float enchantmentReduction, float mobEffectReduction, float finalDamage) {
    }
}
