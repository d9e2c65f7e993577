/*
 * Draws the pilot's heads-up display every frame from the state of PilotClient and the vehicle
 * being flown. render stops early when no vehicle is piloted. It also stops once the no-signal
 * banner is drawn at zero signal, so the normal readouts appear only while some signal remains.
 * World points become screen pixels through viewQuat, viewSpace and project, which rebuild the
 * camera rotation from PilotClient's yaw, pitch and roll and apply PilotClient.fov. The heading
 * ring, target marker and gun-impact crosses all depend on that projection. Blinking elements take
 * their phase from PilotClient.tick divided by a per-element period.
 */
package com.renmeza.fpvtoys.client.overlay;

import com.mojang.math.Axis;
import com.renmeza.fpvtoys.client.PilotClient;
import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.entity.ControlInput;
import com.renmeza.fpvtoys.entity.MissileEntity;
import com.renmeza.fpvtoys.entity.OsdExtra;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.entity.SubmarineEntity;
import com.renmeza.fpvtoys.entity.Weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Pilot HUD drawn over the controlled vehicle's view: battery and RSSI
 * readouts, REC blink, flight timer, crosshair, horizon line, target and
 * weapon readouts, and signal-loss screen effects.
 */
public final class FpvOsd implements IGuiOverlay {

    /**
     * Single shared instance; the private constructor below keeps it the only one.
     */
    public static final FpvOsd INSTANCE = new FpvOsd();
    private FpvOsd() {}

    /** No-op hook. */
    public static void onStop() {}

    /**
     * Colours are ARGB with an opaque top byte; literals elsewhere use lower alpha bytes such as
     * 0x90 or 0x60 for translucent backings.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int YELLOW = 0xFFFFE040;
    private static final int RED = 0xFFFF4040;
    private static final int GREEN = 0xFF60FF70;
    /**
     * Reseeded on every screenEffects call, so its sequence depends on the tick rather than on
     * earlier draws.
     */
    private static final Random RNG = new Random();

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float pt, int w, int h) {
        // The vehicle is fetched before the null check; nothing below it runs when nothing is
        // piloted.
        RcVehicleEntity v = PilotClient.vehicle();
        Minecraft mc = Minecraft.m_91087_();
        if (v == null) return;
        Font font = mc.f_91062_;
        // Integer halves of the screen size, e.g. w=427 gives cx=213.
        int cx = w / 2, cy = h / 2;
        int tick = PilotClient.tick();
        float bat = v.getBattery(), thr = v.getThrottle(), sig = v.getSignal();
        boolean fpv = !PilotClient.isThirdPerson();

        // Drawn first so every readout paints over the noise; skipped in third-person view.
        if (FpvConfig.SCREEN_EFFECTS.get() && fpv) {
            screenEffects(g, w, h, sig, tick);
        }

        // With no signal only the effects and this banner appear. The colour swaps every 6 ticks
        // (ticks 0–5 red, 6–11 white).
        if (sig <= 0f) {
            String t = Component.m_237115_("osd.fpvtoys.no_signal").getString();
            int color = (tick / 6) % 2 == 0 ? RED : WHITE;
            centered(g, font, t, cx, cy - 4, color, 2.0f);
            return;
        }

        // Top-left: battery icon, voltage (4 cells), percent.
        float volts = 4.0f * (3.5f + 0.7f * bat - (bat > 0 ? 0.12f * thr : 0f));
        // Colour bands: above 0.35 white, above 0.15 yellow, otherwise red. The voltage above is a
        // four-cell pack that sags 0.12 V per cell at full throttle while charge remains, e.g.
        // bat=1, thr=0 gives 16.8V; bat=0.5, thr=1 gives 4×3.73 = 14.9V; bat=0 gives 14.0V.
        int batColor = bat > 0.35f ? WHITE : bat > 0.15f ? YELLOW : RED;
        batteryIcon(g, 6, 6, bat, batColor);
        text(g, font, String.format("%.1fV", volts), 24, 6, batColor);
        text(g, font, Math.round(bat * 100) + "%", 24, 16, batColor);

        // Top-right: RSSI bars + number.
        int rssi = Math.round(sig * 99);
        // sig maps onto 0..99, e.g. 0.5 gives 49.5, which rounds to 50.
        String rs = "RSSI " + rssi;
        int rssiColor = sig > 0.5f ? WHITE : sig > 0.2f ? YELLOW : RED;
        // Right-aligned so the text ends 18 px short of the right margin, leaving room for the
        // bars that start at w-20.
        text(g, font, rs, w - 6 - font.m_92895_(rs) - 18, 6, rssiColor);
        signalBars(g, w - 20, 6, sig, rssiColor);

        // REC blink top-center.
        boolean recOn = (tick / 12) % 2 == 0;
        String rec = "REC";
        // Shifted 5 px right of true centre so the dot drawn 10 px to its left keeps the pair
        // roughly centred.
        int rx = cx - font.m_92895_(rec) / 2 + 5;
        if (recOn) {
            // Two overlapping rectangles (6×6 and 4×8) read as a rounded dot; it shows for 12
            // ticks and hides for the next 12.
            g.m_280509_(rx - 10, 7, rx - 4, 13, RED); // red dot
            g.m_280509_(rx - 9, 6, rx - 5, 14, RED);
        }
        text(g, font, rec, rx, 6, WHITE);
        RcVehicleEntity.InputStyle style = v.inputStyle();
        // Artificial horizon for aircraft, only in first-person view and
        // not while steering a projectile.
        if (style != RcVehicleEntity.InputStyle.GROUND && fpv
                && !PilotClient.isControllingProjectile()) {
            horizon(g, w, h);
        }
        // Drawn for every style, including while a projectile is being steered.
        crosshair(g, cx, cy, style);
        // Heading marker: a small ring ~100 blocks ahead along the
        // orientation, so you can steer toward where you're actually going.
        if (style == RcVehicleEntity.InputStyle.PLANE
                && !PilotClient.isControllingProjectile()) {
            // The render orientation applied to the unit +Z vector gives the nose direction. The
            // marker point lies 100 blocks along it, raised by half of v.m_20206_().
            Vector3f f = v.getRenderOrientation(pt).transform(new Vector3f(0, 0, 1));
            Vec3 nose = v.m_20318_(pt).m_82520_(f.x * 100, f.y * 100 + v.m_20206_() / 2, f.z * 100);
            // project returns null for points behind the camera, so the ring is dropped rather
            // than drawn mirrored.
            var sp = project(nose, w, h);
            if (sp != null) {
                int nx = Math.round(sp[0]), ny = Math.round(sp[1]);
                ring(g, nx, ny, 4, WHITE);
            }
        }

        // Target marker for the current target.
        targetMarker(g, font, v, w, h, pt);
        // Weapons block.
        weapons(g, font, v, w, h, tick, pt);

        // Left: speed from the last tick's movement, shown as km/h.
        double dx = v.m_20185_() - v.f_19854_, dy = v.m_20186_() - v.f_19855_, dz = v.m_20189_() - v.f_19856_;
        // Displacement over one tick times 20 ticks per second gives blocks per second, and ×3.6
        // converts to km/h, e.g. 0.5 blocks per tick → 10 → 36 km/h.
        double kmh = Math.sqrt(dx * dx + dy * dy + dz * dz) * 20.0 * 3.6;
        String spd = String.format("%.0f", kmh);
        // The number is right-aligned to end 70 px left of centre, with the unit label below it at
        // the same x.
        text(g, font, spd, cx - 70 - font.m_92895_(spd), cy - 4, WHITE);
        small(g, font, "km/h", cx - 70 - font.m_92895_(spd), cy + 6, WHITE);

        // Right: altitude (relative to arm-time launch height) — 3-axis craft.
        if (style != RcVehicleEntity.InputStyle.GROUND) {
            // Measured from PilotClient.armY, so it goes negative below the height recorded at
            // arming.
            double alt = v.m_20186_() - PilotClient.armY;
            String al = String.format("%.1f", alt);
            text(g, font, al, cx + 70, cy - 4, WHITE);
            small(g, font, "m ALT", cx + 70, cy + 6, WHITE);
        }

        // Bottom-left: flight mode (by control style), throttle readout, timer.
        String mode = switch (style) {
            case PLANE -> "AUTO";
            case DRONE -> "HOVER";
            // Ground vehicles show R only when the last move input is below -0.05, so small
            // negative inputs still read D.
            default -> PilotClient.lastMove < -0.05f ? "R" : "D";
        };
        text(g, font, mode, 6, h - 26, WHITE);
        String th = "PWR " + Math.round(thr * 100) + "%";
        text(g, font, th, 6, h - 14, WHITE);
        // 20 ticks per second, e.g. 1501 ticks → 75 s → "01:15". Minutes are not wrapped, so after
        // 99 minutes the string grows wider.
        int secs = PilotClient.flightTicks / 20;
        String timer = String.format("%02d:%02d", secs / 60, secs % 60);
        text(g, font, timer, w - 6 - font.m_92895_(timer), h - 14, WHITE);
        // Bottom-right: health percent, red when low.
        String hp = "HP " + Math.round(v.getHealth() / v.effectiveMaxHealth() * 100) + "%";
        // Turns red below 30% of effectiveMaxHealth; the percentage uses the same divisor.
        text(g, font, hp, w - 6 - font.m_92895_(hp), h - 26,
                v.getHealth() < v.effectiveMaxHealth() * 0.3f ? RED : WHITE);

        // Vehicle-specific additions are drawn after the standard readouts, so they sit on top.
        extra(g, font, v, w, h, tick);

        // Center warnings (blink).
        String warn = null;
        int warnColor = RED;
        // Only one warning shows, in priority order: empty battery, then low battery, then weak
        // signal (yellow). It blinks 8 ticks on, 8 off.
        if (bat <= 0f) warn = Component.m_237115_("osd.fpvtoys.bat_empty").getString();
        else if (bat < 0.15f) warn = Component.m_237115_("osd.fpvtoys.low_bat").getString();
        else if (sig < 0.25f) { warn = Component.m_237115_("osd.fpvtoys.low_signal").getString(); warnColor = YELLOW; }
        if (warn != null && (tick / 8) % 2 == 0) centered(g, font, warn, cx, cy + 34, warnColor, 1.0f);

        // Controls help: the vehicle's own key, or one by control style.
        if (tick < PilotClient.helpUntil) {
            // The vehicle's own help key wins; otherwise one is chosen by control style. Both
            // lines show only while tick is below helpUntil.
            String key = v.helpKey() != null ? v.helpKey()
                    : switch (style) {
                case DRONE -> "osd.fpvtoys.help_drone";
                case PLANE -> "osd.fpvtoys.help_jet";
                default -> "osd.fpvtoys.help_ground";
            };
            small(g, font, Component.m_237115_(key).getString(),
                    6, h - 40, 0xFFE0E0E0);
            small(g, font, Component.m_237115_(PilotClient.gamepad
                    ? "osd.fpvtoys.help_pad" : "osd.fpvtoys.help_exit").getString(),
                    6, h - 33, 0xFFB0B0B0);
        }
    }

    /** Weapon readout, target status, missile status, gun impact and armed warning. */
    private static void weapons(GuiGraphics g, Font font, RcVehicleEntity v,
                                int w, int h, int tick, float pt) {
        int cx = w / 2;
        // While a projectile is steered, this banner takes the top area, and the status rows below
        // move from y=22 down to y=58.
        if (PilotClient.isControllingProjectile()) {
            centered(g, font, Component.m_237115_("osd.fpvtoys.torpedo").getString(),
                    cx, 34, YELLOW, 1.0f);
            small(g, font, Component.m_237115_("osd.fpvtoys.torpedo_help").getString(),
                    cx - 70, 46, 0xFFE0E0E0);
        }

        // Weapon readout: per slot (left/right/center) with ammo and a mark
        // on slots that are firing.
        Weapon active = v.activeWeapon();
        List<Integer> firing = v.firingSlots();
        int n = v.weaponSlots();
        List<String> parts = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // NONE slots are skipped, so parts and colors stay aligned with each other but not with
        // slot indices. Slot 0 is labelled left, slot 1 right, and any higher slot center.
        for (int i = 0; i < n; i++) {
            Weapon wpn = v.getWeapon(i);
            if (wpn == Weapon.NONE) continue;
            String side = Component.m_237115_(i == 0 ? "osd.fpvtoys.slot_left"
                    : i == 1 ? "osd.fpvtoys.slot_right"
                    : "osd.fpvtoys.slot_center").getString() + " ";
            parts.add(side + wpn.osd + (wpn.usesAmmo()
                    ? " " + v.getAmmo(i) : ""));
            // An empty ammo slot shows red even while firing; firing slots show yellow, the rest
            // grey.
            boolean empty = wpn.usesAmmo() && v.getAmmo(i) <= 0;
            colors.add(empty ? RED
                    : firing.contains(i) ? YELLOW : 0xFFB0B0B0);
        }
        // The joined width centres the whole row. Each part is then drawn on its own, advancing by
        // its width plus three spaces, so every slot keeps its own colour.
        if (!parts.isEmpty()) {
            String all = String.join("   ", parts);
            int tx = cx - font.m_92895_(all) / 2;
            for (int i = 0; i < parts.size(); i++) {
                text(g, font, parts.get(i), tx, h - 26, colors.get(i));
                tx += font.m_92895_(parts.get(i) + "   ");
            }
            if (v.hasFireModes()) {
                String mode = active.osd + "  "
                        + Component.m_237115_(v.getFireMode().key()).getString() + "  [T]";
                // small draws at 0.7 scale, so width×7/20 is half the scaled width and centres the
                // line.
                small(g, font, mode, cx - font.m_92895_(mode) * 7 / 20, h - 36, YELLOW);
            }
        }
        // Baseline for the targeting rows; the rows below are placed at fixed offsets from it.
        int ty = PilotClient.isControllingProjectile() ? 58 : 22;
        // Guided-weapon targeting readout.
        boolean guided = v.hasWeapon(Weapon.MISSILE) || v.hasWeapon(Weapon.TORPEDO);
        var t = v.targetPoint();
        if (t != null) {
            // Distance here is taken from v.m_20182_(); targetMarker measures from the camera
            // instead, so the two numbers can differ.
            int dist = (int) Math.round(t.m_82554_(v.m_20182_()));
            boolean inRange = v.targetInMissileRange();
            String s = Component.m_237110_("osd.fpvtoys.target_locked", dist).getString();
            // Only a missile carrier with the target out of range shows yellow; torpedo-only
            // vehicles always show red.
            centered(g, font, s, cx, ty, v.hasWeapon(Weapon.MISSILE) && !inRange ? YELLOW
                    : RED, 1.0f);
            if (v.hasWeapon(Weapon.MISSILE) && !inRange) {
                small(g, font, Component.m_237115_("osd.fpvtoys.out_of_range").getString(),
                        cx - 30, ty + 10, YELLOW);
            }
        } else if (guided) {
            // Inside the noTargetUntil window the text flashes red at 1.5 scale, visible 3 ticks
            // in every 6; otherwise it stays steady grey.
            boolean flash = tick < PilotClient.noTargetUntil;
            if (!flash || (tick / 3) % 2 == 0) {
                centered(g, font, Component.m_237115_("osd.fpvtoys.no_target").getString(),
                        cx, ty, flash ? RED : 0xFFB0B0B0, flash ? 1.5f : 1.0f);
            }
        }
        // Reuses the same window to warn that an existing target is out of range, one row below
        // the missile status.
        if (tick < PilotClient.noTargetUntil && t != null) {
            centered(g, font, Component.m_237115_("osd.fpvtoys.out_of_range").getString(),
                    cx, ty + 20, RED, 1.5f);
        }
        // Own missiles in flight.
        int chasing = 0, flying = 0;
        Minecraft mc = Minecraft.m_91087_();
        // Scans every entity in the client level and counts missiles whose shooter id equals this
        // vehicle's id and that pass m_6084_(); chasing is a subset of flying.
        for (var e : mc.f_91073_.m_104735_()) {
            if (e instanceof MissileEntity m && m.m_6084_()
                    && m.getShooterId() == v.m_19879_()) {
                flying++;
                if (m.isChasing()) chasing++;
            }
        }
        // The blink uses a 6-tick period; the key changes to the chasing text as soon as one
        // missile is chasing.
        if (flying > 0 && (tick / 6) % 2 == 0) {
            String key = chasing > 0 ? "osd.fpvtoys.missile_chasing" : "osd.fpvtoys.missile_flying";
            centered(g, font, Component.m_237110_(key, flying).getString(), cx, ty + 12, YELLOW, 1.0f);
        }
        // Machine-gun bullet impact: where the guns' shots currently
        // terminate along the reticle ray (clamped by terrain).
        if (active == Weapon.MACHINE_GUN && !PilotClient.isControllingProjectile()) {
            // Uses the firing-slot list, so crosses appear only for guns that are firing.
            gunImpact(g, v, firing, w, h);
        }
        // Armed warning with detonate hint.
        if (v.isArmed() && (tick / 5) % 2 == 0) {
            // Blinks every 5 ticks, large text just below centre with the hint under it.
            centered(g, font, Component.m_237115_("osd.fpvtoys.armed").getString(),
                    cx, h / 2 + 18, RED, 2.0f);
            centered(g, font, Component.m_237115_("osd.fpvtoys.detonate_hint").getString(),
                    cx, h / 2 + 40, RED, 1.0f);
        }
    }

    /** Tiny cross where each gun's bullets land, ray-clamped by terrain. */
    private static void gunImpact(GuiGraphics g, RcVehicleEntity v, List<Integer> slots,
                                  int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        // The aim point is the first block hit within 128 blocks along the camera yaw and pitch,
        // or the 128-block end point on a miss.
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        Vec3 dir = ControlInput.dirOf(PilotClient.camYaw, PilotClient.camPitch);
        Vec3 aim = clipBlocks(mc, v, cam, cam.m_82549_(dir.m_82490_(128.0)));
        // A second ray runs from each gun's mount to that aim point; slots without ammo are
        // skipped.
        for (int s : slots) {
            if (v.getAmmo(s) <= 0) continue;
            Vec3 hit = clipBlocks(mc, v, v.mountWorld(s), aim);
            var sp = project(hit, w, h);
            if (sp == null) continue;
            int x = Math.round(sp[0]), y = Math.round(sp[1]);
            // A squared gap above 0.25 means the shot stops more than half a block short of the
            // aim point, so that cross turns red.
            boolean blocked = hit.m_82557_(aim) > 0.25;
            int c = blocked ? RED : YELLOW;
            // Four 2-px arms around an empty centre pixel.
            g.m_280509_(x - 3, y, x - 1, y + 1, c);
            g.m_280509_(x + 2, y, x + 4, y + 1, c);
            g.m_280509_(x, y - 3, x + 1, y - 1, c);
            g.m_280509_(x, y + 2, x + 1, y + 4, c);
        }
    }

    /**
     * Casts against block collision shapes, ignoring fluids, with self passed to the clip context.
     * It returns the hit location, or the end point when nothing is hit.
     */
    private static Vec3 clipBlocks(Minecraft mc, Entity self, Vec3 from, Vec3 to) {
        BlockHitResult r = mc.f_91073_.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, self));
        return r.m_6662_() == HitResult.Type.MISS ? to : r.m_82450_();
    }

    /** Red box (on the target) or edge arrow (pointing to it) + distance. */
    private static void targetMarker(GuiGraphics g, Font font, RcVehicleEntity v,
                                     int w, int h, float pt) {
        var t = v.targetPoint();
        if (t == null) return;
        Minecraft mc = Minecraft.m_91087_();
        // Distance comes from the camera position, not the vehicle.
        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();
        double dist = camPos.m_82554_(t);
        // Target name: entities by their name, otherwise "block".
        String name;
        // A negative id, or an id with no entity in the client level, falls back to the generic
        // block label.
        if (v.getTargetId() >= 0 && mc.f_91073_.m_6815_(v.getTargetId()) != null) {
            name = mc.f_91073_.m_6815_(v.getTargetId()).m_7755_().getString();
        } else {
            name = Component.m_237115_("osd.fpvtoys.target_block").getString();
        }
        String label = name + " " + Math.round(dist) + "m";
        var sp = project(t, w, h);
        int margin = 14;
        // Inside a 14-px inset the target gets a 16×16 outline (r=8) with the label centred below
        // at 0.7 scale; near the edges or behind the camera, the arrow below is used.
        if (sp != null && sp[0] > margin && sp[0] < w - margin
                && sp[1] > margin && sp[1] < h - margin) {
            int x = Math.round(sp[0]), y = Math.round(sp[1]);
            int r = 8;
            g.m_280509_(x - r, y - r, x + r, y - r + 1, RED);
            g.m_280509_(x - r, y + r - 1, x + r, y + r, RED);
            g.m_280509_(x - r, y - r, x - r + 1, y + r, RED);
            g.m_280509_(x + r - 1, y - r, x + r, y + r, RED);
            small(g, font, label, x - font.m_92895_(label) * 7 / 20, y + r + 2, RED);
            return;
        }
        // Off-screen: edge arrow pointing at the target.
        Vec3 rel = viewSpace(t);
        // Only view-space x and y are used, so this also works for targets behind the camera; y is
        // negated because screen y grows downward. The point lies on an ellipse inset by the
        // margin, e.g. a target straight to the right gives ang=0, ex=w-14, ey=h/2.
        double ang = Math.atan2(-rel.f_82480_, rel.f_82479_);
        float ex = (float) (w / 2.0 + Math.cos(ang) * (w / 2.0 - margin));
        float ey = (float) (h / 2.0 + Math.sin(ang) * (h / 2.0 - margin));
        // Small arrow: a tick pointing outward from the center.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(ex, ey, 0);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252961_((float) ang));
        for (int i = 0; i < 6; i++) g.m_280509_(-i, -i, -i + 2, i + 1, RED);
        g.m_280168_().m_85849_();
        // Clamps the label to x in [2, w-80] and y in [2, h-10] so it stays on screen near the
        // arrow.
        small(g, font, label, Mth.m_14045_(Math.round(ex) - 20, 2, w - 80),
                Mth.m_14045_(Math.round(ey) + 8, 2, h - 10), RED);
    }

    /** The controlled camera's view rotation (roll + pitch + yaw). */
    private static Quaternionf viewQuat() {
        // Composed as Rz·Rx·Ry, so a vector is turned by yaw first, then pitch, then roll. The
        // extra 180° on yaw makes the look direction map to -z. horizon builds the same rotation
        // inline.
        return new Quaternionf()
                .rotationZ((float) Math.toRadians(PilotClient.camRoll))
                .rotateX((float) Math.toRadians(PilotClient.camPitch))
                .rotateY((float) Math.toRadians(PilotClient.camYaw + 180f));
    }

    /** World point in camera (view) space, -z forward. */
    private static Vec3 viewSpace(Vec3 world) {
        // Relative to the camera position before rotating, then narrowed to float precision.
        Vec3 camPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        Vec3 d = world.m_82546_(camPos);
        Vector3f c = viewQuat().transform(new Vector3f(
                (float) d.f_82479_, (float) d.f_82480_, (float) d.f_82481_));
        return new Vec3(c.x, c.y, c.z);
    }

    /** Project a world point to screen pixels; null when behind the camera. */
    private static float[] project(Vec3 world, int w, int h) {
        Vec3 c = viewSpace(world);
        // Points behind or nearly in the camera plane (z > -0.05) are rejected, which also avoids
        // dividing by a near-zero depth.
        if (c.f_82481_ > -0.05) return null;
        // Focal length in pixels from the vertical FOV, e.g. fov 70, h=240 gives 120/tan35° ≈ 171.
        // A view point (1,0,-10) then lands about 17 px right of centre.
        float f = (float) (h / 2.0 / Math.tan(Math.toRadians(PilotClient.fov) / 2.0));
        return new float[] { (float) (w / 2f + c.f_82479_ / -c.f_82481_ * f),
                (float) (h / 2f - c.f_82480_ / -c.f_82481_ * f) };
    }

    /** Small hollow ring (16 pixel segments). */
    private static void ring(GuiGraphics g, int x, int y, int r, int color) {
        // Samples 16 points 22.5° apart, so larger radii leave gaps (about 12 px apart at r=30).
        for (int i = 0; i < 16; i++) {
            double a = i * Math.PI / 8;
            int px = x + (int) Math.round(Math.cos(a) * r);
            int py = y + (int) Math.round(Math.sin(a) * r);
            g.m_280509_(px, py, px + 1, py + 1, color);
        }
    }

    /** Vehicle-specific readouts: sonar for submarines, plus any OsdExtra text. */
    private static void extra(GuiGraphics g, Font font, RcVehicleEntity v,
                              int w, int h, int tick) {
        // Both checks are independent, so a submarine that also provides OsdExtra gets the sonar
        // and the text.
        if (v instanceof SubmarineEntity sub) {
            sonar(g, font, sub, w - 44, h - 78, tick);
        }
        if (v instanceof OsdExtra x) {
            String s = x.osdExtra();
            if (s != null) {
                text(g, font, s, w / 2 - font.m_92895_(s) / 2, h - 14,
                        x.osdExtraWarn() ? RED : WHITE);
            }
        }
    }

    /** Sonar radar: nearby living entities and vehicles as blips. */
    private static void sonar(GuiGraphics g, Font font, RcVehicleEntity sub, int cx, int cy, int tick) {
        // A 30-px radius stands for 32 blocks, about 0.94 px per block.
        int r = 30;
        double range = 32; // blocks scanned
        // Backdrop + grid.
        g.m_280509_(cx - r, cy - r, cx + r + 1, cy + r + 1, 0x60001A0A);
        ring(g, cx, cy, r, 0xFF40FF70);
        ring(g, cx, cy, r / 2, 0x8040FF70);
        g.m_280509_(cx, cy - r, cx + 1, cy + r, 0x4040FF70);
        g.m_280509_(cx - r, cy, cx + r, cy + 1, 0x4040FF70);
        // Rotating sweep line.
        double sweep = (tick % 50) / 50.0 * Math.PI * 2;
        for (int i = 0; i < r; i++) {
            int px = cx + (int) Math.round(Math.sin(sweep) * i);
            int py = cy - (int) Math.round(Math.cos(sweep) * i);
            g.m_280509_(px, py, px + 1, py + 1, 0xC040FF70);
        }
        // Blips: other vehicles + living entities within range, projected
        // into the camera's yaw frame (forward = up on the radar).
        double yaw = Math.toRadians(PilotClient.camYaw);
        var mc = Minecraft.m_91087_();
        // The box around the vehicle's bounds reaches past the circle at its corners; the
        // horizontal distance check below trims blips to the circle.
        for (Entity e : mc.f_91073_.m_45933_(sub, sub.m_20191_().m_82400_(range))) {
            if (!(e instanceof LivingEntity)
                    && !(e instanceof RcVehicleEntity)) continue;
            // The local player is left off the radar.
            if (e == mc.f_91074_) continue;
            double dx = e.m_20185_() - sub.m_20185_(), dz = e.m_20189_() - sub.m_20189_();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > range) continue;
            // Forward is (-sin yaw, cos yaw); ahead plots upward and positive side plots to the
            // right. E.g. at yaw 0, an entity 16 blocks toward +z appears 15 px above centre.
            double fx = -Math.sin(yaw), fz = Math.cos(yaw);
            double ahead = dx * fx + dz * fz;
            double side = dx * (-fz) + dz * fx;
            int px = cx + (int) Math.round(side / range * r);
            int py = cy - (int) Math.round(ahead / range * r);
            // Blip alpha fades by the sweep age (brighter just passed).
            double ang = Math.atan2(px - cx, -(py - cy));
            double since = ((sweep - ang) % (Math.PI * 2) + Math.PI * 2) % (Math.PI * 2);
            int alpha = (int) (255 * Math.max(0.25, 1.0 - since / (Math.PI * 2)));
            // Players blip yellow, everything else green.
            int col = (alpha << 24) | (e instanceof Player
                    ? 0xFFE040 : 0x40FF70);
            g.m_280509_(px - 1, py - 1, px + 2, py + 2, col);
        }
        small(g, font, "SONAR", cx - r, cy - r - 8, 0xFF40FF70);
    }

    /** Attitude line: where the horizon cuts the view. */
    private static void horizon(GuiGraphics g, int w, int h) {
        // Builds the same rotation as viewQuat from the camera yaw, pitch and roll.
        float yaw = PilotClient.camYaw, pitch = PilotClient.camPitch,
                roll = PilotClient.camRoll;
        // Horizon = two level points at yaw-20 and yaw+20; their
        // projections define the screen line.
        Quaternionf view = new Quaternionf()
                .rotationZ((float) Math.toRadians(roll))
                .rotateX((float) Math.toRadians(pitch))
                .rotateY((float) Math.toRadians(yaw + 180f));
        float f = (float) (h / 2.0 / Math.tan(Math.toRadians(PilotClient.fov) / 2.0));
        // The two level directions at yaw±20° have y=0, so they mark points on the horizon
        // independent of camera position. If either falls behind the camera, as at steep pitch,
        // nothing is drawn.
        float[] a = project(view, yaw - 20, f, w, h);
        float[] b = project(view, yaw + 20, f, w, h);
        if (a == null || b == null) return;
        float ddx = b[0] - a[0], ddy = b[1] - a[1];
        float len = Mth.m_14116_(ddx * ddx + ddy * ddy);
        // Guards the normalisation against the two projections coinciding.
        if (len < 0.001f) return;
        float ux = ddx / len, uy = ddy / len;
        // Foot of perpendicular from screen center.
        float t = (w / 2f - a[0]) * ux + (h / 2f - a[1]) * uy;
        float px = a[0] + ux * t, py = a[1] + uy * t;
        // Only draw when the line actually passes near the screen.
        if (Math.abs(px - w / 2f) > w || Math.abs(py - h / 2f) > h) return;
        // Rotated to the line's angle, the bar spans ±70 px with a 16-px gap. A 3-px dark backing
        // sits behind the 1-px white line, with 4-px end ticks on the local +y side.
        float angle = (float) Math.atan2(uy, ux);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(px, py, 0);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252961_(angle));
        // Gap at center for the crosshair; short ticks at both ends.
        int gap = 16, halfLen = 70;
        g.m_280509_(-halfLen - 1, -1, -gap + 1, 2, 0xC0000000);
        g.m_280509_(gap - 1, -1, halfLen + 1, 2, 0xC0000000);
        g.m_280509_(-halfLen, 0, -gap, 1, WHITE);
        g.m_280509_(gap, 0, halfLen, 1, WHITE);
        g.m_280509_(-halfLen, 0, -halfLen + 1, 4, WHITE);
        g.m_280509_(halfLen - 1, 0, halfLen, 4, WHITE);
        g.m_280168_().m_85849_();
    }

    private static float[] project(Quaternionf view, float yawDeg,
                                   float f, int w, int h) {
        // Same horizontal unit direction for a yaw as in sonar, and the same near-plane cut-off as
        // the other project.
        double r = Math.toRadians(yawDeg);
        Vector3f c = view.transform(new Vector3f(
                (float) -Math.sin(r), 0f, (float) Math.cos(r)));
        if (c.z > -0.05f) return null;
        return new float[] { w / 2f + c.x / -c.z * f,
                h / 2f - c.y / -c.z * f };
    }

    private static void crosshair(GuiGraphics g, int cx, int cy, RcVehicleEntity.InputStyle s) {
        // Plane style: green arms from 3 to 9 px off centre plus a single centre pixel.
        if (s == RcVehicleEntity.InputStyle.PLANE) {
            // Aim marker: thin green cross + dot.
            g.m_280509_(cx - 9, cy, cx - 3, cy + 1, GREEN);
            g.m_280509_(cx + 4, cy, cx + 10, cy + 1, GREEN);
            g.m_280509_(cx, cy - 9, cx + 1, cy - 3, GREEN);
            g.m_280509_(cx, cy + 4, cx + 1, cy + 10, GREEN);
            g.m_280509_(cx, cy, cx + 1, cy + 1, GREEN);
            return;
        }
        // Racing-style reticle: thin white with soft dark outline.
        g.m_280509_(cx - 12, cy - 1, cx - 3, cy + 2, 0x90000000);
        g.m_280509_(cx + 4, cy - 1, cx + 13, cy + 2, 0x90000000);
        g.m_280509_(cx - 11, cy, cx - 4, cy + 1, WHITE);
        g.m_280509_(cx + 5, cy, cx + 12, cy + 1, WHITE);
        g.m_280509_(cx - 2, cy - 2, cx + 3, cy - 1, WHITE);
        g.m_280509_(cx - 2, cy + 2, cx + 3, cy + 3, WHITE);
        g.m_280509_(cx - 3, cy - 1, cx - 2, cy + 2, WHITE);
        g.m_280509_(cx + 3, cy - 1, cx + 4, cy + 2, WHITE);
    }

    /** Tiny battery outline with a fill bar and a positive terminal (grid-aligned). */
    private static void batteryIcon(GuiGraphics g, int x, int y, float frac, int color) {
        // A 16×10 shadow sits behind a 13×8 outline, with the nub extending 2 px beyond the right
        // edge.
        g.m_280509_(x - 1, y - 1, x + 15, y + 9, 0x90000000);   // soft shadow
        g.m_280509_(x, y, x + 13, y + 1, color);                // top
        g.m_280509_(x, y + 7, x + 13, y + 8, color);            // bottom
        g.m_280509_(x, y, x + 1, y + 8, color);                 // left
        g.m_280509_(x + 12, y, x + 13, y + 8, color);           // right
        g.m_280509_(x + 13, y + 2, x + 15, y + 6, color);       // nub
        // Clamped fraction over 10 interior pixels, e.g. frac 0.46 → round(4.6) = 5 px.
        int fill = Math.round(10 * Mth.m_14036_(frac, 0f, 1f));
        g.m_280509_(x + 2, y + 2, x + 2 + fill, y + 6, color);
    }

    /** Four ascending signal bars with a shadow backing; inactive bars are dim. */
    private static void signalBars(GuiGraphics g, int x, int y, float frac, int color) {
        for (int i = 0; i < 4; i++) {
            // Bar heights 3, 5, 7 and 9 on a common baseline, 2 px wide on a 4-px pitch. A bar
            // lights when frac exceeds 0.05, 0.30, 0.55 or 0.80, e.g. sig 0.6 lights three.
            int bh = 3 + i * 2;
            int bx = x + i * 4;
            boolean on = frac > i * 0.25f + 0.05f;
            g.m_280509_(bx - 1, y + 9 - bh - 1, bx + 3, y + 10, 0x90000000);
            g.m_280509_(bx, y + 9 - bh, bx + 2, y + 9, on ? color : 0x60FFFFFF);
        }
    }

    /** Signal interference: dark edges, noise, lines and a dim overlay on loss. */
    private static void screenEffects(GuiGraphics g, int w, int h, float sig, int tick) {
        // E.g. sig 0.3 gives bad 0.5; any sig at or above 0.6 gives 0.
        float bad = 1.0f - Mth.m_14036_(sig / 0.6f, 0f, 1f); // 0 when good, 1 when bad
        // Dark vignette on the edges (stronger when signal drops).
        int edge = (int) (40 + 120 * bad);
        int ew = Math.max(8, w / 10);
        g.m_280024_(0, 0, w, ew, edge << 24, 0x00000000);
        g.m_280024_(0, h - ew, w, h, 0x00000000, edge << 24);
        for (int i = 0; i < ew; i += 2) {
            int a = (int) (edge * (1f - i / (float) ew));
            g.m_280509_(i, 0, i + 2, h, a << 24);
            g.m_280509_(w - i - 2, 0, w - i, h, a << 24);
        }
        // With good signal only the vignette is drawn; the sig check keeps the lost-signal case
        // going.
        if (bad <= 0f && sig > 0f) return;
        // The seed mixes the tick with an offset from 0 to 6, so within one tick the noise takes
        // one of seven patterns.
        RNG.setSeed(tick * 31L + (long) (Math.random() * 7));
        // Random noise blocks (heavier when signal is lost).
        int n = sig <= 0f ? 2600 : (int) (1200 * bad * bad);
        for (int i = 0; i < n; i++) {
            int x = RNG.nextInt(w), y = RNG.nextInt(h);
            int c = 80 + RNG.nextInt(176);
            int alpha = sig <= 0f ? 230 : (int) (90 + 120 * bad);
            g.m_280509_(x, y, x + 1 + RNG.nextInt(2), y + 1, (alpha << 24) | (c << 16) | (c << 8) | c);
        }
        // Random horizontal white lines.
        int lines = sig <= 0f ? 10 : (int) (6 * bad);
        for (int i = 0; i < lines; i++) {
            int y = RNG.nextInt(h);
            g.m_280509_(0, y, w, y + 1 + RNG.nextInt(2), (int) (60 + 80 * bad) << 24 | 0xFFFFFF);
        }
        if (sig <= 0f) {
            // Dim overlay when the signal is lost.
            g.m_280509_(0, 0, w, h, 0x70101010);
        }
    }

    /**
     * Four black copies offset by one pixel form an outline under the coloured copy. This helper
     * is package-private, unlike the others.
     */
    static void text(GuiGraphics g, Font font, String s, int x, int y, int color) {
        g.m_280056_(font, s, x - 1, y, 0xFF000000, false); // dark outline
        g.m_280056_(font, s, x + 1, y, 0xFF000000, false);
        g.m_280056_(font, s, x, y - 1, 0xFF000000, false);
        g.m_280056_(font, s, x, y + 1, 0xFF000000, false);
        g.m_280056_(font, s, x, y, color, false);
    }

    /**
     * Scales by 0.7 about (x, y), so (x, y) is the top-left corner of the scaled text. Callers
     * that centre it must use 0.7 of the font width.
     */
    private static void small(GuiGraphics g, Font font, String s, int x, int y, int color) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(0.7f, 0.7f, 1f);
        text(g, font, s, 0, 0, color);
        g.m_280168_().m_85849_();
    }

    /**
     * Offsets by half the unscaled width before the scale applies, so the text centres on x at any
     * scale; y is the top of the text.
     */
    private static void centered(GuiGraphics g, Font font, String s, int x, int y, int color, float scale) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        text(g, font, s, -font.m_92895_(s) / 2, 0, color);
        g.m_280168_().m_85849_();
    }
}
