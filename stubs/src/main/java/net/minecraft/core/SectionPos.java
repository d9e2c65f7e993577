// Stand-in for Minecraft's SectionPos (host code, not served here): block-to-section (16-block) coordinate math.
package net.minecraft.core;

import net.minecraft.util.Mth;

public class SectionPos {
    /** blockToSectionCoord(double): floor(coord) >> 4 */
    public static int m_235865_(double coord) {
        return Mth.m_14107_(coord) >> 4;
    }
}
