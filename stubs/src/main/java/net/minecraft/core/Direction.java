// Stand-in for Minecraft's Direction (host code, not served here): the six faces with their unit steps and axes.
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN(0, -1, 0, -1, Axis.Y),
    UP(0, 1, 0, -1, Axis.Y),
    NORTH(0, 0, -1, 2, Axis.Z),
    SOUTH(0, 0, 1, 0, Axis.Z),
    WEST(-1, 0, 0, 1, Axis.X),
    EAST(1, 0, 0, 3, Axis.X);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    /** Horizontal index: SOUTH 0, WEST 1, NORTH 2, EAST 3 (-1 for UP and DOWN). */
    private final int data2d;
    private final Axis axis;

    Direction(int stepX, int stepY, int stepZ, int data2d, Axis axis) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.data2d = data2d;
        this.axis = axis;
    }

    /** getStepX / getStepY / getStepZ */
    public int m_122429_() { return stepX; }
    public int m_122430_() { return stepY; }
    public int m_122431_() { return stepZ; }

    /** toYRot(): yaw in degrees of a horizontal face (SOUTH 0, WEST 90, NORTH 180, EAST 270) */
    public float m_122435_() {
        return (float) ((data2d & 3) * 90);
    }

    /** getOpposite() */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** from2DDataValue(index) */
    public static Direction m_122407_(int index) {
        // Negative indexes wrap with floorMod here (-1 gives EAST); Minecraft takes abs(index %
        // 4), so -1 gives WEST.
        return switch (Math.floorMod(index, 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    /** fromYRot(yaw): the horizontal face nearest the yaw */
    public static Direction m_122364_(double yaw) {
        return m_122407_(Mth.m_14107_(yaw / 90.0 + 0.5) & 3);
    }

    public enum Axis {
        X, Y, Z;

        /** choose(x, y, z): the component on this axis */
        public double m_6150_(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

    }
}
