// Stand-in for Mojang's Window (host code, not served here): only the GLFW window handle (0 when there is no window).
package com.mojang.blaze3d.platform;

public class Window {
    private final long handle;

    public Window(long handle) {
        this.handle = handle;
    }

    /** getWindow: the GLFW handle. */
    public long m_85439_() {
        return handle;
    }
}
