// Stand-in for Minecraft 1.20.1's Level: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** A plain level: a flag for the side, game time, difficulty, game rules, its entities and a map of placed block states. */
public class Level implements LevelAccessor
{
    // OVERWORLD
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));

    // isClientSide
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final GameRules gameRules = new GameRules();
    private Difficulty difficulty = Difficulty.NORMAL;
    private long gameTime;
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();

    public Level(boolean isClientSide)
    {
        this.f_46443_ = isClientSide;
        this.dimension = f_46428_;
    }

    // dimension
    public ResourceKey<Level> m_46472_()
    {
        return dimension;
    }

    // getGameTime
    public long m_46467_()
    {
        return gameTime;
    }

    /** Host loop: one tick of time passes. */
    public void advanceTime()
    {
        gameTime++;
    }

    // getDifficulty
    public Difficulty m_46791_()
    {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty)
    {
        this.difficulty = difficulty;
    }

    // damageSources
    public DamageSources m_269111_()
    {
        return damageSources;
    }

    // getGameRules
    public GameRules m_46469_()
    {
        return gameRules;
    }

    // getBlockState: air where nothing was placed
    @Override
    public BlockState m_8055_(BlockPos pos)
    {
        BlockState state = blocks.get(pos.m_121878_());
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    // setBlock
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags)
    {
        // Stores the state and returns true whatever the flags are, unlike Minecraft, where
        // setBlock returns false above or below the build height or when the state does not
        // change, and sends block updates.
        blocks.put(pos.m_121878_(), state);
        return true;
    }

    // setBlockAndUpdate
    public boolean m_46597_(BlockPos pos, BlockState state)
    {
        return m_7731_(pos, state, 3);
    }

    // addFreshEntity
    public boolean m_7967_(Entity entity)
    {
        // A repeat add is skipped but still returns true, unlike Minecraft's server level, which
        // returns false for an entity whose UUID it already holds.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    // getEntity
    public Entity m_6815_(int id)
    {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id) return entity;
        }
        return null;
    }

    // players
    public List<? extends Player> m_6907_()
    {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    // getEntitiesOfClass
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter)
    {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) found.add(typed);
            }
        }
        return found;
    }

    // playSound: no sound output in the stand-in
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch)
    {
    }
}
