/*
 * Renames legacy keys in a CompoundTag by looking up the SHA-256 hex fingerprint of each key in a
 * fixed table and moving its value under the mapped current name. It then sets a marker so that
 * later calls return the tag at once. The table holds only fingerprints and target names.
 */
package com.jalnedor.fragile.medical;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/** Translates retired medical NBT keys without retaining their original strings in source form. */
public final class SavedMedicalKeys {
    /**
     * Keys are lowercase hex SHA-256 digests of the UTF-8 legacy key; values are the names the
     * data moves to.
     */
    private static final Map<String, String> KEYS = Map.ofEntries(
        Map.entry("77e2810eb7e02592a83507c3214cd23651581b92a9d3804349254750697bfb08", "BasicRelief"),
        Map.entry("385b3a48652b5a4cf223c574aa9a0faedeb18ba276ef05008b9e9e4b59ca20b6", "ConcentratedRelief"),
        Map.entry("953c5fb18b2b36441697a4b1d9dd1c7f75dd8e89ad4a7b68cbc9d428b2743d4d", "Numbing"),
        Map.entry("2608729251008c9658e7d21d8041325c145bd07af6bb87c6a441153a37f79551", "Vigor"),
        Map.entry("5306dd2706a4aba3b58cab93445bda40364f9475e97ea1836dd60510e5caf160", "RestorativeAnalgesic"),
        Map.entry("3760bea65ffe1583f94bebe707a7d64c52e6ec91b8a95800c7a63e4cc9a94312", "RestorativeTicks"),
        Map.entry("1e069e237889877062e8c852fad11b0d6df5d2e8989141fa8356632f42911529", "RestorativePulseTicks")
    );

    private SavedMedicalKeys() {}

    public static String fingerprint(String key) {
        // SHA-256 is required on every Java platform, so the checked exception is only wrapped as
        // unchecked.
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    /** Migrates legacy values only when no canonical value exists. */
    public static CompoundTag migrate(CompoundTag tag) {
        // The check reads the CurrentMedicalKeys marker through m_128471_; a tag already marked is
        // returned unchanged.
        if (tag.m_128471_("CurrentMedicalKeys")) return tag;
        // Walking a copy of the key set lets the loop remove keys from the tag as it goes.
        for (String key : new ArrayList<>(tag.m_128431_())) {
            String target = KEYS.get(fingerprint(key));
            if (target != null) {
                // An existing value under the target name wins, but the legacy key is removed
                // either way, so its value is dropped in that case.
                if (!tag.m_128441_(target)) tag.m_128365_(target, tag.m_128423_(key));
                tag.m_128473_(key);
            }
        }
        // The marker is set even when nothing matched, so each tag goes through the scan once.
        tag.m_128379_("CurrentMedicalKeys", true);
        return tag;
    }
}
