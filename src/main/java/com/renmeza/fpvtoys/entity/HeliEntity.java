/*
 * Adds a winch hook to the drone's flight model, with cargo id, hook-lowered flag and rope length
 * held in synced entity data. The hook action toggles the lowered flag, and the grab action either
 * releases the current cargo or records the nearest liftable entity near the hook tip. Each server
 * tick first runs the inherited flight, then eases the rope toward a length clipped by a downward
 * raycast, then moves the cargo under the hook or drops it. While cargo is set, speed, climb and
 * acceleration are scaled down and reported motor power is raised.
 */
package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.registry.ModSounds;

import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Helicopter with a winch hook that can lift living entities.
 */
public class HeliEntity extends DroneEntity implements OsdExtra {

    /** Hooked entity id (-1 = empty). */
    private static final EntityDataAccessor<Integer> CARGO =
            SynchedEntityData.m_135353_(HeliEntity.class, EntityDataSerializers.f_135028_);
    /** Whether the hook is lowered. */
    private static final EntityDataAccessor<Boolean> DEPLOYED =
            SynchedEntityData.m_135353_(HeliEntity.class, EntityDataSerializers.f_135035_);
    /** Current rope length below the body. */
    private static final EntityDataAccessor<Float> ROPE =
            SynchedEntityData.m_135353_(HeliEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Client-side previous and current rope lengths, shifted by clientEffects and blended by
     * getRope for smooth rendering.
     */
    private float ropeO;
    private float rope;

    public HeliEntity(EntityType<? extends HeliEntity> type, Level level) {
        super(type, level);
        // Starts the client copy at the same stowed length that the synced ROPE value defaults to.
        rope = ROPE_STOWED;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // A cargo id of -1 means empty; hasCargo treats any id of 0 or more as carrying.
        f_19804_.m_135372_(CARGO, -1);
        f_19804_.m_135372_(DEPLOYED, false);
        f_19804_.m_135372_(ROPE, ROPE_STOWED);
    }

    @Override public float maxHealth() { return 12f; }
    @Override public Item toyItem() { return ModItems.HELICOPTER.get(); }
    @Override public String helpKey() { return "osd.fpvtoys.help_heli"; }

    /** Weapon mount offsets per slot. */
    @Override public float[] mount(int slot) {
        return switch (slot) {
            case 0 -> new float[]{3.2f, 1.4f, -0.6f};
            case 1 -> new float[]{-3.2f, 1.4f, -0.6f};
            default -> new float[]{0f, 0.4f, -3.6f};
        };
    }

    // === tuning (carrying a cargo costs lift) ==================================

    @Override protected double flySpeed() { return FpvConfig.HELI_SPEED.get() * (hasCargo() ? 0.7 : 1.0); }
    @Override protected double climbSpeed() { return FpvConfig.HELI_CLIMB.get() * (hasCargo() ? 0.75 : 1.0); }
    /**
     * With cargo, acceleration drops from 0.04 to 0.03, and speed and climb are scaled by 0.7 and
     * 0.75.
     */
    @Override protected double accel() { return hasCargo() ? 0.03 : 0.04; }
    @Override protected float bodyTurnRate() { return 6f; }
    @Override protected float[] tilt() { return new float[]{45f, 22f, 0.07f}; }

    // === cargo hook ============================================================

    public boolean hasCargo() {
        // An id counts as cargo even when it resolves to no entity; serverPhysics clears such ids
        // on its next tick.
        return f_19804_.m_135370_(CARGO) >= 0;
    }

    public int getCargoId() {
        return f_19804_.m_135370_(CARGO);
    }

    public boolean isDeployed() {
        return f_19804_.m_135370_(DEPLOYED);
    }

    /** World position of the hook's tip. */
    public Vec3 hookPoint(float ropeLen) {
        // The hook hangs straight down from the entity's position, with no sway or offset.
        return m_20182_().m_82520_(0, -ropeLen, 0);
    }

    public float getRope(float partial) {
        // Linear blend between ticks, e.g. ropeO 1.0, rope 2.0 and partial 0.5 give 1.5.
        return ropeO + (rope - ropeO) * partial;
    }

    private static final float ROPE_STOWED = 0.12f;
    /** Minimum rope length while carrying. */
    private static final float ROPE_CARRY_MIN = 0.8f;

    @Override
    protected void onHook(ServerPlayer pilot) {
        f_19804_.m_135381_(DEPLOYED, !isDeployed());
        // The flag is read after the toggle, so lowering plays pitch 0.9 and raising plays 1.2.
        m_5496_(ModSounds.WINCH.get(), 0.8f, isDeployed() ? 0.9f : 1.2f);
    }

    @Override
    protected void onGrab(ServerPlayer pilot) {
        // Grab while carrying acts as release: the cargo gets the helicopter's current motion and
        // the id is cleared.
        if (hasCargo()) {
            Entity e = m_9236_().m_6815_(getCargoId());
            if (e != null) {
                e.f_19789_ = 0;
                e.m_20256_(m_20184_());
                e.f_19864_ = true;
            }
            f_19804_.m_135381_(CARGO, -1);
            m_5496_(ModSounds.WINCH.get(), 0.8f, 0.8f);
            return;
        }
        // Grabbing with the hook raised fails with a status message and a dry-fire sound.
        if (!isDeployed()) {
            if (pilot != null) {
                pilot.m_5661_(
                        Component.m_237115_("msg.fpvtoys.hook_stowed"), true);
            }
            m_5496_(ModSounds.DRY_FIRE.get(), 0.6f, 0.7f);
            return;
        }
        // Searches a box extending 1.2 in each direction from the hook tip, taking the candidate
        // whose hitbox lies closest to the tip.
        Vec3 hook = hookPoint(f_19804_.m_135370_(ROPE));
        Entity grab = m_9236_()
                .m_6249_(this, new AABB(hook, hook).m_82400_(1.2),
                        e -> canLift(e, pilot))
                .stream()
                .min(Comparator
                        .<Entity>comparingDouble(e -> e.m_20191_().m_272282_(hook)))
                .orElse(null);
        if (grab == null) {
            if (pilot != null) {
                pilot.m_5661_(
                        Component.m_237115_("msg.fpvtoys.hook_nothing"), true);
            }
            m_5496_(ModSounds.DRY_FIRE.get(), 0.6f, 0.7f);
            return;
        }
        f_19804_.m_135381_(CARGO, grab.m_19879_());
        m_5496_(ModSounds.WINCH.get(), 0.8f, 1.1f);
        // The grab only records the id; serverPhysics does the pulling.
    }

    private boolean canLift(Entity e, ServerPlayer pilot) {
        // The pilot, spectators and entities already riding something are never lifted.
        if (!(e instanceof LivingEntity le) || !le.m_6084_() || e == pilot) return false;
        if (e.m_5833_() || e.m_20159_()) return false;
        if (e instanceof Player) return true;   // players are liftable regardless of size
        // Non-players must be at most 1.4 wide, 2.2 tall and have max health of 60 or less, e.g. a
        // 0.9-wide, 1.8-tall mob with 20 health passes.
        return e.m_20205_() <= 1.4f && e.m_20206_() <= 2.2f && le.m_21233_() <= 60f;
    }

    @Override
    protected float serverPhysics(ControlInput in, boolean powered) {
        // Flight runs first so the rope and cargo follow the helicopter's new position this tick.
        float power = super.serverPhysics(in, powered);
        Entity cargo = hasCargo() ? m_9236_().m_6815_(getCargoId()) : null;
        // Carried cargo keeps at least 0.8 of rope so it hangs clear of the body.
        float min = cargo != null ? ROPE_CARRY_MIN : ROPE_STOWED;
        // Rope length to deploy to: full range, but never down through a floor.
        float target = isDeployed() ? FpvConfig.HOOK_RANGE.get().floatValue() : min;
        // The raycast reaches 3 past the hook range so a floor just beyond full extension still
        // limits the rope.
        double range = FpvConfig.HOOK_RANGE.get() + 3;
        BlockHitResult down = m_9236_().m_45547_(new ClipContext(
                m_20182_(), m_20182_().m_82520_(0, -range, 0),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        if (down.m_6662_() == HitResult.Type.BLOCK) {
            // Free drop is height above the floor minus the cargo's height, or 0.2 with no cargo,
            // minus 0.05; e.g. 70 above a floor at 64 with 1.8-tall cargo gives 4.15.
            float free = (float) (m_20186_() - down.m_82450_().f_82480_ - (cargo != null ? cargo.m_20206_() : 0.2) - 0.05);
            target = Math.max(ROPE_STOWED, Math.min(target, free));
        }
        float len = f_19804_.m_135370_(ROPE);
        if (len != target) {
            // The rope grows by at most 0.12 and shrinks by at most 0.15 per tick, so paying out
            // from 0.12 to 4.15 takes 34 ticks.
            f_19804_.m_135381_(ROPE, len + Math.max(-0.15f, Math.min(0.12f, target - len)));
        }

        if (hasCargo()) {
            // Cargo is dropped if its id no longer resolves, it fails the same liveness check
            // canLift uses, or the distance call exceeds 100.
            if (cargo == null || !cargo.m_6084_() || cargo.m_20280_(this) > 100) {
                f_19804_.m_135381_(CARGO, -1);
            } else {
                Vec3 hook = hookPoint(f_19804_.m_135370_(ROPE));
                // Places the cargo so its top sits at the hook tip.
                Vec3 want = new Vec3(hook.f_82479_, hook.f_82480_ - cargo.m_20206_(), hook.f_82481_);
                // Collision-clipped pull: tugging a carried player into a wall
                // hangs them in it instead of clipping them into the block.
                Vec3 delta = Entity.m_198894_(cargo, want.m_82546_(cargo.m_20182_()), cargo.m_20191_(),
                        m_9236_(), List.of());
                Vec3 to = cargo.m_20182_().m_82549_(delta);
                // If collisions stop the cargo more than the 6.25 threshold from its wanted spot,
                // onGrab is called, which takes its release branch because cargo is still set.
                if (to.m_82557_(want) > 6.25) {
                    // Far from where the rope wants them - caught on geometry.
                    // Drop them rather than haul them through blocks.
                    onGrab(getPilotPlayer());
                } else {
                    if (cargo instanceof ServerPlayer sp) {
                        // Server players are moved through their connection object; other entities
                        // are positioned directly.
                        sp.f_8906_.m_9774_(to.f_82479_, to.f_82480_, to.f_82481_,
                                sp.m_146908_(), sp.m_146909_());
                    } else {
                        cargo.m_7678_(to.f_82479_, to.f_82480_, to.f_82481_, cargo.m_146908_(), cargo.m_146909_());
                    }
                    // Motion is cleared after each placement, so the cargo does not keep drifting
                    // on its own between pulls.
                    cargo.m_20256_(Vec3.f_82478_);
                    cargo.f_19789_ = 0;
                    cargo.f_19864_ = true;
                }
            }
        }
        // Cargo adds 0.15 to reported power, capped at 1, e.g. 0.9 becomes 1.0.
        return hasCargo() ? Math.min(1.0f, power + 0.15f) : power;   // cargo loads the motors
    }

    @Override
    protected void clientEffects() {
        // Shift before reading, so ropeO always holds the previous tick's value.
        ropeO = rope;
        rope = f_19804_.m_135370_(ROPE);
    }

    // === OSD -----------------------------------------------------------------

    @Override
    public String osdExtra() {
        // Shows the cargo's name only when its id resolves; otherwise it reports whether the hook
        // is lowered.
        Entity e = hasCargo() ? m_9236_().m_6815_(getCargoId()) : null;
        if (e != null) {
            return Component
                    .m_237110_("osd.fpvtoys.hook_carrying", e.m_5446_().getString()).getString();
        }
        return Component
                .m_237115_(isDeployed() ? "osd.fpvtoys.hook_down" : "osd.fpvtoys.hook_up")
                .getString();
    }
}
