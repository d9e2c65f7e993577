// Stand-in for Minecraft's DyeItem (host code, not served here): one dye item per colour.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

public class DyeItem extends Item {
    private static final Map<DyeColor, DyeItem> BY_COLOR = new EnumMap<>(DyeColor.class);

    private final DyeColor color;

    public DyeItem(DyeColor color, Properties properties) {
        super(properties);
        this.color = color;
        BY_COLOR.put(color, this);
    }

    /** getDyeColor */
    public DyeColor m_41089_() {
        return color;
    }

    /**
     * byColor: the dye item of a colour. The host has no vanilla item registry here, so the first
     * call for a colour makes its dye item unless the host built one already.
     */
    public static DyeItem m_41082_(DyeColor color) {
        DyeItem item = BY_COLOR.get(color);
        return item != null ? item : new DyeItem(color, new Item.Properties());
    }
}
