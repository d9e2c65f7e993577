package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Kamikaze drone. No weapons; its payload is the airframe. Once armed, FIRE,
 * a crash, or brushing a living entity at speed detonates it. Disarmed, it
 * crashes like any other toy.
 */
public class KamikazeDroneEntity extends DroneEntity implements OsdExtra {

    public KamikazeDroneEntity(EntityType<? extends KamikazeDroneEntity> type, Level level) {
        super(type, level);
    }

    @Override public float maxHealth() { return 4f; }
    @Override public Item toyItem() { return ModItems.KAMIKAZE_DRONE.get(); }
    @Override public String helpKey() { return "osd.fpvtoys.help_kamikaze"; }

    @Override public boolean supports(Weapon w) { return false; }   // no weapons, it's the ordnance
    @Override protected boolean canArm() { return true; }
    @Override protected float[] chargeBlast() {
        return new float[]{FpvConfig.KAMIKAZE_RADIUS.get().floatValue(),
                FpvConfig.KAMIKAZE_DAMAGE.get().floatValue()};
    }

    @Override protected double flySpeed() { return FpvConfig.KAMIKAZE_SPEED.get(); }
    @Override protected double climbSpeed() { return FpvConfig.KAMIKAZE_CLIMB.get(); }
    @Override protected double accel() { return 0.11; }
    @Override protected float bodyTurnRate() { return 24f; }   // agile
    @Override protected float[] tilt() { return new float[]{42f, 38f, 0.3f}; }

    @Override
    protected boolean onTrigger(ServerPlayer pilot, boolean edge) {
        // Returns true on release too, so the trigger is treated as consumed either way.
        if (!edge) return true;            // ignore release
        if (isArmed()) detonateCharge(pilot);
        else {
            pilot.m_5661_(Component.m_237115_("msg.fpvtoys.kamikaze_safe"), true);
            m_5496_(ModSounds.DRY_FIRE.get(), 0.6f, 0.8f);
        }
        return true;
    }

    /** Set when the armed drone should detonate on the next physics tick. */
    private boolean boom;

    @Override
    protected void onCrash(double impact) {
        super.onCrash(impact);
        // Only a flag is set here. The blast happens in serverPhysics on the next tick.
        if (isArmed()) boom = true;   // armed crash detonates
    }

    @Override
    protected float serverPhysics(ControlInput in, boolean powered) {
        float power = super.serverPhysics(in, powered);
        // Proximity fuse: any living entity within a slightly inflated hitbox
        // while moving fast sets it off.
        if (isArmed() && !boom && m_20184_().m_82553_() > 0.2) {
            ServerPlayer pilot = getPilotPlayer();   // the pilot never triggers the fuse
            // Spectators and the pilot are excluded. The box is grown by 0.25 on each side.
            boom = !m_9236_().m_6443_(LivingEntity.class,
                    m_20191_().m_82400_(0.25),
                    e -> e.m_6084_() && e != pilot && !e.m_5833_()).isEmpty();
        }
        // The removal check keeps a drone already removed (for example by a previous blast) from
        // detonating twice.
        if (boom && !m_213877_()) detonateCharge(getPilotPlayer());
        return power;
    }

    /** Destroyed armed = cooks off. */
    @Override protected void destroyToy() {
        // An armed drone explodes instead of dropping as a broken toy.
        if (isArmed()) { detonateCharge(getPilotPlayer()); return; }
        super.destroyToy();
    }

    @Override
    protected void clientEffects() {
        double dx = m_20185_() - f_19854_, dy = m_20186_() - f_19855_, dz = m_20189_() - f_19856_;
        // Emits a trail particle on about 60% of ticks when moved more than about 0.55 blocks
        // since last tick (squared 0.3).
        if (dx * dx + dy * dy + dz * dz > 0.3 && f_19796_.m_188501_() < 0.6f) {
            m_9236_().m_7106_(ParticleTypes.f_123762_,
                    f_19854_, f_19855_ + 0.1, f_19856_, 0, 0, 0);
        }
    }

    @Override
    public String osdExtra() {
        return Component.m_237115_(
                isArmed() ? "osd.fpvtoys.warhead_armed" : "osd.fpvtoys.warhead_safe").getString();
    }

    @Override public boolean osdExtraWarn() {
        return isArmed();
    }
}
