// Stand-in for Minecraft's VoxelShape (host code, not served here): a block's shape as a list of boxes in cell coordinates.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = new ArrayList<>(boxes);
    }

    /** isEmpty() */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** max(axis) over all boxes; -infinity when empty */
    public double m_83297_(Direction.Axis axis) {
        double v = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) v = Math.max(v, axis.m_6150_(b.f_82291_, b.f_82292_, b.f_82293_));
        return v;
    }
}
