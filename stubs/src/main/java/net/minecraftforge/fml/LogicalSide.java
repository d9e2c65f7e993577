// Stand-in for Forge's LogicalSide (host code, not served here): which logical side an event belongs to.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER
}
