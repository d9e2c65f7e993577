package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.item.ToyItem;
import com.renmeza.fpvtoys.registry.ModEntities;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.registry.ModSounds;
import com.renmeza.fpvtoys.server.PilotManager;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The drone carrier: an RC boat carrying one carrier drone on its deck.
 *
 * Interact with it: <b>right-click with a carrier drone</b> to stow it aboard, <b>grab</b>
 * to launch the stored drone / take over one already out. A stowed drone's battery recharges
 * slowly from the carrier's own battery.
 */
public class CarrierEntity extends RcBoatEntity implements OsdExtra {

    private static final EntityDataAccessor<Boolean> HAS_DRONE =
            SynchedEntityData.m_135353_(CarrierEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DRONE_BATTERY =
            SynchedEntityData.m_135353_(CarrierEntity.class, EntityDataSerializers.f_135029_);

    /** The launch and landing point on the deck (boat-local). */
    public static final float[] DECK = {0f, 6.4f, 7.0f};

    private CompoundTag droneData;   // the stored drone's saved state
    private UUID droneOut;           // uuid of the drone currently flying from us

    public CarrierEntity(EntityType<? extends CarrierEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(HAS_DRONE, true);
        f_19804_.m_135372_(DRONE_BATTERY, 1f);
    }

    @Override public float maxHealth() { return 30f; }
    @Override public Item toyItem() { return ModItems.CARRIER.get(); }
    @Override public String helpKey() { return "osd.fpvtoys.help_carrier"; }

    @Override
    public float[] mount(int slot) {
        return switch (slot) {
            case 0 -> new float[]{4.6f, 6.2f, -12f};
            case 1 -> new float[]{-4.6f, 6.2f, -12f};
            default -> new float[]{-4.8f, 9.2f, 3.4f};
        };
    }

    @Override protected double maxSpeed() { return FpvConfig.CARRIER_SPEED.get(); }
    @Override protected double[] accel() { return new double[]{0.006, 0.004}; }
    @Override protected float[] turnRates() { return new float[]{1.5f, 4.0f}; }
    @Override
    protected float[] bodyAttitude(float drive, double vf, float wave, float t) {
        float roll = (Mth.m_14031_(t * 0.8f) * 1.0f + Mth.m_14036_(turning * 0.8f, -3f, 3f)) * wave;
        float pitch = (Mth.m_14089_(t * 0.6f) * 0.7f - drive * 0.8f) * wave;
        return new float[]{pitch, roll};
    }

    public boolean hasDrone() { return f_19804_.m_135370_(HAS_DRONE); }
    public float getDroneBattery() { return f_19804_.m_135370_(DRONE_BATTERY); }
    public Vec3 deckPoint() { return localToWorld(DECK[0], DECK[1], DECK[2]); }

    // --- interaction ---

    /** Grab: launch the stored drone, or take over an unpiloted one already flying from us. */
    @Override
    protected void onGrab(ServerPlayer pilot) {
        if (pilot == null) return;
        // A stowed drone is always launched first; taking over a flying drone only happens when
        // the deck is empty.
        if (hasDrone()) {
            launch(pilot);
        } else if (droneOut != null && m_9236_() instanceof ServerLevel sl
                && sl.m_8791_(droneOut) instanceof CarrierDroneEntity d && d.m_6084_()
                && d.getPilotId().isEmpty()) {
            PilotManager.start(pilot, d);
        } else {
            pilot.m_5661_(Component.m_237115_("msg.fpvtoys.carrier_empty"), true);
            m_5496_(ModSounds.DRY_FIRE.get(), 0.6f, 0.8f);
        }
    }

    private void launch(ServerPlayer pilot) {
        CarrierDroneEntity d = new CarrierDroneEntity(ModEntities.CARRIER_DRONE.get(), m_9236_());
        if (droneData != null) {
            CompoundTag tag = droneData.m_6426_();
            // Dropping the saved UUID keeps the new entity from colliding with the identity of the
            // drone that was stored.
            tag.m_128473_("UUID");          // the launched drone gets a fresh identity
            d.m_20258_(tag);
        }
        // The carrier's synced battery overrides whatever battery was in the stored data, since
        // recharging happens on the carrier.
        d.setBattery(getDroneBattery());
        // At 2% or below the launch is refused before anything spawns, and the stored drone and
        // HAS_DRONE stay untouched.
        if (d.getBattery() <= 0.02f) {
            pilot.m_5661_(Component.m_237115_("msg.fpvtoys.no_battery"), true);
            return;
        }
        Vec3 p = deckPoint().m_82520_(0, 0.05, 0);
        d.m_7678_(p.f_82479_, p.f_82480_, p.f_82481_, m_146908_(), 0f);
        d.setOrientation(fromEuler(m_146908_(), 0f, 0f));
        // The drone inherits the boat's motion plus a small upward push so it clears the deck.
        d.m_20256_(m_20184_().m_82520_(0, 0.25, 0));
        d.setHome(this);
        m_9236_().m_7967_(d);
        // Recorded only after the spawn, so a grab can later take over this drone while it is
        // unpiloted.
        droneOut = d.m_20148_();
        droneData = null;
        f_19804_.m_135381_(HAS_DRONE, false);
        m_5496_(ModSounds.DRONE_LAUNCH.get(), 1.0f, 1.0f);
        PilotManager.start(pilot, d);
    }

    /** Called when a carrier drone docks in: the drone is stored and the pilot goes back to the boat. */
    public void dock(CarrierDroneEntity d, ServerPlayer pilot) {
        // A drone stowed by item while this one was out already fills the deck: instead of
        // overwriting it, the return is cancelled (a grab while returning does that) and the drone
        // stays out.
        if (hasDrone()) {
            if (pilot != null) pilot.m_5661_(Component.m_237115_("msg.fpvtoys.carrier_full"), true);
            d.onGrab(pilot);
            return;
        }
        // The full drone state is captured before discard; launch restores it, minus the UUID.
        droneData = d.m_20240_(new CompoundTag());
        f_19804_.m_135381_(DRONE_BATTERY, d.getBattery());
        f_19804_.m_135381_(HAS_DRONE, true);
        droneOut = null;
        // The pilot is re-seated before the drone is discarded, so they are never left attached to
        // a removed entity.
        if (pilot != null) PilotManager.start(pilot, this);     // re-seat them in the boat
        d.m_146870_();
        m_5496_(ModSounds.DOCK.get(), 0.9f, 1.0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs server-side only, and only while a drone is stowed, the carrier has charge, and the
        // drone is below full.
        if (!m_9236_().f_46443_ && hasDrone() && getBattery() > 0 && getDroneBattery() < 1f) {
            // Charge per tick for a full charge over the configured seconds at 20 ticks per
            // second. For example, 60 s gives 1/1200 per tick, and the carrier spends 15% of that
            // amount.
            float step = 1f / (FpvConfig.CARRIER_RECHARGE_SECONDS.get() * 20f);
            f_19804_.m_135381_(DRONE_BATTERY, Math.min(1f, getDroneBattery() + step));
            setBattery(getBattery() - step * 0.15f);    // a trickle from the carrier's cells
        }
    }

    /** Right-click with a carrier drone stows it on the deck. */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Sneaking with a drone in hand falls through to the default boat interaction.
        if (stack.m_150930_(ModItems.CARRIER_DRONE.get()) && !player.m_36341_()) {
            if (!m_9236_().f_46443_) {
                if (hasDrone()) {
                    player.m_5661_(Component.m_237115_("msg.fpvtoys.carrier_full"), true);
                } else {
                    // An item-stowed drone has no saved entity state, so a later launch builds it
                    // fresh and uses only the item's battery.
                    droneData = null;                                 // fresh stored drone (its battery in the item)
                    f_19804_.m_135381_(DRONE_BATTERY, ToyItem.battery(stack));
                    f_19804_.m_135381_(HAS_DRONE, true);
                    droneOut = null;
                    // Creative players keep the item.
                    if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                    m_5496_(ModSounds.DOCK.get(), 0.9f, 1.0f);
                }
            }
            // Consumes the click on both sides, so the parent interaction never runs for a carrier
            // drone without sneaking.
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return super.m_6096_(player, hand);
    }

    /** Wake at the stern while moving, and smoke from the stack under throttle. */
    @Override
    protected void clientEffects() {
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        if (dx * dx + dz * dz > 0.01 && f_19796_.m_188501_() < 0.5f) {
            Vec3 stern = localToWorld(0, 1.0f, 15.0f);      // the stern
            m_9236_().m_7106_(ParticleTypes.f_123816_, stern.f_82479_, m_20186_() + 0.05, stern.f_82481_, 0, 0.02, 0);
        }
        if (getThrottle() > 0.05f && f_19796_.m_188501_() < 0.3f) {
            Vec3 stack = localToWorld(-4.7f, 14.8f, 2.3f);  // top of the smokestack
            m_9236_().m_7106_(ParticleTypes.f_123762_, stack.f_82479_, stack.f_82480_, stack.f_82481_, 0, 0.03, 0);
        }
    }

    @Override
    public String osdExtra() {
        if (hasDrone()) return Component.m_237110_("osd.fpvtoys.carrier_drone",
                Math.round(getDroneBattery() * 100)).getString();
        return Component.m_237115_("osd.fpvtoys.carrier_out").getString();
    }

    // --- persistence ---

    @Override
    protected void saveToItem(CompoundTag tag) {
        tag.m_128379_("HasDrone", hasDrone());
        tag.m_128350_("DroneBattery", getDroneBattery());
        if (droneData != null) tag.m_128365_("DroneData", droneData);
    }

    @Override
    public void loadFromItem(ItemStack stack) {
        super.loadFromItem(stack);
        CompoundTag tag = stack.m_41783_();
        // Older or plain item tags without HasDrone keep the defaults: a drone aboard and a full
        // battery.
        if (tag != null && tag.m_128441_("HasDrone")) {
            f_19804_.m_135381_(HAS_DRONE, tag.m_128471_("HasDrone"));
            f_19804_.m_135381_(DRONE_BATTERY, tag.m_128457_("DroneBattery"));
            droneData = tag.m_128441_("DroneData") ? tag.m_128469_("DroneData") : null;
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Unlike loadFromItem, a missing key here reads as false or 0, so a stowed drone is lost
        // if HasDrone is absent.
        f_19804_.m_135381_(HAS_DRONE, tag.m_128471_("HasDrone"));
        f_19804_.m_135381_(DRONE_BATTERY, tag.m_128457_("DroneBattery"));
        droneData = tag.m_128441_("DroneData") ? tag.m_128469_("DroneData") : null;
        droneOut = tag.m_128403_("DroneOut") ? tag.m_128342_("DroneOut") : null;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The world save reuses the item format, then adds the flying drone's UUID.
        saveToItem(tag);
        if (droneOut != null) tag.m_128362_("DroneOut", droneOut);
    }
}
