// Stand-in for Minecraft 1.20.1's ItemStack: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import com.google.common.collect.Multimap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;

/** An item with a count and an optional NBT tag (damage is kept in the tag under "Damage"). */
public final class ItemStack
{
    // EMPTY
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    static
    {
        // The vanilla items are registered before any stack is read (the game's bootstrap).
        Items.f_41852_.getClass();
    }

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item)
    {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count)
    {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    // of: reads a stack saved by save ("id", "Count", "tag")
    public static ItemStack m_41712_(CompoundTag saved)
    {
        Tag id = saved.m_128423_("id");
        if (id == null) return f_41583_;
        ResourceLocation key;
        try {
            key = new ResourceLocation(id.m_7916_());
        } catch (RuntimeException e) {
            return f_41583_;
        }
        if (!BuiltInRegistries.ITEM.containsKey(key)) return f_41583_;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(key), saved.m_128445_("Count"));
        if (saved.m_128425_("tag", 10)) stack.tag = saved.m_128469_("tag").m_6426_();
        return stack;
    }

    // save
    public CompoundTag m_41739_(CompoundTag out)
    {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(m_41720_());
        out.m_128365_("id", StringTag.m_129297_(key == null ? "minecraft:air" : key.toString()));
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    // isEmpty
    public boolean m_41619_()
    {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    // getItem
    public Item m_41720_()
    {
        return m_41619_() ? Items.f_41852_ : item;
    }

    // is(Item)
    public boolean m_150930_(Item other)
    {
        return m_41720_() == other;
    }

    // getCount
    public int m_41613_()
    {
        return m_41619_() ? 0 : count;
    }

    // setCount
    public void m_41764_(int count)
    {
        this.count = count;
    }

    // grow
    public void m_41769_(int amount)
    {
        m_41764_(count + amount);
    }

    // shrink
    public void m_41774_(int amount)
    {
        m_41769_(-amount);
    }

    // split: takes up to amount off this stack into a new one
    public ItemStack m_41620_(int amount)
    {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_41777_();
        part.m_41764_(taken);
        m_41774_(taken);
        return part;
    }

    // copy
    public ItemStack m_41777_()
    {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    // getMaxStackSize (Forge asks the item with the stack)
    public int m_41741_()
    {
        return m_41720_().getMaxStackSize(this);
    }

    // isStackable
    public boolean m_41753_()
    {
        return m_41741_() > 1 && (!m_41763_() || !m_41768_());
    }

    // hasTag
    public boolean m_41782_()
    {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    // getTag
    public CompoundTag m_41783_()
    {
        return tag;
    }

    // getOrCreateTag
    public CompoundTag m_41784_()
    {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    // setTag
    public void m_41751_(CompoundTag tag)
    {
        this.tag = tag;
    }

    // getTagElement
    public CompoundTag m_41737_(String key)
    {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    // isDamageableItem
    public boolean m_41763_()
    {
        return !m_41619_() && item.m_41462_() > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    // isDamaged
    public boolean m_41768_()
    {
        return m_41763_() && m_41773_() > 0;
    }

    // getDamageValue
    public int m_41773_()
    {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    // setDamageValue
    public void m_41721_(int damage)
    {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    // getMaxDamage
    public int m_41776_()
    {
        return m_41720_().m_41462_();
    }

    // hurtAndBreak: wears the stack (not for creative players); at full wear the callback runs and one item breaks
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken)
    {
        if (entity.m_9236_().f_46443_ || !m_41763_()) return;
        if (entity instanceof Player player && player.m_150110_().f_35937_) return;
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // getAttributeModifiers
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot)
    {
        return m_41720_().m_7167_(slot);
    }

    /** Forge's food properties of this stack for an eater. */
    public FoodProperties getFoodProperties(LivingEntity entity)
    {
        return m_41720_().getFoodProperties(this, entity);
    }

    // getUseAnimation
    public UseAnim m_41780_()
    {
        return m_41720_().m_6164_(this);
    }

    // isSameItemSameTags
    public static boolean m_150942_(ItemStack a, ItemStack b)
    {
        if (!a.m_150930_(b.m_41720_())) return false;
        return a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString()
    {
        return m_41613_() + " " + m_41720_();
    }
}
