// Stand-in for Minecraft's MapColor (host code, not served here): a block's colour on maps; nothing
// draws maps here.
package net.minecraft.world.level.material;

public class MapColor {
    /** NONE */
    public static final MapColor f_283808_ = new MapColor(0);
    /** the charger's map colour */
    public static final MapColor f_283906_ = new MapColor(6);
    /** the workbench's map colour */
    public static final MapColor f_283825_ = new MapColor(13);

    /** id */
    public final int f_283805_;

    /**
     * Holds only the id. Minecraft's MapColor also carries an RGB colour.
     */
    public MapColor(int id) {
        this.f_283805_ = id;
    }
}
