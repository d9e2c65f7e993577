package com.renmeza.fpvtoys.entity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * One tick of control input: the stick axes, the aim as a yaw (degrees) + pitch (degrees) pair,
 * a camera offset, two rates and the button bits.
 *
 * <ul>
 *   <li>{@code move}  — throttle axis, -1..1</li>
 *   <li>{@code turn}  — steer axis, -1..1</li>
 *   <li>{@code aimYaw} / {@code aimPitch} — where the pilot's camera is pointed (look direction)</li>
 *   <li>{@code buttons} — discrete action bits (see {@code ACTION} / {@code REVERSE} / {@code FIRE} / {@code FOLLOW} / {@code AIMING})</li>
 * </ul>
 *
 * Axes are clamped to [-1,1]; a non-finite value becomes 0.
 */
public record ControlInput(float move, float turn, float aimYaw, float aimPitch,
                           float camX, float camY, float camZ, float turnRate, float pitchRate, int buttons) {

    public static final ControlInput NEUTRAL = new ControlInput(0, 0, 0, 0, 0, 0, 0, 90f, 90f, 0);

    /** Primary-action button. */
    public static final int ACTION = 1;
    /** Back / reverse button. */
    public static final int REVERSE = 2;
    /** Fire button. */
    public static final int FIRE = 4;
    /** Follow button. */
    public static final int FOLLOW = 8;
    /** Aiming button. */
    public static final int AIMING = 16;

    /**
     * Every ControlInput, including ones decoded from the network, passes through these clamps.
     * Non-finite values become 0 before clamping, and yaw is wrapped into -180..180.
     */
    public ControlInput {
        move = Mth.m_14036_(sane(move), -1f, 1f);
        turn = Mth.m_14036_(sane(turn), -1f, 1f);
        aimYaw = Mth.m_14177_(sane(aimYaw));
        aimPitch = Mth.m_14036_(sane(aimPitch), -90f, 90f);
        // Cap the camera offset at 8 blocks, keeping its direction.
        Vec3 c = new Vec3(sane(camX), sane(camY), sane(camZ));
        // 64 is 8 squared, so comparing squared length avoids a square root; an offset of (0,0,12)
        // becomes (0,0,8).
        if (c.m_82556_() > 64.0) c = c.m_82541_().m_82490_(8.0);
        camX = (float) c.f_82479_; camY = (float) c.f_82480_; camZ = (float) c.f_82481_;
        // Keep the rates within a sane band.
        turnRate = Mth.m_14036_(sane(turnRate), 10f, 360f);
        pitchRate = Mth.m_14036_(sane(pitchRate), 10f, 360f);
    }

    /** Axes and buttons, with a neutral camera offset and rates. */
    public static ControlInput of(float move, float turn, float aimYaw, float aimPitch, int buttons) {
        return new ControlInput(move, turn, aimYaw, aimPitch, 0, 0, 0, 90f, 90f, buttons);
    }

    private static float sane(float f) {
        return Float.isFinite(f) ? f : 0f;
    }

    public boolean has(int button) {
        return (buttons & button) != 0;
    }

    /** Unit world-space look direction from this input's aim. */
    public Vec3 aimDir() {
        return dirOf(aimYaw, aimPitch);
    }

    public static Vec3 dirOf(float yawDeg, float pitchDeg) {
        double yaw = Math.toRadians(yawDeg);
        double pitch = Math.toRadians(pitchDeg);
        // Minecraft convention: yaw 0 faces +Z and positive pitch looks down. For example, yaw 90
        // and pitch 0 give (-1, 0, 0).
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeFloat(move).writeFloat(turn).writeFloat(aimYaw).writeFloat(aimPitch);
        buf.writeFloat(camX).writeFloat(camY).writeFloat(camZ);
        buf.writeFloat(turnRate).writeFloat(pitchRate);
        // Only the low 8 bits are sent, enough for the five defined button flags; read
        // sign-extends the byte, so higher bits must not be used.
        buf.writeByte(buttons);
    }

    public static ControlInput read(FriendlyByteBuf buf) {
        return new ControlInput(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readFloat(), buf.readFloat(), buf.readByte());
    }
}
