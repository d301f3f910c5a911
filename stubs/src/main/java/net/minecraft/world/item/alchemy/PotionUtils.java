// Stand-in for Minecraft 1.20.1's PotionUtils: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

/** Reads and writes a stack's potion ("Potion") and custom effects ("CustomPotionEffects"). */
public class PotionUtils
{
    // getPotion
    public static Potion m_43579_(ItemStack stack)
    {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? Potions.f_43598_ : Potion.m_43489_(tag.m_128461_("Potion"));
    }

    // setPotion
    public static ItemStack m_43549_(ItemStack stack, Potion potion)
    {
        ResourceLocation id = Potion.idOf(potion);
        if (potion == Potions.f_43598_ || id == null) {
            // This leaves an empty tag behind, while vanilla's tag-key removal drops a tag once it
            // is empty.
            if (stack.m_41783_() != null) stack.m_41783_().m_128473_("Potion");
        } else {
            stack.m_41784_().m_128365_("Potion", StringTag.m_129297_(id.toString()));
        }
        return stack;
    }

    // getCustomEffects
    public static List<MobEffectInstance> m_43547_(ItemStack stack)
    {
        List<MobEffectInstance> effects = new ArrayList<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_("CustomPotionEffects", 9)) return effects;
        ListTag list = tag.m_128437_("CustomPotionEffects", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // This reads "Id" as a text id, while vanilla 1.20.1 saves it as a numeric effect id;
            // it also skips the icon and hidden-effect fields that vanilla loads.
            String key = entry.m_128441_("forge:id") ? entry.m_128461_("forge:id") : entry.m_128461_("Id");
            ResourceLocation id;
            try {
                id = new ResourceLocation(key);
            } catch (RuntimeException e) {
                continue;
            }
            if (!BuiltInRegistries.MOB_EFFECT.containsKey(id)) continue;
            MobEffect effect = BuiltInRegistries.MOB_EFFECT.get(id);
            effects.add(new MobEffectInstance(effect, entry.m_128451_("Duration"), entry.m_128445_("Amplifier"),
                    entry.m_128471_("Ambient"), !entry.m_128441_("ShowParticles") || entry.m_128471_("ShowParticles")));
        }
        return effects;
    }
}
