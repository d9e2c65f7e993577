package com.renmeza.fpvtoys.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

/**
 * Upgrade-part system. Installed parts are a single packed int (2 bits per {@link #TYPES} type),
 * stored as an NBT int on the item.
 *
 * <p>Each level raises that part's stat by 25% (L1 +25%, L2 +50%, L3 +75%):
 * <ul>
 *   <li><b>Battery</b> +capacity</li>
 *   <li><b>Motor</b> +speed, but drains the battery faster</li>
 *   <li><b>Armor</b> +durability and less crash damage</li>
 *   <li><b>Receiver</b> extends control range</li>
 * </ul>
 */
public final class ToyParts {
    /**
     * Type ids double as the 2-bit slot index in the packed int and as NAMES indices, so their
     * order must not change.
     */
    public static final int BATTERY = 0, MOTOR = 1, ARMOR = 2, RECEIVER = 3;
    public static final int TYPES = 4;
    public static final int MAX_LEVEL = 3;
    public static final String[] NAMES = {"battery", "motor", "armor", "receiver"};

    /**
     * Each type takes two bits at position type*2, e.g. packed 0b10_01 gives MOTOR 2 and BATTERY
     * 1.
     */
    public static int level(int packed, int type) { return (packed >> (type * 2)) & 0b11; }

    /**
     * Clears the type's slot before writing; level is masked to 0..3, so a 4 would store as 0.
     */
    public static int with(int packed, int type, int level) {
        return (packed & ~(0b11 << (type * 2))) | ((level & 0b11) << (type * 2));
    }

    public static float bonus(int level) { return 0.25f * level; }   // L1 +25%, L2 +50%, L3 +75%

    // Stat multipliers.
    public static float batteryMult(int p) { return 1f + bonus(level(p, BATTERY)); }
    public static float speedMult(int p)   { return 1f + bonus(level(p, MOTOR)); }
    public static float motorDrain(int p)  { return 1f + 0.15f * level(p, MOTOR); }   // motor L3 drains 45% faster
    public static float healthMult(int p)  { return 1f + bonus(level(p, ARMOR)); }
    /**
     * Stays positive only while levels remain at most 6; MAX_LEVEL 3 gives 0.55.
     */
    public static float crashMult(int p)   { return 1f - 0.15f * level(p, ARMOR); }   // armor reduces crash damage
    public static float signalMult(int p)  { return 1f + bonus(level(p, RECEIVER)); }

    public static int upgrades(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0;
        // The new key wins over the legacy one when both exist.
        if (tag.m_128441_("Upg")) return tag.m_128451_("Upg");
        if (tag.m_128441_("Parts")) return fromLegacy(tag.m_128445_("Parts"));   // migrate the old bit-flag NBT
        return 0;
    }

    public static void setUpgrades(ItemStack stack, int packed) {
        CompoundTag tag = stack.m_41783_();
        // Storing zero on a tagless stack is skipped so pristine stacks stay tagless and keep
        // stacking.
        if (packed == 0 && tag == null) return;
        tag = stack.m_41784_();
        // Dropping the legacy key stops upgrades() from migrating it again later.
        tag.m_128473_("Parts");
        tag.m_128405_("Upg", packed);
    }

    /** Migrates the old bit-flag part bitmask into the packed level form (each held part becomes L1). */
    public static int fromLegacy(int bits) {
        int p = 0;
        if ((bits & 1) != 0) p = with(p, BATTERY, 1);
        if ((bits & 2) != 0) p = with(p, MOTOR, 1);
        if ((bits & 4) != 0) p = with(p, ARMOR, 1);
        return p;
    }

    // ---- Paint (DyeColor id on the item) ----
    public static int paint(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_("Paint") ? tag.m_128451_("Paint") : -1;
    }

    public static void setPaint(ItemStack stack, int dyeId) {
        // A negative id removes paint but never creates a tag just to clear it.
        if (dyeId < 0) { if (stack.m_41783_() != null) stack.m_41783_().m_128473_("Paint"); return; }
        stack.m_41784_().m_128405_("Paint", dyeId);
    }

    /** ARGB tint for a dye id, or white for unpainted. */
    public static int tint(int dyeId) {
        if (dyeId < 0) return 0xFFFFFFFF;
        float[] c = DyeColor.m_41053_(dyeId).m_41068_();
        // Blends each channel 35% toward white so dark dyes still show the texture, e.g. channel 0
        // gives 89.
        int r = (int) (255 * (0.35f + 0.65f * c[0]));
        int g = (int) (255 * (0.35f + 0.65f * c[1]));
        int b = (int) (255 * (0.35f + 0.65f * c[2]));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private ToyParts() {}
}
