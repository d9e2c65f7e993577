package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;

import java.util.Locale;

/**
 * Weapons a craft can carry, each with its OSD label and the ammo it starts with.
 */
public enum Weapon {
    NONE("", 0),
    MACHINE_GUN("MG", 120),
    MISSILE("MSL", 2),
    CHARGE("C4", 0),
    /**
     * Ammo values here are for a fresh fit; maxAmmo gives the configured ceiling.
     */
    TORPEDO("TRP", 2),
    /** Ballistic: no guidance, the shooter solves the arc. */
    CANNON("CAN", 6);

    public final String osd;
    /** Ammo a newly fitted weapon starts with. */
    public final int startAmmo;

    Weapon(String osd, int startAmmo) {
        this.osd = osd;
        this.startAmmo = startAmmo;
    }

    /** Configured ammo capacity; zero for weapons without ammo. */
    public int maxAmmo() {
        return switch (this) {
            case MACHINE_GUN -> FpvConfig.MG_MAX_AMMO.get();
            case MISSILE -> FpvConfig.MISSILE_MAX_AMMO.get();
            case TORPEDO -> FpvConfig.TORPEDO_MAX_AMMO.get();
            case CANNON -> FpvConfig.CANNON_MAX_AMMO.get();
            default -> 0;
        };
    }

    /** Charges are a one-shot trigger, not a magazine. */
    public boolean usesAmmo() {
        // CHARGE and NONE return false; keep in step with maxAmmo, which gives 0 for them.
        return this == MACHINE_GUN || this == MISSILE || this == TORPEDO || this == CANNON;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Maps an ordinal back to a weapon, falling back to NONE when out of range. */
    public static Weapon byId(int i) {
        Weapon[] v = values();
        return i >= 0 && i < v.length ? v[i] : NONE;
    }
}
