// Stand-in for Minecraft's Level (host code, not served here): block states by position (air where unset), block entities and entities; entity queries, ray clip, collision test and explosions. Sounds, particles and game events are no-ops.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * Keeps blocks, block entities and entities in this class's own maps instead of chunks, so
 * loading, saving, lighting and neighbour updates never happen. setBlock, clip, noCollision and
 * explode are simplified forms of Minecraft's.
 */
public abstract class Level implements LevelReader {
    /** Blocks, block entities and entities; a client level shares the server's blocks, not its entities. */
    protected static class Storage {
        final Map<BlockPos, BlockState> blocks;
        final Map<BlockPos, BlockEntity> blockEntities;
        final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
        final Map<UUID, Entity> entitiesByUuid = new HashMap<>();

        Storage(Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities) {
            this.blocks = blocks;
            this.blockEntities = blockEntities;
        }
    }

    protected final Storage storage;
    /** isClientSide */
    public final boolean f_46443_;
    /** Random source of the level. */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final DamageSources damageSources = new DamageSources();

    /** A level with its own storage. */
    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
        this.storage = new Storage(new HashMap<>(), new LinkedHashMap<>());
    }

    /** A level with its own entities on another level's blocks and block entities. */
    protected Level(boolean clientSide, Level sharedWith) {
        this.f_46443_ = clientSide;
        this.storage = new Storage(sharedWith.storage.blocks, sharedWith.storage.blockEntities);
    }

    /** How an explosion treats blocks; only TNT removes them here. */
    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }

    // ---- blocks ----

    private static BlockState air() {
        return Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = storage.blocks.get(pos);
        return state != null ? state : air();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return storage.blockEntities.get(pos);
    }

    /**
     * setBlock: stores the state. When the block changes, the old state's m_60753_ (onRemove) runs
     * first and the new block's block entity is made (when it has one and none is there); the same
     * block keeps its block entity with the new state.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored and the result is always true, whereas Minecraft returns false for
        // an unchanged state and uses the flags for neighbour and client updates. The new state's
        // onPlace is not called here.
        BlockPos key = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        BlockState old = m_8055_(key);
        boolean changed = old.m_60734_() != state.m_60734_();
        if (state.m_60795_()) {
            storage.blocks.remove(key);
        } else {
            storage.blocks.put(key, state);
        }
        if (changed) {
            old.m_60753_(this, key, state, false);
            if (state.m_60734_() instanceof EntityBlock entityBlock && m_7702_(key) == null) {
                BlockEntity be = entityBlock.m_142194_(key, state);
                if (be != null) {
                    be.m_142339_(this);
                    storage.blockEntities.put(key, be);
                }
            }
        } else {
            BlockEntity be = m_7702_(key);
            if (be != null) be.m_155250_(state);
        }
        return true;
    }

    /** removeBlockEntity: the block entity there is marked removed and dropped. */
    public void m_46747_(BlockPos pos) {
        BlockEntity be = storage.blockEntities.remove(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
        if (be != null) be.m_7651_();
    }

    /** sendBlockUpdated: nothing to send here. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** removeBlock: the position becomes air. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // Always air, with isMoving ignored, unlike Minecraft, which leaves the position's fluid
        // behind (a waterlogged block turns to water).
        return m_7731_(pos, air(), 3);
    }

    /** Whether a player may change the block there; always here. */
    public boolean m_7966_(Player player, BlockPos pos) {
        return true;
    }

    /** Every position is loaded here. */
    public boolean m_7232_(int chunkX, int chunkZ) {
        return true;
    }

    public int m_141937_() {
        // Fixed here; Minecraft takes the lowest build height from the level's dimension type.
        return -64;
    }

    /** Block entities of the level (host). */
    public Collection<BlockEntity> getBlockEntities() {
        return new ArrayList<>(storage.blockEntities.values());
    }

    /** Runs the block entity tickers of the level once (host: one game tick). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : getBlockEntities()) {
            BlockPos pos = be.m_58899_();
            BlockState state = m_8055_(pos);
            if (m_7702_(pos) != be || !(state.m_60734_() instanceof EntityBlock entityBlock)) continue;
            BlockEntityTicker ticker = entityBlock.m_142354_(this, state, (BlockEntityType) be.m_58903_());
            if (ticker != null) ticker.m_155252_(this, pos, state, be);
        }
    }

    /** holderLookup: a lookup handle for a registry (only passed along to NbtUtils here). */
    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> registry) {
        // Gives a new empty handle on each call rather than a lookup into the level's registries.
        return new HolderGetter<T>() {
        };
    }

    // ---- entities ----

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        // Always accepted: a second entity with the same UUID replaces the stored one, where
        // Minecraft refuses it, and Forge's join event is not posted.
        storage.entitiesById.put(entity.m_19879_(), entity);
        storage.entitiesByUuid.put(entity.m_20148_(), entity);
        return true;
    }

    @Nullable
    public Entity m_6815_(int id) {
        Entity e = storage.entitiesById.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    @Nullable
    protected Entity entityByUuid(UUID uuid) {
        Entity e = storage.entitiesByUuid.get(uuid);
        return e == null || e.m_213877_() ? null : e;
    }

    /** Every entity in the level that is not removed, in the order added (host: to tick them). */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        Iterator<Entity> it = storage.entitiesById.values().iterator();
        while (it.hasNext()) {
            Entity e = it.next();
            if (e.m_213877_()) {
                it.remove();
                if (storage.entitiesByUuid.get(e.m_20148_()) == e) storage.entitiesByUuid.remove(e.m_20148_());
            } else {
                out.add(e);
            }
        }
        return out;
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_
                && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    /** getEntities: entities other than `except` whose box meets the area and that pass the filter. */
    public List<Entity> m_6249_(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e != except && intersects(e.m_20191_(), area) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> m_45933_(@Nullable Entity except, AABB area) {
        return m_6249_(except, area, e -> !e.m_5833_());
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (type.isInstance(e) && intersects(e.m_20191_(), area)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    /** noCollision: no solid block overlaps the box. */
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        // Each cell counts as a full-width box up to its shape's top, so finer parts such as fence
        // posts or stair steps are ignored. Neither entities nor the world border are tested,
        // unlike Minecraft.
        int x0 = floor(box.f_82288_), x1 = floor(box.f_82291_);
        int y0 = floor(box.f_82289_), y1 = floor(box.f_82292_);
        int z0 = floor(box.f_82290_), z1 = floor(box.f_82293_);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    double[] b = solidBox(new BlockPos(x, y, z));
                    if (b != null && b[0] < box.f_82291_ - 1.0e-7 && b[3] > box.f_82288_ + 1.0e-7
                            && b[1] < box.f_82292_ - 1.0e-7 && b[4] > box.f_82289_ + 1.0e-7
                            && b[2] < box.f_82293_ - 1.0e-7 && b[5] > box.f_82290_ + 1.0e-7) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** The collider box of a block cell {minX, minY, minZ, maxX, maxY, maxZ}, or null if it has none. */
    @Nullable
    private double[] solidBox(BlockPos pos) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return null;
        VoxelShape shape = state.m_60812_(this, pos);
        if (shape.m_83281_()) return null;
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        return new double[]{x, y, z, x + 1, y + shape.m_83297_(Direction.Axis.Y), z + 1};
    }

    @Nullable
    private double[] fluidBox(BlockPos pos, ClipContext.Fluid mode) {
        if (mode == ClipContext.Fluid.NONE) return null;
        FluidState fs = m_6425_(pos);
        boolean stops = mode == ClipContext.Fluid.SOURCE_ONLY ? fs.m_76170_() : (fs.m_76170_() || fs.m_205070_(FluidTags.f_13131_));
        if (!stops) return null;
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        return new double[]{x, y, z, x + 1, y + fs.m_76155_(this, pos), z + 1};
    }

    private static int floor(double v) {
        return (int) Math.floor(v);
    }

    // ---- ray clip ----

    /** clip: walks the ray cell by cell; the first block collider (or fluid, per the context) stops it. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from;
        Vec3 to = ctx.to;
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int cx = floor(from.f_82479_), cy = floor(from.f_82480_), cz = floor(from.f_82481_);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = dx != 0 ? 1.0 / Math.abs(dx) : Double.POSITIVE_INFINITY;
        double tDeltaY = dy != 0 ? 1.0 / Math.abs(dy) : Double.POSITIVE_INFINITY;
        double tDeltaZ = dz != 0 ? 1.0 / Math.abs(dz) : Double.POSITIVE_INFINITY;
        double tMaxX = dx > 0 ? (cx + 1 - from.f_82479_) / dx : dx < 0 ? (from.f_82479_ - cx) / -dx : Double.POSITIVE_INFINITY;
        double tMaxY = dy > 0 ? (cy + 1 - from.f_82480_) / dy : dy < 0 ? (from.f_82480_ - cy) / -dy : Double.POSITIVE_INFINITY;
        double tMaxZ = dz > 0 ? (cz + 1 - from.f_82481_) / dz : dz < 0 ? (from.f_82481_ - cz) / -dz : Double.POSITIVE_INFINITY;
        for (int guard = 0; guard < 100000; guard++) {
            BlockPos pos = new BlockPos(cx, cy, cz);
            BlockHitResult hit = hitInCell(pos, from, dx, dy, dz, ctx.fluid);
            if (hit != null) return hit;
            if (tMaxX > 1 && tMaxY > 1 && tMaxZ > 1) break;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                cx += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY <= tMaxZ) {
                cy += stepY;
                tMaxY += tDeltaY;
            } else {
                cz += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return BlockHitResult.m_82426_(to, movingFace(dx, dy, dz, false), BlockPos.m_274446_(to));
    }

    @Nullable
    private BlockHitResult hitInCell(BlockPos pos, Vec3 from, double dx, double dy, double dz, ClipContext.Fluid fluid) {
        double best = Double.POSITIVE_INFINITY;
        Direction face = null;
        for (double[] box : new double[][]{solidBox(pos), fluidBox(pos, fluid)}) {
            if (box == null) continue;
            Object[] hit = rayBox(from, dx, dy, dz, box);
            if (hit != null && (double) hit[0] < best) {
                best = (double) hit[0];
                face = (Direction) hit[1];
            }
        }
        if (face == null) return null;
        Vec3 at = new Vec3(from.f_82479_ + dx * best, from.f_82480_ + dy * best, from.f_82481_ + dz * best);
        return new BlockHitResult(at, face, pos, best == 0.0);
    }

    /** Where the segment from + t*d (t in 0..1) enters a box: {t, face} or null. */
    @Nullable
    private static Object[] rayBox(Vec3 from, double dx, double dy, double dz, double[] box) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {dx, dy, dz};
        double tEnter = Double.NEGATIVE_INFINITY, tExit = Double.POSITIVE_INFINITY;
        int enterAxis = -1;
        for (int a = 0; a < 3; a++) {
            if (Math.abs(d[a]) < 1.0e-12) {
                if (o[a] < box[a] || o[a] > box[a + 3]) return null;
                continue;
            }
            double t1 = (box[a] - o[a]) / d[a];
            double t2 = (box[a + 3] - o[a]) / d[a];
            double lo = Math.min(t1, t2), hi = Math.max(t1, t2);
            if (lo > tEnter) {
                tEnter = lo;
                enterAxis = a;
            }
            tExit = Math.min(tExit, hi);
        }
        if (tEnter > tExit || tExit < 0 || tEnter > 1) return null;
        if (tEnter < 0 || enterAxis < 0) return new Object[]{0.0, movingFace(dx, dy, dz, true)};
        Direction face = switch (enterAxis) {
            case 0 -> dx > 0 ? Direction.WEST : Direction.EAST;
            case 1 -> dy > 0 ? Direction.DOWN : Direction.UP;
            default -> dz > 0 ? Direction.NORTH : Direction.SOUTH;
        };
        return new Object[]{tEnter, face};
    }

    /** The side along the main axis of a movement (against it when `against`). */
    private static Direction movingFace(double dx, double dy, double dz, boolean against) {
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (against) {
            dx = -dx;
            dy = -dy;
            dz = -dz;
        }
        if (ay >= ax && ay >= az) return dy > 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return dx > 0 ? Direction.EAST : Direction.WEST;
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- explosions, damage ----

    public DamageSources m_269111_() {
        return damageSources;
    }

    /**
     * explode: lists the entities within twice the radius, posts ExplosionEvent.Detonate with that
     * list, hurts and pushes those left in it (falling off with distance), and for TNT removes the
     * blocks within the radius.
     */
    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction);
        if (f_46443_) return explosion;
        Vec3 center = new Vec3(x, y, z);
        double reach = radius * 2.0;
        AABB area = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        List<Entity> affected = new ArrayList<>();
        for (Entity e : m_6249_(null, area, Entity::m_6084_)) {
            if (e.m_20191_().m_82399_().m_82554_(center) <= reach) affected.add(e);
        }
        // Only Detonate is posted here; Forge's cancellable Start event is not, so a listener
        // cannot stop the blast.
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, affected));
        Entity owner = source instanceof Projectile p && p.m_19749_() != null ? p.m_19749_() : source;
        for (Entity e : new ArrayList<>(affected)) {
            double dist = e.m_20191_().m_82399_().m_82554_(center);
            // A linear falloff with no exposure check, where Minecraft also scales by how much of
            // the entity the blast can see and uses another damage curve. For example, radius 4
            // gives a reach of 8, so an entity at distance 2 gets factor 0.75, damage 0.75*4*4 =
            // 12 and a push of length 0.75.
            double factor = 1.0 - dist / reach;
            if (factor <= 0) continue;
            e.m_6469_(damageSources.m_269036_(source, owner), (float) (factor * radius * 4.0));
            Vec3 push = e.m_20191_().m_82399_().m_82546_(center);
            if (push.m_82556_() > 1.0e-4) e.m_20256_(e.m_20184_().m_82549_(push.m_82541_().m_82490_(factor)));
        }
        // Blocks inside the sphere are removed without drops or blast-resistance checks, where
        // Minecraft casts rays that resistance can stop.
        if (interaction == ExplosionInteraction.TNT) {
            int r = (int) Math.ceil(radius);
            for (int bx = floor(x) - r; bx <= floor(x) + r; bx++) {
                for (int by = floor(y) - r; by <= floor(y) + r; by++) {
                    for (int bz = floor(z) - r; bz <= floor(z) + r; bz++) {
                        BlockPos pos = new BlockPos(bx, by, bz);
                        double ddx = bx + 0.5 - x, ddy = by + 0.5 - y, ddz = bz + 0.5 - z;
                        if (ddx * ddx + ddy * ddy + ddz * ddz <= radius * radius && !m_8055_(pos).m_60795_()) {
                            m_7471_(pos, false);
                        }
                    }
                }
            }
        }
        return explosion;
    }

    // ---- no-ops: sound, particles, game events ----

    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_220400_(@Nullable Entity entity, GameEvent event, Vec3 pos) {
    }
}
