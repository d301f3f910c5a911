// Stand-in for Minecraft 1.20.1's Player: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

/**
 * A player: profile, inventory and menus (the cursor is containerMenu's carried stack), abilities,
 * food, sleep, and the chat it has received (messages).
 */
public abstract class Player extends LivingEntity
{
    private final Inventory f_36093_ = new Inventory(this); // inventory
    public final InventoryMenu f_36095_; // inventoryMenu
    public AbstractContainerMenu f_36096_; // containerMenu
    protected FoodData f_36097_ = new FoodData(); // foodData
    private final Abilities f_36077_ = new Abilities(); // abilities
    private final GameProfile f_36084_; // gameProfile
    private int f_36110_; // sleepCounter
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    /** Every chat and action-bar message this player received, oldest first. */
    public final List<Component> messages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile)
    {
        super(EntityType.f_20532_, level);
        this.f_36084_ = profile;
        this.f_19820_ = profile.getId();
        this.f_36095_ = new InventoryMenu(f_36093_, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        m_21051_(Attributes.f_22279_).m_22100_(0.1D);
        m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        m_146922_(yRot);
    }

    /** Host: a player at the origin. */
    public Player(Level level, GameProfile profile)
    {
        this(level, new BlockPos(0, 0, 0), 0.0F, profile);
    }

    // getGameProfile
    public GameProfile m_36316_()
    {
        return f_36084_;
    }

    @Override
    public Component m_7755_()
    {
        return Component.m_237113_(f_36084_.getName());
    }

    // getInventory
    public Inventory m_150109_()
    {
        return f_36093_;
    }

    // getAbilities
    public Abilities m_150110_()
    {
        return f_36077_;
    }

    // getFoodData
    public FoodData m_36324_()
    {
        return f_36097_;
    }

    // isCreative
    public boolean m_7500_()
    {
        return f_36077_.f_35937_;
    }

    @Override
    public HumanoidArm m_5737_()
    {
        return mainArm;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot)
    {
        return switch (slot) {
            case MAINHAND -> f_36093_.m_36056_();
            case OFFHAND -> f_36093_.f_35976_.get(0);
            default -> f_36093_.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack)
    {
        switch (slot) {
            case MAINHAND -> f_36093_.f_35974_.set(f_36093_.f_35977_, stack);
            case OFFHAND -> f_36093_.f_35976_.set(0, stack);
            default -> f_36093_.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    // ---- size ----

    @Override
    public EntityDimensions m_6380_(Pose pose)
    {
        return switch (pose) {
            case CROUCHING -> EntityDimensions.m_20395_(0.6F, 1.5F);
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.m_20395_(0.6F, 0.6F);
            case SLEEPING -> EntityDimensions.m_20395_(0.2F, 0.2F);
            default -> EntityDimensions.m_20395_(0.6F, 1.8F);
        };
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions size)
    {
        return switch (pose) {
            case CROUCHING -> 1.27F;
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            case SLEEPING -> 0.2F;
            default -> 1.62F;
        };
    }

    // ---- damage ----

    @Override
    public boolean m_6673_(DamageSource source)
    {
        boolean bypasses = source.m_276093_(DamageTypes.f_268724_) || source.m_276093_(DamageTypes.f_286979_);
        return super.m_6673_(source) || f_36077_.f_35934_ && !bypasses;
    }

    // hurtArmor: the stand-in wears armour without wearing it down (the armour durability mixin targets this)
    protected void m_6472_(DamageSource source, float amount)
    {
    }

    // ---- chat ----

    // sendSystemMessage
    public void m_213846_(Component message)
    {
        messages.add(message);
    }

    // displayClientMessage (chat or action bar): kept with the chat
    public void m_5661_(Component message, boolean actionBar)
    {
        messages.add(message);
    }

    // awardStat: statistics are not kept in the stand-in
    public void m_36246_(Stat<?> stat)
    {
    }

    // ---- items ----

    // drop: the stack is put into the level as an item entity at eye height
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName)
    {
        if (stack.m_41619_()) return null;
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        m_9236_().m_7967_(entity);
        return entity;
    }

    // getEyeY
    public double m_20188_()
    {
        return m_20186_() + m_20192_();
    }

    // ---- sleep ----

    // startSleepInBed: PlayerSleepInBedEvent may refuse; returns the problem, or null when asleep
    // (the game returns Either<BedSleepingProblem, Unit>)
    public BedSleepingProblem m_7720_(BlockPos pos)
    {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, Optional.ofNullable(pos));
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResultStatus() != null) return event.getResultStatus();
        m_5802_(pos);
        f_36110_ = 0;
        return null;
    }

    // stopSleepInBed: PlayerWakeUpEvent, then the player stands up
    public void m_6145_(boolean wakeImmediately, boolean updateLevel)
    {
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        super.m_5796_();
        f_36110_ = wakeImmediately ? 0 : 100;
    }

    // isSleepingLongEnough
    public boolean m_36317_()
    {
        return m_5803_() && f_36110_ >= 100;
    }

    // ---- tick ----

    @Override
    public void m_8119_()
    {
        super.m_8119_();
        if (m_5803_()) {
            f_36110_ = Math.min(100, f_36110_ + 1);
        } else if (f_36110_ > 0 && ++f_36110_ >= 110) {
            f_36110_ = 0;
        }
        if (!m_9236_().f_46443_) f_36097_.m_38710_(this);
    }

    public enum BedSleepingProblem
    {
        NOT_POSSIBLE_HERE,
        NOT_POSSIBLE_NOW,
        TOO_FAR_AWAY,
        OBSTRUCTED,
        OTHER_PROBLEM,
        NOT_SAFE
    }
}
