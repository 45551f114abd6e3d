package com.caltaro.upgradesmithingtemplates.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Defines the tier transition rules and computes upgrade pairs dynamically
 * by scanning the actual set of registered item IDs per namespace.
 *
 * Pairing strategy:
 *   - Prefix match: find items whose path starts with "{from}_" and whose
 *     remainder maps to an item starting with "{to}_".
 *   - Suffix match: find items whose path ends with "_{from}" and whose
 *     remainder maps to an item ending with "_{to}".
 *
 * Pairs where BOTH the from-tier and to-tier items belong to minecraft are
 * skipped when using a vanilla template.
 */
public final class TierChain {

    private TierChain() {}

    // ── Transition rule ──────────────────────────────────────────

    /**
     * Tier transition rule: which material prefix/suffix moves to which,
     * using which tier-change template and addition.
     *
     * @param templateKey  Either a template path in OUR namespace
     *                     (e.g. "est") or a full ResourceLocation
     *                     for vanilla templates (e.g. "minecraft:netherite_upgrade_smithing_template").
     * @param additionKey  An item path in the minecraft namespace (e.g. "iron_ingot").
     */
    public record Transition(String fromMaterial, String toMaterial,
                      String templateKey, String additionKey) {

        private static final String MOD_NAMESPACE = "universal_upgrade_smithing_templates";
        private static final String MC_NAMESPACE  = "minecraft";

        /** Resolves the template key to its registered item, or {@code null} if absent. */
        public Item template() {
            ResourceLocation rl;
            // Any key with a colon is parsed as a full ID. Keys without one are taken as paths in
            // MOD_NAMESPACE.
            if (templateKey.contains(":")) {
                // Already a full ResourceLocation (vanilla templates)
                rl = ResourceLocation.parse(templateKey);
            } else {
                rl = ResourceLocation.fromNamespaceAndPath(MOD_NAMESPACE, templateKey);
            }
            // Returns null, not an exception, when the ID is not registered.
            return BuiltInRegistries.ITEM.getOptional(rl).orElse(null);
        }

        /** Resolves the addition key to its registered minecraft item, or {@code null} if absent. */
        public Item addition() {
            return BuiltInRegistries.ITEM.getOptional(
                    ResourceLocation.fromNamespaceAndPath(MC_NAMESPACE, additionKey)).orElse(null);
        }

        /** Returns {@code true} when this transition uses a vanilla smithing template. */
        public boolean isVanillaTemplate() {
            // Only the explicit "minecraft:" form counts; unqualified keys are always treated as
            // this mod's templates.
            return templateKey.startsWith("minecraft:");
        }

        public Ingredient templateIngredient() {
            return Ingredient.of(template());
        }

        public Ingredient additionIngredient() {
            return Ingredient.of(addition());
        }
    }

    /**
     * The material progression. Each entry says: "items made of {fromMaterial}
     * can be upgraded to {toMaterial} using this template and addition."
     */
    public static final List<Transition> TRANSITIONS = List.of(
            // Wood-based items → stone tier (stone)
            new Transition("wooden",  "stone",    "est", "stone"),
            // Stone-based items → copper tier (copper ingot)
            new Transition("stone",   "copper",   "cst", "copper_ingot"),
            // Stone-based items → iron tier
            new Transition("stone",   "iron",     "ist", "iron_ingot"),
            // Copper → iron
            new Transition("copper",  "iron",     "ist", "iron_ingot"),
            // Mob-based items → iron tier
            new Transition("leather", "iron",     "ist", "iron_ingot"),
            // Common tiers → golden tier (gold ingot)
            new Transition("iron",      "golden",   "gst", "gold_ingot"),
            new Transition("iron",      "gold",     "gst", "gold_ingot"),
            new Transition("chainmail", "golden",   "gst", "gold_ingot"),
            new Transition("chainmail", "gold",     "gst", "gold_ingot"),
            // Gold tier → diamond tier (diamond)
            new Transition("golden",   "diamond",    "dst", "diamond"),
            new Transition("gold",     "diamond",    "dst", "diamond"),
            // Upper tiers → netherite (netherite ingot)
            new Transition("diamond",   "netherite",  "minecraft:netherite_upgrade_smithing_template", "netherite_ingot")
    );

    // ── Material keyword sets ────────────────────────────────────

    /** All material prefixes/suffixes we care about. */
    public static final Set<String> ALL_MATERIALS = Set.of(
            "wooden", "stone", "copper", "leather",
            "iron", "chainmail", "golden", "gold",
            "diamond", "netherite"
    );

    // ── Pair computation ─────────────────────────────────────────

    /**
     * Base-path segments (everything after stripping the material keyword)
     * that must NOT participate in upgrade pairing.
     *
     * Items whose base path equals one of these tokens are
     * excluded from all transitions.
     */
    public static final Set<String> EXCLUDED_KEYS = Set.of(
            "block", "ingot", "nugget", "ore", "raw"
    );

    /** A single computed upgrade pair: the transition, from-item, and to-item. */
    public record UpgradePair(Transition transition, ResourceLocation fromId, ResourceLocation toId) {}

    /**
     * <p>Produces upgrade pairs by scanning the given set of item IDs.
     *
     * <p>For each transition, matches items by two parallel patterns:
     * <ol>
     *   <li>Prefix:  {@code {from}_X ↔ {to}_X}  (e.g. {@code stone_sword ↔ iron_sword})</li>
     *   <li>Suffix:  {@code X_{from} ↔ X_{to}}  (e.g. {@code sword_stone ↔ sword_iron})</li>
     * </ol>
     *
     * <p><strong>Dedup:</strong> if the same from-item matches for multiple
     * transitions using the same template, only the FIRST transition in
     * {@link #TRANSITIONS} order wins.
     *
     * <p><strong>Namespace-aware:</strong> items must be in the SAME namespace
     * to be paired. When the transition uses a vanilla template
     * AND the pair is strictly between two vanilla items, the pair is skipped.
     */
    public static List<UpgradePair> computeUpgradePairs(Collection<ResourceLocation> allItemIds) {
        // Namespace-grouped maps: for each material, map "namespace:base-path" → itemId.
        // This avoids cross-namespace base-path collisions.
        Map<String, Map<String, ResourceLocation>> prefixGrouped = new HashMap<>();
        Map<String, Map<String, ResourceLocation>> suffixGrouped = new HashMap<>();
        for (String mat : ALL_MATERIALS) {
            prefixGrouped.put(mat, new HashMap<>());
            suffixGrouped.put(mat, new HashMap<>());
        }

        // Sort IDs for determinism
        List<ResourceLocation> sortedIds = new ArrayList<>(allItemIds);
        // Sorting gives a stable scan order; collectPairs sorts its entries again before emitting
        // pairs.
        Collections.sort(sortedIds);

        for (ResourceLocation id : sortedIds) {
            String path = id.getPath();
            String ns = id.getNamespace();

            // Prefix scan: first "_" splits into [materialKeyword, rest]
            int firstUnd = path.indexOf('_');
            // Both parts must be non-empty: "_sword", "iron_" and paths with no underscore are
            // skipped. Only the first underscore splits, so "iron_chain_boots" gives material
            // "iron" and rest "chain_boots".
            if (firstUnd > 0 && firstUnd < path.length() - 1) {
                String mat = path.substring(0, firstUnd);
                String rest = path.substring(firstUnd + 1);
                // EXCLUDED_KEYS must equal the whole rest: "iron_block" is skipped but
                // "iron_block_slab" is not.
                if (ALL_MATERIALS.contains(mat) && !EXCLUDED_KEYS.contains(rest)) {
                    // The key keeps the namespace, so somemod:iron_sword and minecraft:iron_sword
                    // never overwrite each other. Within one namespace the key is unique to the
                    // item path.
                    prefixGrouped.get(mat).put(ns + ":" + rest, id);
                }
            }
            // Suffix scan: last "_" splits into [rest, materialKeyword]
            int lastUnd = path.lastIndexOf('_');
            // Mirrors the prefix rule from the last underscore: "chain_boots_iron" gives rest
            // "chain_boots" and material "iron". A path such as "iron_x_iron" lands in both maps.
            if (lastUnd > 0 && lastUnd < path.length() - 1) {
                String mat = path.substring(lastUnd + 1);
                String rest = path.substring(0, lastUnd);
                if (ALL_MATERIALS.contains(mat) && !EXCLUDED_KEYS.contains(rest)) {
                    suffixGrouped.get(mat).put(ns + ":" + rest, id);
                }
            }
        }

        List<UpgradePair> result = new ArrayList<>();
        // Holds "fromId|templateKey" strings.
        Set<String> claimedDedupKeys = new HashSet<>();

        // TRANSITIONS order decides which transition claims an item first when two of them share a
        // template, so reordering the list changes the output.
        for (Transition t : TRANSITIONS) {
            // Process prefix matches then suffix matches within the same transition
            collectPairs(t, prefixGrouped.get(t.fromMaterial()), prefixGrouped.get(t.toMaterial()),
                    claimedDedupKeys, result);
            // Prefix runs first, so when one item matches both patterns under the same template,
            // the prefix pair wins.
            collectPairs(t, suffixGrouped.get(t.fromMaterial()), suffixGrouped.get(t.toMaterial()),
                    claimedDedupKeys, result);
        }

        return result;
    }

    /**
     * Collects matching item pairs from two grouped maps for a single transition.
     * Keys are namespace-prefixed (e.g. "minecraft:sword"), so cross-namespace
     * base collisions are impossible.
     *
     * Vanilla-vs-vanilla pairs are skipped for vanilla-template transitions.
     */
    private static void collectPairs(Transition t,
                                     Map<String, ResourceLocation> fromMap,
                                     Map<String, ResourceLocation> toMap,
                                     Set<String> claimedDedupKeys,
                                     List<UpgradePair> result) {
        // A transition whose material is missing from ALL_MATERIALS has no map and produces no
        // pairs instead of failing.
        if (fromMap == null || toMap == null || fromMap.isEmpty()) return;
        // Entries are processed sorted by ns:base for determinism
        fromMap.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> {
                    ResourceLocation fromId = entry.getValue();
                    // Look up target by ns:base — guaranteed no cross-namespace collision
                    ResourceLocation toId = toMap.get(entry.getKey());
                    if (toId == null) return;

                    // Vanilla-vs-vanilla skip for vanilla-template transitions
                    if (t.isVanillaTemplate()) {
                        // toId came from the same "ns:base" key, so both IDs always share a
                        // namespace. This check therefore drops every minecraft pair for a
                        // vanilla-template transition and keeps every pair from other namespaces.
                        boolean fromVanilla = "minecraft".equals(fromId.getNamespace());
                        boolean toVanilla = "minecraft".equals(toId.getNamespace());
                        if (fromVanilla && toVanilla) return;
                    }

                    // Dedup: skip if this item was already claimed
                    // with the same template by an earlier transition
                    String dedupKey = fromId + "|" + t.templateKey();
                    // The key is the full from-item ID plus the template, so one item can pair
                    // once per template. stone_sword keeps both stone_sword to copper_sword (cst)
                    // and stone_sword to iron_sword (ist). For iron_helmet, the earlier iron to
                    // golden rule claims gst, so a later iron to gold pair is dropped.
                    if (!claimedDedupKeys.add(dedupKey)) return;

                    result.add(new UpgradePair(t, fromId, toId));
                });
    }

    /**
     * Derives the recipe name for an upgrade pair: "{fromPath}_to_{toPath}".
     * Non-minecraft from-items get their namespace prepended with "__"
     * (e.g. "somemod__stone_sword_to_iron_sword"). Any '/' in the result
     * is replaced with '_'.
     */
    public static String upgradeRecipeName(ResourceLocation fromId, ResourceLocation toId) {
        // Pairs from minecraft:stone_sword to minecraft:iron_sword give
        // "stone_sword_to_iron_sword". somemod:stone_sword gives
        // "somemod__stone_sword_to_iron_sword". Only the from-namespace is checked, since paired
        // items share a namespace.
        String recipeName = fromId.getPath() + "_to_" + toId.getPath();
        if (!"minecraft".equals(fromId.getNamespace())) {
            recipeName = fromId.getNamespace() + "__" + recipeName;
        }
        // Flattens nested paths, so "tools/stone_sword" becomes "tools_stone_sword_to_…", a single
        // segment.
        return recipeName.replace('/', '_');
    }
}
