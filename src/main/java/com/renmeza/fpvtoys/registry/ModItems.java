/*
 * Registers every item of the "fpvtoys" namespace on one DeferredRegister, each entry handing over
 * a lambda so the item object is built when the register fires rather than when this class loads.
 * Static initializers run top to bottom, so the registration order is the field order, with the
 * PARTS loop between the block items and the weapons. Toy items wrap a ModEntities supplier, block
 * items read a ModBlocks entry, and weapon and ammo items share Weapon constants. part() is the
 * lookup into the tiered part table once registration is done.
 */
package com.renmeza.fpvtoys.registry;

import com.renmeza.fpvtoys.entity.Weapon;
import com.renmeza.fpvtoys.item.AmmoItem;
import com.renmeza.fpvtoys.item.PartItem;
import com.renmeza.fpvtoys.item.RemoteControlItem;
import com.renmeza.fpvtoys.item.ToyItem;
import com.renmeza.fpvtoys.item.ToyParts;
import com.renmeza.fpvtoys.item.WeaponItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    private ModItems() {
    }

    /**
     * Declared before every register call because the fields below call ITEMS.register during
     * static initialization; placed lower, ITEMS would still be null at the first call.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "fpvtoys");

    // Tools, vehicles and parts.
    public static final RegistryObject<Item> REMOTE_CONTROL = ITEMS.register("remote_control",
            () -> new RemoteControlItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> DRONE = ITEMS.register("drone",
            () -> new ToyItem(ModEntities.DRONE::get, false, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> RC_CAR = ITEMS.register("rc_car",
            () -> new ToyItem(ModEntities.RC_CAR::get, false, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MINI_JET = ITEMS.register("mini_jet",
            () -> new ToyItem(ModEntities.MINI_JET::get, false, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> HELICOPTER = ITEMS.register("helicopter",
            () -> new ToyItem(ModEntities.HELICOPTER::get, false, new Item.Properties().m_41487_(1)));
    /**
     * SPEEDBOAT, SUBMARINE and CARRIER are the only toys here built with true as ToyItem's second
     * argument; all others pass false.
     */
    public static final RegistryObject<Item> SPEEDBOAT = ITEMS.register("speedboat",
            () -> new ToyItem(ModEntities.SPEEDBOAT::get, true, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TANK = ITEMS.register("tank",
            () -> new ToyItem(ModEntities.TANK::get, false, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CRAWLER = ITEMS.register("crawler",
            () -> new ToyItem(ModEntities.CRAWLER::get, false, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SUBMARINE = ITEMS.register("submarine",
            () -> new ToyItem(ModEntities.SUBMARINE::get, true, new Item.Properties().m_41487_(1)));

    // Drone and carrier types.
    public static final RegistryObject<Item> DELIVERY_DRONE = ITEMS.register("delivery_drone",
            () -> new ToyItem(ModEntities.DELIVERY_DRONE::get, false, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> KAMIKAZE_DRONE = ITEMS.register("kamikaze_drone",
            () -> new ToyItem(ModEntities.KAMIKAZE_DRONE::get, false, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SWARM_DRONE = ITEMS.register("swarm_drone",
            () -> new ToyItem(ModEntities.SWARM_DRONE::get, false, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CARRIER = ITEMS.register("carrier",
            () -> new ToyItem(ModEntities.CARRIER::get, true, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CARRIER_DRONE = ITEMS.register("carrier_drone",
            () -> new ToyItem(ModEntities.CARRIER_DRONE::get, false, new Item.Properties().m_41487_(1)));
    /**
     * The block's get() runs inside the supplier, so ModBlocks.CHARGER must already hold its block
     * when this item is built; unlike the toys, no m_41487_ call is made on these properties.
     */
    public static final RegistryObject<Item> CHARGER = ITEMS.register("charger",
            () -> new BlockItem(ModBlocks.CHARGER.get(), new Item.Properties()));
    public static final RegistryObject<Item> WORKBENCH = ITEMS.register("workbench",
            () -> new BlockItem(ModBlocks.WORKBENCH.get(), new Item.Properties()));

    // Parts: a tier 1..3 chain per part type.
    public static final RegistryObject<Item>[][] PARTS = new RegistryObject[ToyParts.TYPES][ToyParts.MAX_LEVEL];

    static {
        // Indexed by type, so a ToyParts.TYPES larger than this array's length throws out of range
        // at names[type] while the class is still initializing.
        String[] names = {"battery_pack", "racing_motor", "armor_plating", "signal_receiver"};
        // Four types by three tiers fill PARTS exactly; adding a name here also needs a larger
        // ToyParts.TYPES.
        for (int type = 0; type < ToyParts.TYPES; type++) {
            // Tiers count from 1 but are stored at tier - 1, so row type holds tiers 1..MAX_LEVEL
            // in slots 0..MAX_LEVEL-1.
            for (int tier = 1; tier <= ToyParts.MAX_LEVEL; tier++) {
                // Copies of the loop counters, because the lambda below may only capture
                // effectively final locals and type and tier change on each pass.
                final int t = type;
                final int tr = tier;
                // Tier 1 gets the bare name and higher tiers a suffix: type 0 yields
                // "battery_pack", "battery_pack_2", "battery_pack_3".
                PARTS[type][tier - 1] = ITEMS.register(names[type] + (tier > 1 ? "_" + tier : ""),
                        () -> new PartItem(t, tr, new Item.Properties().m_41487_(16)));
            }
        }
    }

    /**
     * Takes a 1-based tier; tier 0 or one above MAX_LEVEL, or a type outside 0..TYPES-1, throws
     * out of range.
     */
    public static Item part(int type, int tier) {
        // get() works only after the register has fired, so this must not be called during class
        // loading.
        return PARTS[type][tier - 1].get();
    }

    // Weapons and ammunition.
    public static final RegistryObject<Item> MACHINE_GUN = ITEMS.register("machine_gun",
            () -> new WeaponItem(Weapon.MACHINE_GUN, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MISSILE_LAUNCHER = ITEMS.register("missile_launcher",
            () -> new WeaponItem(Weapon.MISSILE, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> EXPLOSIVE_CHARGE = ITEMS.register("explosive_charge",
            () -> new WeaponItem(Weapon.CHARGE, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TORPEDO_LAUNCHER = ITEMS.register("torpedo_launcher",
            () -> new WeaponItem(Weapon.TORPEDO, new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TANK_CANNON = ITEMS.register("tank_cannon",
            () -> new WeaponItem(Weapon.CANNON, new Item.Properties().m_41487_(1)));
    /**
     * Each ammo item names the same Weapon constant as one launcher (MACHINE_GUN, MISSILE,
     * TORPEDO, CANNON); Weapon.CHARGE has no ammo item in this class.
     */
    public static final RegistryObject<Item> AMMO_BOX = ITEMS.register("ammo_box",
            () -> new AmmoItem(Weapon.MACHINE_GUN, 60, new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> MISSILE = ITEMS.register("missile",
            () -> new AmmoItem(Weapon.MISSILE, 1, new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> TORPEDO = ITEMS.register("torpedo",
            () -> new AmmoItem(Weapon.TORPEDO, 1, new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> TANK_SHELL = ITEMS.register("tank_shell",
            () -> new AmmoItem(Weapon.CANNON, 3, new Item.Properties().m_41487_(16)));
}
