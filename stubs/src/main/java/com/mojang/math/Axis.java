// Stand-in for Mojang's Axis (host code, not served here): rotations about X, Y or Z as joml quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** +X */
    Axis f_252529_ = angle -> new Quaternionf().rotationX(angle);
    /** +Y */
    Axis f_252436_ = angle -> new Quaternionf().rotationY(angle);
    /** +Z */
    Axis f_252403_ = angle -> new Quaternionf().rotationZ(angle);

    /** rotation(radians) */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees(degrees) */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
