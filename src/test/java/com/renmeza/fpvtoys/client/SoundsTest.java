/*
 * Flies a piloted toy through host client and server ticks and checks which sounds the client
 * sound manager records. It covers one looping motor sound per active toy whose pitch and volume
 * follow throttle, battery beeps, arming beeps and a sonar ping under water. Each test first notes
 * the size of the manager's played list, then reads only the entries added after that index,
 * filtered by sound event, so sounds from startup or from earlier toys do not count. MotorSound is
 * also built directly, to check which sound it picks for each entity type and when it reports
 * stopped.
 */
package com.renmeza.fpvtoys.client;

import static com.renmeza.fpvtoys.client.Kit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.renmeza.fpvtoys.entity.ControlInput;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.entity.SubmarineEntity;
import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.network.ModNetwork;
import com.renmeza.fpvtoys.registry.ModEntities;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.registry.ModSounds;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class SoundsTest {
    /** Sounds of this event played since index from. */
    static List<AbstractSoundInstance> played(Host host, int from, Supplier<SoundEvent> s) {
        List<?> all = host.mc.m_91106_().played();
        // Entries are matched with == against the event the supplier returns, so the supplier must
        // give the registered instance. The cast assumes every recorded entry is an
        // AbstractSoundInstance.
        return all.subList(from, all.size()).stream().map(o -> (AbstractSoundInstance) o).filter(a -> a.getSound() == s.get()).toList();
    }

    /** Full throttle; the sound manager ticks as in the game. */
    static void fly(Host host, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The client tick runs first and input is sent before the server tick, so the server
            // applies it in the same loop pass. The sound manager tick comes last, so it updates
            // any sound the toy started in that pass.
            host.clientTick();
            host.control(ControlInput.of(1, 0, 0, 0, ControlInput.ACTION | ControlInput.AIMING));
            host.serverTick();
            host.mc.m_91106_().tick();
        }
    }

    @Test
    void motorLoopsOncePerActiveToyFollowsThrottleAndBatteryBeeps() {
        Host host = Host.start();
        SoundManager sm = host.mc.m_91106_();
        int from = sm.played().size();
        RcVehicleEntity d = pilot(host, ModItems.DRONE.get());
        fly(host, 10);
        List<AbstractSoundInstance> motors = played(host, from, ModSounds.MOTOR_DRONE);
        // Ten ticks of flight still leave a single motor entry, so the loop is started once and
        // kept rather than restarted every tick.
        assertEquals(1, motors.size());
        AbstractSoundInstance m = motors.get(0);
        assertTrue(m.isLooping() && sm.isActive(m));
        assertTrue(m.getPitch() > 1.5f && m.getVolume() > 0.5f, m.getPitch() + " " + m.getVolume());
        d.setBattery(0.1f);
        fly(host, 24);
        // The list runs from `from`, so it accumulates: at battery 0.1 there is one beep at pitch
        // 1.6 within 24 ticks.
        assertEquals(List.of(1.6f), played(host, from, ModSounds.BEEP).stream().map(AbstractSoundInstance::getPitch).toList());
        d.setBattery(0);
        fly(host, 16);
        // At battery 0, two more beeps at pitch 2 follow within 16 ticks, giving [1.6, 2, 2], and
        // the motor loop is no longer active.
        assertEquals(List.of(1.6f, 2f, 2f), played(host, from, ModSounds.BEEP).stream().map(AbstractSoundInstance::getPitch).toList());
        assertFalse(sm.isActive(m));
    }

    @Test
    void motorSoundByToyTypeAndStopsWhenQuietOrRemoved() {
        Host host = Host.start();
        Map<EntityType<? extends RcVehicleEntity>, Supplier<SoundEvent>> want = Map.of(
                ModEntities.KAMIKAZE_DRONE.get(), ModSounds.MOTOR_KAMIKAZE, ModEntities.HELICOPTER.get(), ModSounds.MOTOR_HELI,
                ModEntities.CARRIER.get(), ModSounds.MOTOR_CARRIER, ModEntities.CRAWLER.get(), ModSounds.MOTOR_CRAWLER);
        want.forEach((type, s) -> assertSame(s.get(), new ToySounds.MotorSound(type.m_20615_(host.level)).getSound(), type.m_20675_()));
        // This car is never added to the level.
        ToySounds.MotorSound idle = new ToySounds.MotorSound(ModEntities.RC_CAR.get().m_20615_(host.level));
        // After one m_7788_ call, the sound of the unplaced car reports m_7801_ true.
        idle.m_7788_();
        assertTrue(idle.m_7801_());
        RcVehicleEntity d = pilot(host, ModItems.DRONE.get());
        host.serverTick();
        // Built on the client copy of the drone, after one server tick.
        ToySounds.MotorSound m = new ToySounds.MotorSound(host.client(d));
        m.m_7788_();
        assertFalse(m.m_7801_());
        d.m_146870_();
        host.serverTick();
        m.m_7788_();
        // After m_146870_ on the server drone and another server tick, the same sound instance
        // reports m_7801_ true.
        assertTrue(m.m_7801_());
    }

    @Test
    void armingBeepRisesWithArmedTimeAndSonarPingsSubmerged() {
        Host host = Host.start();
        int from = host.mc.m_91106_().played().size();
        pilot(host, ModItems.KAMIKAZE_DRONE.get());
        host.action(ModNetwork.Action.ARM);
        for (int i = 0; i < 60; i++) host.tick();
        // once per blink period (20 ticks, shortening by one every 10 armed), pitch rising with armed time
        assertEquals(List.of(1295, 1370, 1440), played(host, from, ModSounds.ARM_BEEP).stream()
                .map(a -> Math.round(a.getPitch() * 1000)).toList());

        pool(host);
        SubmarineEntity sub = ModEntities.SUBMARINE.get().m_20615_(host.level);
        sub.m_6034_(4.5, 61, 4.5);
        host.level.m_7967_(sub);
        pilot(host, sub);
        for (int i = 0; i < 50; i++) host.tick();
        assertTrue(sub.depth() > 0.2, "depth " + sub.depth());
        // `from` comes before the kamikaze beeps, but the filter keeps only sonar pings: exactly
        // one within 50 ticks, once the sub is deeper than 0.2.
        assertEquals(1, played(host, from, ModSounds.SONAR_PING).size());
    }
}
