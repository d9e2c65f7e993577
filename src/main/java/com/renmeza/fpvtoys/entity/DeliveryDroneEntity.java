/*
 * Lets the drone pick up a single container block or loose item stacks below it and set them down
 * again, with every grab or release acting only on the server. onGrab starts a cycle by arming
 * pendingGrab and bumping the synced GRABS counter. The clients play the claw animation from that
 * bump, while m_8119_ counts pendingGrab down and calls doGrab when the claw reaches the bottom of
 * its stroke. A carried container lives in the synced CHEST state plus the server-side chestData
 * tag, and loose items live in parcel, mirrored by the synced PARCEL count. On removal and through
 * save and load, that cargo is set down, spilled or restored.
 */
package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Clearable;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The delivery drone: carries either a single container block or up to nine stacks of loose items
 * in its claw, picked up and set down with the grab control.
 */
public class DeliveryDroneEntity extends DroneEntity implements OsdExtra {

    /**
     * The block state of the carried container, empty when none is held; the contents stay in
     * chestData, which is not synced.
     */
    private static final EntityDataAccessor<Optional<BlockState>> CHEST =
            SynchedEntityData.m_135353_(DeliveryDroneEntity.class, EntityDataSerializers.f_268618_);
    /**
     * Mirrors parcel.size() so clients, which never hold the list, can show the count; every
     * change to parcel sets it again.
     */
    private static final EntityDataAccessor<Integer> PARCEL =
            SynchedEntityData.m_135353_(DeliveryDroneEntity.class, EntityDataSerializers.f_135028_);
    /** Bumped per grab click: each bump restarts the claw animation on every client. */
    private static final EntityDataAccessor<Integer> GRABS =
            SynchedEntityData.m_135353_(DeliveryDroneEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Counted per item entity picked up, whatever the stack size.
     */
    private static final int MAX_STACKS = 9;
    public static final int CLAW_ANIM = 16;     // ticks for one grab/release cycle
    public static final int CLAW_BOTTOM = 7;    // ticks after the click at which the grab happens
    public static final float CLAW_REACH = 5.6f;
    /**
     * Offsets both the landingSpot scan and the spawn height in dropParcel below the drone's
     * position.
     */
    public static final double CLAW = 0.35;     // how far the claw sits below the drone

    /**
     * Saved data of the grabbed block entity; null whenever no container was grabbed or after
     * placeChest.
     */
    private CompoundTag chestData;
    private final List<ItemStack> parcel = new ArrayList<>();
    private float clawO;
    private float claw;
    /**
     * -1 means idle; onGrab ignores clicks while this is 0 or more, so one cycle finishes before
     * the next starts.
     */
    private int pendingGrab = -1;   // >=0: ticks until the claw physically reaches its bottom point
    /**
     * Client-side copy of the last GRABS value seen, compared in clientEffects to detect a new
     * click.
     */
    private int seenGrabs;
    /**
     * Starting at CLAW_ANIM means no animation plays until the first GRABS change.
     */
    private int animT = CLAW_ANIM;

    public DeliveryDroneEntity(EntityType<? extends DeliveryDroneEntity> t, Level l) { super(t, l); }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(CHEST, Optional.empty());
        f_19804_.m_135372_(PARCEL, 0);
        f_19804_.m_135372_(GRABS, 0);
    }

    @Override public float maxHealth() { return 14f; }
    @Override public Item toyItem() { return ModItems.DELIVERY_DRONE.get(); }
    @Override public String helpKey() { return "osd.fpvtoys.help_delivery"; }

    @Override
    public float[] mount(int slot) {
        return switch (slot) {
            case 0 -> new float[] { 4.2f, 1.6f, -2.0f };
            case 1 -> new float[] { -4.2f, 1.6f, -2.0f };
            default -> new float[] { 0f, 5.6f, 1.6f };
        };
    }

    /**
     * Carrying anything cuts speed and climb to 75% of the configured values.
     */
    @Override protected double flySpeed() { return FpvConfig.DELIVERY_SPEED.get() * (isCarrying() ? 0.75 : 1.0); }
    @Override protected double climbSpeed() { return FpvConfig.DELIVERY_CLIMB.get() * (isCarrying() ? 0.75 : 1.0); }
    @Override protected double accel() { return 0.045; }
    @Override protected float bodyTurnRate() { return 8f; }
    @Override protected float[] tilt() { return new float[] { 28f, 16f, 0.1f }; }

    // ---- cargo state ----

    public Optional<BlockState> getChest() { return f_19804_.m_135370_(CHEST); }

    public int getParcelCount() { return f_19804_.m_135370_(PARCEL); }

    public boolean isCarrying() { return getChest().isPresent() || getParcelCount() > 0; }

    /** Claw openness 0..1 (prev-tick aware) for the renderer. */
    public float getClaw(float pt) { return clawO + (claw - clawO) * pt; }

    /** Claw extension 0 (retracted) .. 1 (fully lowered) — follows the grab animation. */
    public float getReach(float pt) {
        // For example, animT 7 and pt 0.5 give a 7.5, and sin(π·7.5/16) ≈ 0.995, so the claw is
        // almost fully lowered when the grab happens; it peaks at a 8 and returns 0 from a 16 on.
        float a = animT + pt;
        return a >= CLAW_ANIM ? 0 : (float) Math.sin(Math.PI * Math.min(1, a / CLAW_ANIM));
    }

    @Override
    protected void clientEffects() {
        // Several bumps between two calls still restart the animation only once, because only
        // inequality is tested.
        int grabs = f_19804_.m_135370_(GRABS);
        if (grabs != seenGrabs) {
            seenGrabs = grabs;
            animT = 0;
        } else if (animT < CLAW_ANIM) {
            animT++;
        }
        boolean carrying = isCarrying();
        // Targets are closed when carrying, fully open during the first CLAW_BOTTOM ticks, and
        // 0.45 otherwise. The smoothing moves 35% of the gap per call, so 0.45 toward 1 first
        // becomes 0.6425.
        float target = carrying ? 0f : (animT < CLAW_BOTTOM ? 1f : 0.45f);   // half open at rest
        clawO = claw;
        claw += (target - claw) * 0.35f;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // From the value 7 set by onGrab, the decrements run 6, 5 … 0, -1, so doGrab runs on the
        // eighth server call after the click.
        if (!m_9236_().f_46443_ && pendingGrab >= 0) {
            if (--pendingGrab < 0) {
                // getPilotPlayer may give null here, and every use of the pilot below checks for
                // that.
                doGrab(getPilotPlayer());
            }
        }
    }

    @Override
    protected void onGrab(ServerPlayer pilot) {
        if (pendingGrab >= 0) return;   // claw still cycling
        // the GRABS bump starts the animation on every client now; the actual grab or release
        // happens CLAW_BOTTOM ticks later, when the claw reaches the bottom of its stroke
        pendingGrab = CLAW_BOTTOM;
        // Incrementing rather than setting a flag makes consecutive clicks always differ from the
        // clients' seenGrabs.
        f_19804_.m_135381_(GRABS, f_19804_.m_135370_(GRABS) + 1);
        m_5496_(ModSounds.WINCH.get(), 0.5f, 1.6f);
    }

    private void doGrab(ServerPlayer pilot) {
        // A release that fails plays no sound. When empty-handed, the container is tried first,
        // and grabItems runs only if no container was taken, so a grab takes one kind of cargo.
        if (isCarrying()) {
            if (release(pilot)) {
                m_5496_(ModSounds.CLAW.get(), 0.8f, 0.8f);
            }
        } else if (grabContainer(pilot) || grabItems()) {
            m_5496_(ModSounds.CLAW.get(), 0.8f, 1.15f);
        } else {
            if (pilot != null) {
                pilot.m_5661_(Component.m_237115_("msg.fpvtoys.claw_nothing"), true);
            }
            m_5496_(ModSounds.DRY_FIRE.get(), 0.6f, 0.7f);
        }
    }

    private boolean grabContainer(ServerPlayer pilot) {
        // Casts straight down 2.2 blocks from the drone against outline shapes, ignoring fluids.
        BlockHitResult hit = m_9236_().m_45547_(new ClipContext(m_20182_(), m_20182_().m_82520_(0, -2.2, 0),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.BLOCK) return false;
        BlockPos pos = hit.m_82425_();
        BlockState st = m_9236_().m_8055_(pos);
        BlockEntity be = m_9236_().m_7702_(pos);
        // any container, but not one half of a double chest
        if (!(be instanceof Container)
                || (st.m_61138_(ChestBlock.f_51479_) && st.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE)) {
            return false;
        }
        // With no pilot, the permission check is skipped.
        if (pilot != null && !m_9236_().m_7966_(pilot, pos)) return false;   // pilot may not modify this block
        // The data is saved, then the block entity is cleared through Clearable before the block
        // is removed, so its items survive only in chestData.
        chestData = be.m_187482_();
        Clearable.m_18908_(be);
        m_9236_().m_7471_(pos, false);
        f_19804_.m_135381_(CHEST, Optional.of(st));
        return true;
    }

    private boolean grabItems() {
        // The box is 2.4 wide in x and z and runs from 2.5 below the drone to 0.2 above it.
        AABB box = new AABB(m_20185_() - 1.2, m_20186_() - 2.5, m_20189_() - 1.2,
                m_20185_() + 1.2, m_20186_() + 0.2, m_20189_() + 1.2);
        // The cap is checked before each add, so at most nine stacks are copied and discarded;
        // further item entities stay on the ground.
        for (ItemEntity it : m_9236_().m_6443_(ItemEntity.class, box, e -> e.m_6084_() && !e.m_32055_().m_41619_())) {
            if (parcel.size() >= MAX_STACKS) break;
            parcel.add(it.m_32055_().m_41777_());
            it.m_146870_();
        }
        f_19804_.m_135381_(PARCEL, parcel.size());
        return !parcel.isEmpty();
    }

    private boolean release(ServerPlayer pilot) {
        Optional<BlockState> chest = getChest();
        if (chest.isPresent()) {
            BlockPos pos = landingSpot();
            // When no spot is found, the drone keeps the chest and also keeps any parcel, since
            // dropParcel is never reached.
            if (pos == null) {
                if (pilot != null) pilot.m_5661_(Component.m_237115_("msg.fpvtoys.claw_too_high"), true);
                return false;      // keep carrying: too high up / too obstructed to set down
            }
            placeChest(pos, chest.get());
        }
        dropParcel();
        return true;
    }

    /**
     * The replaceable block resting on the first solid block within five blocks below the claw,
     * or null if there is none.
     */
    private BlockPos landingSpot() {
        // At y 70.0 the scan starts at 70 − 0.35 − 0.5 = 69.15, which is block 69, then checks
        // down to 65.
        BlockPos pos = BlockPos.m_274561_(m_20185_(), m_20186_() - CLAW - 0.5, m_20189_());
        for (int i = 0; i < 5; i++, pos = pos.m_7495_()) {
            // The first block failing m_247087_ counts as ground; the block above it is used only
            // if it passes that test, otherwise the search gives up instead of looking further
            // down.
            if (!m_9236_().m_8055_(pos).m_247087_()) {
                BlockPos above = pos.m_7494_();
                return m_9236_().m_8055_(above).m_247087_() ? above : null;
            }
        }
        return null;
    }

    private void placeChest(BlockPos pos, BlockState st) {
        m_9236_().m_7731_(pos, st, 3);
        BlockEntity be = m_9236_().m_7702_(pos);
        // If the placed block has no block entity, the saved contents are discarded along with
        // chestData.
        if (be != null && chestData != null) {
            be.m_142466_(chestData);
            be.m_6596_();
        }
        chestData = null;
        f_19804_.m_135381_(CHEST, Optional.empty());
    }

    private void dropParcel() {
        for (ItemStack s : parcel) {
            ItemEntity it = new ItemEntity(m_9236_(), m_20185_(), m_20186_() - CLAW - 0.3, m_20189_(), s);
            // Each stack drifts at most 0.05 sideways in x and z and starts moving down at 0.1.
            it.m_20334_((f_19796_.m_188500_() - 0.5) * 0.1, -0.1, (f_19796_.m_188500_() - 0.5) * 0.1);
            m_9236_().m_7967_(it);
        }
        parcel.clear();
        f_19804_.m_135381_(PARCEL, 0);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Runs only on the server and only for removal reasons where m_146965_ holds.
        if (!m_9236_().f_46443_ && reason.m_146965_()) {
            getChest().ifPresent(st -> {
                BlockPos pos = landingSpot();
                if (pos != null) {
                    placeChest(pos, st);
                } else {
                    m_19998_(st.m_60734_());    // no safe spot: spill the contents and the chest itself
                    // The 54-slot list receives stacks by their stored slot index before each
                    // non-empty one is spawned.
                    if (chestData != null && chestData.m_128425_("Items", 9)) {
                        NonNullList<ItemStack> items = NonNullList.m_122780_(54, ItemStack.f_41583_);
                        ContainerHelper.m_18980_(chestData, items);
                        items.forEach(s -> { if (!s.m_41619_()) m_19983_(s); });
                    }
                }
            });
            // Runs after the chest branch, whether the chest was placed or spilled.
            dropParcel();
        }
        // The superclass call comes last, so the cargo is handled before removal goes through.
        super.m_142687_(reason);
    }

    @Override
    public String osdExtra() {
        // A chest takes priority over a parcel count, and the empty text shows only when neither
        // is held.
        Optional<BlockState> chest = getChest();
        if (chest.isPresent()) {
            return Component.m_237110_("osd.fpvtoys.claw_chest",
                    chest.get().m_60734_().m_49954_().getString()).getString();
        }
        int n = getParcelCount();
        if (n > 0) {
            return Component.m_237110_("osd.fpvtoys.claw_items", n).getString();
        }
        return Component.m_237115_("osd.fpvtoys.claw_empty").getString();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Chest")) {
            f_19804_.m_135381_(CHEST, Optional.of(NbtUtils.m_247651_(
                    m_9236_().m_246945_(Registries.f_256747_), tag.m_128469_("Chest"))));
            // Read whenever Chest exists, since m_7380_ always writes both keys together.
            chestData = tag.m_128469_("ChestData");
        }
        parcel.clear();
        // The loaded list is not held to MAX_STACKS.
        ListTag list = tag.m_128437_("Parcel", 10);
        for (int i = 0; i < list.size(); i++) {
            parcel.add(ItemStack.m_41712_(list.m_128728_(i)));
        }
        f_19804_.m_135381_(PARCEL, parcel.size());
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        getChest().ifPresent(st -> {
            tag.m_128365_("Chest", NbtUtils.m_129202_(st));
            // A null chestData is written as an empty tag, so loading always finds a compound next
            // to Chest.
            tag.m_128365_("ChestData", chestData == null ? new CompoundTag() : chestData);
        });
        ListTag list = new ListTag();
        parcel.forEach(s -> list.add(s.m_41739_(new CompoundTag())));
        tag.m_128365_("Parcel", list);
    }
}
