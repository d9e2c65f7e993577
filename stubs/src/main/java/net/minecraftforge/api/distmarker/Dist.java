// Stand-in for Forge's Dist (host code, not served here): the physical side the host runs as.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
