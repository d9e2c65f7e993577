package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The RC submarine: works in water, stays below the surface, dives/surfaces on the climb axis,
 * has a headlight, and can carry torpedoes.
 */
public class SubmarineEntity extends RcVehicleEntity implements OsdExtra {
    /**
     * Synced so clients see the lamp state.
     */
    private static final EntityDataAccessor<Boolean> LIGHT = SynchedEntityData.m_135353_(SubmarineEntity.class, EntityDataSerializers.f_135035_);

    private float bodyPitch;
    private float bodyRoll;
    private float turning; // signed yaw change of the last tick, used for banking

    public SubmarineEntity(EntityType<? extends SubmarineEntity> type, Level level) {
        super(type, level);
    }

    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(LIGHT, false); }

    @Override public float maxHealth() { return 18.0F; }
    @Override public Item toyItem()    { return ModItems.SUBMARINE.get(); }
    @Override public InputStyle inputStyle() { return InputStyle.GROUND; }
    @Override public String helpKey() { return "osd.fpvtoys.help_sub"; }
    @Override public boolean worksInWater() { return true; }

    @Override public boolean supports(Weapon w) {
        return w == Weapon.TORPEDO || w == Weapon.MISSILE || w == Weapon.CHARGE || w == Weapon.MACHINE_GUN;
    }

    @Override public float[] mount(int slot) {
        // Weapon mount offsets: left and right side mounts and a top mount
        return switch (slot) {
            case 0 -> new float[]{ 2.4F, 2.2F, -3.6F };
            case 1 -> new float[]{-2.4F, 2.2F, -3.6F };
            default -> new float[]{ 0.0F, 4.9F,  3.2F };
        };
    }

    public boolean isLightOn() { return f_19804_.m_135370_(LIGHT); }

    @Override
    protected void onHook(ServerPlayer pilot) {
        // Hook button toggles the lamp; the sound pitch tells on from off.
        f_19804_.m_135381_(LIGHT, !isLightOn());
        m_5496_(ModSounds.WEAPON_SWITCH.get(), 0.6F, isLightOn() ? 1.5F : 1.1F);
        // lamp off: remove the night vision effect
        if (!isLightOn() && pilot != null) pilot.m_21195_(MobEffects.f_19611_);
    }

    /** Fallback input when there is no pilot: surface (ACTION held). */
    @Override protected ControlInput failsafeInput() {
        // With no pilot, ACTION makes the sub rise to the surface.
        return ControlInput.of(0F, 0F, 0F, 0F, ControlInput.ACTION);
    }

    /** Y of the water surface above us, or NaN when the middle of the body is not in water. */
    public double waterTop() {
        // Probes at mid-height, so a sub only half in water still counts as wet.
        BlockPos p = BlockPos.m_274561_(
                m_20185_(), m_20186_() + m_20206_() * 0.5, m_20189_());
        if (!m_9236_().m_6425_(p).m_205070_(FluidTags.f_13131_)) return Double.NaN;
        int i = 0;
        // Climbs at most 64 blocks of water to find the top, which bounds the cost.
        while (i < 64 && m_9236_().m_6425_(p.m_7494_()).m_205070_(FluidTags.f_13131_)) {
            p = p.m_7494_();
            i++;
        }
        // Fluid height is added so a partial top block gives the exact surface.
        return p.m_123342_() + m_9236_().m_6425_(p).m_76155_(m_9236_(), p);
    }

    public double depth() {
        double top = waterTop();
        // Depth is measured from the top of the body; 0 out of water or when breaching.
        return Double.isNaN(top) ? 0 : Math.max(0, top - (m_20186_() + m_20206_()));
    }

    /**
     * Water handling: stick forward = throttle, buttons command the vertical rate, the body
     * pitches with the vertical speed and banks into turns.
     */
    @Override
    protected float serverPhysics(ControlInput in, boolean powered) {
        double max = FpvConfig.SUB_SPEED.get();
        double climb = FpvConfig.SUB_CLIMB.get();
        float forward = powered ? in.move() : 0F;
        float steer   = in.turn();
        // dive/surface: +1 = surface, -1 = dive
        float ascend = (in.has(ControlInput.ACTION) ? 1F : 0F)
                - (in.has(ControlInput.REVERSE) && powered ? 1F : 0F);

        float yaw = headingOf(getOrientation());

        // water surface above us (NaN when out of the water)
        double top = waterTop();
        boolean wet = !Double.isNaN(top);

        Vec3 v = m_20184_();
        double yr = Math.toRadians(yaw);
        Vec3 fwd = new Vec3(-Math.sin(yr), 0, Math.cos(yr));
        Vec3 lat = new Vec3(-Math.cos(yr), 0, -Math.sin(yr));
        double vf = v.m_82526_(fwd);
        double vl = v.m_82526_(lat);
        double vy = v.f_82480_;

        if (wet) {
            // horizontal: approach the commanded speed (reverse at half speed)
            vf = RcCarEntity.approach(vf, forward >= 0 ? max * forward : max * 0.5 * forward, forward == 0 ? 0.006 : 0.012);
            vl *= 0.5;
            // followed aim: rate-limited turn towards the aim; otherwise stick turning
            float before = yaw;
            if (followsAim(in)) {
                float rate = in.turnRate() / 20F * 0.8F;
                yaw += Mth.m_14036_(Mth.m_14177_(in.aimYaw() - yaw) * 0.3F, -rate, rate);
            } else {
                // Turn rate rises with forward speed but is 2° per tick even at rest, so the sub
                // can turn in place.
                yaw += steer * (2.0F + (float) Math.abs(vf) * 5.0F);
            }
            // signed yaw change this tick
            turning = Mth.m_14177_(yaw - before);

            // vertical: the controls command a vertical rate
            vy = RcCarEntity.approach(vy, ascend * climb, ascend == 0 ? 0.015 : 0.01);
            // stay below the surface
            double ceilingY = top - m_20206_() * 0.55;
            // Only lets it close 30% of the remaining gap per tick, easing up to the surface.
            if (m_20186_() + vy > ceilingY) vy = Math.min(vy, (ceilingY - m_20186_()) * 0.3);
        } else {
            // out of the water: lose way
            vf *= 0.5;
            vl *= 0.5;
            // Out of water it falls under gravity and loses half its way each tick.
            vy = (vy - 0.07) * 0.98;
        }

        // re-project the directions in case we just turned, then move
        yr = Math.toRadians(yaw);
        fwd = new Vec3(-Math.sin(yr), 0, Math.cos(yr));
        lat = new Vec3(-Math.cos(yr), 0, -Math.sin(yr));
        moveAndCollide(fwd.m_82490_(vf).m_82549_(lat.m_82490_(vl)).m_82520_(0, vy, 0));

        // trim: nose up/down with the vertical speed, bank into turns
        float targetPitch = wet ? (float) Mth.m_14008_(-vy * 120.0 - forward * 1.5, -22, 22) : 0F;
        float targetRoll  = wet ? Mth.m_14036_(turning * 2.0F, -10F, 10F) : 0F;
        bodyPitch += (targetPitch - bodyPitch) * 0.1F;
        bodyRoll  += (targetRoll  - bodyRoll)  * 0.1F;
        setOrientation(fromEuler(yaw, bodyPitch, bodyRoll));
        m_146922_(yaw);
        setControls(steer, ascend, 0F);

        // headlight: keep the pilot's night vision on while the lamp is on
        ServerPlayer pilot = getPilotPlayer();
        // Refreshed every 80 ticks with 260 ticks of duration, so the effect never lapses while
        // the lamp is on.
        if (pilot != null && isLightOn() && f_19797_ % 80 == 0) {
            pilot.m_7292_(new MobEffectInstance(
                    MobEffects.f_19611_, 260, 0, false, false));
        }
        return (float) Math.max(Math.max(Math.abs(forward), Math.abs(ascend) * 0.6F) * 0.5,
                Math.abs(vf) / max);
    }

    /** A new pilot gets the night vision right away if the lamp is on. */
    @Override
    public void setPilot(ServerPlayer p) {
        super.setPilot(p);
        if (isLightOn()) p.m_7292_(new MobEffectInstance(
                MobEffects.f_19611_, 260, 0, false, false));
    }

    /** Particle trail behind while in water, more likely with more throttle. */
    @Override protected void clientEffects() {
        if (m_20069_() && getThrottle() > 0.1F && f_19796_.m_188501_() < getThrottle()) {
            Vector3f f = forwardVector();
            m_9236_().m_7106_(ParticleTypes.f_123795_, m_20185_() - f.x * 0.6, m_20186_() + 0.2,
                    m_20189_() - f.z * 0.6, -f.x * 0.05, 0.02, -f.z * 0.05);
        }
    }

    /** Propeller spin: base speed + throttle (0 with a dead battery). */
    @Override protected float spinSpeed() {
        // Propeller stops entirely with an empty battery.
        return getBattery() > 0 ? 0.1F + getThrottle() * 1.4F : 0F;
    }

    @Override public boolean m_6063_() { return false; }

    // OSD extra: depth + headlight state
    @Override
    public String osdExtra() {
        String light = Component.m_237115_(isLightOn() ? "osd.fpvtoys.light_on"
                : "osd.fpvtoys.light_off").getString();
        // Depth shown with one decimal, followed by the lamp state.
        return Component.m_237110_("osd.fpvtoys.depth", String.format("%.1f", depth()))
                .getString() + "   " + light;
    }

    @Override protected void m_7378_(CompoundTag tag) {
        // Lamp state is saved under "Light" and restored when loaded.
        super.m_7378_(tag); f_19804_.m_135381_(LIGHT, tag.m_128471_("Light"));
    }
    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag); tag.m_128379_("Light", isLightOn());
    }
}
