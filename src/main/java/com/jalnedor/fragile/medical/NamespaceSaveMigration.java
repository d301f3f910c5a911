/*
 * Rewrites a saved tag tree in place before it is decoded. Compound keys whose fingerprint is
 * found in KEYS are renamed to the mapped name, and every string value is passed through
 * MedicalRegistryMigration.currentId. migrate walks compounds and lists recursively, converting a
 * child before its parent entry is moved, and returns any other tag kind untouched. KEYS is the
 * only shared state and is never written, so calls need no particular order.
 */
package com.jalnedor.fragile.medical;

import com.jalnedor.fragile.event.MedicalRegistryMigration;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** Translates every saved Fragile key/identifier field before normal decoding. */
public final class NamespaceSaveMigration {
	/**
	 * Only static members are used, so instances are blocked.
	 */
	private NamespaceSaveMigration() {}

	/**
	 * Keyed by a fingerprint of the old key rather than its raw text, so a lookup must first hash
	 * the incoming key with SavedMedicalKeys.fingerprint. Map.ofEntries gives an immutable map and
	 * fails at class initialisation if two entries share a fingerprint.
	 */
	private static final Map<String, String> KEYS = Map.ofEntries(
			Map.entry("43cedaa98924112f2f89c3277a0c1f7ecc487350c22d428ebd2f61dc32389787", "fragile"),
			Map.entry("33105638937b25113b600bd8c036c8f821707212f8e311464dd65f6d21c85f19", "FragileCleanWater"),
			Map.entry("07e96f745e8cb5510233d04ad312c3cf85ea61c835705a77eaaecc347d3f1837", "fragile_cauldron_water"),
			Map.entry("835bbb1bffefa9d0c7a2945cd120933f206cbeca1caa3109d264c7147960a0fb",
					"textures/gui/fragile_icons.png"),
			Map.entry("c4e893815f36ae320087239bbd8d112ceb13234e6ca210e3433cc77f80d8c6b5",
					"key.fragile.open_health"),
			Map.entry("f02f6d037f5ed363d5e63f07282db26cb30148277d38e813fcd550485cd09713", "key.categories.fragile"),
			Map.entry("cafaf472b0130305965b42a0fb5a5bca980bd12d7a8da9bbf7f0e9a5a6ebd5ed", "FRAGILE"),
			Map.entry("222c2ae2139880ddd2b997348afcad44b9458bcb022ca75a54d75c0b03513c34",
					"textures/gui/fragile_health_panel.png"),
			Map.entry("aba347a6a6968f8f52fcce8d3369849da5466268892af5007361411437234438",
					"textures/gui/fragile_health_labels.png"),
			Map.entry("52b61541ee8d4d0a93d9ad3beaab136730beda1b469fc30eba5bc1b712daa51e",
					"gui.fragile.health.syncing"),
			Map.entry("9c40a80e632ecb2c507eda6a28c85e4aeef80697c16915ac2eb133bfa5c75fbb", "body.fragile."),
			Map.entry("4bbfa512364421edad2980febffcac764f7646b3d587b972ffc3561ff6b0d685",
					"injury.fragile.light_bleed"),
			Map.entry("b2ff78e0346cbf5005958ad1d397fadefae8c0145e96c7b02cf3cb7f5b644898",
					"injury.fragile.light_bleed.info"),
			Map.entry("c51cda89fe86c0e6e257c2e603886563ee7b01e2b21433ae7bb0e0588a9acdcf",
					"injury.fragile.remaining_seconds"),
			Map.entry("443659064a01b05f1d52590c9bbc544a1c31b164546ba42f4b50c21862317091",
					"injury.fragile.heavy_bleed"),
			Map.entry("4779fa8f1ebae5a0e92a89e34c18f77cd20cd72117c0aac458583075df985793",
					"injury.fragile.heavy_bleed.info"),
			Map.entry("1770615976d0f4b748b8ad1ca68249fc0d4d016c05c47098dd56eacfc879a825",
					"injury.fragile.until_treated"),
			Map.entry("e0ff7b67b4370c7a3ef685484b1a625440867c5801cb9cc787a7db5955057e0a",
					"injury.fragile.open_wound"),
			Map.entry("ab5d4732fdf5e6a7a9e9edb913022c8d202fdeb68a4245bd7d9a19f09314c21d",
					"injury.fragile.open_wound.info"),
			Map.entry("65347c3a8bc67f2a42bfe39c2ecd3732ea2fa759adc79fe05a208e6d7735a8bb",
					"injury.fragile.open_wound.paused"),
			Map.entry("0b267f4801914fffdf3f37ed10d728e722433dab55886aed4c48117d5e17b8ce",
					"injury.fragile."),
			Map.entry("77c7d4014703ba726fe56c731a5797483b895c39fe45a99d1dba8a79f976cfec",
					"injury.fragile.pain.relief"),
			Map.entry("141f12e93cb4440d21f10ff2036bc8a0a0b49c36d9f68f400fcc6b176fbdd39b",
					"injury.fragile.fracture"),
			Map.entry("88445641dfbfc7930acc43483095ab58e3bea3b7a8b7d2f928c0a7a13ae8b35c",
					"injury.fragile.fracture.info"),
			Map.entry("f162a8d9e036528f43bc86fdcc1dde2b63f17469f4251bfa80f3dc9abe1a94c4",
					"injury.fragile.part"),
			Map.entry("8abb1fa02f53d6ad1797253a2666e936bc0cd7a3b69a332384959c94692ef442",
					"textures/gui/fragile_thirst_icons.png"),
			Map.entry("92c8d8745fde5491ec341782550a1e3af1b89227e75e29fdf682c3eff2b833c5",
					"item.fragile.clean_water"),
			Map.entry("16c608df53178aff73122772bf5e5b524d47a46bd3ca7dae3b0acdb8e2f16c8b",
					"item.fragile.dirty_water"),
			Map.entry("445e3eedf78f2be0050edf64bfc69635c7e1a95a5ea65a3ae1675d3c37569d0a",
					"FragileBodyHealth"),
			Map.entry("89ae1adbf1fd8282dfc52aac26fc1031e25d22aacee87eb5e7190fe8faaa2736",
					"fragile:gauze_bandage"),
			Map.entry("7cf0f13a2ba5611777e455c6a26744e0459f8f0b274857bfa166cd7b0e753ff7",
					"fragile:wound_dressing"),
			Map.entry("63ad7bd6562b310f25f5f738c98687fc08a27ea6dbb61732193f8c9a1c99d747",
					"fragile:cloth_tourniquet"),
			Map.entry("c3890a6db2fec040fa5146d595ea9711262d1932561e5249c1811aa201af78ee",
					"fragile:ratchet_tourniquet"),
			Map.entry("fda2002e63238accbcab302d27fa09757dbd58c5417b515b676e4007cdb23bcf",
					"fragile:clotting_applicator_set"),
			Map.entry("a64341d118e4d1dd689d052fd1537d54520f3af7b08a38bb989649dada678ab2",
					"fragile:wooden_splint"),
			Map.entry("2aaa24130eab11fa8694a0676af5e7646e2ff9a2bdcc40c40953ef44b9daf3dd",
					"fragile:reinforced_splint"),
			Map.entry("2c368fb7af33bc8abe9b137246bd1492b43f8b68b474800443fbaf0d36ac23d0",
					"fragile:pain_relief_tablets"),
			Map.entry("31a95026d526cba0b5ccd80c9a1a84135e1115a2bfdff3ae2f115184adebed02",
					"fragile:concentrated_pain_relief"),
			Map.entry("1acc545a476269f4353ea7870aaf3adb9a34bd7bc8362cd5d6a4abfdd29d05fa",
					"fragile:copper_medical_case"),
			Map.entry("be563bd3c6d08d79aeea25a91eb55baeead569b80f8e688892be59eb761d65b8",
					"fragile:field_medical_pouch"),
			Map.entry("213c67938589e685f7b0dbcc32cb180f9f2942c2fd493e511f96dd2bb2667152",
					"fragile:reinforced_medical_pouch"),
			Map.entry("ec16db59476836467b80a83c29a76cabd11bc9d37109ad7cefa2489bf0d35533",
					"fragile:expedition_medical_bag"),
			Map.entry("855d80f3fbb67b8fc8afaa1e85f8cd91c1d915fb25a8b10a22814e7ba5f5e6f6",
					"fragile:suture_toolkit"),
			Map.entry("2fcb3d18b1c9bce5f4147484d0b820fb3db16baff75bed88fa35ac1dddeb353c",
					"fragile:surgical_instrument_case"),
			Map.entry("91a90beabfcf7ec680ab9fc533847a74372ac9929e24e14e4091950d15a04be0",
					"fragile:numbing_injector"),
			Map.entry("369df219f53e1ec6ea55ad673c8697c94c3ded877d0c5f8c10d1a8c0086e51cc",
					"fragile:vigor_injector"),
			Map.entry("9004efbab9ab8ed766a529fed6480ebac3862f3f6c277eb5624691b8b4cb36f4",
					"fragile:restorative_injector"),
			Map.entry("2b0cce091fed2068f903a913cdeaefd664f5c91c163045c43f880a9c6023a31b",
					"FragileMedicalCharges"),
			Map.entry("e1d541fef07b6d4f405c2e03801ae39c336d81c794a0eea448fc1da11661f42e",
					"FragileMedicalResource"),
			Map.entry("b454efe62a368d5419a9bafa34c5037a3690a53a88f025e09af1d86381937b9f",
					"FragileDehydrationTicks"),
			Map.entry("057f071fff446a15662bb3666d55c539f736ee3093eaac549ad3fa95453401be",
					"FragileOwnedMedicalItem"),
			Map.entry("d95773ad0f402b82f05d4992cb0976b65325951a48c698b64b1efe6612a5e0a3",
					"FragilePendingMedicalItems"),
			Map.entry("3663d185c4537d82010d0643d7a911bb37026a6eb5202cdee590c44a2aca45c6",
					"FragileDrugMetabolism"),
			Map.entry("289585a7719e49bed109d68436b4d5b705adae7c8180831af6fe4e9160fcd6a1",
					"FragileMedicalDrugs"),
			Map.entry("fd80111c412dcabcb59fa3e59bf9dac105c8e62980da2d4fd1b8d1c7578e5587",
					"FragileEasyQuietTicks"),
			Map.entry("a58fdece26cfb92288d4ea5835f24d973b4d5283569037b173c4653ff49e2f0e",
					"FragileEasyRecoveryTicks"),
			Map.entry("2c9933814fb1d4f49e6e35fc96b9c67fe07465b9b2e762519458d1b436cbaab8",
					"FragileBodyInjuries"),
			Map.entry("6161e537562fa0e0cde146cae154916a9ea76f60e507647612304ebf9d37f1b1",
					"FragileHydration"),
			Map.entry("85398adbfa1cf16ab97fc0e12613225a538feb2e6b832641c65f2d6e733de1ed",
					"FragileWaterExhaustion"),
			Map.entry("fdb4aa1f3b1084b59d6315f8c1fbedd5448112f29bd86d924611521fe5652948",
					"fragile$directDamage")
	);

	/**
	 * Compounds, lists and unchanged strings come back as the same object after being changed in
	 * place, but a string whose id changes comes back as a new tag, so callers must store the
	 * returned value. A null argument matches no branch and is returned as null.
	 */
	public static Tag migrate(Tag tag) {
		if (tag instanceof CompoundTag compound) {
			// The keys are copied first because the loop body writes and drops entries on this
			// same compound, which would otherwise alter the collection being iterated; entries
			// added under new names are not visited in this pass.
			for (String key : new ArrayList<>(compound.m_128431_())) {
				// Recursing first means the value stored under the new name is already fully
				// converted.
				Tag value = migrate(compound.m_128423_(key));
				// Keys with no entry map to themselves: a key whose fingerprint is absent gives a
				// target equal to the key, so it is written back with its migrated value and not
				// removed.
				String target = KEYS.getOrDefault(SavedMedicalKeys.fingerprint(key), key);
				// For a renamed key the value is copied only if the target name is still free, so
				// an entry already saved under the new name wins over the legacy one.
				if (target.equals(key) || !compound.m_128441_(target)) compound.m_128365_(target, value);
				// The legacy key is dropped after the write, whether or not its value was copied,
				// so on a collision the old value is discarded rather than both being kept.
				if (!target.equals(key)) compound.m_128473_(key);
			}
			return compound;
		}
		if (tag instanceof ListTag list) {
			// Elements are reassigned, not just visited, because a string element may come back as
			// a new tag object.
			for (int i = 0; i < list.size(); i++) list.set(i, migrate(list.get(i)));
			return list;
		}
		if (tag instanceof StringTag string) {
			String value = string.m_7916_();
			// currentId yields the id this text should now carry; an unchanged result keeps the
			// original tag object.
			String current = MedicalRegistryMigration.currentId(value);
			return current.equals(value) ? string : StringTag.m_129297_(current);
		}
		// Any other tag kind, such as a number, is returned unchanged.
		return tag;
	}
}
