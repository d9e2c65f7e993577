// Stand-in for Minecraft's GameRenderer (host code, not served here): owner of the main camera; renders nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public GameRenderer() {
    }

    /** getMainCamera. */
    public Camera m_109153_() {
        return mainCamera;
    }
}
