/*
 * Checks the workbench menu end to end. A drone with a level-2 motor and red paint is opened at a
 * placed workbench and moved into the menu. It is then edited through its part and paint slots and
 * found again in the player's inventory. Each change is read back through the stack `in` that the
 * menu holds.
 */
package com.renmeza.fpvtoys.menu;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.item.ToyParts;
import com.renmeza.fpvtoys.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

public class WorkbenchTest {
    @Test
    void workbenchShowsAndRewritesTheToysPartsAndPaintAndGivesItBack() {
        Host h = Host.start();
        BlockPos p = new BlockPos(2, 64, 2);
        h.place(new ItemStack(ModItems.WORKBENCH.get()), p.m_7495_());
        ItemStack toy = new ItemStack(ModItems.DRONE.get());
        ToyParts.setUpgrades(toy, ToyParts.with(0, ToyParts.MOTOR, 2));
        ToyParts.setPaint(toy, DyeColor.RED.m_41060_());
        h.player.m_21008_(MAIN_HAND, toy);
        h.level.m_8055_(p).m_60664_(h.level, h.player, MAIN_HAND, new BlockHitResult(Vec3.m_82512_(p), Direction.UP, p, false));
        WorkbenchMenu m = assertInstanceOf(WorkbenchMenu.class, h.player.f_36096_);
        assertTrue(m.m_6875_(h.player));

        // The menu's own SLOTS slots come first, then 27 more. The asserts below show that this
        // index reaches the held main-hand stack, since moving it empties the main hand.
        int hotbar0 = WorkbenchMenu.SLOTS + 27;
        m.m_7648_(h.player, hotbar0);
        ItemStack in = m.getToy();
        assertSame(ModItems.DRONE.get(), in.m_41720_());
        assertTrue(h.player.m_21120_(MAIN_HAND).m_41619_());
        // Part slots start at index 1 and are offset by the part type, so the MOTOR slot shows the
        // level-2 motor item read from the toy's upgrades.
        assertSame(ModItems.part(ToyParts.MOTOR, 2), m.m_38853_(1 + ToyParts.MOTOR).m_7993_().m_41720_());
        assertSame(DyeItem.m_41082_(DyeColor.RED), m.m_38853_(WorkbenchMenu.PAINT).m_7993_().m_41720_());

        // Moving a level-3 battery from the same held slot installs it on the toy in the menu, and
        // the motor stays at level 2.
        h.player.m_21008_(MAIN_HAND, new ItemStack(ModItems.part(ToyParts.BATTERY, 3)));
        m.m_7648_(h.player, hotbar0);
        assertEquals(3, ToyParts.level(ToyParts.upgrades(in), ToyParts.BATTERY));
        assertEquals(2, ToyParts.level(ToyParts.upgrades(in), ToyParts.MOTOR));
        // Moving the motor slot out takes the motor off, leaving level 0.
        m.m_7648_(h.player, 1 + ToyParts.MOTOR);
        assertEquals(0, ToyParts.level(ToyParts.upgrades(in), ToyParts.MOTOR));
        // Putting blue dye in the paint slot rewrites the toy's stored paint.
        m.m_38853_(WorkbenchMenu.PAINT).m_5852_(new ItemStack(DyeItem.m_41082_(DyeColor.BLUE)));
        assertEquals(DyeColor.BLUE.m_41060_(), ToyParts.paint(in));

        h.player.m_6915_();
        // orElseThrow fails the test if no drone came back. The one found keeps the battery and
        // blue paint set in the menu.
        ItemStack back = h.player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == ModItems.DRONE.get())
                .findFirst().orElseThrow();
        assertEquals(3, ToyParts.level(ToyParts.upgrades(back), ToyParts.BATTERY));
        assertEquals(DyeColor.BLUE.m_41060_(), ToyParts.paint(back));
    }
}
