/*
 * Assigns attackers and projectiles an injury attack class plus bleed and fracture multipliers. A
 * static block fills an unmodifiable table keyed by bare id strings such as "wolf". forEntity
 * looks an attacker up there and falls back to DEFAULT (blunt, 1.0 and 1.0) for a null entity, a
 * null id, an id outside the "minecraft" check, or an unlisted id. heldWeaponOverridesNatural
 * tells callers when a sword, axe or trident in hand should outrank the natural profile.
 * directAttackClass classifies the projectile entity itself and returns null when it has no entry.
 * The table is built once at class load and only read afterwards.
 */
package com.jalnedor.fragile.medical;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * 바닐라 mob별 기본 공격 성격입니다. 무기는 NaturalAttack보다 명시적이므로 이곳에서 직접 선택하지 않습니다.
 *
 * <p>기본값은 배율 1.0의 둔기입니다.</p>
 */
public final class VanillaMobInjuryProfiles {
    /** 자연 공격 분류와 출혈/골절 성공 확률 배율입니다. */
    public record Profile(InjuryAttackClass naturalAttackClass, float bleedFactor, float fractureFactor) {}

    /**
     * Neutral fallback returned by forEntity for every case it cannot match; its factors of 1.0
     * leave bleed and fracture chances unscaled.
     */
    public static final Profile DEFAULT = new Profile(InjuryAttackClass.BLUNT, 1.0F, 1.0F);
    /**
     * Keyed by the id string without a namespace, so "zombie" matches while "minecraft:zombie"
     * would not; filled only in the static block below.
     */
    private static final Map<String, Profile> VANILLA;

    static {
        // Built mutable and frozen at the end of the block. Keys are unique; a repeated put would
        // silently replace the earlier profile.
        Map<String, Profile> p = new HashMap<>();
        // A player's natural attack is blunt with a bleed factor of 0.10, so an unarmed player hit
        // barely bleeds; held weapons are decided outside this table.
        put(p, "player", InjuryAttackClass.BLUNT, 0.10F, 1.00F);
        put(p, "wolf", InjuryAttackClass.CUTTING, 1.40F, 0.65F);
        put(p, "polar_bear", InjuryAttackClass.CUTTING, 1.35F, 0.90F);
        put(p, "phantom", InjuryAttackClass.CUTTING, 1.30F, 0.75F);
        put(p, "zombie", InjuryAttackClass.CUTTING, 1.20F, 0.75F);
        put(p, "husk", InjuryAttackClass.CUTTING, 1.20F, 0.75F);
        put(p, "drowned", InjuryAttackClass.CUTTING, 1.20F, 0.75F);
        put(p, "zombie_villager", InjuryAttackClass.CUTTING, 1.20F, 0.75F);
        put(p, "zombified_piglin", InjuryAttackClass.CUTTING, 1.15F, 0.75F);

        put(p, "spider", InjuryAttackClass.PIERCING, 1.30F, 0.45F);
        put(p, "cave_spider", InjuryAttackClass.PIERCING, 1.35F, 0.40F);
        put(p, "silverfish", InjuryAttackClass.PIERCING, 1.15F, 0.45F);
        put(p, "endermite", InjuryAttackClass.PIERCING, 1.15F, 0.45F);
        put(p, "hoglin", InjuryAttackClass.PIERCING, 1.20F, 1.35F);
        put(p, "zoglin", InjuryAttackClass.PIERCING, 1.20F, 1.35F);
        put(p, "bee", InjuryAttackClass.PIERCING, 1.20F, 0.25F);
        put(p, "pufferfish", InjuryAttackClass.CONTACT_SHARP, 1.25F, 0.10F);

        put(p, "enderman", InjuryAttackClass.BLUNT, 0.20F, 1.35F);
        put(p, "iron_golem", InjuryAttackClass.BLUNT, 0.10F, 1.35F);
        put(p, "ravager", InjuryAttackClass.BLUNT, 0.20F, 1.25F);
        put(p, "warden", InjuryAttackClass.BLUNT, 0.05F, 1.75F);
        put(p, "goat", InjuryAttackClass.BLUNT, 0.10F, 1.50F);
        put(p, "panda", InjuryAttackClass.BLUNT, 0.25F, 1.00F);
        put(p, "dolphin", InjuryAttackClass.BLUNT, 0.30F, 0.85F);
        put(p, "slime", InjuryAttackClass.BLUNT, 0.05F, 0.85F);
        put(p, "magma_cube", InjuryAttackClass.BLUNT, 0.05F, 1.00F);
        put(p, "ender_dragon", InjuryAttackClass.BLUNT, 0.15F, 1.75F);
        put(p, "llama", InjuryAttackClass.BLUNT, 0.05F, 0.35F);
        put(p, "trader_llama", InjuryAttackClass.BLUNT, 0.05F, 0.35F);

        put(p, "piglin", InjuryAttackClass.BLUNT, 0.25F, 0.95F);
        put(p, "piglin_brute", InjuryAttackClass.BLUNT, 0.20F, 1.15F);
        put(p, "skeleton", InjuryAttackClass.BLUNT, 0.05F, 0.70F);
        put(p, "stray", InjuryAttackClass.BLUNT, 0.05F, 0.70F);
        put(p, "wither_skeleton", InjuryAttackClass.BLUNT, 0.10F, 0.90F);
        put(p, "pillager", InjuryAttackClass.BLUNT, 0.15F, 0.85F);
        put(p, "vindicator", InjuryAttackClass.BLUNT, 0.20F, 1.00F);
        put(p, "vex", InjuryAttackClass.BLUNT, 0.15F, 0.70F);
        put(p, "illusioner", InjuryAttackClass.BLUNT, 0.10F, 0.75F);

        // These entries carry factors of 0.0, so multiplying a success chance by them leaves bleed
        // and fracture at zero for these attackers.
        put(p, "blaze", InjuryAttackClass.SYSTEMIC, 0.0F, 0.0F);
        put(p, "ghast", InjuryAttackClass.SYSTEMIC, 0.0F, 0.0F);
        put(p, "guardian", InjuryAttackClass.SYSTEMIC, 0.0F, 0.0F);
        put(p, "elder_guardian", InjuryAttackClass.SYSTEMIC, 0.0F, 0.0F);
        put(p, "evoker", InjuryAttackClass.SYSTEMIC, 0.0F, 0.0F);
        put(p, "witch", InjuryAttackClass.SYSTEMIC, 0.0F, 0.0F);
        put(p, "shulker", InjuryAttackClass.SYSTEMIC, 0.0F, 0.0F);
        put(p, "wither", InjuryAttackClass.SYSTEMIC, 0.0F, 0.0F);

        // Creeper keeps the DEFAULT factors of 1.0 and differs only in its attack class.
        put(p, "creeper", InjuryAttackClass.BLAST, 1.0F, 1.0F);
        // After wrapping, a put through the map returned by vanillaProfiles() throws
        // UnsupportedOperationException instead of altering the shared table.
        VANILLA = Collections.unmodifiableMap(p);
    }

    private VanillaMobInjuryProfiles() {}

    /**
     * Builds one Profile per call so each table line stays a single statement.
     */
    private static void put(Map<String, Profile> map, String id, InjuryAttackClass attackClass, float bleedFactor,
            float fractureFactor) {
        map.put(id, new Profile(attackClass, bleedFactor, fractureFactor));
    }

    /**
     * Null-safe lookup: every failure path returns DEFAULT rather than null, so callers can read
     * the factors without checks.
     */
    public static Profile forEntity(Entity entity) {
        if (entity == null) {
            return DEFAULT;
        }
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        // Only ids whose m_135827_ equals "minecraft" reach the table; any other id, even one
        // whose m_135815_ matches a listed key, gets DEFAULT.
        if (id == null || !"minecraft".equals(id.m_135827_())) {
            return DEFAULT;
        }
        // Example: a key of "zombie" yields CUTTING with 1.20 and 0.75; an unlisted key such as
        // "cow" yields DEFAULT.
        return VANILLA.getOrDefault(id.m_135815_(), DEFAULT);
    }

    /**
     * True only for a non-null stack that is not m_41619_ and whose item is a SwordItem, AxeItem
     * or TridentItem, including subclasses; a pickaxe returns false, so the natural profile
     * stands.
     */
    public static boolean heldWeaponOverridesNatural(ItemStack weapon) {
        return weapon != null && !weapon.m_41619_()
                && (weapon.m_41720_() instanceof SwordItem || weapon.m_41720_() instanceof AxeItem
                        || weapon.m_41720_() instanceof TridentItem);
    }

    /**
     * 투사체의 실제 공격 성격입니다. 시전자가 아니라 투사체 자신의 바닐라 타입으로 판정합니다.
     */
    public static InjuryAttackClass directAttackClass(Entity direct) {
        // Null here, unlike DEFAULT in forEntity, means there is no projectile-based class, so the
        // caller must pick its own fallback.
        if (direct == null) {
            return null;
        }
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(direct.m_6095_());
        if (id == null || !"minecraft".equals(id.m_135827_())) {
            return null;
        }
        // Matches on the id without its namespace. Example: "arrow" gives PIERCING and "fireball"
        // gives BLAST; an unlisted id falls to null.
        return switch (id.m_135815_()) {
            case "arrow", "spectral_arrow", "trident", "evoker_fangs" -> InjuryAttackClass.PIERCING;
            case "llama_spit", "snowball", "egg", "fishing_bobber" -> InjuryAttackClass.BLUNT;
            case "fireball", "wither_skull", "firework_rocket" -> InjuryAttackClass.BLAST;
            case "small_fireball", "dragon_fireball", "potion", "experience_bottle", "shulker_bullet", "ender_pearl" ->
                    InjuryAttackClass.SYSTEMIC;
            default -> null;
        };
    }

    /**
     * Returns the same unmodifiable instance each time, not a copy.
     */
    public static Map<String, Profile> vanillaProfiles() {
        return VANILLA;
    }
}
