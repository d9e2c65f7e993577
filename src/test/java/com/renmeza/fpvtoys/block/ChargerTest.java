/*
 * Runs a charger through its whole cycle through real block use and server ticks: the charger item
 * is placed on the stone floor, a drone with an empty battery goes on it, it charges for exactly
 * CHARGER_SECONDS, and it is taken back full. A fresh block entity then shows that the update
 * packet from the emptied charger clears a client's copy, and a last tick puts the light out.
 */
package com.renmeza.fpvtoys.block;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.item.ToyItem;
import com.renmeza.fpvtoys.registry.ModBlocks;
import com.renmeza.fpvtoys.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

public class ChargerTest {
    @Test
    void emptyToyOnTheChargerIsFullAfterChargerSecondsAndComesBack() {
        Host h = Host.start();
        // The floor is at y 63, so using the item on the block below p puts the charger at p.
        BlockPos p = new BlockPos(2, 64, 2);
        h.place(new ItemStack(ModItems.CHARGER.get()), p.m_7495_());
        assertSame(ModBlocks.CHARGER.get(), h.level.m_8055_(p).m_60734_());
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(p), Direction.UP, p, false);

        ItemStack toy = new ItemStack(ModItems.DRONE.get());
        ToyItem.setBattery(toy, 0f);
        h.player.m_21008_(MAIN_HAND, toy);
        // Using the charger with a single toy splits it off, which leaves the hand empty.
        h.level.m_8055_(p).m_60664_(h.level, h.player, MAIN_HAND, hit);
        assertTrue(h.player.m_21120_(MAIN_HAND).m_41619_());
        // This is the very stack the block entity keeps and charges, so its battery can be read
        // here directly.
        ItemStack on = ((ChargerBlockEntity) h.level.m_7702_(p)).getStack();

        // At the default 30 seconds that is 600 ticks with a step of 1/600; after 599 the battery
        // is just under 1, and the 600th lands within half a step of full, which snaps to exactly
        // 1.
        int ticks = FpvConfig.CHARGER_SECONDS.get() * 20;
        for (int i = 1; i < ticks; i++) h.serverTick();
        assertTrue(ToyItem.battery(on) < 1f);
        assertTrue(h.level.m_8055_(p).m_60791_() > 0);
        h.serverTick();
        assertEquals(1f, ToyItem.battery(on));
        assertTrue(h.level.m_8055_(p).m_60791_() > 0);

        // The empty hand takes the toy back.
        h.level.m_8055_(p).m_60664_(h.level, h.player, MAIN_HAND, hit);
        ItemStack back = h.player.m_21120_(MAIN_HAND);
        assertSame(ModItems.DRONE.get(), back.m_41720_());
        assertEquals(1f, ToyItem.battery(back));
        // A block entity with no level acts as the client's copy, so setStack skips the state
        // update and sync; the packet from the emptied charger must still clear it, which works
        // because Item is saved even when empty.
        ChargerBlockEntity client = new ChargerBlockEntity(p, h.level.m_8055_(p));
        client.setStack(new ItemStack(ModItems.DRONE.get()));
        client.onDataPacket((ClientboundBlockEntityDataPacket) h.level.m_7702_(p).m_58483_());
        assertTrue(client.getStack().m_41619_(), "the update empties the client's copy");
        // This tick sets STATE to 0 for the empty charger, which gives no light.
        h.serverTick();
        assertEquals(0, h.level.m_8055_(p).m_60791_());
    }
}
