/*
 * Declares all custom sound events of the "fpvtoys" namespace, each field created through sound(),
 * which registers a supplier on the shared SOUNDS register. The lambdas run only when the register
 * fires, so a field's get() is valid only after that point. Code elsewhere plays these through the
 * fields, for example FpvExplosions with BLAST. A new sound needs only one more field calling
 * sound() with its name.
 */
package com.renmeza.fpvtoys.registry;

import com.renmeza.fpvtoys.FpvToys;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    private ModSounds() {
    }

    /**
     * Must stay above the fields, since each field initializer calls sound(), which uses SOUNDS;
     * declared later, SOUNDS would still be null.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "fpvtoys");

    public static final RegistryObject<SoundEvent> MOTOR_DRONE = sound("motor_drone");
    public static final RegistryObject<SoundEvent> MOTOR_CAR = sound("motor_car");
    public static final RegistryObject<SoundEvent> MOTOR_BOAT = sound("motor_boat");
    public static final RegistryObject<SoundEvent> MOTOR_JET = sound("motor_jet");
    public static final RegistryObject<SoundEvent> MOTOR_HELI = sound("motor_heli");
    public static final RegistryObject<SoundEvent> MOTOR_SPEEDBOAT = sound("motor_speedboat");
    public static final RegistryObject<SoundEvent> MOTOR_TANK = sound("motor_tank");
    public static final RegistryObject<SoundEvent> MOTOR_CRAWLER = sound("motor_crawler");
    public static final RegistryObject<SoundEvent> CANNON_FIRE = sound("cannon_fire");
    public static final RegistryObject<SoundEvent> WINCH = sound("winch");
    public static final RegistryObject<SoundEvent> MOTOR_SUB = sound("motor_sub");
    public static final RegistryObject<SoundEvent> SONAR_PING = sound("sonar_ping");
    public static final RegistryObject<SoundEvent> CLAW = sound("claw");
    public static final RegistryObject<SoundEvent> MOTOR_KAMIKAZE = sound("motor_kamikaze");
    public static final RegistryObject<SoundEvent> MOTOR_CARRIER = sound("motor_carrier");
    public static final RegistryObject<SoundEvent> DRONE_LAUNCH = sound("drone_launch");
    public static final RegistryObject<SoundEvent> DOCK = sound("dock");
    public static final RegistryObject<SoundEvent> BEEP = sound("beep");

    public static final RegistryObject<SoundEvent> SHOOT = sound("shoot");
    public static final RegistryObject<SoundEvent> MISSILE_LAUNCH = sound("missile_launch");
    public static final RegistryObject<SoundEvent> TORPEDO_LAUNCH = sound("torpedo_launch");
    public static final RegistryObject<SoundEvent> ARM_BEEP = sound("arm_beep");
    public static final RegistryObject<SoundEvent> DRY_FIRE = sound("dry_fire");
    public static final RegistryObject<SoundEvent> LOCK_ON = sound("lock_on");
    public static final RegistryObject<SoundEvent> WEAPON_SWITCH = sound("weapon_switch");
    public static final RegistryObject<SoundEvent> WEAPON_EQUIP = sound("weapon_equip");
    public static final RegistryObject<SoundEvent> RELOAD = sound("reload");
    public static final RegistryObject<SoundEvent> BLAST = sound("blast");
    public static final RegistryObject<SoundEvent> BULLET_HIT = sound("bullet_hit");

    public static final RegistryObject<SoundEvent> CONNECT = sound("connect");
    public static final RegistryObject<SoundEvent> CRASH = sound("crash");
    public static final RegistryObject<SoundEvent> DESTROYED = sound("destroyed");

    /**
     * Passes the same string as the registry key and to FpvToys.rl, so a field's registry name and
     * the location its SoundEvent is built from cannot drift apart; a duplicate name here would
     * register the key twice.
     */
    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(FpvToys.rl(name)));
    }
}
