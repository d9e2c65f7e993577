/*
 * Checks the pilot key bindings and the input reader built on them. The second test writes the
 * reader's private static move and turn fields by reflection, because they carry over between
 * polls, and it puts back the fire binding it changes so later tests see the default.
 */
package com.renmeza.fpvtoys.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.renmeza.fpvtoys.client.input.InputReader;
import com.renmeza.fpvtoys.client.input.KeyBindings;
import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.registry.ModItems;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.KeyMapping;

import org.junit.jupiter.api.Test;

class InputTest {
    @Test
    void sixteenPilotKeysActiveOnlyWhilePilotingAndPollReadsNothingHeld() {
        Host host = Host.start();
        List<KeyMapping> keys = Host.keys.getKeyMappings();
        assertEquals(16, keys.stream().map(KeyMapping::getName).distinct().count());
        for (KeyMapping k : keys) {
            assertEquals(KeyBindings.CATEGORY, k.getCategory());
            assertSame(KeyBindings.PILOTING, k.getKeyConflictContext());
        }
        // The pilot context stays inactive until a toy is piloted.
        assertFalse(KeyBindings.PILOTING.isActive());
        Kit.pilot(host, ModItems.DRONE.get());
        assertTrue(KeyBindings.PILOTING.isActive());
        assertTrue(KeyBindings.PILOTING.conflicts(KeyBindings.PILOTING));
        assertEquals(new InputReader.Axes(0, 0, false, false, false, false, 0, 0, false,
                false, false, false, false, false, false, false, false), InputReader.poll(false));
    }

    @Test
    void axesEaseToZeroWithScreenOpenDeadzoneRescalesAndFireMutedOnMovementKey() throws Exception {
        Host.start();
        Field move = InputReader.class.getDeclaredField("move"), turn = InputReader.class.getDeclaredField("turn");
        move.setAccessible(true);
        turn.setAccessible(true);
        move.set(null, 1f);
        turn.set(null, -0.3f);
        InputReader.Axes ax = InputReader.poll(true);
        // With no keys held, each poll moves an axis 0.2 toward zero: move goes from 1 to 0.8, and
        // turn goes from -0.3 to -0.1.
        assertArrayEquals(new float[]{0.8f, -0.1f}, new float[]{ax.move(), ax.turn()}, 1e-6f);
        ax = InputReader.poll(false);
        // Easing stops at zero rather than crossing it, so turn -0.1 ends at 0.
        assertArrayEquals(new float[]{0.6f, 0}, new float[]{ax.move(), ax.turn()}, 1e-6f);
        move.set(null, 1f);
        // Reset clears the eased state, so the move of 1 just written is gone.
        InputReader.reset();
        assertEquals(0f, InputReader.poll(true).move());
        Method dead = InputReader.class.getDeclaredMethod("dead", float.class, float.class);
        dead.setAccessible(true);
        // Each row is input, dead zone, expected. An input below the zone gives 0. An input of 0.6
        // with zone 0.2 rescales to (0.6 - 0.2) / 0.8 = 0.5, and the sign is kept. An input of 1.3
        // clamps to 1, and zone 0 passes the input through.
        float[][] cases = {{0.15f, 0.2f, 0}, {0.6f, 0.2f, 0.5f}, {-0.6f, 0.2f, -0.5f}, {1.3f, 0.2f, 1}, {0.3f, 0, 0.3f}};
        for (float[] c : cases) assertEquals(c[2], (float) dead.invoke(null, c[0], c[1]), 1e-6f, c[0] + " dz " + c[1]);

        InputConstants.Key fire = KeyBindings.FIRE.getKey();
        assertFalse(KeyBindings.sharesMovementKey(KeyBindings.FIRE));
        try {
            KeyBindings.FIRE.setKey(KeyBindings.UP.getKey());
            assertTrue(KeyBindings.sharesMovementKey(KeyBindings.FIRE));
            KeyBindings.FIRE.setKey(InputConstants.f_84822_);
            assertFalse(KeyBindings.held(KeyBindings.FIRE));
        } finally {
            // The bindings are static, so the original fire key is put back for later tests.
            KeyBindings.FIRE.setKey(fire);
        }
    }
}
