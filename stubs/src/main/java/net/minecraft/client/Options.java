// Stand-in for Minecraft's Options (host code, not served here): the camera type and the vanilla key mappings the mod drains while piloting.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    private static final String CATEGORY = "key.categories.gameplay";

    // Six player action keys (attack, use, pick block and the like); the mod only drains their
    // queued clicks while piloting, so their exact roles do not matter here.
    public final KeyMapping f_92093_ = new KeyMapping("key.player_action_1", GLFW.GLFW_KEY_E, CATEGORY);
    public final KeyMapping f_92094_ = new KeyMapping("key.player_action_2", GLFW.GLFW_KEY_F, CATEGORY);
    public final KeyMapping f_92103_ = new KeyMapping("key.player_action_3", GLFW.GLFW_KEY_Q, CATEGORY);
    public final KeyMapping f_92096_ = new KeyMapping("key.player_action_4", GLFW.GLFW_KEY_Z, CATEGORY);
    public final KeyMapping f_92095_ = new KeyMapping("key.player_action_5", GLFW.GLFW_KEY_X, CATEGORY);
    public final KeyMapping f_92097_ = new KeyMapping("key.player_action_6", GLFW.GLFW_KEY_C, CATEGORY);
    /** The nine hotbar slot keys (1..9). */
    public final KeyMapping[] f_92056_ = new KeyMapping[9];

    private CameraType cameraType = CameraType.FIRST_PERSON;

    public Options() {
        for (int i = 0; i < f_92056_.length; i++) {
            f_92056_[i] = new KeyMapping("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, "key.categories.inventory");
        }
    }

    /** getCameraType. */
    public CameraType m_92176_() {
        return cameraType;
    }

    /** setCameraType. */
    public void m_92157_(CameraType type) {
        this.cameraType = type;
    }
}
