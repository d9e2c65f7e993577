// Stand-in for Minecraft's Entity (host code, not served here): id, UUID, type, position, velocity, rotation, box, synched data, block collision, removal and NBT save/load.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB box;
    private EntityDimensions dimensions;
    private boolean onGround;
    private float maxUpStep;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private RemovalReason removalReason;

    /** Set when a move was stopped sideways / up or down by a block. */
    public boolean horizontalCollision;
    public boolean verticalCollision;

    /** Synched data (entityData), defined in the constructor through m_8097_. */
    protected final SynchedEntityData f_19804_;
    /** Random source of this entity. */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** Position at the start of the tick (xo, yo, zo). */
    public double f_19854_, f_19855_, f_19856_;
    /** Yaw / pitch at the start of the tick. */
    public float f_19859_, f_19860_;
    /** Ticks lived. */
    public int f_19797_;
    /** Blocks building (placing blocks inside it); a plain flag here. */
    public boolean f_19850_;
    /** Distance fallen since last on the ground. */
    public float f_19789_;
    /** Velocity changed and must be sent to clients (hurtMarked); a plain flag here. */
    public boolean f_19864_;
    /** Ticks of damage immunity left; a plain field here. */
    public int f_19802_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type != null ? type.dimensions() : new EntityDimensions(0.6f, 1.8f);
        this.box = makeBox(0, 0, 0);
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    /** Defines the synched data entries (called from the constructor). */
    protected void m_8097_() {
    }

    /** Host-only (getEntityData): the synched data, which the host's entity tracking copies. */
    public SynchedEntityData getEntityData() {
        return f_19804_;
    }

    /** onSyncedDataUpdated: a synched value arrived from the server; nothing to do by default. */
    public void m_7350_(EntityDataAccessor<?> accessor) {
    }

    /**
     * Host-only (recreateFromPacket): what the game's client does with an add-entity packet: the
     * new entity takes its id, UUID, position, rotation and velocity.
     */
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        id = packet.id;
        uuid = packet.uuid;
        m_7678_(packet.pos.f_82479_, packet.pos.f_82480_, packet.pos.f_82481_, packet.yRot, packet.xRot);
        m_20256_(packet.motion);
    }

    // ---- identity ----

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    /** Name: the type's description id as a translatable component. */
    public Component m_7755_() {
        return Component.m_237115_(type != null ? type.m_20675_() : "entity.unknown");
    }

    /** Display name: the name. */
    public Component m_5446_() {
        return m_7755_();
    }

    // ---- position, rotation, velocity ----

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** setPos: moves the entity and its box. */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.box = makeBox(x, y, z);
    }

    /** moveTo: position and rotation, old position and rotation included. */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        m_146922_(yaw);
        m_146926_(pitch);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** Interpolated position between the old and current position. */
    public Vec3 m_20318_(float partialTicks) {
        return new Vec3(f_19854_ + (x - f_19854_) * partialTicks, f_19855_ + (y - f_19855_) * partialTicks,
                f_19856_ + (z - f_19856_) * partialTicks);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double dx, double dy, double dz) {
        m_20256_(new Vec3(dx, dy, dz));
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yaw) {
        if (Float.isFinite(yaw)) yRot = yaw;
    }

    public void m_146926_(float pitch) {
        if (Float.isFinite(pitch)) xRot = pitch;
    }

    /** View yaw interpolated over the tick. */
    public float m_5675_(float partialTicks) {
        return partialTicks == 1.0f ? yRot : f_19859_ + (yRot - f_19859_) * partialTicks;
    }

    /** Client position update from the server; here it simply moves there. */
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_146922_(yaw);
        m_146926_(pitch);
    }

    public AABB m_20191_() {
        return box;
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    /** Eye height for a pose; by default 85% of the height. */
    protected float m_6380_(Pose pose, EntityDimensions dims) {
        return dims.f_20378_ * 0.85f;
    }

    private AABB makeBox(double x, double y, double z) {
        double hw = dimensions.f_20377_ / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + dimensions.f_20378_, z + hw);
    }

    /** Eye position: the position raised by the eye height. */
    public Vec3 m_146892_() {
        return new Vec3(x, y + m_6380_(Pose.STANDING, dimensions), z);
    }

    /** View vector: the unit look direction from yaw and pitch (yaw 0 looks to +z, 90 to -x). */
    public Vec3 m_20252_(float partialTicks) {
        // Ignores partialTicks, unlike Minecraft, which interpolates pitch and yaw over the tick.
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The horizontal direction the entity faces. */
    public Direction m_6350_() {
        return Direction.m_122364_(yRot);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 point) {
        return m_20275_(point.f_82479_, point.f_82480_, point.f_82481_);
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** Block below the feet that affects movement (half a block down). */
    public BlockPos m_20099_() {
        return BlockPos.m_274561_(x, box.f_82289_ - 0.5, z);
    }

    // ---- state flags ----

    public boolean m_20096_() {
        return onGround;
    }

    /** setOnGround */
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    /** Step height: how high a move may climb. */
    public void m_274367_(float stepHeight) {
        this.maxUpStep = stepHeight;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_36341_() {
        return shiftKeyDown;
    }

    /** Sneaking flag (the host sets it for a player). */
    public void m_20260_(boolean sneaking) {
        this.shiftKeyDown = sneaking;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_20159_() {
        // Always false in this stub, unlike Minecraft, where an entity riding a vehicle is a
        // passenger.
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6063_() {
        return true;
    }

    /** True when the box touches a water fluid. */
    public boolean m_20069_() {
        AABB b = box;
        int x0 = floor(b.f_82288_ + 0.001), x1 = floor(b.f_82291_ - 0.001);
        int y0 = floor(b.f_82289_ + 0.001), y1 = floor(b.f_82292_ - 0.001);
        int z0 = floor(b.f_82290_ + 0.001), z1 = floor(b.f_82293_ - 0.001);
        for (int bx = x0; bx <= x1; bx++) {
            for (int by = y0; by <= y1; by++) {
                for (int bz = z0; bz <= z1; bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    FluidState fs = level.m_6425_(pos);
                    if (fs.m_205070_(FluidTags.f_13131_) && by + fs.m_76155_(level, pos) >= b.f_82289_ + 0.001) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static int floor(double v) {
        return (int) Math.floor(v);
    }

    // ---- life cycle ----

    /** Base tick: keeps the old position and rotation and counts the tick. */
    public void m_8119_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
        if (onGround) f_19789_ = 0;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    /** discard: removes with DISCARDED. */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** remove: marks removed; the level drops removed entities from its lists. */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    // ---- interaction, damage ----

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean m_6673_(DamageSource source) {
        // Always false in this stub; Minecraft's version is true for a removed or invulnerable
        // entity, among other cases.
        return false;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public ItemStack m_142340_() {
        return null;
    }

    /** Drops a stack as an item entity at this entity's position. */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    @Nullable
    public ItemEntity m_19998_(ItemLike item) {
        return m_19983_(new ItemStack(item));
    }

    /** Sounds are not played here. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    public boolean m_6783_(double squaredDistance) {
        // A fixed range of 64 blocks; Minecraft scales it by the box size and the view-distance
        // setting.
        return squaredDistance < 64 * 64;
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    // ---- movement ----

    /** Moves through the level's solid blocks (y, then x, then z), climbing up to the step height. */
    public void m_6478_(MoverType type, Vec3 wanted) {
        // The mover type is ignored here; Minecraft limits piston moves separately.
        Vec3 allowed = collide(wanted);
        m_6034_(x + allowed.f_82479_, y + allowed.f_82480_, z + allowed.f_82481_);
        boolean blockedX = Math.abs(wanted.f_82479_ - allowed.f_82479_) > 1.0e-7;
        boolean blockedY = Math.abs(wanted.f_82480_ - allowed.f_82480_) > 1.0e-7;
        boolean blockedZ = Math.abs(wanted.f_82481_ - allowed.f_82481_) > 1.0e-7;
        horizontalCollision = blockedX || blockedZ;
        verticalCollision = blockedY;
        onGround = blockedY && wanted.f_82480_ < 0;
        if (onGround) {
            f_19789_ = 0;
        } else if (allowed.f_82480_ < 0) {
            f_19789_ -= (float) allowed.f_82480_;
        }
        Vec3 v = deltaMovement;
        if (blockedX || blockedY || blockedZ) {
            deltaMovement = new Vec3(blockedX ? 0 : v.f_82479_, blockedY ? 0 : v.f_82480_, blockedZ ? 0 : v.f_82481_);
        }
    }

    private Vec3 collide(Vec3 wanted) {
        Vec3 plain = m_198894_(this, wanted, box, level, List.of());
        boolean blockedSideways = Math.abs(plain.f_82479_ - wanted.f_82479_) > 1.0e-7
                || Math.abs(plain.f_82481_ - wanted.f_82481_) > 1.0e-7;
        boolean grounded = onGround || (wanted.f_82480_ < 0 && plain.f_82480_ != wanted.f_82480_);
        if (maxUpStep <= 0 || !blockedSideways || !grounded) return plain;
        // try: up by the step height, across, then back down
        AABB b = box;
        double up = collideAxis(1, maxUpStep, b, level);
        AABB raised = b.m_82386_(0, up, 0);
        double dx = collideAxis(0, wanted.f_82479_, raised, level);
        raised = raised.m_82386_(dx, 0, 0);
        double dz = collideAxis(2, wanted.f_82481_, raised, level);
        raised = raised.m_82386_(0, 0, dz);
        double down = collideAxis(1, -up + Math.min(0, wanted.f_82480_), raised, level);
        double stepped = dx * dx + dz * dz;
        double flat = plain.f_82479_ * plain.f_82479_ + plain.f_82481_ * plain.f_82481_;
        if (stepped > flat + 1.0e-9) return new Vec3(dx, up + down, dz);
        return plain;
    }

    /**
     * The part of a move that the level's solid blocks allow for a box, axis by axis (y, x, z).
     * Extra shapes are not used here.
     */
    public static Vec3 m_198894_(@Nullable Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> extraShapes) {
        double dy = collideAxis(1, movement.f_82480_, box, level);
        box = box.m_82386_(0, dy, 0);
        double dx = collideAxis(0, movement.f_82479_, box, level);
        box = box.m_82386_(dx, 0, 0);
        double dz = collideAxis(2, movement.f_82481_, box, level);
        return new Vec3(dx, dy, dz);
    }

    /** Clips a move along one axis (0 x, 1 y, 2 z) against the block boxes near the box. */
    private static double collideAxis(int axis, double move, AABB b, Level level) {
        if (Math.abs(move) < 1.0e-7) return 0;
        double[] min = {b.f_82288_, b.f_82289_, b.f_82290_};
        double[] max = {b.f_82291_, b.f_82292_, b.f_82293_};
        double[] lo = min.clone();
        double[] hi = max.clone();
        if (move > 0) hi[axis] += move; else lo[axis] += move;
        for (double[] block : blockBoxes(level, lo, hi)) {
            boolean overlapsOthers = true;
            for (int a = 0; a < 3; a++) {
                if (a == axis) continue;
                if (!(block[a + 3] > min[a] + 1.0e-7 && block[a] < max[a] - 1.0e-7)) overlapsOthers = false;
            }
            if (!overlapsOthers) continue;
            if (move > 0 && block[axis] >= max[axis] - 1.0e-7) {
                move = Math.min(move, block[axis] - max[axis]);
            } else if (move < 0 && block[axis + 3] <= min[axis] + 1.0e-7) {
                move = Math.max(move, block[axis + 3] - min[axis]);
            }
        }
        return move;
    }

    /** Boxes {minX, minY, minZ, maxX, maxY, maxZ} of the solid blocks in a region. */
    static List<double[]> blockBoxes(Level level, double[] lo, double[] hi) {
        List<double[]> out = new ArrayList<>();
        int x0 = floor(lo[0]) - 1, x1 = floor(hi[0]) + 1;
        int y0 = floor(lo[1]) - 1, y1 = floor(hi[1]) + 1;
        int z0 = floor(lo[2]) - 1, z1 = floor(hi[2]) + 1;
        for (int bx = x0; bx <= x1; bx++) {
            for (int by = y0; by <= y1; by++) {
                for (int bz = z0; bz <= z1; bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_()) continue;
                    VoxelShape shape = state.m_60812_(level, pos);
                    if (shape.m_83281_()) continue;
                    double top = shape.m_83297_(Direction.Axis.Y);
                    // Each block counts as a full-width column up to its shape's top, unlike
                    // Minecraft, which collides with the shape's own boxes, so a thin post here
                    // blocks a whole cell.
                    out.add(new double[]{bx, by, bz, bx + 1, by + top, bz + 1});
                }
            }
        }
        return out;
    }

    // ---- NBT ----

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    /** saveWithoutId: position, motion, rotation, UUID and the entity's own data. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Pos and Motion are compounds with X, Y and Z here; Minecraft stores each as a list of
        // three doubles.
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }

    private static CompoundTag doubles(double a, double b, double c) {
        CompoundTag t = new CompoundTag();
        t.m_128347_("X", a);
        t.m_128347_("Y", b);
        t.m_128347_("Z", c);
        return t;
    }

    /** load: the inverse of m_20240_ (entries that are missing keep their values). */
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("Motion")) {
            CompoundTag m = tag.m_128469_("Motion");
            // Minecraft sets each loaded motion component larger than 10 in size to zero; this
            // stub keeps it.
            m_20334_(m.m_128459_("X"), m.m_128459_("Y"), m.m_128459_("Z"));
        }
        if (tag.m_128441_("Pos")) {
            CompoundTag p = tag.m_128469_("Pos");
            m_6034_(p.m_128459_("X"), p.m_128459_("Y"), p.m_128459_("Z"));
            f_19854_ = x;
            f_19855_ = y;
            f_19856_ = z;
        }
        if (tag.m_128441_("Rotation")) {
            ListTag r = tag.m_128437_("Rotation", 5);
            if (r.size() >= 2) {
                m_146922_(r.m_128775_(0));
                m_146926_(r.m_128775_(1));
                f_19859_ = yRot;
                f_19860_ = xRot;
            }
        }
        f_19789_ = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        m_7378_(tag);
    }

    /** Why an entity is removed. */
    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        /** True when the entity is gone for good (killed or discarded). */
        public boolean m_146965_() {
            return destroy;
        }
    }
}
