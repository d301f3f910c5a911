/*
 * Declares every item in the fragile namespace on one DeferredRegister and keeps a RegistryObject
 * handle to each. The private helpers choose between plain Item, the quick-use, charge and
 * resource classes, or their Quick, Charged and Resource counterparts in DyeableMedicalItems, and
 * some derive the m_41487_ argument from the id string. Each item is built only when its supplier
 * runs after register(bus) has attached ITEMS to a bus, so the handles resolve only from then on.
 */
package com.jalnedor.fragile;

import com.jalnedor.fragile.item.DyeableMedicalItems;
import com.jalnedor.fragile.item.MedicalChargeItem;
import com.jalnedor.fragile.item.MedicalQuickUseItem;
import com.jalnedor.fragile.item.MedicalResourceItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    /**
     * ITEMS must stay the first field, because the static initialisers below call ITEMS.register
     * in textual order and would find it null if it were declared after them.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "fragile");

    /**
     * Registered inline because it is the only entry that passes 64 to m_41487_.
     */
    public static final RegistryObject<Item> CLOTH = ITEMS.register("cloth", () -> new Item(new Item.Properties().m_41487_(64)));
    public static final RegistryObject<Item> COMPRESSION_CLOTH = small("compression_cloth");
    public static final RegistryObject<Item> GAUZE_BANDAGE = small("gauze_bandage");
    public static final RegistryObject<Item> WOUND_DRESSING = small("wound_dressing");
    /**
     * dyedSmall always passes 4, even for an id ending in injector, unlike small, so moving an
     * item between helpers can change its m_41487_ value.
     */
    public static final RegistryObject<Item> CLOTH_TOURNIQUET = dyedSmall("cloth_tourniquet");
    public static final RegistryObject<Item> RATCHET_TOURNIQUET = dyedSmall("ratchet_tourniquet");
    public static final RegistryObject<Item> CLOTTING_APPLICATOR_SET = charged("clotting_applicator_set");
    public static final RegistryObject<Item> WOODEN_SPLINT = small("wooden_splint");
    public static final RegistryObject<Item> REINFORCED_SPLINT = dyedCharged("reinforced_splint");
    public static final RegistryObject<Item> PAIN_RELIEF_TABLETS = charged("pain_relief_tablets");
    public static final RegistryObject<Item> CONCENTRATED_PAIN_RELIEF = charged("concentrated_pain_relief");
    public static final RegistryObject<Item> COPPER_MEDICAL_CASE = kit("copper_medical_case");
    public static final RegistryObject<Item> FIELD_MEDICAL_POUCH = dyedKit("field_medical_pouch");
    public static final RegistryObject<Item> REINFORCED_POUCH = dyedKit("reinforced_medical_pouch");
    public static final RegistryObject<Item> EXPEDITION_MEDICAL_BAG = ITEMS.register("expedition_medical_bag", () -> new DyeableMedicalItems.Resource(new Item.Properties()));
    public static final RegistryObject<Item> SUTURE_TOOLKIT = dyedCharged("suture_toolkit");
    public static final RegistryObject<Item> SURGICAL_INSTRUMENT_CASE = dyedCharged("surgical_instrument_case");
    public static final RegistryObject<Item> NUMBING_INJECTOR = small("numbing_injector");
    public static final RegistryObject<Item> VIGOR_INJECTOR = small("vigor_injector");
    public static final RegistryObject<Item> RESTORATIVE_INJECTOR = small("restorative_injector");

    /**
     * These entries, through FORCEPS_PROP, are plain Items with m_41487_(1), and their ids, such
     * as incision_blade, differ from the field names.
     */
    public static final RegistryObject<Item> COPPER_MEDICAL_CASE_OPEN_PROP = prop("copper_medical_case_open");
    public static final RegistryObject<Item> TREATMENT_SYRINGE_PROP = prop("treatment_syringe");
    public static final RegistryObject<Item> ROSE_TABLET_PROP = prop("rose_tablet");
    public static final RegistryObject<Item> WHITE_TABLET_PROP = prop("white_tablet");
    public static final RegistryObject<Item> NUMBING_INJECTOR_OPEN_PROP = prop("numbing_injector_open");
    public static final RegistryObject<Item> VIGOR_INJECTOR_OPEN_PROP = prop("vigor_injector_open");
    public static final RegistryObject<Item> RESTORATIVE_INJECTOR_OPEN_PROP = prop("restorative_injector_open");
    public static final RegistryObject<Item> CLOTTING_APPLICATOR_PROP = prop("clotting_applicator");
    public static final RegistryObject<Item> SUTURE_OPEN_PROP = prop("suture_toolkit_open");
    public static final RegistryObject<Item> SURGICAL_OPEN_PROP = prop("surgical_instrument_case_open");
    public static final RegistryObject<Item> SCALPEL_PROP = prop("incision_blade");
    public static final RegistryObject<Item> FORCEPS_PROP = prop("medical_tweezers");

    public static final RegistryObject<Item> MEDICAL_RESERVED_SLOT = ITEMS.register("medical_reserved_slot", () -> new Item(new Item.Properties().m_41487_(1)));

    private ModItems() {
    }

    /**
     * Each helper hands ITEMS.register a lambda that captures name, so the item is created later
     * and the registry id is exactly the string passed in.
     */
    private static RegistryObject<Item> dyedSmall(String name) {
        return ITEMS.register(name, () -> new DyeableMedicalItems.Quick(new Item.Properties().m_41487_(4)));
    }

    private static RegistryObject<Item> dyedCharged(String name) {
        // Only the id reinforced_splint gets 4 here, while suture_toolkit and
        // surgical_instrument_case get 1.
        return ITEMS.register(name, () -> new DyeableMedicalItems.Charged(new Item.Properties().m_41487_(
                name.equals("reinforced_splint") ? 4 : 1)));
    }

    private static RegistryObject<Item> dyedKit(String name) {
        return ITEMS.register(name, () -> new DyeableMedicalItems.Resource(new Item.Properties()));
    }

    private static RegistryObject<Item> small(String name) {
        // The check is a suffix match: numbing_injector gives 1 and gauze_bandage gives 4, and any
        // id ending in injector gets 1.
        return ITEMS.register(name, () -> new MedicalQuickUseItem(new Item.Properties().m_41487_(
                name.endsWith("injector") ? 1 : 4)));
    }

    private static RegistryObject<Item> charged(String name) {
        // clotting_applicator_set resolves to 4, while pain_relief_tablets and
        // concentrated_pain_relief resolve to 1.
        return ITEMS.register(name, () -> new MedicalChargeItem(new Item.Properties().m_41487_(
                name.equals("clotting_applicator_set") || name.equals("reinforced_splint") ? 4 : 1)));
    }

    /**
     * Resource items, here and in dyedKit, are built with no m_41487_ call at all.
     */
    private static RegistryObject<Item> kit(String name) {
        return ITEMS.register(name, () -> new MedicalResourceItem(new Item.Properties()));
    }

    private static RegistryObject<Item> prop(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties().m_41487_(1)));
    }

    /**
     * Call this once with the bus that carries registry events; until then, none of the
     * RegistryObject fields above hold an item.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
