// Stand-in for Minecraft's Input (host code, not served here): the local player's movement input for a tick.
package net.minecraft.client.player;

public class Input {
    /** leftImpulse: sideways movement (-1..1). */
    public float f_108566_;
    /** forwardImpulse: forward movement (-1..1). */
    public float f_108567_;
    // The four direction keys, then jump and sneak.
    public boolean f_108568_;
    public boolean f_108569_;
    public boolean f_108570_;
    public boolean f_108571_;
    public boolean f_108572_;
    public boolean f_108573_;

    public Input() {
    }
}
