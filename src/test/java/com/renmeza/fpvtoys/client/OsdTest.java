/*
 * Renders the registered fpv_osd overlay and checks which strings it draws and in which colour.
 * Each check goes through osd, which ticks the server so the client copy holds the toy's state. It
 * then steps the client to a tick where blinking items show and collects the drawn text. Between
 * calls, the tests pilot a drone or kamikaze drone and change battery, range, weapons and arming.
 */
package com.renmeza.fpvtoys.client;

import static com.renmeza.fpvtoys.client.Kit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.entity.ControlInput;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.network.ModNetwork.Action;
import com.renmeza.fpvtoys.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import org.junit.jupiter.api.Test;

class OsdTest {
    /**
     * The registered OSD, drawn from the client's copy once a server tick has handed the toy's state
     * over, on a tick where blinks of this period show: text to colour, without outlines.
     */
    static Map<String, Integer> osd(Host host, int blink) {
        // The server tick hands the toy's state to the client copy. The client then advances until
        // tick / blink is even, the visible half of a blink of that period; with blink 8, ticks 0
        // to 7 qualify and 8 to 15 do not.
        host.serverTick();
        while ((PilotClient.tick() / blink) % 2 != 0) host.clientTick();
        GuiGraphics g = new GuiGraphics();
        Host.overlays.getOverlays().get("fpv_osd").render(new ForgeGui(), g, 1f, 320, 240);
        // Black strings are dropped as outlines, and a repeated text keeps the first colour.
        return g.drawnStrings().stream().filter(s -> s.color() != 0xFF000000)
                .collect(Collectors.toMap(GuiGraphics.DrawnString::text, GuiGraphics.DrawnString::color, (a, b) -> a));
    }

    static boolean any(Map<String, Integer> s, String regex) {
        return s.keySet().stream().anyMatch(t -> t.matches(regex));
    }

    @Test
    void osdShowsBatterySignalFlightReadoutsAndHelpOnlyWhilePiloting() {
        Host host = Host.start();
        // Help hints only show for toys not yet in SEEN_HELP, so the list is emptied here and
        // again afterwards, because the config is shared.
        FpvConfig.SEEN_HELP.set(new ArrayList<>());
        try {
            // Nothing is drawn before a toy is piloted.
            assertTrue(osd(host, 1).isEmpty());
            pilot(host, ModItems.DRONE.get());
            host.tick();
            Map<String, Integer> s = osd(host, 1);
            for (String t : List.of("100%", "RSSI 99", "REC", "HOVER", "00:00", "HP 100%", "km/h", "m ALT",
                    "osd.fpvtoys.help_drone", "osd.fpvtoys.help_exit")) {
                assertTrue(s.containsKey(t), t + " in " + s.keySet());
            }
            // Voltage and power vary, so they are matched by pattern, for example "12.6V" and "PWR
            // 40%".
            assertTrue(any(s, "1\\d\\.\\dV") && any(s, "PWR \\d+%"), s.keySet().toString());
        } finally {
            FpvConfig.SEEN_HELP.set(new ArrayList<>());
        }
    }

    @Test
    void warningsByPriorityAndLostSignalReplacesHud() {
        Host host = Host.start();
        RcVehicleEntity d = pilot(host, ModItems.DRONE.get());
        d.setBattery(0.1f);
        Map<String, Integer> s = osd(host, 8);
        // At 10% battery, the low-battery warning and the percentage are both drawn red.
        assertEquals(0xFFFF4040, s.get("osd.fpvtoys.low_bat"));
        assertEquals(0xFFFF4040, s.get("10%"));
        d.setBattery(0);
        assertTrue(osd(host, 8).containsKey("osd.fpvtoys.bat_empty"));
        d.setBattery(1);
        host.player.m_6034_(150, 64, 2.5);
        host.serverTick();
        s = osd(host, 8);
        assertEquals(0xFFFFE040, s.get("osd.fpvtoys.low_signal"));
        // After the call with x 150, the signal reads in the teens and the yellow low-signal
        // warning shows.
        assertTrue(any(s, "RSSI 1\\d"), s.keySet().toString());
        host.player.m_6034_(400, 64, 2.5);
        host.serverTick();
        // After the call with x 400, the lost-signal text replaces every other readout.
        assertEquals(List.of("osd.fpvtoys.no_signal"), List.copyOf(osd(host, 6).keySet()));
    }

    @Test
    void weaponsTargetArmedWarningAndExtras() {
        Host host = Host.start();
        RcVehicleEntity d = pilot(host, ModItems.DRONE.get());
        use(host, d, ModItems.MACHINE_GUN.get());
        use(host, d, ModItems.MACHINE_GUN.get());
        Map<String, Integer> s = osd(host, 1);
        // Two machine guns fill both slots, each listed as MG 120.
        assertTrue(s.containsKey("osd.fpvtoys.slot_left MG 120") && s.containsKey("osd.fpvtoys.slot_right MG 120"), s.keySet().toString());
        assertTrue(any(s, "MG  .*\\[T]"));
        use(host, d, ModItems.MISSILE_LAUNCHER.get());
        // A missile launcher with nothing marked reports no target.
        assertTrue(osd(host, 3).containsKey("osd.fpvtoys.no_target"));
        host.control(ControlInput.of(0, 0, 0, 90, ControlInput.AIMING));
        host.serverTick();
        host.action(Action.MARK);
        // An aiming input followed by MARK locks a target, shown with a digit in the text.
        assertTrue(any(osd(host, 1), "osd\\.fpvtoys\\.target_locked\\[\\d]"));

        RcVehicleEntity k = pilot(host, host.place(new ItemStack(ModItems.KAMIKAZE_DRONE.get()), new BlockPos(-4, 63, -4)));
        // Before ARM, the kamikaze warhead reads safe in white; after ARM, it reads armed in red
        // with the detonate hint.
        assertEquals(0xFFFFFFFF, osd(host, 1).get("osd.fpvtoys.warhead_safe"));
        host.action(Action.ARM);
        assertTrue(k.isArmed());
        s = osd(host, 5);
        assertEquals(0xFFFF4040, s.get("osd.fpvtoys.warhead_armed"));
        assertTrue(s.containsKey("osd.fpvtoys.armed") && s.containsKey("osd.fpvtoys.detonate_hint"));
    }
}
