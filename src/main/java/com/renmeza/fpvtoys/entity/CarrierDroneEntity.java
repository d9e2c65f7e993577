package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.registry.ModSounds;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The drone that launches from the carrier. Grabbing toggles a return flight to the carrier, where it
 * lands on the deck and docks; near empty it heads home by itself. The OSD shows the carrier distance.
 */
public class CarrierDroneEntity extends DroneEntity implements OsdExtra {

    private static final EntityDataAccessor<Boolean> RETURNING =
            SynchedEntityData.m_135353_(CarrierDroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> HOME_ID =
            SynchedEntityData.m_135353_(CarrierDroneEntity.class, EntityDataSerializers.f_135028_);

    /** Battery fraction below which it returns on its own. */
    private static final float AUTO_RETURN = 0.08f;

    private UUID home;
    private boolean autoReturned;

    public CarrierDroneEntity(EntityType<? extends CarrierDroneEntity> type, Level level) {
        super(type, level);
    }

    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(RETURNING, false); f_19804_.m_135372_(HOME_ID, -1); }

    @Override public float maxHealth() { return 6f; }
    @Override public Item toyItem() { return ModItems.CARRIER_DRONE.get(); }
    @Override public String helpKey() { return "osd.fpvtoys.help_carrier_drone"; }

    /** Local mount offsets per slot. */
    @Override
    public float[] mount(int slot) {
        // Slots 0 and 1 are mirrored left and right; every other slot index shares the centre
        // offset.
        return switch (slot) {
            case 0 -> new float[]{2.4f, -0.2f, -1.0f};
            case 1 -> new float[]{-2.4f, -0.2f, -1.0f};
            default -> new float[]{0f, -0.2f, 0.4f};
        };
    }

    public void setHome(CarrierEntity carrier) {
        this.home = carrier.m_20148_();
        f_19804_.m_135381_(HOME_ID, carrier.m_19879_());
    }

    public boolean isReturning() { return f_19804_.m_135370_(RETURNING); }

    public CarrierEntity homeCarrier() {
        // Only valid on the server, and only while the carrier is alive and within 200 blocks
        // (squared distance compared to 40000).
        if (home != null && m_9236_() instanceof ServerLevel sl
                && sl.m_8791_(home) instanceof CarrierEntity c && c.m_6084_()
                && c.m_20280_(this) < 200 * 200) return c;
        return null;
    }

    public Entity homeClient() {
        int id = f_19804_.m_135370_(HOME_ID);
        return id < 0 ? null : m_9236_().m_6815_(id);
    }

    /** Grab toggles the return to the carrier; with no carrier in range it only warns the pilot. */
    @Override
    protected void onGrab(ServerPlayer pilot) {
        // A second grab while returning cancels the return and hands control back.
        if (isReturning()) {
            f_19804_.m_135381_(RETURNING, false);
            m_5496_(ModSounds.BEEP.get(), 0.6f, 0.9f);
            return;
        }
        CarrierEntity c = homeCarrier();
        if (c == null) {
            if (pilot != null) pilot.m_5661_(Component.m_237115_("msg.fpvtoys.carrier_lost"), true);
            m_5496_(ModSounds.DRY_FIRE.get(), 0.6f, 0.8f);
            return;
        }
        f_19804_.m_135381_(RETURNING, true);
        m_5496_(ModSounds.LOCK_ON.get(), 0.7f, 1.3f);
    }

    /** While returning: fly above the deck, descend and dock. A low battery starts the return once. */
    @Override
    protected float serverPhysics(ControlInput in, boolean powered) {
        CarrierEntity c = homeCarrier();
        // The client cannot resolve the carrier by UUID, so its network id is re-synced every
        // tick; -1 means none in range, and homeClient reads that as null.
        f_19804_.m_135381_(HOME_ID, c == null ? -1 : c.m_19879_());

        // Fires at most once per drone instance: the flag is never reset and is not saved, so a
        // reloaded drone can auto-return again. It also needs a carrier in range and a current
        // pilot.
        if (!autoReturned && c != null && getBattery() < AUTO_RETURN && getPilotId().isPresent()) {
            autoReturned = true;
            f_19804_.m_135381_(RETURNING, true);
            ServerPlayer p = getPilotPlayer();
            if (p != null) p.m_5661_(Component.m_237115_("msg.fpvtoys.auto_return"), true);
        }

        if (isReturning() && powered) {
            // The carrier went out of range or died mid-return, so the return is cancelled and the
            // drone falls back to normal pilot control.
            if (c == null) { f_19804_.m_135381_(RETURNING, false); return super.serverPhysics(in, powered); }
            Vec3 deck = c.deckPoint();
            Vec3 flat = new Vec3(deck.f_82479_ - m_20185_(), 0, deck.f_82481_ - m_20189_());
            boolean above = flat.m_82553_() < 0.5;
            // Aim 2.5 blocks above the deck until within 0.5 blocks horizontally, then drop
            // straight onto the deck point at a slow 0.12 speed.
            Vec3 dest = above ? deck : deck.m_82520_(0, 2.5, 0);
            double speed = above ? 0.12 : flySpeed();
            // Docking needs both the horizontal alignment and a full 3D distance under 0.3, so a
            // fast pass over the deck never docks.
            if (above && m_20182_().m_82554_(deck) < 0.3) {
                // The drone is discarded inside dock (or its return cancelled if the deck is
                // full), so return right away and apply no thrust this tick.
                c.dock(this, getPilotPlayer());    // store the drone and hand the pilot back to the carrier
                return 0f;
            }
            return autoFly(dest, c.m_146908_(), speed);
        }
        return super.serverPhysics(in, powered);
    }

    @Override
    public String osdExtra() {
        var c = homeClient();
        if (c == null) return Component.m_237115_("osd.fpvtoys.carrier_none").getString();
        int d = Math.round(c.m_20270_(this));
        return Component.m_237110_(isReturning() ? "osd.fpvtoys.carrier_returning" : "osd.fpvtoys.carrier_dist", d).getString();
    }
    @Override public boolean osdExtraWarn() { return isReturning(); }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Only the carrier UUID is saved; HOME_ID is rebuilt by serverPhysics on the next tick.
        super.m_7378_(tag);
        this.home = tag.m_128403_("Home") ? tag.m_128342_("Home") : null;
    }
    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (home != null) tag.m_128362_("Home", home);
    }
}
