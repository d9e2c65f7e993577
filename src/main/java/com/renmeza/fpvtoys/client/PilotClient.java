/*
 * Runs the client side of remote piloting. It moves the camera onto a vehicle, or onto a
 * projectile fired from it, and turns mouse and pad input into a ControlInput sent to the server
 * on every client tick. It also places and aims the camera itself. onPilotState and
 * onProjectileCamera set vehicleId and controlledId, and every handler checks those first. Each
 * frame, onRenderTick turns mouse movement into lookYaw/lookPitch and the smoothed plane aim; each
 * tick, onClientTick polls InputReader and sends packets. onCameraAngles reads that same aim to
 * set the view and stores camOffset, which the next tick's packet carries.
 */
package com.renmeza.fpvtoys.client;

import com.renmeza.fpvtoys.FpvToys;
import com.renmeza.fpvtoys.client.input.InputReader;
import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.entity.ControlInput;
import com.renmeza.fpvtoys.entity.RcBoatEntity;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.entity.Weapon;
import com.renmeza.fpvtoys.network.ModNetwork;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Cliente de la conducción. Expone estado a los HUD y la cámara propia (3ª persona y FOV).
 */
@Mod.EventBusSubscriber(modid = "fpvtoys", value = Dist.CLIENT)
public final class PilotClient {

    private static final float DRONE_TURN_RATE = 4.5f;
    private static final float MAX_MOUSE_STEP = 25f;
    /**
     * Reflective handle on a Camera method taking three doubles. onCameraAngles calls it to move
     * the camera in third person; if the call fails, third person is switched off.
     */
    private static final Method SET_POSITION = ObfuscationReflectionHelper.findMethod(
            Camera.class, "m_90584_", double.class, double.class, double.class);

    /**
     * Id of the piloted vehicle, or -1. A value of 0 or more is what every handler treats as
     * piloting.
     */
    private static int vehicleId = -1;
    /**
     * Id of the projectile the camera rides, or -1. While it is set, vehicleId still holds the
     * vehicle the pilot returns to.
     */
    private static int controlledId = -1;
    /**
     * Nonzero while the vehicle entity has not yet reached the client. It counts waiting ticks,
     * and past 120 the session is ended as lost.
     */
    private static int waitTicks;
    /**
     * Ticks the controlled projectile has been missing. After 10 of them the camera goes back to
     * the vehicle.
     */
    private static int projectileWait;
    private static CameraType savedCamera;
    /**
     * lockedYaw is the yaw the pilot's body is pinned to every frame. realPitch is the pitch saved
     * on entry and restored on exit.
     */
    private static float lockedYaw, realPitch;
    /**
     * Anchor the body is held at. It stays set for a while after leaving, until holdBody releases
     * it.
     */
    private static Vec3 bodyPos;
    /**
     * Ticks left to keep the anchor after leaving; stopLocal sets it to 200.
     */
    private static int bodyHold;
    private static int tick;
    private static boolean thirdPerson;
    /**
     * lookYaw/lookPitch are the raw aim moved by input. smoothYaw/smoothPitch trail them for
     * planes. offYaw/offPitch are the ground camera's deviation from the vehicle heading when it
     * does not follow the mouse.
     */
    private static float lookYaw, lookPitch, smoothYaw, smoothPitch, offYaw, offPitch;
    private static int lastLookTick;
    /**
     * Turn axis from the last tick's poll, applied every frame in onRenderTick.
     */
    private static float turnAxis;
    /**
     * Time of the previous render frame. 0 means none yet, so the first frame counts as zero
     * elapsed time.
     */
    private static long lastFrameNs;
    /**
     * Smoothed third-person camera position. null makes the next placement jump straight to the
     * target spot.
     */
    private static Vec3 smoothCam;
    /**
     * Camera position relative to the interpolated vehicle, recorded by onCameraAngles and sent
     * with the controls.
     */
    private static Vec3 camOffset = Vec3.f_82478_;

    public static float camYaw, camPitch, camRoll;
    public static double fov = 70;
    /**
     * Ticks with throttle above 0.1 since entering.
     */
    public static int flightTicks;
    public static double armY;
    public static int startTick;
    public static int helpUntil;
    public static float lastMove;
    public static boolean gamepad;
    public static int noTargetUntil;
    private static boolean prevFire;

    public static boolean isPiloting() {
        return vehicleId >= 0;
    }

    public static boolean isThirdPerson() {
        return thirdPerson;
    }

    /** Cámara en un proyectil: el piloto sigue en su vehículo. */
    public static boolean isControllingProjectile() {
        return controlledId >= 0;
    }

    public static RcVehicleEntity vehicle() {
        Minecraft mc = Minecraft.m_91087_();
        if (vehicleId < 0 || mc.f_91073_ == null) {
            return null;
        }
        // The id is looked up again on every call, so a vehicle that despawns or is removed yields
        // null instead of a stale reference.
        Entity e = mc.f_91073_.m_6815_(vehicleId);
        return (e instanceof RcVehicleEntity v && !v.m_213877_()) ? v : null;
    }

    private static Entity controlled() {
        Minecraft mc = Minecraft.m_91087_();
        return (controlledId < 0 || mc.f_91073_ == null) ? null
                : mc.f_91073_.m_6815_(controlledId);
    }

    public static int tick() {
        return tick;
    }

    /**
     * A non-negative id starts or switches a session; a negative one ends it, and lost adds the
     * lost-vehicle message.
     */
    public static void onPilotState(int id, boolean lost) {
        if (id >= 0) {
            startLocal(id);
        } else {
            stopLocal(lost);
        }
    }

    /** Cámara en proyectil: id>=0 al lanzarlo; -1 al desaparecer. */
    public static void onProjectileCamera(int id) {
        // A missing or negative id falls through to the vehicle branch. With a valid id that is
        // not yet on the client, the aim keeps its old values until the entity shows up.
        controlledId = id;
        projectileWait = 0;
        Minecraft mc = Minecraft.m_91087_();
        Entity e = controlled();
        if (e != null) {
            lookYaw = e.m_146908_();
            lookPitch = e.m_146909_();
        } else if (id < 0) {
            RcVehicleEntity v = vehicle();
            if (v != null) { // vuelta al vehículo, mirando al frente
                mc.m_91118_(v);
                lookYaw = v.m_146908_();
                lookPitch = 0;
            }
        }
        // Dropping the smoothed position stops the third-person camera from sliding across from
        // the previous target.
        smoothCam = null;
    }

    private static void startLocal(int id) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        // Saved only on first entry. Switching straight to another vehicle keeps the camera mode,
        // pitch and anchor from before the first one.
        if (vehicleId < 0) {
            savedCamera = mc.f_91066_.m_92176_();
            realPitch = mc.f_91074_.m_146909_();
            bodyPos = mc.f_91074_.m_20182_();
            mc.f_91074_.m_20242_(true); // sin gravedad hasta salir
            mc.f_91074_.m_146926_(0); // y sin picarse al moverse la mirada
            mc.f_91074_.f_19860_ = 0;
        }
        vehicleId = id;
        controlledId = -1;
        waitTicks = 0;
        // The body yaw is frozen here, and onRenderTick measures mouse movement as the drift away
        // from it.
        lockedYaw = mc.f_91074_.m_146908_();
        flightTicks = 0;
        startTick = tick;
        offPitch = 0;
        offYaw = 0;
        smoothCam = null;
        // A turn held or a frame drawn in an earlier session must not carry into this one.
        turnAxis = 0;
        lastFrameNs = 0;
        // When the entity is already known, setup happens at once; otherwise onClientTick finishes
        // it on the first tick the vehicle appears.
        InputReader.reset();
        Entity e = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(id);
        lookYaw = e != null ? e.m_146908_() : lockedYaw;
        lookPitch = 0;
        smoothYaw = lookYaw;
        smoothPitch = 0;
        if (e != null) {
            armY = e.m_20186_();
            mc.m_91118_(e);
            showHelpFirstTime(e);
        } else {
            // Marks the setup as pending, even if the vehicle arrives before the next tick.
            waitTicks = 1;
        }
        applyCameraType(mc);
    }

    private static void applyCameraType(Minecraft mc) {
        // Reasserted every tick, so a camera mode changed elsewhere is put back while piloting.
        CameraType want = thirdPerson ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON;
        if (mc.f_91066_.m_92176_() != want) {
            mc.f_91066_.m_92157_(want);
        }
    }

    private static void showHelpFirstTime(Entity e) {
        // The help is keyed by the entity type's registry path, so each vehicle type shows it once
        // per config, not once per session.
        String key = BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).m_135815_();
        List<String> seen = new ArrayList<>(FpvConfig.SEEN_HELP.get());
        if (!seen.contains(key)) {
            seen.add(key);
            FpvConfig.SEEN_HELP.set(seen);
            // At 20 ticks per second, 300 ticks give the 15 s window; seen types get helpUntil
            // equal to the current tick, which shows nothing.
            helpUntil = tick + 300; // 15 s
        } else {
            helpUntil = tick;
        }
    }

    private static void stopLocal(boolean lost) {
        Minecraft mc = Minecraft.m_91087_();
        // Calling it when not piloting does nothing, so repeated exits do not restore the camera
        // twice.
        if (vehicleId < 0) {
            return;
        }
        vehicleId = -1;
        controlledId = -1;
        // Starts the release countdown for holdBody. bodyPos is not cleared here, so the body
        // stays anchored until its chunk is ready.
        bodyHold = 200;
        if (mc.f_91074_ != null) {
            mc.m_91118_(mc.f_91074_); // si acabábamos en un proyectil, volver
            // Both the current and previous pitch are restored so the view does not interpolate
            // from 0 back to the saved pitch.
            mc.f_91074_.m_146926_(realPitch);
            mc.f_91074_.f_19860_ = realPitch;
            if (lost) {
                mc.f_91074_.m_5661_(Component.m_237115_("msg.fpvtoys.lost"), true);
            }
        }
        if (savedCamera != null) {
            mc.f_91066_.m_92157_(savedCamera);
            savedCamera = null;
        }
    }

    /** Mantiene al piloto plantado (sin gravedad) durante el viaje. */
    private static void holdBody(Minecraft mc) {
        // Does nothing once the anchor has been released or was never set.
        if (bodyPos == null) {
            return;
        }
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            bodyPos = null;
            return;
        }
        boolean piloting = vehicleId >= 0;
        // Al soltar: mantener el ancla hasta que el chunk del cuerpo esté cargado
        // o se agote la espera.
        if (!piloting) {
            boolean settled = mc.f_91073_.m_7232_(
                    SectionPos.m_235865_(bodyPos.f_82479_), SectionPos.m_235865_(bodyPos.f_82481_));
            // The countdown is only spent after leaving. Example: with the chunk never loading,
            // the body is freed 200 ticks, about 10 s, after exit.
            if (--bodyHold <= 0 || settled) {
                mc.f_91074_.m_20242_(false);
                mc.f_91074_.f_19789_ = 0;
                bodyPos = null;
                return;
            }
        }
        // Re-applied every tick, since anything that moves the player between ticks would
        // otherwise let the body drift.
        mc.f_91074_.m_20242_(true);
        mc.f_91074_.m_6034_(bodyPos.f_82479_, bodyPos.f_82480_, bodyPos.f_82481_);
        mc.f_91074_.m_20256_(Vec3.f_82478_);
        mc.f_91074_.f_19789_ = 0; // la sacudida del ancla no da fall-damage
    }

    /**
     * Only ground vehicles can follow the mouse; other styles always return false whatever the
     * config says.
     */
    private static boolean followMouse(RcVehicleEntity v) {
        return v.inputStyle() == RcVehicleEntity.InputStyle.GROUND
                && FpvConfig.FOLLOW_MOUSE.get();
    }

    /** Escala el input del ratón (+limitado) y lo aplica a la mirada según config. */
    private static void look(RcVehicleEntity v, float dx, float dy) {
        // A frame with no movement leaves all aim state alone, so GROUND's lastLookTick is not
        // refreshed by idle frames.
        if (dx == 0 && dy == 0) {
            return;
        }
        float sens = FpvConfig.MOUSE_SENSITIVITY.get().floatValue();
        // Scaled, then limited per call. Example: dx 40 at sensitivity 1 becomes 25, so one large
        // jump cannot whip the view round.
        dx = Mth.m_14036_(dx * sens, -MAX_MOUSE_STEP, MAX_MOUSE_STEP);
        dy = Mth.m_14036_(dy * sens * (FpvConfig.INVERT_MOUSE_Y.get() ? -1f : 1f),
                -MAX_MOUSE_STEP, MAX_MOUSE_STEP);
        if (controlledId >= 0) { // proyectil: mirada libre
            lookYaw = Mth.m_14177_(lookYaw + dx);
            lookPitch = Mth.m_14036_(lookPitch + dy, -80, 80);
            return;
        }
        switch (v.inputStyle()) {
            case DRONE -> {
                lookYaw = Mth.m_14177_(lookYaw + dx);
                lookPitch = Mth.m_14036_(lookPitch + dy, -89, 89);
            }
            case PLANE -> {
                float dev = FpvConfig.JET_MAX_DEVIATION.get().floatValue();
                // Keeps the aim within dev degrees of the vehicle heading. Example: heading 0, dev
                // 30, lookYaw 25, dx 10 gives 35, clamped to 30.
                lookYaw = Mth.m_14177_(v.m_146908_()
                        + Mth.m_14036_(Mth.m_14177_(lookYaw + dx - v.m_146908_()), -dev, dev));
                // Pitch is first held within dev of the vehicle's pitch, then limited to ±85
                // whatever the vehicle's attitude.
                lookPitch = Mth.m_14036_(lookPitch + dy, v.m_146909_() - dev, v.m_146909_() + dev);
                lookPitch = Mth.m_14036_(lookPitch, -85, 85);
            }
            case GROUND -> {
                float limit = FpvConfig.CAMERA_PITCH_LIMIT.get().floatValue();
                if (followMouse(v)) {
                    lookYaw = Mth.m_14177_(lookYaw + dx); // la cámara libre manda
                    lookPitch = Mth.m_14036_(lookPitch + dy, -limit, limit);
                } else {
                    // Offset mode stores the deviation from the heading instead of an absolute
                    // yaw, so the camera turns with the vehicle; ±160 stops it wrapping behind.
                    offYaw = Mth.m_14036_(offYaw + dx, -160, 160);
                    offPitch = Mth.m_14036_(offPitch + dy, -limit, limit);
                    // Marks the last look input; onClientTick eases the offset back to centre 40
                    // ticks later.
                    lastLookTick = tick;
                }
            }
        }
    }

    /** Yaw al que se dirige cámara y vehículo (según el estilo). */
    private static float aimYaw(RcVehicleEntity v, float partial) {
        // The plane uses the smoothed aim, so both the camera and the steering command lag the
        // mouse in the same way.
        if (controlledId < 0 && v.inputStyle() == RcVehicleEntity.InputStyle.PLANE) {
            return smoothYaw;
        }
        if (controlledId < 0 && v.inputStyle() == RcVehicleEntity.InputStyle.GROUND
                && !followMouse(v)) {
            // Uses the vehicle's interpolated yaw for this partial tick so the camera stays glued
            // to the body between ticks.
            return Mth.m_14177_(v.m_5675_(partial) + offYaw); // desviación relativa al vehículo
        }
        return lookYaw;
    }

    private static float aimPitch(RcVehicleEntity v) {
        if (controlledId < 0 && v.inputStyle() == RcVehicleEntity.InputStyle.PLANE) {
            return smoothPitch;
        }
        if (controlledId < 0 && v.inputStyle() == RcVehicleEntity.InputStyle.GROUND
                && !followMouse(v)) {
            return offPitch;
        }
        return lookPitch;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.START) {
            return;
        }
        tick++;
        // Runs before the piloting check, since the anchor is still held for a while after
        // leaving.
        holdBody(Minecraft.m_91087_());
        if (vehicleId < 0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            // Without a player or level the session is dropped silently, with no packets and no
            // camera restore.
            vehicleId = -1;
            return;
        }
        // Consumimos las pulsaciones de acciones del jugador y de la barra rápida.
        for (KeyMapping k : new KeyMapping[]{
                mc.f_91066_.f_92093_, mc.f_91066_.f_92094_, mc.f_91066_.f_92103_,
                mc.f_91066_.f_92096_, mc.f_91066_.f_92095_, mc.f_91066_.f_92097_}) {
            // Drains the pending clicks so they do not fire on the player's own body after the
            // session.
            while (k.m_90859_()) { }
        }
        for (KeyMapping k : mc.f_91066_.f_92056_) {
            while (k.m_90859_()) { }
        }
        RcVehicleEntity v = vehicle();
        if (v == null) {
            // Starting at 1 when the vehicle was pending, 120 more ticks without it, about 6 s,
            // send EXIT and end as lost.
            if (++waitTicks > 120) {
                ModNetwork.CHANNEL.sendToServer(new ModNetwork.ActionPacket(ModNetwork.Action.EXIT));
                stopLocal(true);
            }
            return;
        }
        Entity camTarget = v;
        if (controlledId >= 0) {
            Entity p = controlled();
            if (p != null) {
                camTarget = p;
                projectileWait = 0;
            } else if (++projectileWait > 10) {
                onProjectileCamera(-1); // el proyectil ya no existe
            }
        }
        // Finishes the setup startLocal could not do when the entity was not yet loaded.
        if (waitTicks > 0) { // primer tick con el vehículo
            armY = v.m_20186_();
            lookYaw = v.m_146908_();
            showHelpFirstTime(v);
            waitTicks = 0;
        }
        if (mc.m_91288_() != camTarget) {
            mc.m_91118_(camTarget);
        }
        applyCameraType(mc);

        InputReader.Axes ax = InputReader.poll(mc.f_91080_ != null);
        gamepad = ax.gamepad();
        look(v, ax.lookX(), ax.lookY());
        turnAxis = ax.turn();
        lastMove = ax.move();
        // After 40 ticks without look input, the offset shrinks by a tenth each tick. Example: 20°
        // becomes about 7° after 10 ticks.
        if (!followMouse(v) && v.inputStyle() == RcVehicleEntity.InputStyle.GROUND
                && tick - lastLookTick > 40) {
            offYaw *= 0.9f;
            offPitch *= 0.9f;
        }

        // Packs the held buttons into a bitmask. AIMING is set only when f_91080_ is null, the
        // same condition onRenderTick needs before it applies any look.
        int buttons = (ax.action() ? ControlInput.ACTION : 0) | (ax.reverse() ? ControlInput.REVERSE : 0)
                | (ax.fire() ? ControlInput.FIRE : 0) | (followMouse(v) ? ControlInput.FOLLOW : 0)
                | (mc.f_91080_ == null ? ControlInput.AIMING : 0);
        // Turn rates sent with the command come from config per style; DRONE and any other style
        // get 90.
        float turnRate = switch (v.inputStyle()) {
            case PLANE -> FpvConfig.JET_YAW_RATE.get().floatValue();
            case GROUND -> (v instanceof RcBoatEntity
                            ? FpvConfig.BOAT_TURN_RATE : FpvConfig.CAR_TURN_RATE).get().floatValue();
            default -> 90;
        };
        float pitchRate = FpvConfig.JET_PITCH_RATE.get().floatValue();
        // While riding a projectile the offset is sent as zero, since camOffset is only updated
        // for the vehicle.
        Vec3 off = controlledId >= 0 ? Vec3.f_82478_ : camOffset;
        // The yaw uses partial 1, the vehicle's end-of-tick orientation, because this is the
        // target for the coming server tick.
        ControlInput in = new ControlInput(ax.move(), ax.turn(), aimYaw(v, 1), aimPitch(v),
                (float) off.f_82479_, (float) off.f_82480_, (float) off.f_82481_, turnRate, pitchRate, buttons);
        ModNetwork.CHANNEL.sendToServer(new ModNetwork.ControlPacket(in));
        if (v.getThrottle() > 0.1f) {
            flightTicks++;
        }

        if (ax.view()) {
            thirdPerson = !thirdPerson;
            // Clearing the smoothed position makes the switch jump straight to the new view.
            smoothCam = null;
            applyCameraType(mc);
        }
        if (ax.mark()) {
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.ActionPacket(ModNetwork.Action.MARK));
        }
        if (ax.cycle()) {
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.ActionPacket(ModNetwork.Action.CYCLE_WEAPON));
        }
        if (ax.mode()) {
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.ActionPacket(ModNetwork.Action.CYCLE_MODE));
        }
        // Fires only on the press edge, via prevFire. A missile shot with no target in range shows
        // the warning for 30 ticks, unless config allows such shots.
        if (ax.fire() && !prevFire && controlledId < 0
                && v.activeWeapon() == Weapon.MISSILE && !v.targetInMissileRange()
                && !FpvConfig.MISSILE_NO_TARGET.get()) {
            noTargetUntil = tick + 30;
        }
        prevFire = ax.fire();
        if (ax.hook()) {
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.ActionPacket(ModNetwork.Action.HOOK));
        }
        if (ax.grab()) {
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.ActionPacket(ModNetwork.Action.GRAB));
        }
        if (ax.arm()) {
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.ActionPacket(ModNetwork.Action.ARM));
        }
        if (ax.detonate()) {
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.ActionPacket(ModNetwork.Action.DETONATE));
        }
        if (ax.exit()) {
            // Exit while on a projectile only releases it and keeps the session. Otherwise the
            // session ends locally at once, without waiting for the server.
            if (controlledId >= 0) {
                ModNetwork.CHANNEL.sendToServer(new ModNetwork.ActionPacket(ModNetwork.Action.RELEASE));
            } else {
                ModNetwork.CHANNEL.sendToServer(new ModNetwork.ActionPacket(ModNetwork.Action.EXIT));
                stopLocal(false);
            }
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent e) {
        if (isPiloting()) {
            Input in = e.getInput();
            // Every movement field is cleared while piloting, so keys that steer the vehicle do
            // not also walk or jump the player.
            in.f_108567_ = 0;
            in.f_108566_ = 0;
            in.f_108571_ = false;
            in.f_108570_ = false;
            in.f_108569_ = false;
            in.f_108568_ = false;
            in.f_108572_ = false;
            in.f_108573_ = false;
        }
    }

    /** Cada frame: cuerpo quieto y vehículo guiado por el ratón (también en 1ª persona). */
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent e) {
        if (e.phase != TickEvent.Phase.START || !isPiloting()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null) {
            return;
        }
        long now = System.nanoTime();
        // Elapsed time in ticks, at 50 ms each. Example: a 16.7 ms frame gives 0.33; a stall is
        // capped at 5 ticks.
        float dtTicks = lastFrameNs == 0 ? 0
                : Math.min(5, (now - lastFrameNs) / 5.0E7f);
        lastFrameNs = now;
        // Vanilla already turned the player by the mouse since the last frame. The drift from
        // lockedYaw and from pitch 0 is that mouse movement, and the reset below zeroes it for the
        // next frame.
        float dx = Mth.m_14177_(p.m_146908_() - lockedYaw);
        float dy = p.m_146909_();
        p.m_146922_(lockedYaw);
        p.m_146926_(0);
        // Previous and head rotations are pinned too, so the body's render does not interpolate a
        // turn.
        p.f_19859_ = lockedYaw;
        p.f_19860_ = 0;
        p.f_20885_ = lockedYaw;
        p.f_20886_ = lockedYaw;

        // El vehículo interpola entre ticks, así que la conducción va por frame
        // (respuesta fluida, no a saltos de 20 Hz).
        RcVehicleEntity v = vehicle();
        // Look and turn are skipped while f_91080_ is set, though the body reset above still runs.
        if (v == null || mc.f_91080_ != null) {
            return;
        }
        // Turn input only rotates the aim in these cases. Other styles leave rate at 0 here and
        // turn through the sent ControlInput instead.
        look(v, dx, dy);
        if (turnAxis != 0) {
            float rate = 0;
            if (controlledId >= 0) { // proyectil guiado
                rate = 4f;
            } else if (v.inputStyle() == RcVehicleEntity.InputStyle.DRONE
                    && v.turnRotatesAim()) {
                rate = DRONE_TURN_RATE;
            } else if (followMouse(v) && v.turnRotatesAim()) {
                // 60 % de la velocidad de giro por tick del vehículo
                rate = (v instanceof RcBoatEntity
                        ? FpvConfig.BOAT_TURN_RATE : FpvConfig.CAR_TURN_RATE)
                        .get().floatValue() / 20f * 0.6f;
            }
            lookYaw = Mth.m_14177_(lookYaw + turnAxis * rate * dtTicks);
        }
        if (v.inputStyle() == RcVehicleEntity.InputStyle.PLANE && controlledId < 0) {
            float s = FpvConfig.JET_SMOOTHING.get().floatValue();
            // Frame-rate independent easing. Example: s 0.5 and dtTicks 1 give a = 1 − 0.25 =
            // 0.75; s of 0 or less snaps at once.
            float a = s <= 0 ? 1 : 1 - (float) Math.pow(s, dtTicks * 2);
            // The difference is wrapped first so crossing ±180 takes the short way round.
            smoothYaw = Mth.m_14177_(smoothYaw + Mth.m_14177_(lookYaw - smoothYaw) * a);
            smoothPitch += (lookPitch - smoothPitch) * a;
        }
    }

    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered e) {
        if (isPiloting()) {
            e.setSwingHand(false);
            e.setCanceled(true);
        }
    }

    /** Sin brazo en pantalla mientras se pilota. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent e) {
        if (isPiloting()) {
            e.setCanceled(true);
        }
    }

    /** Overlays vanilla que se ocultan al pilotar. */
    private static final Set<ResourceLocation> HIDDEN = new HashSet<>();

    static {
        // Built once; onOverlay checks every overlay render against this set.
        for (VanillaGuiOverlay o : new VanillaGuiOverlay[]{
                VanillaGuiOverlay.HOTBAR, VanillaGuiOverlay.CROSSHAIR,
                VanillaGuiOverlay.PLAYER_HEALTH, VanillaGuiOverlay.ARMOR_LEVEL,
                VanillaGuiOverlay.FOOD_LEVEL, VanillaGuiOverlay.AIR_LEVEL,
                VanillaGuiOverlay.MOUNT_HEALTH, VanillaGuiOverlay.JUMP_BAR,
                VanillaGuiOverlay.EXPERIENCE_BAR, VanillaGuiOverlay.ITEM_NAME,
                VanillaGuiOverlay.POTION_ICONS, VanillaGuiOverlay.VIGNETTE,
                VanillaGuiOverlay.HELMET, VanillaGuiOverlay.SPYGLASS,
                VanillaGuiOverlay.FROSTBITE, VanillaGuiOverlay.PORTAL,
                VanillaGuiOverlay.BOSS_EVENT_PROGRESS}) {
            HIDDEN.add(o.id());
        }
    }

    @SubscribeEvent
    public static void onOverlay(RenderGuiOverlayEvent.Pre e) {
        if (isPiloting() && HIDDEN.contains(e.getOverlay().id())) {
            e.setCanceled(true);
        }
    }

    /** La cámara va a la orientación exacta de la mirada, sin inercia. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        RcVehicleEntity v = vehicle();
        Camera cam = e.getCamera();
        // Only acts when the camera is on the vehicle or the controlled projectile. If the player
        // has switched to another entity, the view is left alone.
        if (v == null || (cam.m_90592_() != v && cam.m_90592_() != controlled())) {
            return;
        }
        float partial = (float) e.getPartialTick();
        // On a projectile the raw free look is used directly, skipping the style-specific aim.
        float yaw = controlledId >= 0 ? lookYaw : aimYaw(v, partial);
        float pitch = controlledId >= 0 ? lookPitch : aimPitch(v);
        camYaw = yaw;
        camPitch = pitch;
        camRoll = 0;
        e.setYaw(yaw);
        e.setPitch(pitch);
        e.setRoll(0);
        Entity target = cam.m_90592_(); // vehículo o proyectil
        // The target's position interpolated for this frame, the same base the third-person pivot
        // and camOffset use.
        Vec3 base = new Vec3(
                Mth.m_14139_(partial, target.f_19854_, target.m_20185_()),
                Mth.m_14139_(partial, target.f_19855_, target.m_20186_()),
                Mth.m_14139_(partial, target.f_19856_, target.m_20189_()));
        Vec3 camPos = cam.m_90583_(); // posición en 1ª persona
        if (thirdPerson) {
            camPos = thirdPersonPosition(target, base, yaw, pitch);
            try {
                SET_POSITION.invoke(cam, camPos.f_82479_, camPos.f_82480_, camPos.f_82481_);
            } catch (ReflectiveOperationException ex) {
                FpvToys.LOGGER.error("No se pudo mover la camara", ex);
                thirdPerson = false;
            }
        }
        if (target == v) {
            // Recorded only for the vehicle, so camOffset keeps its last vehicle value while a
            // projectile is ridden.
            camOffset = camPos.m_82546_(base); // desplazamiento respecto al vehículo
        }
    }

    /** Cámara trasera con colisión contra el terreno. */
    private static Vec3 thirdPersonPosition(Entity target, Vec3 base, float yaw, float pitch) {
        Minecraft mc = Minecraft.m_91087_();
        // Pivots a little above the middle of the target's height.
        Vec3 pivot = base.m_82520_(0, target.m_20206_() * 0.6 + 0.1, 0);
        Vec3 dir = ControlInput.dirOf(yaw, pitch);
        double dist = FpvConfig.THIRD_PERSON_DISTANCE.get();
        // Backs off along the view direction by the configured distance, then rises by the
        // configured height.
        Vec3 desired = pivot.m_82546_(dir.m_82490_(dist))
                .m_82520_(0, FpvConfig.THIRD_PERSON_HEIGHT.get(), 0);
        desired = clip(mc, target, pivot, desired);
        // Eases toward the goal at 0.35 per frame, but snaps when the gap is large (over 100 as
        // measured) or there is no previous position.
        smoothCam = (smoothCam == null || smoothCam.m_82557_(desired) > 100)
                ? desired
                : smoothCam.m_165921_(desired, 0.35);
        // Clipped again because the eased point can cut through a block even when the goal did
        // not.
        return clip(mc, target, pivot, smoothCam);
    }

    private static Vec3 clip(Minecraft mc, Entity target, Vec3 from, Vec3 to) {
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(from, to,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, target));
        if (hit.m_6662_() == HitResult.Type.MISS) {
            return to;
        }
        Vec3 back = from.m_82546_(hit.m_82450_());
        // A hit is pulled 0.2 back toward the pivot so the camera sits just outside the surface. A
        // hit at the pivot itself is returned as is, since it gives no direction to back off
        // along.
        return back.m_82556_() < 1.0e-6 ? hit.m_82450_()
                : hit.m_82450_().m_82549_(back.m_82541_().m_82490_(0.2));
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onFov(ViewportEvent.ComputeFov e) {
        // Only replaces the configured FOV, so changes from other sources that used a different
        // base are left intact; fov keeps the value for the HUD.
        if (isPiloting() && e.usedConfiguredFov()) {
            e.setFOV(FpvConfig.FPV_FOV.get());
            fov = e.getFOV();
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Ids are reset so no handler acts on a stale session in the next world.
        vehicleId = -1;
        controlledId = -1;
        savedCamera = null;
    }

    private PilotClient() {
    }
}
