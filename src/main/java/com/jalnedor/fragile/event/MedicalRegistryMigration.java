/*
 * Maps registry ids saved under a retired namespace to entries under the fragile namespace. Ids
 * are matched through SavedMedicalKeys fingerprints rather than plain strings. The namespace's
 * fingerprint decides whether an id is retired, and the full id's fingerprint selects a new path
 * from TARGETS, with the old path as the fallback. On MissingMappingsEvent, items, mob effects,
 * sound events and recipe serializers each go through remapRegistry, which remaps a missing entry
 * only when its new id is registered.
 */
package com.jalnedor.fragile.event;

import com.jalnedor.fragile.medical.SavedMedicalKeys;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

/**
 * No bus is given, so this registers on the default Forge bus.
 */
@Mod.EventBusSubscriber(modid = "fragile")
public final class MedicalRegistryMigration {
  /**
   * Keys are fingerprints of complete old ids, and values are the new path under fragile. An old
   * id without an entry keeps its own path.
   */
  private static final Map<String, String> TARGETS = Map.ofEntries(
      Map.entry("c35c84291fcc14e8c74d631471714c061b704f5ef97f3f49f8aeb42bb31b330e", "gauze_bandage"),
      Map.entry("d0617802a1e60c771a54eaeb6c7deeef4e7596bc25a318e1d034690fcc29c1d1", "wound_dressing"),
      Map.entry("8332c422541947119b30d06520a522ca4c9633431349ce9807f5234157545fb5", "cloth_tourniquet"),
      Map.entry("f64dd1948bd6935ba1232fa4ffed593c93d93c756999d66a88a3f3f5a6950a1a", "ratchet_tourniquet"),
      Map.entry("221fd27cb9e5de95992994cdd7d38bda2c3971f11044a0c2ed99d4b08a74a93c", "clotting_applicator_set"),
      Map.entry("898f50242de79df35e2f129e1475b3e4437948ccd0005bb777c9c1c32ad510e4", "wooden_splint"),
      Map.entry("0f74058f38ac9a0978ce1b78d496aab45d6fe70faabc38cba4fe8b8a09a622e5", "reinforced_splint"),
      Map.entry("c15292c291416831ee6e9126560c2d367659b63e2c7ac949c04d2f0fe09215f9", "pain_relief_tablets"),
      Map.entry("507dde25458ff47dfc64b7458356f7fc85f0c6e86eb4e60e49381aff0c7ae7ca", "concentrated_pain_relief"),
      Map.entry("c4713459540f3700d55be1b84a74be00c70cf90d83d43cdb9b92cb68fbb4aeb9", "copper_medical_case"),
      Map.entry("c9433aeb0f101738569c9c741ac7faadc09d3751d84013aff9e3365981962ed1", "field_medical_pouch"),
      Map.entry("84ec67c48ec702b3d0c7ae464ad502861258df2c470277a6648cb5e08af8fe02", "reinforced_medical_pouch"),
      Map.entry("3b85f4df4be621ea21d6a8aff841672d2a05006a8231af594055fc15a5912244", "suture_toolkit"),
      Map.entry("4941bc4e8123ec1cc74c49b8708af38541ce48fd1a8822461b1dd275abecd3b1", "surgical_instrument_case"),
      Map.entry("7eb694d40646c5e192f978bff10d083a53dd16bf83f8ce954c5338e6dd4604f9", "numbing_injector"),
      Map.entry("9e393558a4553284edb47d73800a910c978fb321a6749c0d620a701129e5af1c", "vigor_injector"),
      Map.entry("71fb29f0d1b373a3068268c4f71872237d1ee065af1a1f3d08a5bd5a14c05a3f", "restorative_injector"),
      Map.entry("cbe2fc9bff75d0d91071465fd15ed5ac956b3280c0bc1333f3713fffd171da4c", "copper_medical_case_open"),
      Map.entry("b4a2824e6e071c01b15dff808c205d82e30c3d971674570e00f0040a4c5cd886", "treatment_syringe"),
      Map.entry("7e17f9a8dc979689dc1f737ad5d7eb762b749ba8f2a73239d2932f506f47086e", "white_tablet"),
      Map.entry("42ca229c71d781b4affdafda873edcf0eaea3a9b5da05fa71cf81ac1fead4219", "numbing_injector_open"),
      Map.entry("e01769ed5f600920ac440b4e5bdfaf3e0a3cf705dfa008327c59de530ab5d0f9", "vigor_injector_open"),
      Map.entry("0765f9d964abd26ec41cd664cf93c68d8612a010a3552d27546a152e9e7123e3", "restorative_injector_open"),
      Map.entry("317366e029dcc157626dc1e9dcd1bf7088de0ce8f91ecf6a498daf2a0fc187dc", "clotting_applicator"),
      Map.entry("89ea43b43cae78bcfe01dfae8016ae8473023c988483c0f5aba7e5ef5cf1f9ec", "suture_toolkit_open"),
      Map.entry("029120881fc5c079c786df76cd377d8ac19460ef6dd1dff89fec4860eea0e9a0", "surgical_instrument_case_open"),
      Map.entry("5bf8b3d8c2763cc7b228eb1667b3835475ec5a4a9d70e4950add8533d2cc15e2", "incision_blade"),
      Map.entry("1e8506e8c7212243356c6981b7123c625649ec0488f5eb4ae81bc45ccff6d66b", "medical_tweezers"),
      Map.entry("2677c5c5f7f326491b24621b0a4efee73098ef2a1ca80f06d9eeeb3de856ecdf", "expedition_medical_bag"));

  /**
   * Returns true only when the namespace's fingerprint equals the stored one; currentId uses this
   * to gate every rewrite.
   */
  public static boolean retiredNamespace(String namespace) {
    return SavedMedicalKeys.fingerprint(namespace)
        .equals("43cedaa98924112f2f89c3277a0c1f7ecc487350c22d428ebd2f61dc32389787");
  }

  /**
   * Returns oldId unchanged unless its namespace is retired; otherwise it returns fragile:
   * followed by the mapped or original path.
   */
  public static String currentId(String oldId) {
    int colon = oldId.indexOf(':');
    // Because the check is colon < 1, an id with no colon (-1) or with a leading colon (0) returns
    // unchanged, so the namespace tested is never empty.
    if (colon < 1 || !retiredNamespace(oldId.substring(0, colon))) {
      return oldId;
    }
    // The lookup hashes the whole id, namespace included, so only the exact old id matches its
    // entry.
    String path = TARGETS.getOrDefault(SavedMedicalKeys.fingerprint(oldId),
        oldId.substring(colon + 1));
    return "fragile:" + path;
  }

  @SubscribeEvent
  public static void remap(MissingMappingsEvent event) {
    // Each registry is handled on its own, because getAllMappings returns the missing entries for
    // a single registry key.
    remapRegistry(event, ForgeRegistries.ITEMS);
    remapRegistry(event, ForgeRegistries.MOB_EFFECTS);
    remapRegistry(event, ForgeRegistries.SOUND_EVENTS);
    remapRegistry(event, ForgeRegistries.RECIPE_SERIALIZERS);
  }

  private static <T> void remapRegistry(MissingMappingsEvent event,
      net.minecraftforge.registries.IForgeRegistry<T> registry) {
    for (MissingMappingsEvent.Mapping<T> mapping : event.getAllMappings(registry.getRegistryKey())) {
      String key = mapping.getKey().toString();
      String current = currentId(key);
      // An unchanged id means its namespace is not retired, so the mapping is left alone.
      if (current.equals(key)) {
        continue;
      }
      ResourceLocation replacement = new ResourceLocation(current);
      // If the new id is not registered in this registry, the mapping is left untouched instead of
      // being pointed at a missing entry.
      if (registry.containsKey(replacement)) {
        mapping.remap(registry.getValue(replacement));
      }
    }
  }
}
