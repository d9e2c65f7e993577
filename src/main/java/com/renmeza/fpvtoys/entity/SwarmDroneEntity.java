/*
 * Runs a swarm of drones that share one swarm id and fly in formation behind whichever member has
 * a pilot. Each server tick, an unjoined drone calls join to adopt a nearby swarm or start a new
 * one. refresh then rebuilds the leader and the sorted mates list, either every tenth tick or when
 * the leader is lost. The piloted leader's leadTick makes its followers fire, and serverPhysics
 * steers each unpiloted follower to a slot worked out from its rank in the leader's mates list.
 * Hooking cycles the formation, grabbing toggles attack, and DETONATE and ARM from the leader act
 * on its followers.
 */
package com.renmeza.fpvtoys.entity;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.network.ModNetwork;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.registry.ModSounds;
import com.renmeza.fpvtoys.server.FpvExplosions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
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
 * Swarm drone: mate units are found by swarm id and fly in formation around the
 * leader (whoever has the pilot on board). Mates fire along with the leader or
 * circle and attack the marked target; detonate blows up the armed followers;
 * hooking cycles the formation.
 */
public class SwarmDroneEntity extends DroneEntity implements OsdExtra {

    /**
     * Synched state that the OSD reads: formation index, attack toggle, member count and the
     * colour index.
     */
    private static final EntityDataAccessor<Byte> FORMATION =
            SynchedEntityData.m_135353_(SwarmDroneEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Boolean> ATTACK =
            SynchedEntityData.m_135353_(SwarmDroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> MEMBERS =
            SynchedEntityData.m_135353_(SwarmDroneEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Byte> COLOR =
            SynchedEntityData.m_135353_(SwarmDroneEntity.class, EntityDataSerializers.f_135027_);

    public static final int V = 0, LINE = 1, RING = 2;
    /**
     * JOIN_RANGE bounds which neighbours join may adopt a swarm from; FOLLOW_RANGE bounds every
     * membership search.
     */
    private static final double JOIN_RANGE = 8, FOLLOW_RANGE = 64;

    /**
     * Null until join or a loaded tag sets it, so a new drone counts as nobody's friend.
     */
    private UUID swarm;
    /**
     * leader and mates are rebuilt only by refresh; leadTick, onAction and serverPhysics read them
     * in between.
     */
    private SwarmDroneEntity leader;
    private final List<SwarmDroneEntity> mates = new ArrayList<>();
    /**
     * The last tick's fire state, so leadTick can spot the first tick of a trigger pull.
     */
    private boolean prevFire;

    public SwarmDroneEntity(EntityType<? extends SwarmDroneEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults: V formation, attack off, one member (itself), colour 0.
        f_19804_.m_135372_(FORMATION, (byte) V);
        f_19804_.m_135372_(ATTACK, false);
        f_19804_.m_135372_(MEMBERS, 1);
        f_19804_.m_135372_(COLOR, (byte) 0);
    }

    @Override public float maxHealth() { return 6; }
    @Override public Item toyItem() { return ModItems.SWARM_DRONE.get(); }
    @Override public String helpKey() { return "osd.fpvtoys.help_swarm"; }
    @Override public boolean supports(Weapon w) {
        return w == Weapon.MACHINE_GUN || w == Weapon.MISSILE || w == Weapon.CHARGE;
    }
    @Override public float[] mount(int slot) {
        return switch (slot) {
            // Slots 0 and 1 are mirror images across x; any other slot sits on the centre line.
            case 0 -> new float[]{2.4f, -0.3f, -1.0f};
            case 1 -> new float[]{-2.4f, -0.3f, -1.0f};
            default -> new float[]{0, -0.3f, 0.4f};
        };
    }
    @Override protected double flySpeed() { return FpvConfig.SWARM_SPEED.get(); }

    public int getFormation() { return f_19804_.m_135370_(FORMATION); }
    public boolean isAttacking() { return f_19804_.m_135370_(ATTACK); }
    public int getColor() { return f_19804_.m_135370_(COLOR); }

    /** Friendly fire tolerance by swarm id. */
    @Override public boolean isFriend(Entity e) {
        return e instanceof SwarmDroneEntity s && swarm != null && swarm.equals(s.swarm);
    }

    /** Alive members sharing this swarm id within range. */
    private List<SwarmDroneEntity> findSwarm(UUID id, double range) {
        return m_9236_().m_6443_(SwarmDroneEntity.class, m_20191_().m_82400_(range),
                s -> s.m_6084_() && id.equals(s.swarm));
    }

    /** Pick up / create a swarm id and a colour unique within it. */
    private void join() {
        SwarmDroneEntity best = null;
        for (SwarmDroneEntity s : m_9236_().m_6443_(SwarmDroneEntity.class,
                m_20191_().m_82400_(JOIN_RANGE),
                s -> s != this && s.m_6084_() && s.swarm != null)) {
            // A candidate's swarm is only eligible while its member count is below SWARM_SIZE.
            // That count is measured around this drone, and among eligible swarms the nearest
            // drone wins.
            if (findSwarm(s.swarm, FOLLOW_RANGE).size() < FpvConfig.SWARM_SIZE.get()
                    && (best == null || m_20270_(s) < m_20270_(best))) {
                best = s;
            }
        }
        // With no eligible neighbour a fresh random id starts a new swarm of one.
        swarm = best != null ? best.swarm : UUID.randomUUID();
        var all = findSwarm(swarm, FOLLOW_RANGE);
        for (byte c = 0; c < 16; c++) {
            final byte cc = c;
            // Takes the lowest index 0..15 that no other member uses, so members holding 0, 1 and
            // 3 leave this drone 2. If all 16 are taken, COLOR keeps its old value.
            if (all.stream().noneMatch(s -> s != this && s.getColor() == cc)) {
                f_19804_.m_135381_(COLOR, c);
                break;
            }
        }
        // The connect sound plays only when an existing swarm was joined.
        if (best != null) {
            m_5496_(ModSounds.CONNECT.get(), 0.6f, 1.5f);
        }
    }

    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_) {
            if (swarm == null) join();
            // A refresh is forced early if the current leader has been removed or has lost its
            // pilot, so followers don't chase a stale leader for up to ten ticks.
            if (f_19797_ % 10 == 0 || leader != null
                    && (leader.m_213877_() || leader.getPilotId().isEmpty())) {
                refresh();
            }
        }
        super.m_8119_();
        // leadTick runs after super.m_8119_ so it uses this tick's input and aim.
        if (!m_9236_().f_46443_ && getPilotId().isPresent()) {
            leadTick();
        }
    }

    private void refresh() {
        mates.clear();
        leader = null;
        List<SwarmDroneEntity> all = findSwarm(swarm, FOLLOW_RANGE);
        for (SwarmDroneEntity s : all) {
            // If more than one member is piloted, the last one in the search order becomes leader.
            if (s.getPilotId().isPresent()) leader = s;
        }
        for (SwarmDroneEntity s : all) {
            // A drone that is not the leader lists itself too, so every non-leader's list matches
            // the leader's own mates list.
            if (s != leader) mates.add(s);
        }
        mates.sort(Comparator.comparing(Entity::m_20148_)); // stable slot selection per refresh
        // The count includes the leader.
        f_19804_.m_135381_(MEMBERS, all.size());
    }

    /** Leader logic: drive the mates (if we are their leader). */
    private void leadTick() {
        ServerPlayer pilot = getPilotPlayer();
        ControlInput in = getLastInput();
        boolean fire = pilot != null && in.has(ControlInput.FIRE) && in.has(ControlInput.AIMING) && !isFailsafe();
        // edge is true only on the first tick fire turns true, and is passed on so mates can tell
        // a fresh pull from held fire.
        boolean edge = fire && !prevFire;
        prevFire = fire;
        Vec3 target = targetPoint();
        for (SwarmDroneEntity m : mates) {
            // A mate follows this drone only once its own refresh has picked it as leader, and
            // piloted mates are never driven.
            if (m.leader != this || m.getPilotId().isPresent()) continue;
            if (fire) {
                m.fireAt(pilot, getAimPoint(), edge, this);
            } else if (isAttacking() && target != null && m.m_20238_(target) < 30 * 30) {
                // In attack mode each mate within the 30*30 bound fires once every 40 ticks,
                // staggered by colour. Colour 1, for example, fires when (f_19797_ + 7) % 40 == 0,
                // which is at 33, 73 and so on.
                m.fireAt(pilot, target, (f_19797_ + m.getColor() * 7) % 40 == 0, this);
            }
        }
    }

    @Override
    public void onAction(ServerPlayer pilot, ModNetwork.Action action) {
        if (action == ModNetwork.Action.DETONATE && getPilotId().isPresent()) {
            // blow up every armed follower at once
            for (SwarmDroneEntity m : List.copyOf(mates)) {
                if (m.leader == this && m.isArmed() && m.getPilotId().isEmpty() && !m.m_213877_()) {
                    m.detonateFollower(pilot);
                }
            }
        }
        super.onAction(pilot, action);
        // ARM from the leader arms / disarms the followers too
        if (action == ModNetwork.Action.ARM && getPilotId().isPresent()) {
            // If the leader can arm itself, followers copy its state as super.onAction just set
            // it. Otherwise the ARM press toggles the group: any armed mate means all disarm, and
            // none means all arm.
            boolean armed = canArm() ? isArmed()
                    : !mates.stream().anyMatch(RcVehicleEntity::isArmed);
            for (SwarmDroneEntity m : mates) if (m.leader == this && m.canArm()) m.setArmed(armed);
            if (!canArm() && mates.stream().anyMatch(RcVehicleEntity::canArm)) {
                // The beep plays only when the leader has no arming of its own, and its pitch is
                // high when arming and low when disarming.
                m_5496_(ModSounds.ARM_BEEP.get(), 0.8f, armed ? 1.6f : 0.8f);
            }
        }
    }

    /** Blow up a follower with its charge blast and remove it. */
    private void detonateFollower(ServerPlayer owner) {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        // The blast centre is mid-height of the follower, and its charge parameters are read
        // before it is removed.
        Vec3 c = m_20182_().m_82520_(0, m_20206_() / 2, 0);
        float[] blast = chargeBlast();
        m_146870_();
        FpvExplosions.explode(sl, this, owner, c, blast[0], blast[1]);
    }

    @Override
    protected void onHook(ServerPlayer pilot) {
        // Cycles V → LINE → RING → V.
        f_19804_.m_135381_(FORMATION, (byte) ((getFormation() + 1) % 3));
        m_5496_(ModSounds.WEAPON_SWITCH.get(), 0.6f, 1.4f);
    }

    @Override
    protected void onGrab(ServerPlayer pilot) {
        // Attack can always be switched off, but switching it on needs a marked target.
        if (!isAttacking() && !hasTarget()) {
            if (pilot != null) pilot.m_5661_(
                    Component.m_237115_("msg.fpvtoys.swarm_no_target"), true);
            m_5496_(ModSounds.DRY_FIRE.get(), 0.6f, 0.8f);
            return;
        }
        f_19804_.m_135381_(ATTACK, !isAttacking());
        // isAttacking is read after the toggle, so pitch 1.2 means attack was just turned on.
        m_5496_(ModSounds.LOCK_ON.get(), 0.7f, isAttacking() ? 1.2f : 0.8f);
    }

    /** Mates with no pilot follow their leader; with a pilot they fly manually. */
    @Override
    protected float serverPhysics(ControlInput in, boolean powered) {
        SwarmDroneEntity l = leader;
        if (getPilotId().isPresent() || !powered) return super.serverPhysics(in, powered);
        // A leader that rests on the ground, with l.m_20184_().m_165925_() below 4.0E-4, parks its
        // followers the same way as having no leader.
        if (l == null || l == this || l.m_213877_()
                || l.m_20096_() && l.m_20184_().m_165925_() < 4.0E-4) {
            // no usable leader, or leader resting on the ground: fall back to neutral input
            return super.serverPhysics(ControlInput.of(0, 0, m_146908_(), 0, ControlInput.REVERSE), powered);
        }
        // A drone missing from the leader's list takes rank 0, and n is at least 1 so the angle
        // step never divides by zero.
        int rank = Math.max(0, l.mates.indexOf(this));
        int n = Math.max(1, l.mates.size());
        double speed = flySpeed() * 1.6;
        Vec3 target = l.targetPoint();
        if (l.isAttacking() && target != null) {
            // Attack orbit: mates are spaced evenly at radius 4.5 around the target and alternate
            // between 3 and 4 above it, all facing it.
            double a = f_19797_ * 0.04 + rank * Math.PI * 2 / n;
            Vec3 dest = target.m_82520_(Math.cos(a) * 4.5, 3 + (rank % 2), Math.sin(a) * 4.5);
            return autoFly(dest, yawTo(target), speed);
        }
        double ly = Math.toRadians(l.m_146908_());
        Vec3 fwd = new Vec3(-Math.sin(ly), 0, Math.cos(ly)), right = new Vec3(-Math.cos(ly), 0, -Math.sin(ly));
        // In V and LINE, ranks pair off on both sides: ranks 0 and 1 take row 1 on opposite sides,
        // and 2 and 3 take row 2. In V, rank 2 sits 3 out to its side, 3 behind and 0.5 up.
        int side = rank % 2 == 0 ? -1 : 1, row = rank / 2 + 1;
        Vec3 dest;
        float face = l.m_146908_();
        switch (l.getFormation()) {
            case LINE -> dest = l.m_20182_().m_82549_(right.m_82490_(side * 1.6 * row));
            case RING -> {
                // RING spaces mates evenly at radius 2.6, 0.4 above the leader. With n = 4 they
                // sit 90 degrees apart, all turning at 0.05 rad per tick.
                double a = f_19797_ * 0.05 + rank * Math.PI * 2 / n;
                dest = l.m_20182_().m_82520_(Math.cos(a) * 2.6, 0.4, Math.sin(a) * 2.6);
            }
            default -> dest = l.m_20182_().m_82549_(right.m_82490_(side * 1.5 * row))
                    .m_82549_(fwd.m_82490_(-1.5 * row)).m_82520_(0, 0.25 * row, 0);
        }
        return autoFly(dest, face, speed);
    }

    private float yawTo(Vec3 p) {
        // Yaw in the same convention as fwd above: a point straight along +z gives 0, and one
        // along -x gives 90.
        return (float) Math.toDegrees(Math.atan2(-(p.f_82479_ - m_20185_()), p.f_82481_ - m_20189_()));
    }

    @Override
    public String osdExtra() {
        // The formation index 0..2 selects the label key.
        String f = Component.m_237115_("osd.fpvtoys.formation_" + getFormation()).getString();
        String s = Component.m_237110_("osd.fpvtoys.swarm",
                f_19804_.m_135370_(MEMBERS), f).getString();
        return isAttacking() ? s + " " + Component.m_237115_("osd.fpvtoys.swarm_attack").getString() : s;
    }

    @Override
    public boolean osdExtraWarn() { return isAttacking(); }

    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Without a saved id the swarm stays null, so join runs again on the next server tick.
        if (tag.m_128403_("Swarm")) swarm = tag.m_128342_("Swarm");
        f_19804_.m_135381_(COLOR, tag.m_128445_("Color"));
        f_19804_.m_135381_(FORMATION, tag.m_128445_("Formation"));
    }

    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (swarm != null) tag.m_128362_("Swarm", swarm);
        tag.m_128344_("Color", (byte) getColor());
        tag.m_128344_("Formation", (byte) getFormation());
    }
}
