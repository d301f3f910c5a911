// Stand-in for Minecraft 1.20.1's LivingEntity: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingUseTotemEvent;

/**
 * A living entity: health (MAX_HEALTH attribute), effects, attributes, hands, item use, sleep.
 * hurt/heal/death/totem post the Forge events in Forge's order; no armour, i-frames or knockback.
 */
public abstract class LivingEntity extends Entity
{
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private float health;
    protected boolean f_20890_; // dead
    public float f_20883_; // yBodyRot
    public float f_20884_; // yBodyRotO
    public float f_20885_; // yHeadRot
    public float f_20886_; // yHeadRotO
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND; // swingingArm
    public float f_20921_; // attackAnim
    public final WalkAnimationState f_267362_ = new WalkAnimationState(); // walkAnimation
    protected ItemStack f_20935_ = ItemStack.f_41583_; // useItem
    protected int f_20936_; // useItemRemaining
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private BlockPos sleepingPos;
    private boolean fallFlying;
    private int fallFlyTicks;
    private int autoSpinAttackTicks;
    private float swimAmount;
    private float swimAmountO;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level)
    {
        super(type, level);
        // Every living entity gets these same five attributes, whatever its type, unlike
        // Minecraft, where the type's registered attribute set decides which attributes exist.
        for (Attribute attribute : new Attribute[] {Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22283_,
                Attributes.f_22284_, Attributes.f_22285_}) {
            attributes.put(attribute, new AttributeInstance(attribute, instance -> { }));
        }
        this.health = m_21233_();
    }

    // ---- attributes ----

    // getAttribute
    public AttributeInstance m_21051_(Attribute attribute)
    {
        return attributes.get(attribute);
    }

    // getAttributeValue
    public double m_21133_(Attribute attribute)
    {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? attribute.m_22082_() : instance.m_22135_();
    }

    // getArmorValue
    public int m_21230_()
    {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    // ---- health ----

    // getHealth
    public float m_21223_()
    {
        return health;
    }

    // setHealth
    public void m_21153_(float health)
    {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    // getMaxHealth
    public final float m_21233_()
    {
        return (float) m_21133_(Attributes.f_22276_);
    }

    // isDeadOrDying
    public boolean m_21224_()
    {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_()
    {
        return super.m_6084_() && !m_21224_();
    }

    @Override
    public boolean m_6087_()
    {
        return super.m_6084_();
    }

    // heal: LivingHealEvent may change or cancel the amount
    public void m_5634_(float amount)
    {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        amount = MinecraftForge.EVENT_BUS.post(event) ? 0.0F : event.getAmount();
        if (amount <= 0.0F) return;
        if (m_21223_() > 0.0F) m_21153_(m_21223_() + amount);
    }

    // hurt: LivingHurtEvent, then LivingDamageEvent, then health falls; at zero a totem or death
    @Override
    public boolean m_6469_(DamageSource source, float amount)
    {
        // Unlike Forge, no LivingAttackEvent is posted before these checks, so handlers of that
        // event never see damage here.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (m_5803_()) m_5796_();
        m_6475_(source, amount);
        if (m_21224_() && !m_21262_(source)) m_6667_(source);
        return true;
    }

    // actuallyHurt
    protected void m_6475_(DamageSource source, float amount)
    {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0F : hurt.getAmount();
        if (amount <= 0.0F) return;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
        if (amount != 0.0F) m_21153_(m_21223_() - amount);
    }

    // checkTotemDeathProtection: a totem in either hand (main first) saves unless the event is cancelled
    protected boolean m_21262_(DamageSource source)
    {
        if (source.m_276093_(DamageTypes.f_268724_) || source.m_276093_(DamageTypes.f_286979_)) return false;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = m_21120_(hand);
            if (held.m_41619_() || !"minecraft:totem_of_undying".equals(String.valueOf(BuiltInRegistries.f_257033_.m_7981_(held.m_41720_())))) continue;
            if (MinecraftForge.EVENT_BUS.post(new LivingUseTotemEvent(this, source, held, hand))) continue;
            held.m_41774_(1);
            m_21153_(1.0F);
            // Minecraft then also grants regeneration, absorption and fire resistance and
            // broadcasts the totem animation; this stub only restores one health point and clears
            // effects.
            m_21219_();
            return true;
        }
        return false;
    }

    // die: LivingDeathEvent first; a cancelled event leaves the entity as it is
    public void m_6667_(DamageSource source)
    {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        // Minecraft sets the DYING pose here and drops loot; this stub sets STANDING and drops
        // nothing.
        m_20124_(Pose.STANDING);
    }

    // causeFallDamage: LivingFallEvent, then fall damage of (distance - 3) * multiplier
    public boolean m_142535_(float distance, float multiplier, DamageSource source)
    {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // Minecraft also subtracts the jump boost level plus one from the distance; this stub
        // ignores that effect, so distance 5 and multiplier 1 always give ceil(2) = 2 damage.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    // jumpFromGround: the jump mixins cancel at its head; posts LivingJumpEvent
    protected void m_6135_()
    {
        // The upward speed is fixed at 0.42, unlike Minecraft, which scales it by the block's jump
        // factor, adds jump boost and pushes sprinting jumps forward.
        m_20334_(m_20184_().f_82479_, 0.42D, m_20184_().f_82481_);
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** Host: the entity jumps (what the movement input would do). */
    public void jump()
    {
        m_6135_();
    }

    // ---- effects ----

    // addEffect: a stronger or longer instance replaces the present one
    public boolean m_7292_(MobEffectInstance instance)
    {
        // Forge first asks canBeAffected and posts MobEffectEvent.Applicable and Added; this stub
        // posts neither and accepts every effect.
        MobEffectInstance present = activeEffects.get(instance.m_19544_());
        if (present == null) {
            activeEffects.put(instance.m_19544_(), instance);
            instance.m_19544_().m_6385_(this, instance.m_19564_());
            return true;
        }
        if (present.m_19558_(instance)) {
            present.m_19544_().m_6386_(this, present.m_19564_());
            present.m_19544_().m_6385_(this, present.m_19564_());
            return true;
        }
        return false;
    }

    // getEffect
    public MobEffectInstance m_21124_(MobEffect effect)
    {
        return activeEffects.get(effect);
    }

    // hasEffect
    public boolean m_21023_(MobEffect effect)
    {
        return activeEffects.containsKey(effect);
    }

    // removeEffect
    public boolean m_21195_(MobEffect effect)
    {
        // Forge posts a cancellable MobEffectEvent.Remove before removing; this stub removes at
        // once, so removeAllEffects cannot be stopped by handlers.
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.m_6386_(this, removed.m_19564_());
        return true;
    }

    // removeAllEffects
    public boolean m_21219_()
    {
        boolean any = !activeEffects.isEmpty();
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) m_21195_(effect);
        return any;
    }

    // tickEffects: each effect ticks and runs out
    protected void m_21217_()
    {
        Iterator<MobEffect> it = new ArrayList<>(activeEffects.keySet()).iterator();
        while (it.hasNext()) {
            MobEffect effect = it.next();
            MobEffectInstance instance = activeEffects.get(effect);
            // Forge posts MobEffectEvent.Expired before dropping a finished effect, and a
            // cancelled event keeps it; here it is always removed.
            if (instance != null && !instance.m_19552_(this, () -> { })) m_21195_(effect);
        }
    }

    // ---- hands and equipment ----

    // getItemBySlot
    public abstract ItemStack m_6844_(EquipmentSlot slot);

    // setItemSlot
    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    // getMainArm
    public abstract HumanoidArm m_5737_();

    // getItemInHand
    public ItemStack m_21120_(InteractionHand hand)
    {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    // setItemInHand
    public void m_21008_(InteractionHand hand, ItemStack stack)
    {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // getMainHandItem
    public ItemStack m_21205_()
    {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    // broadcastBreakEvent: no client to tell in the stand-in
    public void m_21166_(EquipmentSlot slot)
    {
    }

    // isBlocking
    public boolean m_21254_()
    {
        // Always false here, unlike Minecraft, where a raised shield counts as blocking.
        return false;
    }

    // hasLineOfSight: no blocks stand between entities in the stand-in
    public boolean m_142582_(Entity other)
    {
        return other.m_9236_() == m_9236_();
    }

    // ---- item use ----

    // startUsingItem: LivingEntityUseItemEvent.Start may change or cancel the duration
    public void m_6672_(InteractionHand hand)
    {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, stack.m_41720_().m_8105_(stack));
        int duration = MinecraftForge.EVENT_BUS.post(event) ? 0 : event.getDuration();
        if (duration <= 0) return;
        f_20935_ = stack;
        f_20936_ = duration;
        usedHand = hand;
    }

    // isUsingItem
    public boolean m_6117_()
    {
        return !f_20935_.m_41619_();
    }

    // stopUsingItem
    public void m_5810_()
    {
        f_20935_ = ItemStack.f_41583_;
        f_20936_ = 0;
    }

    // completeUsingItem: the item's finishUsingItem, then LivingEntityUseItemEvent.Finish
    protected void m_8095_()
    {
        ItemStack used = f_20935_;
        ItemStack copy = used.m_41777_();
        ItemStack result = used.m_41720_().m_5922_(used, m_9236_(), this);
        LivingEntityUseItemEvent.Finish finish = new LivingEntityUseItemEvent.Finish(this, copy, 0, result);
        MinecraftForge.EVENT_BUS.post(finish);
        InteractionHand hand = usedHand;
        m_5810_();
        m_21008_(hand, finish.getResultStack());
    }

    private void tickUsingItem()
    {
        if (!m_6117_()) return;
        if (m_21120_(usedHand) != f_20935_) {
            m_5810_();
            return;
        }
        // Minecraft also calls the item's per-tick use hook and Forge posts
        // LivingEntityUseItemEvent.Tick, which may change the remaining time; this stub only
        // counts down.
        if (--f_20936_ <= 0) m_8095_();
    }

    // ---- sleeping ----

    // isSleeping
    public boolean m_5803_()
    {
        return sleepingPos != null;
    }

    // startSleeping
    public void m_5802_(BlockPos pos)
    {
        sleepingPos = pos;
        m_20124_(Pose.SLEEPING);
        m_20334_(0.0D, 0.0D, 0.0D);
    }

    // stopSleeping
    public void m_5796_()
    {
        sleepingPos = null;
        m_20124_(Pose.STANDING);
    }

    // ---- movement states ----

    // isFallFlying
    public boolean m_21255_()
    {
        return fallFlying;
    }

    // getFallFlyingTicks
    public int m_21256_()
    {
        return fallFlyTicks;
    }

    // isAutoSpinAttack
    public boolean m_21209_()
    {
        return autoSpinAttackTicks > 0;
    }

    // getSwimAmount
    public float m_20998_(float partialTick)
    {
        return swimAmountO + (swimAmount - swimAmountO) * partialTick;
    }

    // getYHeadRot
    @Override
    public float m_6080_()
    {
        return f_20885_;
    }

    // ---- tick ----

    // tick: LivingTickEvent (cancel skips the tick), effects, item use, animation counters
    @Override
    public void m_8119_()
    {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.m_8119_();
        if (m_21224_()) return;
        m_21217_();
        tickUsingItem();
        swimAmountO = swimAmount;
        swimAmount = m_6067_() ? Math.min(1.0F, swimAmount + 0.09F) : Math.max(0.0F, swimAmount - 0.09F);
        if (fallFlying) fallFlyTicks++;
        if (autoSpinAttackTicks > 0) autoSpinAttackTicks--;
        if (f_20921_ > 0.0F) f_20921_ = Math.max(0.0F, f_20921_ - 1.0F / 6.0F);
    }
}
