/*
 * Checks that NamespaceSaveMigration and SavedMedicalKeys leave save data alone when its ids and
 * keys are either unknown or already current. The first test builds a player save with item stacks
 * whose ids range from a current mod id to malformed ones, plus foreign data nested two lists
 * deep. It migrates the whole tree, then each stack on its own, decodes the stacks and loads the
 * save into a player, ticking once so the drug state reads its keys. The second test reads the
 * private KEYS tables by reflection and fills tags with every current key and every mod item id.
 * It then checks that neither migration nor currentId changes them.
 */
package com.jalnedor.fragile.medical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalnedor.fragile.ModItems;
import com.jalnedor.fragile.TestHost;
import com.jalnedor.fragile.event.MedicalRegistryMigration;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** J20 on loaded NBT, with names that no fingerprint table knows and with the current names. */
class SaveMigrationTest {
    /**
     * Builds a one-item stack tag whose inner tag holds an unknown int key and an id-shaped string
     * value, so each migration pass can be checked for touching either.
     */
    private static CompoundTag stack(String id) {
        CompoundTag stack = new CompoundTag();
        stack.m_128359_("id", id);
        stack.m_128344_("Count", (byte) 1);
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("OldCharges", 3);
        tag.m_128359_("Kind", "othermod:thing");
        stack.m_128365_("tag", tag);
        return stack;
    }

    /** A player save as an older or foreign version might have written it: unknown keys and ids at every depth. */
    private static CompoundTag madeUpSave() {
        CompoundTag save = new CompoundTag();
        ListTag inventory = new ListTag();
        // The six ids are a current mod id, a vanilla id, another namespace, no colon, an empty
        // namespace and an empty path; only the first two are registered, so stacks 2 to 5 decode
        // as empty.
        for (String id : List.of("fragile:gauze_bandage", "minecraft:paper", "othermod:bandage", "nocolon", ":gauze_bandage", "fragile:"))
            inventory.add(stack(id));
        save.m_128365_("Inventory", inventory);
        CompoundTag forgeData = new CompoundTag();
        CompoundTag drugs = new CompoundTag();
        drugs.m_128405_("OldReliefTicks", 9);
        forgeData.m_128365_("FragileMedicalDrugs", drugs);
        // A list inside a list under an unknown key makes the walk reach strings two levels down,
        // one of them capitalised and one foreign, both of which must stay as written.
        ListTag deep = new ListTag();
        ListTag inner = new ListTag();
        inner.add(StringTag.m_129297_("Fragile:Bandage"));
        inner.add(StringTag.m_129297_("othermod:splint"));
        deep.add(inner);
        CompoundTag unknown = new CompoundTag();
        unknown.m_128365_("Nested", deep);
        forgeData.m_128365_("OtherModData", unknown);
        save.m_128365_("ForgeData", forgeData);
        return save;
    }

    @Test
    void aMadeUpSaveWithUnknownNamesLoadsUnchanged() {
        ServerPlayer player = TestHost.login("old_save");
        CompoundTag save = madeUpSave();
        // The string form covers every value in the tree, so comparing it after each step shows
        // nothing changed, while the assertSame checks show nothing was replaced.
        String before = save.toString();
        ListTag inventory = (ListTag) save.m_128423_("Inventory");
        Tag firstStack = inventory.get(0);
        // What SaveNamespaceEntityMixin does at the head of Entity.load: the tree is walked in place.
        assertSame(save, NamespaceSaveMigration.migrate(save));
        assertEquals(before, save.toString());
        assertSame(firstStack, inventory.get(0));
        assertSame(inventory, save.m_128423_("Inventory"));

        // What SaveNamespaceItemMixin does at the head of ItemStack.of, then the game's own decoding.
        List<ItemStack> stacks = new java.util.ArrayList<>();
        // Each stack is migrated alone and then decoded; the cast relies on migrate handing back a
        // compound for a compound input.
        for (int i = 0; i < inventory.size(); i++) stacks.add(ItemStack.m_41712_((CompoundTag) NamespaceSaveMigration.migrate(inventory.m_128728_(i))));
        assertSame(ModItems.GAUZE_BANDAGE.get(), stacks.get(0).m_41720_());
        assertSame(Items.f_42516_, stacks.get(1).m_41720_());
        // The unknown key written by stack() survives decoding with its value 3.
        assertEquals(3, stacks.get(0).m_41783_().m_128451_("OldCharges"));
        assertTrue(stacks.subList(2, 6).stream().allMatch(ItemStack::m_41619_));
        // Neither the per-stack migration nor the decoding wrote back into the save tree.
        assertEquals(before, save.toString());

        // The drug state reads its part of the loaded data through SavedMedicalKeys on the next tick.
        player.m_20258_(save);
        // The drug state reads the loaded data only on a tick, so the asserts below would see
        // nothing without this call.
        TestHost.server().tickServer();
        CompoundTag drugs = player.getPersistentData().m_128469_("FragileMedicalDrugs");
        assertEquals(9, drugs.m_128451_("OldReliefTicks"));
        // The old key keeps its value 9, and the flag shows the tag was still processed.
        assertTrue(drugs.m_128471_("CurrentMedicalKeys"));
        assertEquals(save.m_128469_("ForgeData").m_128469_("OtherModData").toString(),
                player.getPersistentData().m_128469_("OtherModData").toString());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> table(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<String, String>) field.get(null);
    }

    @Test
    void currentNamesAreLeftAlone() throws ReflectiveOperationException {
        // Called only to make sure the server, and with it the item registry, is up before the
        // registry is read.
        TestHost.server();
        // Every current key (the tables' values) with every current id of the mod as its value.
        CompoundTag current = new CompoundTag();
        ListTag ids = new ListTag();
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.m_135827_().equals("fragile"))
                .forEach(id -> ids.add(StringTag.m_129297_(id.toString())));
        // The count must equal the mod's registered items, so the loop over ids below covers every
        // one of them.
        assertEquals(ModItems.ITEMS.getEntries().size(), ids.size());
        for (String key : table(NamespaceSaveMigration.class, "KEYS").values()) current.m_128365_(key, ids.m_6426_());
        String before = current.toString();
        NamespaceSaveMigration.migrate(current);
        assertEquals(before, current.toString());
        for (int i = 0; i < ids.size(); i++)
            assertEquals(ids.get(i).m_7916_(), MedicalRegistryMigration.currentId(ids.get(i).m_7916_()));

        CompoundTag drugs = new CompoundTag();
        // Each key stores its own length, so a swapped or renamed key would change the string
        // form.
        for (String key : table(SavedMedicalKeys.class, "KEYS").values()) drugs.m_128405_(key, key.length());
        drugs.m_128405_("UnknownTicks", 5);
        String drugsBefore = drugs.toString();
        SavedMedicalKeys.migrate(drugs);
        assertTrue(drugs.m_128471_("CurrentMedicalKeys"));
        // Removing the flag before comparing shows that it was the only change migrate made.
        drugs.m_128473_("CurrentMedicalKeys");
        assertEquals(drugsBefore, drugs.toString());
        // Ids outside the rule: no colon, an empty namespace, another namespace.
        for (String id : List.of("gauze_bandage", ":gauze_bandage", "minecraft:potion", "othermod:gauze_bandage"))
            assertEquals(id, MedicalRegistryMigration.currentId(id));
    }
}
