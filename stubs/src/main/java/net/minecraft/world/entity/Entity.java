// Stand-in for Minecraft 1.20.1's Entity: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A plain entity: position, rotation, motion, pose, box from pose dimensions, persistent data. No physics. */
public abstract class Entity
{
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID(); // uuid
    protected final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private float yRot;
    private float xRot;
    public double f_19854_; // xo
    public double f_19855_; // yo
    public double f_19856_; // zo
    public float f_19859_; // yRotO
    public float f_19860_; // xRotO
    public int f_19797_; // tickCount
    public int f_19802_; // invulnerableTime
    private Pose pose = Pose.STANDING;
    private boolean sprinting;
    private boolean invisible;
    private boolean inWater;
    private boolean removed;
    private Entity vehicle;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level)
    {
        this.type = type;
        this.level = level;
        m_6034_(0.0D, 0.0D, 0.0D);
    }

    // getType
    public EntityType<?> m_6095_()
    {
        return type;
    }

    // level
    public Level m_9236_()
    {
        return level;
    }

    // getId
    public int m_19879_()
    {
        return id;
    }

    // setId: the client's copy of an entity takes the server's id, as the spawn packet gives it
    public void m_20234_(int id)
    {
        this.id = id;
    }

    // getUUID
    public UUID m_20148_()
    {
        return f_19820_;
    }

    // getRandom
    public RandomSource m_217043_()
    {
        return f_19796_;
    }

    // damageSources
    public DamageSources m_269291_()
    {
        return m_9236_().m_269111_();
    }

    // ---- position and rotation ----

    // setPos: moves the entity and rebuilds its box
    public void m_6034_(double x, double y, double z)
    {
        this.position = new Vec3(x, y, z);
        m_20011_(m_142242_());
    }

    // position
    public Vec3 m_20182_()
    {
        return position;
    }

    public double m_20185_() // getX
    {
        return position.f_82479_;
    }

    public double m_20186_() // getY
    {
        return position.f_82480_;
    }

    public double m_20189_() // getZ
    {
        return position.f_82481_;
    }

    // getEyePosition
    public Vec3 m_146892_()
    {
        return new Vec3(m_20185_(), m_20186_() + m_20192_(), m_20189_());
    }

    // getEyeHeight
    public float m_20192_()
    {
        return m_6431_(pose, m_6380_(pose));
    }

    // getStandingEyeHeight
    protected float m_6431_(Pose pose, EntityDimensions size)
    {
        return size.f_20378_ * 0.85F;
    }

    // getYRot
    public float m_146908_()
    {
        return yRot;
    }

    // setYRot
    public void m_146922_(float yRot)
    {
        this.yRot = yRot;
    }

    // getXRot
    public float m_146909_()
    {
        return xRot;
    }

    // setXRot
    public void m_146926_(float xRot)
    {
        this.xRot = xRot;
    }

    // getYHeadRot
    public float m_6080_()
    {
        return 0.0F;
    }

    // getLookAngle
    public Vec3 m_20154_()
    {
        return Vec3.m_82498_(xRot, yRot);
    }

    // getDeltaMovement
    public Vec3 m_20184_()
    {
        return deltaMovement;
    }

    // setDeltaMovement
    public void m_20256_(Vec3 motion)
    {
        this.deltaMovement = motion;
    }

    // setDeltaMovement
    public void m_20334_(double x, double y, double z)
    {
        m_20256_(new Vec3(x, y, z));
    }

    // distanceTo
    public float m_20270_(Entity other)
    {
        return (float) Math.sqrt(m_20280_(other));
    }

    // distanceToSqr
    public double m_20280_(Entity other)
    {
        return position.m_82557_(other.m_20182_());
    }

    // ---- box and pose ----

    // getBoundingBox
    public final AABB m_20191_()
    {
        return bb;
    }

    // setBoundingBox
    public final void m_20011_(AABB box)
    {
        this.bb = box;
    }

    // makeBoundingBox: centred on x/z, from y up by the pose height
    protected AABB m_142242_()
    {
        EntityDimensions size = m_6380_(pose);
        double half = size.f_20377_ / 2.0D;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half,
                m_20185_() + half, m_20186_() + size.f_20378_, m_20189_() + half);
    }

    // getDimensions
    public EntityDimensions m_6380_(Pose pose)
    {
        return type.m_20680_();
    }

    // getBbHeight
    public float m_20206_()
    {
        return m_6380_(pose).f_20378_;
    }

    // getPose
    public Pose m_20089_()
    {
        return pose;
    }

    // setPose
    public void m_20124_(Pose pose)
    {
        this.pose = pose;
        m_20011_(m_142242_());
    }

    // ---- flags ----

    public boolean m_20142_() // isSprinting
    {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) // setSprinting
    {
        this.sprinting = sprinting;
    }

    // isCrouching
    public boolean m_6047_()
    {
        return pose == Pose.CROUCHING;
    }

    // isVisuallySwimming
    public boolean m_6067_()
    {
        return pose == Pose.SWIMMING;
    }

    // isInWater
    public boolean m_20069_()
    {
        return inWater;
    }

    public boolean m_20145_() // isInvisible
    {
        return invisible;
    }

    // isInvisibleTo
    public boolean m_20177_(Player player)
    {
        return !player.m_5833_() && m_20145_();
    }

    // isSpectator
    public boolean m_5833_()
    {
        return false;
    }

    // isPickable
    public boolean m_6087_()
    {
        return false;
    }

    // isAlive
    public boolean m_6084_()
    {
        return !removed;
    }

    // isRemoved
    public boolean m_213877_()
    {
        return removed;
    }

    // discard
    public void m_146870_()
    {
        removed = true;
    }

    // isPassenger
    public boolean m_20159_()
    {
        return vehicle != null;
    }

    // getVehicle
    public Entity m_20202_()
    {
        return vehicle;
    }

    // Forge IForgeEntity.shouldRiderSit
    public boolean shouldRiderSit()
    {
        return true;
    }

    // hasPermissions
    public boolean m_20310_(int level)
    {
        return false;
    }

    // isInvulnerableTo
    public boolean m_6673_(DamageSource source)
    {
        return removed;
    }

    // hurt
    public boolean m_6469_(DamageSource source, float amount)
    {
        return !m_6673_(source);
    }

    // getName
    public Component m_7755_()
    {
        return Component.m_237113_(type.toString());
    }

    // playSound: no sound output in the stand-in
    public void m_5496_(SoundEvent sound, float volume, float pitch)
    {
    }

    // Forge: getPersistentData
    public CompoundTag getPersistentData()
    {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- ticking and saving ----

    /** Host: remember the old position and rotation, then tick. */
    public void baseTick()
    {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
    }

    // tick
    public void m_8119_()
    {
        baseTick();
    }

    // load (the namespace migration mixin runs at its head)
    public void m_20258_(CompoundTag tag)
    {
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
    }
}
