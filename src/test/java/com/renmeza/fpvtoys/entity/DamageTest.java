/*
 * Checks how a toy takes damage and what it leaves behind: a fall, direct player hits, a wreck
 * that drops the toy item and its mounted weapon, a creative player's hits, and a sneaking player
 * picking the toy up with an empty hand. One host and world serve the whole test, so each section
 * places its toy at its own position, and later drop counts include the earlier drops.
 */
package com.renmeza.fpvtoys.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.item.ToyItem;
import com.renmeza.fpvtoys.item.WeaponItem;
import com.renmeza.fpvtoys.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

public class DamageTest {
    @Test
    void crashAndHitsWreckTheToyDroppingItAndItsWeaponsCreativeHitRemovesSneakUsePicksUp() {
        Host h = Host.start();
        RcVehicleEntity car = WeaponsTest.armed(h, ModItems.RC_CAR, 0, 0, ModItems.MACHINE_GUN);
        // The car starts at y 76, over the floor at 64. After 30 ticks it is grounded, with health
        // between 0 and its full 14.
        car.m_6034_(0.5, 76, 0.5);
        for (int i = 0; i < 30; i++) h.serverTick();
        float crashed = car.getHealth();
        assertTrue(car.m_20096_() && crashed < 14f && crashed > 0f, "a 12-block fall hurts");
        DamageSource punch = new DamageSource("player", h.player, h.player);
        car.m_6469_(punch, 1f);
        // A hit of 1 with the player as the direct source costs 2 health.
        assertEquals(crashed - 2f, car.getHealth(), 1e-4, "direct player hits count double");
        // A hit equal to the remaining health is doubled as well, which wrecks and removes the
        // car.
        car.m_6469_(punch, crashed);
        assertTrue(car.m_213877_());
        List<ItemStack> drops = h.level.getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_()).toList();
        assertEquals(2, drops.size());
        ItemStack toy = drops.stream().filter(s -> s.m_41720_() == ModItems.RC_CAR.get()).findFirst().orElseThrow();
        // The dropped toy item has an empty battery, and the gun drops with 120 rounds.
        assertEquals(0f, ToyItem.battery(toy));
        ItemStack gun = drops.stream().filter(s -> s.m_41720_() == ModItems.MACHINE_GUN.get()).findFirst().orElseThrow();
        assertEquals(120, WeaponItem.ammo(gun, Weapon.MACHINE_GUN));

        RcVehicleEntity drone = h.place(new ItemStack(ModItems.DRONE.get()), new BlockPos(3, 63, 3));
        h.player.m_150110_().f_35937_ = true;
        // The drone is the direct source and the creative player the cause. This takes 1 health,
        // from 8 to 7, without removing the drone.
        drone.m_6469_(new DamageSource("thrown", drone, h.player), 1f);
        assertEquals(7f, drone.getHealth(), 1e-4, "a creative player's projectile only hurts");
        drone.m_6469_(punch, 0.1f);
        // A direct hit of any size from the creative player removes the drone.
        assertTrue(drone.m_213877_());
        // The item count stays at the two wreck drops, so the creative removal drops nothing.
        assertEquals(2, h.level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).count());
        h.player.m_150110_().f_35937_ = false;

        ItemStack item = new ItemStack(ModItems.RC_CAR.get());
        ToyItem.setBattery(item, 0.5f);
        RcVehicleEntity picked = h.place(item, new BlockPos(-3, 63, -3));
        h.player.m_20260_(true);
        // A sneaking use with an empty hand turns the toy back into a held item that keeps its 0.5
        // battery.
        WeaponsTest.use(h, picked, ItemStack.f_41583_);
        assertTrue(picked.m_213877_());
        assertEquals(0.5f, ToyItem.battery(WeaponsTest.held(h, ModItems.RC_CAR.get())), 1e-6);
    }
}
