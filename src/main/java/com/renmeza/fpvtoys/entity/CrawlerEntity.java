package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

/**
 * A remote-controlled crawler whose body tilts with the terrain and whose wheels follow the ground
 * under each corner.
 */
public class CrawlerEntity extends RcCarEntity {

    /** Corner offsets (left, front) of the four wheels. */
    public static final float[][] WHEELS = {
            {  0.30f,  0.27f }, { -0.30f,  0.27f },   // front left / front right
            {  0.30f, -0.27f }, { -0.30f, -0.27f }    // rear  left / rear  right
    };
    /**
     * Names in the same order as WHEELS, so wheelOffset maps a name to the row with the same
     * index.
     */
    public static final String[] WHEEL_NAMES = { "fl", "fr", "bl", "br" };

    private final float[] wheelOff = new float[4];
    /**
     * Previous-tick wheel offsets, kept so the renderer can interpolate between ticks.
     */
    private final float[] wheelOffO = new float[4];

    public CrawlerEntity(EntityType<? extends CrawlerEntity> t, Level l) { super(t, l); }

    @Override public float maxHealth() { return 16f; }
    @Override public Item toyItem() { return ModItems.CRAWLER.get(); }
    @Override public float[] mount(int slot) {
        return switch (slot) { case 0 -> new float[] { 3.6f, 8.2f, -0.6f };
                               case 1 -> new float[] { -3.6f, 8.2f, -0.6f };
                               default -> new float[] { 0f, 9.3f, 0.4f }; };
    }

    @Override protected double maxSpeed() { return FpvConfig.CRAWLER_SPEED.get(); }
    @Override protected double accelFactor() { return 1.4; }
    @Override protected double sideSlip() { return 0.2; }
    // Deliberate throttle steps up ledges of up to ~1 block; just rolling past won't hop.
    @Override protected float stepHeight(double vf) { return Math.abs(vf) > 0.02 ? 1.05f : 0.6f; }

    // ---- terrain following ----

    /** Top of the first collision shape found scanning down from just above y0 in the column (x, z). */
    private double groundAt(double x, double y0, double z) {
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        // Starts the scan about one block above y0, so a ledge up to the step height is still
        // found; only four cells down are checked.
        int top = Mth.m_14107_(y0 + 1.1);
        for (int y = top; y >= top - 3; y--) {
            mp.m_122178_(Mth.m_14107_(x), y, Mth.m_14107_(z));
            VoxelShape sh = m_9236_().m_8055_(mp).m_60812_(m_9236_(), mp);
            // Returns the top of the shape in that cell, e.g. 64 + 0.5 = 64.5 for a lower slab in
            // cell 64.
            if (!sh.m_83281_()) return y + sh.m_83297_(Direction.Axis.Y);
        }
        // Falls back to 1.5 below y0, which the corner clamp in terrainTilt limits to y - 0.6.
        return y0 - 1.5;   // no ground found within the scanned range
    }

    /** The ground surface under a body-relative (left offset, front offset) point. */
    private double groundUnder(float yawDeg, float left, float front) {
        double yr = Math.toRadians(yawDeg);
        // Forward and left unit vectors for the yaw; at yaw 0 forward is +z and left is +x.
        double fx = -Math.sin(yr), fz = Math.cos(yr);
        double lx = Math.cos(yr), lz = Math.sin(yr);
        return groundAt(m_20185_() + fx * front + lx * left, m_20186_(), m_20189_() + fz * front + lz * left);
    }

    @Override
    protected float[] terrainTilt(float yawDeg) {
        // Corner probes sit 0.3 from centre, so both axes span 0.6, the baseline used by atan2
        // below.
        double fl = groundUnder(yawDeg, 0.3f, 0.3f), fr = groundUnder(yawDeg, -0.3f, 0.3f);
        double bl = groundUnder(yawDeg, 0.3f, -0.3f), br = groundUnder(yawDeg, -0.3f, -0.3f);
        // Clamp each corner to the height range the crawler can drop or step.
        double y = m_20186_();
        fl = Mth.m_14008_(fl, y - 0.6, y + 1.05);
        fr = Mth.m_14008_(fr, y - 0.6, y + 1.05);
        bl = Mth.m_14008_(bl, y - 0.6, y + 1.05);
        br = Mth.m_14008_(br, y - 0.6, y + 1.05);
        // Averages the front-minus-back height difference; a 0.3 rise over 0.6 gives about 26.6
        // degrees, negated so nose-up is a negative pitch.
        float pitch = (float) -Math.toDegrees(Math.atan2((fl + fr - bl - br) / 2, 0.6));
        float roll = (float) Math.toDegrees(Math.atan2((fl + bl - fr - br) / 2, 0.6));
        // Clamped first and then scaled by 0.8, so the body never tilts past 28 degrees of pitch
        // or 24 of roll.
        return new float[] { Mth.m_14036_(pitch, -35f, 35f) * 0.8f, Mth.m_14036_(roll, -30f, 30f) * 0.8f };
    }

    // ---- suspension / wheels ----

    @Override
    protected void clientEffects() {
        float yaw = headingOf(getOrientation());
        for (int i = 0; i < 4; i++) {
            wheelOffO[i] = wheelOff[i];
            float lx = WHEELS[i][0], lz = WHEELS[i][1];
            double ground = groundUnder(yaw, lx, lz);
            Vector3f world = getOrientation().transform(new Vector3f(lx, 0, lz));
            // Offset from the wheel's tilted mount height to the ground; when airborne with ground
            // more than a block below, the wheel hangs at -0.2.
            double off = (m_20096_() || ground > m_20186_() - 1) ? ground - (m_20186_() + world.y) : -0.2;
            // Suspension travel in model pixels, clamped.
            float target = (float) Mth.m_14008_(off * 16.0, -3.5, 4.0);
            // Closes 45% of the remaining gap each tick.
            wheelOff[i] += (target - wheelOff[i]) * 0.45f;   // low-pass smoothing
        }
    }

    /** Interpolated vertical wheel offset (model px) for the named wheel, for the renderer. */
    public float wheelOffset(String name, float pt) {
        for (int i = 0; i < 4; i++) if (WHEEL_NAMES[i].equals(name)) {
            return Mth.m_14179_(pt, wheelOffO[i], wheelOff[i]);
        }
        // An unknown wheel name gets no offset.
        return 0f;
    }

    // Derive the wheel spin from the distance travelled along the heading instead of flat throttle.
    @Override protected float spinSpeed() {
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        double yr = Math.toRadians(headingOf(getOrientation()));
        // Projects the last tick's movement onto the heading, so sideways slip adds no spin and
        // reversing spins backwards.
        double vf = dx * -Math.sin(yr) + dz * Math.cos(yr);
        // E.g. moving 0.1625 blocks forward in one tick spins the wheel one radian.
        return (float) (vf / 0.1625);   // radians per tick: distance / wheel radius
    }
}
