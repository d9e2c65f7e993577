/*
 * Declares every tunable setting of the mod as Forge config entries and builds them into two
 * specs. The shared (common) spec holds piloting, speeds, signal, battery, damage, jet and weapon
 * values, and the client-only spec holds controls and camera values. A single static initializer
 * runs two ForgeConfigSpec builders one after the other. Each entry is grouped under a section
 * opened with push and closed with pop, and the handle it returns is kept in a static final field
 * that other code reads through get(). Because every field is final, each must be assigned exactly
 * once inside the static block or the class does not compile.
 */
package com.renmeza.fpvtoys.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Ajustes del juego: una config COMÚN (batería, velocidades y armas) y una de
 * cliente (controles y cámara). Todo con rangos validados.
 */
public final class FpvConfig {
    /**
     * Built from builder b at the end of the first half of the static block, so it contains only
     * the entries defined on b, under the sections pilot, speeds, signal, battery, damage, jet and
     * weapons.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    /**
     * Built from the separate builder c, so the controls and camera sections live in their own
     * spec and never share keys with the common one.
     */
    public static final ForgeConfigSpec CLIENT_SPEC;

    // ---- pilotaje ----
    public static final ForgeConfigSpec.BooleanValue PILOT_INVULNERABLE;
    public static final ForgeConfigSpec.BooleanValue EXIT_ON_DAMAGE;

    /**
     * Validated independently: the range accepts 16 to 512 and the fade start 8 to 512; with the
     * defaults 80 and 160 the fade covers the outer half of the range.
     */
    public static final ForgeConfigSpec.DoubleValue SIGNAL_RANGE;
    public static final ForgeConfigSpec.DoubleValue SIGNAL_FADE_START;

    // ---- batería y daño ----
    public static final ForgeConfigSpec.IntValue BATTERY_SECONDS;
    /**
     * Read together with CRASH_DAMAGE: by the entry text, damage is (impact speed minus
     * crashSpeed) times crashDamage, so with the defaults a 1.3 blocks/tick impact gives (1.3 −
     * 0.8) × 12 = 6.
     */
    public static final ForgeConfigSpec.DoubleValue CRASH_SPEED;
    public static final ForgeConfigSpec.DoubleValue CRASH_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue DROP_ON_DESTROY;

    // ---- mini avión ----
    public static final ForgeConfigSpec.DoubleValue PROJECTILE_DAMAGE;
    /**
     * The minimum of 0 lets a server give the jet no ammunition at all per charge.
     */
    public static final ForgeConfigSpec.IntValue JET_AMMO;
    public static final ForgeConfigSpec.IntValue JET_FIRE_COOLDOWN;

    // ---- cargador ----
    public static final ForgeConfigSpec.IntValue CHARGER_SECONDS;

    // ---- velocidades y ajustes por vehículo ----
    public static final ForgeConfigSpec.DoubleValue DRONE_SPEED;
    public static final ForgeConfigSpec.DoubleValue DRONE_CLIMB;
    public static final ForgeConfigSpec.DoubleValue CAR_SPEED;
    public static final ForgeConfigSpec.DoubleValue HELI_SPEED;
    public static final ForgeConfigSpec.DoubleValue HELI_CLIMB;
    public static final ForgeConfigSpec.DoubleValue SPEEDBOAT_SPEED;
    public static final ForgeConfigSpec.DoubleValue TANK_SPEED;
    public static final ForgeConfigSpec.DoubleValue TANK_TURRET_RATE;
    public static final ForgeConfigSpec.DoubleValue CRAWLER_SPEED;
    public static final ForgeConfigSpec.DoubleValue HOOK_RANGE;
    public static final ForgeConfigSpec.DoubleValue SUB_SPEED;
    public static final ForgeConfigSpec.DoubleValue SUB_CLIMB;
    public static final ForgeConfigSpec.DoubleValue DELIVERY_SPEED;
    public static final ForgeConfigSpec.DoubleValue DELIVERY_CLIMB;
    public static final ForgeConfigSpec.DoubleValue KAMIKAZE_SPEED;
    public static final ForgeConfigSpec.DoubleValue KAMIKAZE_CLIMB;
    /**
     * Declared next to the vehicle speeds, but its key is written in the weapons section, because
     * the section is set by the push active when the entry is defined, not by where the field
     * sits.
     */
    public static final ForgeConfigSpec.DoubleValue KAMIKAZE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue KAMIKAZE_RADIUS;
    public static final ForgeConfigSpec.DoubleValue SWARM_SPEED;
    /**
     * An integer from 2 to 16 that counts the leader, so the default 5 means a leader plus four
     * followers.
     */
    public static final ForgeConfigSpec.IntValue SWARM_SIZE;
    public static final ForgeConfigSpec.DoubleValue CARRIER_SPEED;
    public static final ForgeConfigSpec.IntValue CARRIER_RECHARGE_SECONDS;
    /**
     * Like the kamikaze warhead values, these cannon fields sit with the speeds in the
     * declarations but are defined under the weapons section.
     */
    public static final ForgeConfigSpec.IntValue CANNON_MAX_AMMO;
    public static final ForgeConfigSpec.IntValue CANNON_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue CANNON_SPEED;
    public static final ForgeConfigSpec.DoubleValue CANNON_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue CANNON_RADIUS;
    /**
     * The three jet speeds each have their own range and are not compared with one another; the
     * defaults rise 0.35, 0.70, 1.30.
     */
    public static final ForgeConfigSpec.DoubleValue JET_MIN_SPEED;
    public static final ForgeConfigSpec.DoubleValue JET_CRUISE_SPEED;
    public static final ForgeConfigSpec.DoubleValue JET_MAX_SPEED;

    // ---- armas ----
    public static final ForgeConfigSpec.DoubleValue MG_DAMAGE;
    /**
     * Measured in ticks: the default 3 at Minecraft's 20 ticks per second is about 6.7 rounds per
     * second, so a full 300-round load lasts 900 ticks, or 45 s, of continuous fire.
     */
    public static final ForgeConfigSpec.IntValue MG_COOLDOWN;
    public static final ForgeConfigSpec.IntValue MG_MAX_AMMO;
    public static final ForgeConfigSpec.IntValue MISSILE_MAX_AMMO;
    public static final ForgeConfigSpec.IntValue TORPEDO_MAX_AMMO;
    public static final ForgeConfigSpec.DoubleValue MISSILE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue MISSILE_RADIUS;
    public static final ForgeConfigSpec.DoubleValue TORPEDO_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue TORPEDO_RADIUS;
    public static final ForgeConfigSpec.DoubleValue CHARGE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue CHARGE_RADIUS;
    public static final ForgeConfigSpec.BooleanValue EXPLOSIONS_BREAK_BLOCKS;
    public static final ForgeConfigSpec.BooleanValue WEAPONS_HURT_PLAYERS;
    public static final ForgeConfigSpec.BooleanValue CHARGE_DISARM_IN_WATER;
    public static final ForgeConfigSpec.BooleanValue CHARGE_EXPLODE_ON_DESTROY;
    public static final ForgeConfigSpec.DoubleValue MARK_RANGE;
    /**
     * With the defaults a missile at its 1.6 blocks/tick top speed covers the 160-block range in
     * 100 ticks, which is 5 s.
     */
    public static final ForgeConfigSpec.DoubleValue MISSILE_RANGE;
    public static final ForgeConfigSpec.DoubleValue MISSILE_SPEED;
    /**
     * Measured per tick, so the default 4 equals 80 degrees per second at 20 ticks per second.
     */
    public static final ForgeConfigSpec.DoubleValue MISSILE_TURN_RATE;
    public static final ForgeConfigSpec.BooleanValue MISSILE_NO_TARGET;

    // ---- cliente ----
    public static final ForgeConfigSpec.DoubleValue MOUSE_SENSITIVITY;
    public static final ForgeConfigSpec.BooleanValue INVERT_MOUSE_Y;
    public static final ForgeConfigSpec.DoubleValue FPV_FOV;
    public static final ForgeConfigSpec.BooleanValue SCREEN_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue GAMEPAD;
    public static final ForgeConfigSpec.DoubleValue GAMEPAD_DEADZONE;
    public static final ForgeConfigSpec.DoubleValue GAMEPAD_LOOK_SPEED;
    /**
     * A list of strings rather than a number or flag, defined with its own element check further
     * down.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SEEN_HELP;
    public static final ForgeConfigSpec.BooleanValue FOLLOW_MOUSE;
    public static final ForgeConfigSpec.DoubleValue CAR_TURN_RATE;
    public static final ForgeConfigSpec.DoubleValue BOAT_TURN_RATE;
    public static final ForgeConfigSpec.DoubleValue CAMERA_PITCH_LIMIT;
    public static final ForgeConfigSpec.DoubleValue JET_PITCH_RATE;
    public static final ForgeConfigSpec.DoubleValue JET_YAW_RATE;
    /**
     * Limited to 0.0 to 0.9 by its range.
     */
    public static final ForgeConfigSpec.DoubleValue JET_SMOOTHING;
    public static final ForgeConfigSpec.DoubleValue JET_MAX_DEVIATION;
    public static final ForgeConfigSpec.DoubleValue THIRD_PERSON_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue THIRD_PERSON_HEIGHT;

    static {
        // Builder for the common spec; every define on it between here and build() becomes part of
        // COMMON_SPEC.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Each push opens a section that must be closed by the matching pop before the next one,
        // or later keys would nest inside it.
        b.push("pilot");
        // define with a boolean default creates a BooleanValue; the string key is the name stored
        // in the file, so renaming it leaves any saved value unused and the default applies
        // instead.
        PILOT_INVULNERABLE = b.comment("El cuerpo del jugador es invulnerable mientras pilota")
                .define("pilotInvulnerable", false);
        EXIT_ON_DAMAGE = b.comment("Salir del modo piloto al recibir dano")
                .define("exitOnDamage", true);
        b.pop();

        b.push("speeds");
        // Worked from the stated scale, where 1 block/tick is 20 blocks/s, or 72 km/h: the default
        // 0.75 is 15 blocks/s, about 54 km/h.
        DRONE_SPEED = b.comment("Velocidad maxima del dron al avanzar con Espacio (bloques/tick; 1 = 72 km/h)")
                .defineInRange("droneSpeed", 0.75, 0.05, 3.0);
        DRONE_CLIMB = b.comment("Velocidad de subida/bajada del dron con W/S (bloques/tick)")
                .defineInRange("droneClimb", 0.30, 0.05, 2.0);
        CAR_SPEED = b.comment("Velocidad maxima del carrito (bloques/tick)")
                .defineInRange("carSpeed", 0.60, 0.05, 3.0);
        HELI_SPEED = b.comment("Velocidad maxima del helicoptero (bloques/tick)")
                .defineInRange("heliSpeed", 0.55, 0.05, 3.0);
        HELI_CLIMB = b.comment("Velocidad de subida/bajada del helicoptero (bloques/tick)")
                .defineInRange("heliClimb", 0.22, 0.05, 2.0);
        SPEEDBOAT_SPEED = b.comment("Velocidad maxima de la lancha de carreras (bloques/tick)")
                .defineInRange("speedboatSpeed", 0.70, 0.05, 3.0);
        TANK_SPEED = b.comment("Velocidad maxima del tanque (bloques/tick)")
                .defineInRange("tankSpeed", 0.30, 0.05, 2.0);
        // Given in degrees per second; at 20 ticks per second the default 110 is 5.5 degrees per
        // tick.
        TANK_TURRET_RATE = b.comment("Giro maximo de la torreta del tanque (grados/s)")
                .defineInRange("tankTurretRate", 110.0, 10.0, 720.0);
        CRAWLER_SPEED = b.comment("Velocidad maxima del crawler 4x4 (bloques/tick)")
                .defineInRange("crawlerSpeed", 0.34, 0.05, 2.0);
        HOOK_RANGE = b.comment("Helicoptero: largo de la cuerda desplegada (bloques)")
                .defineInRange("hookRange", 3.0, 1.0, 16.0);
        // The stored key is submarineSpeed, not the field's name, so look up keys here when
        // editing the file.
        SUB_SPEED = b.comment("Velocidad maxima del submarino (bloques/tick)")
                .defineInRange("submarineSpeed", 0.32, 0.05, 2.0);
        SUB_CLIMB = b.comment("Velocidad de subida/inmersion del submarino (bloques/tick)")
                .defineInRange("submarineClimb", 0.12, 0.02, 1.0);
        DELIVERY_SPEED = b.comment("Velocidad maxima del dron de reparto (bloques/tick)")
                .defineInRange("deliverySpeed", 0.42, 0.05, 3.0);
        DELIVERY_CLIMB = b.comment("Subida/bajada del dron de reparto (bloques/tick)")
                .defineInRange("deliveryClimb", 0.20, 0.05, 2.0);
        KAMIKAZE_SPEED = b.comment("Velocidad maxima del dron kamikaze (bloques/tick)")
                .defineInRange("kamikazeSpeed", 1.05, 0.05, 4.0);
        KAMIKAZE_CLIMB = b.comment("Subida/bajada del dron kamikaze (bloques/tick)")
                .defineInRange("kamikazeClimb", 0.40, 0.05, 2.0);
        SWARM_SPEED = b.comment("Velocidad maxima de los drones de enjambre (bloques/tick)")
                .defineInRange("swarmSpeed", 0.65, 0.05, 3.0);
        SWARM_SIZE = b.comment("Drones maximos por enjambre (lider incluido)")
                .defineInRange("swarmSize", 5, 2, 16);
        CARRIER_SPEED = b.comment("Velocidad maxima del portadrones (bloques/tick)")
                .defineInRange("carrierSpeed", 0.32, 0.05, 2.0);
        CARRIER_RECHARGE_SECONDS = b.comment("Segundos que tarda el portadrones en recargar del todo su dron")
                .defineInRange("carrierRechargeSeconds", 40, 1, 3600);
        JET_MIN_SPEED = b.comment("Velocidad minima del mini avion en vuelo (nunca se para)")
                .defineInRange("jetMinSpeed", 0.35, 0.05, 3.0);
        JET_CRUISE_SPEED = b.comment("Velocidad de crucero del mini avion")
                .defineInRange("jetCruiseSpeed", 0.70, 0.05, 3.0);
        JET_MAX_SPEED = b.comment("Velocidad maxima del mini avion")
                .defineInRange("jetMaxSpeed", 1.30, 0.05, 4.0);
        b.pop();

        b.push("signal");
        // Measured in blocks and bounded from 16 to 512.
        SIGNAL_RANGE = b.comment("Distancia (bloques) a la que se pierde la senal y el juguete entra en failsafe")
                .defineInRange("signalRange", 160.0, 16.0, 512.0);
        SIGNAL_FADE_START = b.comment("Distancia a la que la senal empieza a bajar")
                .defineInRange("signalFadeStart", 80.0, 8.0, 512.0);
        b.pop();

        b.push("battery");
        // At 20 ticks per second the default 300 s is 6000 ticks; the range runs from 10 s to
        // 36000 s.
        BATTERY_SECONDS = b.comment("Segundos de bateria a potencia media")
                .defineInRange("batterySeconds", 300, 10, 36000);
        // Counts time to fill a completely empty battery, from 1 s to 3600 s.
        CHARGER_SECONDS = b.comment("Segundos que tarda el cargador en llenar una bateria vacia")
                .defineInRange("chargerSeconds", 30, 1, 3600);
        b.pop();

        b.push("damage");
        CRASH_SPEED = b.comment("Velocidad de impacto (bloques/tick) a partir de la que el choque hace dano")
                .defineInRange("crashSpeed", 0.80, 0.05, 10.0);
        // The minimum of 0.0 lets crashes cost no health whatever the speed.
        CRASH_DAMAGE = b.comment("Dano por cada bloque/tick de impacto por encima del limite")
                .defineInRange("crashDamage", 12.0, 0.0, 1000.0);
        DROP_ON_DESTROY = b.comment("Al destruirse, el juguete suelta su objeto (si no, se pierde)")
                .define("dropOnDestroy", true);
        b.pop();

        b.push("jet");
        // Per its description a value of 0 keeps the projectiles harmless, and the range stops at
        // 20.
        PROJECTILE_DAMAGE = b.comment("Dano de los mini proyectiles del avion (0 = inofensivos)")
                .defineInRange("projectileDamage", 1.0, 0.0, 20.0);
        JET_AMMO = b.comment("Municion del mini avion por carga")
                .defineInRange("jetAmmo", 120, 0, 10000);
        JET_FIRE_COOLDOWN = b.comment("(sin uso: el avion usa armas equipables)")
                .defineInRange("jetFireCooldown", 3, 1, 100);
        b.pop();

        b.push("weapons");
        // Stored under machineGun keys, while the fields use the MG prefix.
        MG_DAMAGE = b.comment("Dano de cada bala de la metralleta")
                .defineInRange("machineGunDamage", 2.0, 0.0, 50.0);
        MG_COOLDOWN = b.comment("Ticks entre balas de la metralleta")
                .defineInRange("machineGunCooldown", 3, 1, 40);
        MG_MAX_AMMO = b.comment("Municion maxima de la metralleta por vehiculo")
                .defineInRange("machineGunMaxAmmo", 300, 1, 100000);
        MISSILE_MAX_AMMO = b.comment("Misiles maximos por vehiculo")
                .defineInRange("missileMaxAmmo", 6, 1, 1000);
        TORPEDO_MAX_AMMO = b.comment("Torpedos maximos por vehiculo")
                .defineInRange("torpedoMaxAmmo", 4, 1, 1000);
        CANNON_MAX_AMMO = b.comment("Obuses maximos del canon de tanque")
                .defineInRange("cannonMaxAmmo", 12, 1, 1000);
        CANNON_COOLDOWN = b.comment("Ticks entre disparos del canon de tanque")
                .defineInRange("cannonCooldown", 30, 5, 400);
        // Worked from the range estimate in the description: the default 1.7 gives 2.89 / 0.035 ≈
        // 82.6 blocks, the minimum 0.4 about 4.6 blocks, and the maximum 5.0 about 714 blocks.
        CANNON_SPEED = b.comment("Velocidad de salida del obus (bloques/tick; con su gravedad el alcance es unos speed^2/0.035)")
                .defineInRange("cannonSpeed", 1.7, 0.4, 5.0);
        CANNON_DAMAGE = b.comment("Dano maximo de la explosion del obus")
                .defineInRange("cannonDamage", 12.0, 0.0, 200.0);
        CANNON_RADIUS = b.comment("Radio de la explosion del obus")
                .defineInRange("cannonRadius", 2.2, 0.5, 16.0);
        MISSILE_DAMAGE = b.comment("Dano maximo de la explosion del misil")
                .defineInRange("missileDamage", 10.0, 0.0, 200.0);
        MISSILE_RADIUS = b.comment("Radio de la explosion del misil")
                .defineInRange("missileRadius", 2.5, 0.5, 16.0);
        TORPEDO_DAMAGE = b.comment("Dano maximo de la explosion del torpedo")
                .defineInRange("torpedoDamage", 14.0, 0.0, 200.0);
        TORPEDO_RADIUS = b.comment("Radio de la explosion del torpedo")
                .defineInRange("torpedoRadius", 3.0, 0.5, 16.0);
        CHARGE_DAMAGE = b.comment("Dano maximo de la carga explosiva")
                .defineInRange("chargeDamage", 20.0, 0.0, 500.0);
        CHARGE_RADIUS = b.comment("Radio de la carga explosiva")
                .defineInRange("chargeRadius", 4.0, 0.5, 16.0);
        KAMIKAZE_DAMAGE = b.comment("Dano maximo de la ojiva del dron kamikaze")
                .defineInRange("kamikazeDamage", 18.0, 0.0, 500.0);
        KAMIKAZE_RADIUS = b.comment("Radio de la ojiva del dron kamikaze")
                .defineInRange("kamikazeRadius", 3.5, 0.5, 16.0);
        // Defaults to false, so explosions only damage entities unless a server turns this on.
        EXPLOSIONS_BREAK_BLOCKS = b.comment("Las explosiones rompen bloques (por defecto no: solo danan entidades)")
                .define("explosionsBreakBlocks", false);
        WEAPONS_HURT_PLAYERS = b.comment("Las armas danan a jugadores (false = sin PvP)")
                .define("weaponsHurtPlayers", true);
        CHARGE_DISARM_IN_WATER = b.comment("La carga armada se desarma si el dron o el carrito caen al agua")
                .define("chargeDisarmInWater", true);
        CHARGE_EXPLODE_ON_DESTROY = b.comment("La carga armada explota si el juguete se destruye antes de detonar")
                .define("chargeExplodeOnDestroy", false);
        MARK_RANGE = b.comment("Alcance para marcar objetivos (bloques)")
                .defineInRange("markRange", 128.0, 8.0, 512.0);
        // Bounded from 8 to 1024 blocks, wider than markRange's 512 maximum.
        MISSILE_RANGE = b.comment("Alcance maximo del misil (bloques): no se lanza a objetivos mas lejos y se autodestruye al recorrerlo")
                .defineInRange("missileRange", 160.0, 8.0, 1024.0);
        MISSILE_SPEED = b.comment("Velocidad maxima del misil (bloques/tick)")
                .defineInRange("missileSpeed", 1.6, 0.2, 6.0);
        // The two strings are joined into one comment for the file.
        MISSILE_TURN_RATE = b.comment("Giro maximo del misil persiguiendo (grados/tick; bajo = puede fallar "
                + "si el objetivo maniobra)")
                .defineInRange("missileTurnRate", 4.0, 0.5, 45.0);
        // Stored as missileFireWithoutTarget, which differs from the field name.
        MISSILE_NO_TARGET = b.comment("Permitir lanzar misiles sin objetivo marcado (salen rectos hacia la mira)")
                .define("missileFireWithoutTarget", false);
        b.pop();
        // Called after the last pop so every section is closed; entries defined on b after this
        // point would not be part of COMMON_SPEC.
        COMMON_SPEC = b.build();

        // A fresh builder so client entries go into their own spec, starting with the controls
        // section.
        ForgeConfigSpec.Builder c = new ForgeConfigSpec.Builder();
        c.push("controls");
        // Per its description this factor is multiplied by Minecraft's own sensitivity, so 1.0
        // leaves it unchanged.
        MOUSE_SENSITIVITY = c.comment("Sensibilidad del raton al pilotar (se multiplica por la de Minecraft)")
                .defineInRange("mouseSensitivity", 1.0, 0.1, 3.0);
        FOLLOW_MOUSE = c.comment("Carrito y barco: el cuerpo gira hacia donde mira el raton (false = solo A/D giran)")
                .define("followMouse", true);
        CAR_TURN_RATE = c.comment("Giro maximo del cuerpo del carrito siguiendo al raton (grados/s)")
                .defineInRange("carTurnRate", 120.0, 10.0, 360.0);
        BOAT_TURN_RATE = c.comment("Giro maximo del cuerpo del barco siguiendo al raton (grados/s)")
                .defineInRange("boatTurnRate", 90.0, 10.0, 360.0);
        // The maximum of 89 keeps the limit short of looking straight up or down at 90 degrees.
        CAMERA_PITCH_LIMIT = c.comment("Limite de mirar arriba/abajo en carrito y barco (grados)")
                .defineInRange("cameraPitchLimit", 60.0, 10.0, 89.0);
        // Avion: cabeceo/giro hacia la mira con suavizado y desvio maximo
        JET_PITCH_RATE = c.comment("Avion: cabeceo maximo hacia la mira (grados/s)")
                .defineInRange("jetPitchRate", 60.0, 10.0, 360.0);
        JET_YAW_RATE = c.comment("Avion: giro maximo hacia la mira (grados/s)")
                .defineInRange("jetYawRate", 70.0, 10.0, 360.0);
        JET_SMOOTHING = c.comment("Avion: suavizado de la mira (0 = nada, 0.9 = mucho)")
                .defineInRange("jetSmoothing", 0.35, 0.0, 0.9);
        JET_MAX_DEVIATION = c.comment("Avion: desvio maximo entre la mira y el morro (grados)")
                .defineInRange("jetMaxDeviation", 60.0, 10.0, 120.0);
        // Per its description this also flips the right stick's vertical axis.
        INVERT_MOUSE_Y = c.comment("Invertir el eje Y del raton (y del stick derecho del mando)")
                .define("invertMouseY", false);
        // The concatenated strings form one comment describing the button layout; the default true
        // applies only when a pad is connected.
        GAMEPAD = c.comment("Usar un gamepad (Xbox/PS) si hay uno conectado. Mismo esquema: stick izquierdo = W/A/S/D, "
                + "stick derecho = raton, A = Espacio, B = Ctrl, gatillo derecho = disparar, X = marcar, "
                + "Y = cambiar arma, cruceta derecha = modo de fuego, Back/Select = salir")
                .define("gamepad", true);
        // Sets how far a stick must move before input counts, from 0.0 to 0.6.
        GAMEPAD_DEADZONE = c.comment("Zona muerta de los sticks del mando")
                .defineInRange("gamepadDeadzone", 0.15, 0.0, 0.6);
        // In degrees per tick: the default 6 is 120 degrees per second at 20 ticks per second.
        GAMEPAD_LOOK_SPEED = c.comment("Velocidad de la camara con el stick derecho (grados/tick)")
                .defineInRange("gamepadLookSpeed", 6.0, 0.5, 30.0);
        c.pop();
        c.push("camera");
        THIRD_PERSON_DISTANCE = c.comment("Distancia de la camara en tercera persona (bloques)")
                .defineInRange("thirdPersonDistance", 2.5, 0.5, 8.0);
        THIRD_PERSON_HEIGHT = c.comment("Altura de la camara en tercera persona (bloques)")
                .defineInRange("thirdPersonHeight", 0.6, 0.0, 4.0);
        // Sets the vertical field of view in FPV, from 30 to 150 degrees.
        FPV_FOV = c.comment("Campo de vision vertical en FPV (grados)")
                .defineInRange("fpvFov", 95.0, 30.0, 150.0);
        SCREEN_EFFECTS = c.comment("Vineta, ruido estatico y distorsion con senal baja")
                .define("screenEffects", true);
        // The supplier ArrayList::new gives an empty list as the default, the AllowEmpty variant
        // accepts an empty list as valid, and the lambda accepts only String elements, so an entry
        // of any other type fails validation.
        SEEN_HELP = c.comment("Juguetes cuya ayuda de controles ya se mostro (se rellena solo)")
                .defineListAllowEmpty("seenHelp", ArrayList::new, o -> o instanceof String);
        c.pop();
        // Built after the camera section is popped; it holds only the client entries defined on c.
        CLIENT_SPEC = c.build();
    }

    /**
     * Private so the class is never instantiated; everything is reached through its static fields.
     */
    private FpvConfig() {
    }
}
