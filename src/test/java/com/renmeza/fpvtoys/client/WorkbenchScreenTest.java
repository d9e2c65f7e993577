/*
 * Opens the workbench screen the way a player would and renders it into a GuiGraphics that records
 * each drawn string with its colour, so the assertions can read translation keys and colour
 * values. open() uses the block to create the player's WorkbenchMenu, then builds the screen
 * registered for that menu type. draw() renders with the mouse over a chosen menu slot. The tests
 * fill menu slots and the carried stack, then check which hints and stat lines appear.
 */
package com.renmeza.fpvtoys.client;

import static org.junit.jupiter.api.Assertions.*;

import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.item.ToyParts;
import com.renmeza.fpvtoys.menu.WorkbenchMenu;
import com.renmeza.fpvtoys.registry.ModBlocks;
import com.renmeza.fpvtoys.registry.ModItems;
import com.renmeza.fpvtoys.registry.ModMenus;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class WorkbenchScreenTest {
    /** Uses a workbench and builds the registered screen on its menu, 320x240 (image at 72, 37). */
    static Screen open(Host host) {
        BlockPos pos = new BlockPos(1, 64, 1);
        host.level.m_7731_(pos, ModBlocks.WORKBENCH.get().m_49966_(), 3);
        // Using the block is what sets the player's container menu, and the cast in the next
        // statement depends on that.
        host.level.m_8055_(pos).m_60664_(host.level, host.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        Screen s = MenuScreens.getConstructor(ModMenus.WORKBENCH.get())
                .create((WorkbenchMenu) host.player.f_36096_, host.player.m_150109_(), Component.m_237113_("t"));
        // The fixed 320x240 size puts the image at (72, 37), and draw's slot offsets rely on this.
        s.init(host.mc, 320, 240);
        return s;
    }

    /** Mouse over menu slot i (-1: none): text to colour. */
    static Map<String, Integer> draw(Screen s, int slot) {
        GuiGraphics g = new GuiGraphics();
        // The mouse sits at 73 + slot x, 38 + slot y, one pixel inside the slot's corner relative
        // to the image origin. Position (0, 0) lies outside the image, so no slot is hovered.
        s.m_88315_(g, slot < 0 ? 0 : 73 + WorkbenchMenu.POS[slot][0], slot < 0 ? 0 : 38 + WorkbenchMenu.POS[slot][1], 0);
        // When the same text is drawn twice, the colour of the first draw is kept.
        return g.drawnStrings().stream().collect(Collectors.toMap(GuiGraphics.DrawnString::text, GuiGraphics.DrawnString::color, (a, b) -> a));
    }

    @Test
    void screenShowsEmptyHintThenToyStatsAndPaint() {
        Host host = Host.start();
        Screen s = open(host);
        assertTrue(draw(s, -1).containsKey("gui.fpvtoys.workbench_empty"));
        ItemStack toy = new ItemStack(ModItems.DRONE.get());
        // Battery at level 2 and receiver at level 1 show as +50% and +25% in green; the motor,
        // left at 0, shows a grey dash.
        ToyParts.setUpgrades(toy, ToyParts.with(ToyParts.with(0, ToyParts.BATTERY, 2), ToyParts.RECEIVER, 1));
        ToyParts.setPaint(toy, 14);
        host.player.f_36096_.m_38853_(0).m_5852_(toy);
        Map<String, Integer> t = draw(s, -1);
        assertEquals(0x1F7A1F, t.get("gui.fpvtoys.stat_battery[+50%]"));
        assertEquals(0x707070, t.get("gui.fpvtoys.stat_motor[-]"));
        assertEquals(0x1F7A1F, t.get("gui.fpvtoys.stat_receiver[+25%]"));
        // tint(14) is masked to its low 24 bits so it matches the recorded RGB colour.
        assertEquals(ToyParts.tint(14) & 0xFFFFFF, t.get("color.minecraft.red"));
    }

    @Test
    void slotHintOnlyForEmptyWorkbenchSlotWithNothingCarried() {
        Host host = Host.start();
        Screen s = open(host);
        List<String> keys = List.of("toy", "battery", "motor", "armor", "receiver", "paint");
        // Slots 0 to 5 hint in this key order while the workbench is empty and nothing is carried.
        for (int i = 0; i < 6; i++) assertTrue(draw(s, i).containsKey("gui.fpvtoys.slot_" + keys.get(i)), keys.get(i));
        host.player.f_36096_.m_38853_(0).m_5852_(new ItemStack(ModItems.DRONE.get()));
        // Once the toy slot holds an item, hovering it shows no slot hint.
        assertFalse(draw(s, 0).keySet().stream().anyMatch(k -> k.startsWith("gui.fpvtoys.slot_")));
        Map<String, Integer> t = draw(s, 5);
        // Hovering the empty paint slot with a toy present shows both the slot hint and the
        // no_paint line.
        assertTrue(t.containsKey("gui.fpvtoys.slot_paint") && t.containsKey("gui.fpvtoys.no_paint"));
        host.player.f_36096_.m_142503_(new ItemStack(ModItems.MACHINE_GUN.get()));
        // A carried stack suppresses the hint even over an empty slot.
        assertFalse(draw(s, 5).containsKey("gui.fpvtoys.slot_paint"));
    }
}
