// Stand-in for Minecraft 1.20.1's MobEffect: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * A status effect: colour, attribute modifiers applied while active, and the per-tick
 * action of the vanilla health effects (regeneration heals, poison hurts); the effect mixin targets applyEffectTick.
 */
public class MobEffect
{
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private final int color;

    protected MobEffect(MobEffectCategory category, int color)
    {
        this.color = color;
    }

    // applyEffectTick
    public void m_6742_(LivingEntity entity, int amplifier)
    {
        if (this == MobEffects.f_19605_) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        } else if (this == MobEffects.f_19614_) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        }
    }

    // isDurationEffectTick
    public boolean m_6584_(int duration, int amplifier)
    {
        int interval;
        if (this == MobEffects.f_19605_) interval = 50 >> amplifier;
        else if (this == MobEffects.f_19614_) interval = 25 >> amplifier;
        else return false;
        return interval <= 0 || duration % interval == 0;
    }

    // addAttributeModifier
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation)
    {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), this::toString, amount, operation));
        return this;
    }

    // removeAttributeModifiers
    public void m_6386_(LivingEntity entity, int amplifier)
    {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = entity.m_21051_(entry.getKey());
            if (instance != null) instance.m_22120_(entry.getValue().m_22209_());
        }
    }

    // addAttributeModifiers: each level adds the modifier's amount once more
    public void m_6385_(LivingEntity entity, int amplifier)
    {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = entity.m_21051_(entry.getKey());
            if (instance == null) continue;
            AttributeModifier base = entry.getValue();
            instance.m_22120_(base.m_22209_());
            instance.m_22125_(new AttributeModifier(base.m_22209_(), base.m_22214_() + " " + amplifier,
                    base.m_22218_() * (amplifier + 1), base.m_22217_()));
        }
    }
}
