/*
 * Runs at the end of every client tick and scans loaded entities for RC vehicles within 48 blocks
 * of the camera. It starts one looping motor sound per running vehicle and fires one-off beeps for
 * arming, sonar and low battery or lost signal. The PLAYING map, keyed by entity id, is the only
 * shared state and stops a vehicle from getting a second loop while its first still runs. Each
 * MotorSound then follows its vehicle on its own ticks, easing a level toward throttle or speed
 * and turning it into pitch and volume until it stops itself; the next scan then drops it from the
 * map.
 */
package com.renmeza.fpvtoys.client;

import com.renmeza.fpvtoys.entity.CarrierDroneEntity;
import com.renmeza.fpvtoys.entity.CarrierEntity;
import com.renmeza.fpvtoys.entity.CrawlerEntity;
import com.renmeza.fpvtoys.entity.DeliveryDroneEntity;
import com.renmeza.fpvtoys.entity.HeliEntity;
import com.renmeza.fpvtoys.entity.KamikazeDroneEntity;
import com.renmeza.fpvtoys.entity.MiniJetEntity;
import com.renmeza.fpvtoys.entity.RcBoatEntity;
import com.renmeza.fpvtoys.entity.RcCarEntity;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.entity.SpeedboatEntity;
import com.renmeza.fpvtoys.entity.SubmarineEntity;
import com.renmeza.fpvtoys.entity.SwarmDroneEntity;
import com.renmeza.fpvtoys.entity.TankEntity;
import com.renmeza.fpvtoys.registry.ModSounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Plays per-entity looping motor sounds on the client (per vehicle type) plus short helper beeps. */
@Mod.EventBusSubscriber(modid = "fpvtoys", value = Dist.CLIENT)
public final class ToySounds {
    private ToySounds() {}

    /**
     * Maps entity id to its live motor loop; stopped sounds are pruned each tick and the whole map
     * is cleared when no world is loaded, so ids from an old world cannot block new sounds.
     */
    private static final Map<Integer, MotorSound> PLAYING = new HashMap<>();

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // While paused nothing is played or pruned but the map is kept; only having no world
        // loaded clears it.
        if (mc.f_91073_ == null || mc.m_91104_()) {
            if (mc.f_91073_ == null) PLAYING.clear();
            return;
        }
        var cam = mc.m_91288_();
        if (cam == null) return;

        // Pruning first lets a vehicle whose loop stopped, for example after fading out, get a
        // fresh loop below once it becomes active again.
        PLAYING.values().removeIf(AbstractTickableSoundInstance::m_7801_);
        for (Entity en : mc.f_91073_.m_104735_()) {
            if (!(en instanceof RcVehicleEntity v)) continue;
            // Distances are compared squared: 48 * 48 = 2304, so a vehicle 50 blocks away (2500)
            // is skipped, beeps included.
            if (v.m_20280_(cam) > 48 * 48) continue; // hearing range
            if (MotorSound.active(v) && !PLAYING.containsKey(v.m_19879_())) {
                MotorSound s = new MotorSound(v);
                PLAYING.put(v.m_19879_(), s);
                mc.m_91106_().m_120367_(s);
            }
            // arming beep, pitch rising with the armed time
            if (v.isArmed() && v.armedTicks % v.blinkPeriod() == 0) {
                // Beeps once per blink period; pitch is 1.2 plus armedTicks / 200 capped at 0.8,
                // so 100 armed ticks give 1.7 and anything from 160 ticks on stays at 2.0.
                mc.f_91073_.m_7785_(v.m_20185_(), v.m_20186_(), v.m_20189_(), ModSounds.ARM_BEEP.get(),
                        SoundSource.NEUTRAL, 0.7F, 1.2F + Math.min(0.8F, v.armedTicks / 200.0F), false);
            }
            // submarine sonar ping while submerged
            if (v instanceof SubmarineEntity sub && sub.getPilotId().isPresent() && sub.depth() > 0.2
                    && v.f_19797_ % 50 == 0) {
                // Only a piloted submarine deeper than 0.2 pings, once every 50 ticks of its own
                // tick count.
                mc.f_91073_.m_7785_(v.m_20185_(), v.m_20186_(), v.m_20189_(), ModSounds.SONAR_PING.get(),
                        SoundSource.NEUTRAL, 0.6F, 1.0F, false);
            }

            // low-battery / out-of-signal beep for the pilot
            boolean alarm = v.getBattery() <= 0F || v.getSignal() <= 0F;
            // An empty battery or lost signal beeps every 8 ticks at pitch 2.0; a battery merely
            // below 0.15 beeps every 24 ticks at 1.6, and in both cases only while a pilot is
            // present.
            int every = alarm ? 8 : 24;
            if ((v.getBattery() < 0.15F || alarm) && v.f_19797_ % every == 0 && v.getPilotId().isPresent()) {
                mc.f_91073_.m_7785_(v.m_20185_(), v.m_20186_(), v.m_20189_(), ModSounds.BEEP.get(),
                        SoundSource.NEUTRAL, 0.5F, alarm ? 2.0F : 1.6F, false);
            }
        }
    }

    /**
     * First match wins, so the order decides the sound wherever one of these types extends
     * another; a vehicle matching none gets the drone motor.
     */
    private static SoundEvent soundFor(RcVehicleEntity v) {
        if (v instanceof KamikazeDroneEntity) return ModSounds.MOTOR_KAMIKAZE.get();
        if (v instanceof CarrierEntity) return ModSounds.MOTOR_CARRIER.get();
        if (v instanceof SubmarineEntity) return ModSounds.MOTOR_SUB.get();
        if (v instanceof HeliEntity) return ModSounds.MOTOR_HELI.get();
        if (v instanceof SpeedboatEntity) return ModSounds.MOTOR_SPEEDBOAT.get();
        if (v instanceof TankEntity) return ModSounds.MOTOR_TANK.get();
        if (v instanceof CrawlerEntity) return ModSounds.MOTOR_CRAWLER.get();
        if (v instanceof RcCarEntity) return ModSounds.MOTOR_CAR.get();
        if (v instanceof RcBoatEntity) return ModSounds.MOTOR_BOAT.get();
        if (v instanceof MiniJetEntity) return ModSounds.MOTOR_JET.get();
        return ModSounds.MOTOR_DRONE.get();
    }

    /**
     * Looping sound bound to one vehicle; level is its smoothed drive value, from which both pitch
     * and volume are derived each tick.
     */
    static final class MotorSound extends AbstractTickableSoundInstance {
        private final RcVehicleEntity v;
        private float level;

        MotorSound(RcVehicleEntity v) {
            super(soundFor(v), SoundSource.NEUTRAL, SoundInstance.m_235150_());
            this.v = v;
            // Looped with no delay, a near-silent starting volume and the vehicle's position, so
            // nothing loud plays before the first tick sets real values.
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.01F;
            this.f_119575_ = v.m_20185_();
            this.f_119576_ = v.m_20186_();
            this.f_119577_ = v.m_20189_();
        }

        /**
         * A vehicle counts as running when its battery is above zero and it is either piloted or
         * has throttle above 0.02.
         */
        static boolean active(RcVehicleEntity v) {
            return v.getBattery() > 0 && (v.getPilotId().isPresent() || v.getThrottle() > 0.02F);
        }

        @Override
        public void m_7788_() {
            // Removal or an empty battery stops the sound at once, but a merely inactive vehicle
            // keeps playing until level fades below 0.03, giving a short wind-down.
            if (v.m_213877_() || v.getBattery() <= 0 || (!active(v) && level < 0.03F)) {
                m_119609_();
                return;
            }
            f_119575_ = v.m_20185_(); f_119576_ = v.m_20186_(); f_119577_ = v.m_20189_();
            float thr = v.getThrottle();
            // Speed is the distance moved since the previous tick, in blocks per tick.
            double dx = v.m_20185_() - v.f_19854_, dy = v.m_20186_() - v.f_19855_, dz = v.m_20189_() - v.f_19856_;
            float speed = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            float target;
            // Cars, boats and tanks also rev with motion: 0.2 blocks per tick times 2.5 gives 0.5,
            // so coasting at that speed with zero throttle still targets 0.5.
            if (v instanceof RcCarEntity || v instanceof RcBoatEntity || v instanceof TankEntity)
                target = Math.max(thr, Mth.m_14036_(speed * 2.5F, 0, 1));
            else target = thr;
            // Closes 35% of the remaining gap each tick: from 0 toward 1 it reads 0.35, then
            // 0.5775, then about 0.725.
            level += (target - level) * 0.35F;
            // Base pitch per type, checked in order like soundFor, with 0.9 for any vehicle not
            // listed.
            float base = v instanceof MiniJetEntity ? 1.10F
                    : v instanceof CrawlerEntity ? 0.8F
                    : v instanceof RcCarEntity ? 0.7F
                    : v instanceof SpeedboatEntity ? 0.75F
                    : v instanceof RcBoatEntity ? 0.6F
                    : v instanceof TankEntity ? 0.75F
                    : v instanceof HeliEntity ? 0.85F
                    : v instanceof DeliveryDroneEntity ? 0.7F
                    : v instanceof SubmarineEntity ? 0.7F
                    : v instanceof CarrierEntity ? 0.6F
                    : v instanceof SwarmDroneEntity ? 1.15F
                    : v instanceof CarrierDroneEntity ? 1.05F
                    : v instanceof KamikazeDroneEntity ? 0.8F
                    : 0.9F;
            // Pitch is base plus level clamped to 0.5..2.0: a car at full level gives 0.7 + 1.0 =
            // 1.7, while a swarm drone would reach 2.15 and is held at 2.0.
            f_119574_ = Mth.m_14036_(base + level * 1.0F, 0.5F, 2.0F);
            // Volume runs from 0.15 at rest to 0.75 at full level; boats other than the speedboat
            // are scaled by 0.6, giving 0.45 at full level.
            f_119573_ = 0.15F + level * 0.6F;
            if (v instanceof RcBoatEntity && !(v instanceof SpeedboatEntity)) f_119573_ *= 0.6F;
        }

        @Override
        public boolean m_7784_() { return true; }
    }
}
