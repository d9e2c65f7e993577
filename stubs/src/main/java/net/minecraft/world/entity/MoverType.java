// Stand-in for Minecraft's MoverType (host code, not served here): what caused a move (Entity.m_6478_).
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
