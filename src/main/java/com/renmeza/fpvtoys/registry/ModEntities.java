/*
 * Defers creation of every entity type in the fpvtoys namespace: thirteen vehicles and four
 * projectiles. Each entry pairs a constructor reference with MobCategory.MISC, a box size, two
 * numeric settings and an id string equal to its registry name. Vehicles share 12 and 1 for the
 * numeric settings and turn on velocity updates. Projectiles use smaller boxes and a setting of 10
 * or 8.
 */
package com.renmeza.fpvtoys.registry;

import com.renmeza.fpvtoys.entity.CarrierDroneEntity;
import com.renmeza.fpvtoys.entity.CarrierEntity;
import com.renmeza.fpvtoys.entity.CrawlerEntity;
import com.renmeza.fpvtoys.entity.DeliveryDroneEntity;
import com.renmeza.fpvtoys.entity.DroneEntity;
import com.renmeza.fpvtoys.entity.HeliEntity;
import com.renmeza.fpvtoys.entity.KamikazeDroneEntity;
import com.renmeza.fpvtoys.entity.MiniBulletEntity;
import com.renmeza.fpvtoys.entity.MiniJetEntity;
import com.renmeza.fpvtoys.entity.MissileEntity;
import com.renmeza.fpvtoys.entity.RcCarEntity;
import com.renmeza.fpvtoys.entity.ShellEntity;
import com.renmeza.fpvtoys.entity.SpeedboatEntity;
import com.renmeza.fpvtoys.entity.SubmarineEntity;
import com.renmeza.fpvtoys.entity.SwarmDroneEntity;
import com.renmeza.fpvtoys.entity.TankEntity;
import com.renmeza.fpvtoys.entity.TorpedoEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "fpvtoys");

    // sizes in blocks
    public static final RegistryObject<EntityType<DroneEntity>> DRONE = ENTITIES.register("drone",
            () -> EntityType.Builder.<DroneEntity>m_20704_(DroneEntity::new, MobCategory.MISC)
                    .m_20699_(0.7f, 0.3f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("drone"));

    /**
     * A box of 0.65 by 0.4 blocks, a little narrower than the drone.
     */
    public static final RegistryObject<EntityType<RcCarEntity>> RC_CAR = ENTITIES.register("rc_car",
            () -> EntityType.Builder.<RcCarEntity>m_20704_(RcCarEntity::new, MobCategory.MISC)
                    .m_20699_(0.65f, 0.4f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("rc_car"));

    /**
     * A box of 0.8 by 0.3, the same height as the drone but wider.
     */
    public static final RegistryObject<EntityType<MiniJetEntity>> MINI_JET = ENTITIES.register("mini_jet",
            () -> EntityType.Builder.<MiniJetEntity>m_20704_(MiniJetEntity::new, MobCategory.MISC)
                    .m_20699_(0.8f, 0.3f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("mini_jet"));

    /**
     * A box of 0.75 by 0.45.
     */
    public static final RegistryObject<EntityType<HeliEntity>> HELICOPTER = ENTITIES.register("helicopter",
            () -> EntityType.Builder.<HeliEntity>m_20704_(HeliEntity::new, MobCategory.MISC)
                    .m_20699_(0.75f, 0.45f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("helicopter"));

    /**
     * A box of 0.8 by 0.4, matching the mini jet's first size value.
     */
    public static final RegistryObject<EntityType<SpeedboatEntity>> SPEEDBOAT = ENTITIES.register("speedboat",
            () -> EntityType.Builder.<SpeedboatEntity>m_20704_(SpeedboatEntity::new, MobCategory.MISC)
                    .m_20699_(0.8f, 0.4f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("speedboat"));

    /**
     * A box of 0.85 by 0.5. It shares the largest second size value with the crawler.
     */
    public static final RegistryObject<EntityType<TankEntity>> TANK = ENTITIES.register("tank",
            () -> EntityType.Builder.<TankEntity>m_20704_(TankEntity::new, MobCategory.MISC)
                    .m_20699_(0.85f, 0.5f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("tank"));

    /**
     * A box of 0.7 by 0.5, the same first size value as the drone and submarine.
     */
    public static final RegistryObject<EntityType<CrawlerEntity>> CRAWLER = ENTITIES.register("crawler",
            () -> EntityType.Builder.<CrawlerEntity>m_20704_(CrawlerEntity::new, MobCategory.MISC)
                    .m_20699_(0.7f, 0.5f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("crawler"));

    /**
     * A box of 0.7 by 0.45.
     */
    public static final RegistryObject<EntityType<SubmarineEntity>> SUBMARINE = ENTITIES.register("submarine",
            () -> EntityType.Builder.<SubmarineEntity>m_20704_(SubmarineEntity::new, MobCategory.MISC)
                    .m_20699_(0.7f, 0.45f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("submarine"));

    /**
     * A box of 0.9 by 0.4, wider than every other vehicle except the carrier.
     */
    public static final RegistryObject<EntityType<DeliveryDroneEntity>> DELIVERY_DRONE = ENTITIES.register("delivery_drone",
            () -> EntityType.Builder.<DeliveryDroneEntity>m_20704_(DeliveryDroneEntity::new, MobCategory.MISC)
                    .m_20699_(0.9f, 0.4f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("delivery_drone"));

    /**
     * A box of 0.6 by 0.25, smaller than the standard drone.
     */
    public static final RegistryObject<EntityType<KamikazeDroneEntity>> KAMIKAZE_DRONE = ENTITIES.register("kamikaze_drone",
            () -> EntityType.Builder.<KamikazeDroneEntity>m_20704_(KamikazeDroneEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 0.25f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("kamikaze_drone"));

    /**
     * A box of 0.55 by 0.25, the same as CARRIER_DRONE.
     */
    public static final RegistryObject<EntityType<SwarmDroneEntity>> SWARM_DRONE = ENTITIES.register("swarm_drone",
            () -> EntityType.Builder.<SwarmDroneEntity>m_20704_(SwarmDroneEntity::new, MobCategory.MISC)
                    .m_20699_(0.55f, 0.25f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("swarm_drone"));

    /**
     * A box of 1.3 by 0.6, the largest entity registered here.
     */
    public static final RegistryObject<EntityType<CarrierEntity>> CARRIER = ENTITIES.register("carrier",
            () -> EntityType.Builder.<CarrierEntity>m_20704_(CarrierEntity::new, MobCategory.MISC)
                    .m_20699_(1.3f, 0.6f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("carrier"));

    /**
     * Shares its box size with SWARM_DRONE. The id string must stay equal to the registry name, as
     * in every other entry.
     */
    public static final RegistryObject<EntityType<CarrierDroneEntity>> CARRIER_DRONE = ENTITIES.register("carrier_drone",
            () -> EntityType.Builder.<CarrierDroneEntity>m_20704_(CarrierDroneEntity::new, MobCategory.MISC)
                    .m_20699_(0.55f, 0.25f).m_20702_(12).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("carrier_drone"));

    // projectiles
    public static final RegistryObject<EntityType<ShellEntity>> TANK_SHELL = ENTITIES.register("tank_shell",
            () -> EntityType.Builder.<ShellEntity>m_20704_(ShellEntity::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(10).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("tank_shell"));

    /**
     * The smallest entry at 0.15 by 0.15. It uses 8 and is the only registration here without
     * setShouldReceiveVelocityUpdates(true).
     */
    public static final RegistryObject<EntityType<MiniBulletEntity>> MINI_BULLET = ENTITIES.register("mini_bullet",
            () -> EntityType.Builder.<MiniBulletEntity>m_20704_(MiniBulletEntity::new, MobCategory.MISC)
                    .m_20699_(0.15f, 0.15f).m_20702_(8).m_20717_(1).m_20712_("mini_bullet"));

    /**
     * Shares the tank shell's 0.25 by 0.25 box and its setting of 10.
     */
    public static final RegistryObject<EntityType<MissileEntity>> MISSILE = ENTITIES.register("missile",
            () -> EntityType.Builder.<MissileEntity>m_20704_(MissileEntity::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(10).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("missile"));

    /**
     * A box of 0.3 by 0.3, slightly larger than the shell and missile, with the same other
     * settings.
     */
    public static final RegistryObject<EntityType<TorpedoEntity>> TORPEDO = ENTITIES.register("torpedo",
            () -> EntityType.Builder.<TorpedoEntity>m_20704_(TorpedoEntity::new, MobCategory.MISC)
                    .m_20699_(0.3f, 0.3f).m_20702_(10).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20712_("torpedo"));

    /**
     * Holds only static registry entries and is never instantiated.
     */
    private ModEntities() {
    }
}
