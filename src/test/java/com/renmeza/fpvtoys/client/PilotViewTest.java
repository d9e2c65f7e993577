/*
 * Drives piloting sessions on the host and checks the client side of them. It covers the camera
 * entity and camera type, the one-time help, and input suppression while a screen is open. It also
 * covers field of view and camera angle events, third-person camera clipping, swallowed player
 * keys and vanilla HUD, and the camera passing to a fired torpedo. Tests that touch shared state
 * (the SEEN_HELP config, the camera type or the private thirdPerson flag) restore it in finally
 * blocks so later tests start from the defaults.
 */
package com.renmeza.fpvtoys.client;

import static com.renmeza.fpvtoys.client.Kit.*;
import static com.renmeza.fpvtoys.network.ModNetwork.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import com.renmeza.fpvtoys.FpvToys;
import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.entity.ControlInput;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.entity.SubmarineEntity;
import com.renmeza.fpvtoys.entity.TorpedoEntity;
import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.registry.ModEntities;
import com.renmeza.fpvtoys.registry.ModItems;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;

class PilotViewTest {
    @Test
    void remoteStartsViewControlsEachTickHelpOnceAndExitRestores() {
        Host host = Host.start();
        FpvConfig.SEEN_HELP.set(new ArrayList<>());
        try {
            // Set to third person first, so the test can see piloting force first person and exit
            // restore this value.
            host.mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            RcVehicleEntity d = pilot(host, ModItems.DRONE.get());
            assertSame(host.client(d), host.mc.m_91288_());
            assertEquals(CameraType.FIRST_PERSON, host.mc.f_91066_.m_92176_());
            // Help runs for 300 ticks from the start of piloting, and the drone is recorded as
            // seen.
            assertEquals(PilotClient.tick() + 300, PilotClient.helpUntil);
            assertEquals(List.of("drone"), FpvConfig.SEEN_HELP.get());
            assertTrue(host.mc.f_91074_.m_20068_());
            host.tick();
            assertTrue(d.getLastInput().has(ControlInput.AIMING));
            // An open screen makes the sent input drop the aiming flag. Clearing the screen
            // afterwards lets later ticks aim again.
            host.mc.f_91080_ = new Screen(Component.m_237113_("x")) {};
            host.tick();
            assertFalse(d.getLastInput().has(ControlInput.AIMING));
            host.mc.f_91080_ = null;

            Camera cam = host.mc.f_91063_.m_109153_();
            ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(cam, 1, 70, true);
            ViewportEvent.ComputeFov hand = new ViewportEvent.ComputeFov(cam, 1, 70, false);
            post(fov);
            post(hand);
            // Only the event built with true is widened, from 70 to 95; the one built with false
            // keeps 70.
            assertEquals(95, fov.getFOV());
            assertEquals(70, hand.getFOV());
            ViewportEvent.ComputeCameraAngles ang = new ViewportEvent.ComputeCameraAngles(cam, 1, 0, 40, 0);
            post(ang);
            // The yaw is replaced by the toy's own.
            assertEquals(d.m_146908_(), ang.getYaw(), 1e-3);
            host.tick();
            // The first-person camera height sent with input is 0.6 of the toy's height.
            assertEquals(d.m_20206_() * 0.6f, d.getLastInput().camY(), 1e-5, "first-person camera at the toy's eyes");

            host.action(EXIT);
            assertFalse(PilotClient.isPiloting());
            assertSame(host.mc.f_91074_, host.mc.m_91288_());
            assertEquals(CameraType.THIRD_PERSON_BACK, host.mc.f_91066_.m_92176_());
            host.tick();
            assertFalse(host.mc.f_91074_.m_20068_());
            pilot(host, d);
            // The drone is already in SEEN_HELP, so piloting it again leaves helpUntil at the
            // current tick and no help shows.
            assertEquals(PilotClient.tick(), PilotClient.helpUntil);
            host.action(EXIT);
            RcVehicleEntity heli = host.place(new ItemStack(ModItems.HELICOPTER.get()), new BlockPos(5, 63, 5));
            host.pilot(heli);   // the pilot state reaches the client before the toy does
            host.serverTick();
            // Setup waits until the toy exists on the client, so the camera and help are applied
            // on this client tick.
            host.clientTick();
            assertSame(host.client(heli), host.mc.m_91288_());
            assertEquals(PilotClient.tick() + 300, PilotClient.helpUntil, "setup once the toy arrives");
        } finally {
            FpvConfig.SEEN_HELP.set(new ArrayList<>());
            // Restores first person so later tests start from it.
            host.mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }
    }

    @Test
    void pilotingSwallowsPlayerKeysHandAndVanillaHud() {
        Host host = Host.start();
        pilot(host, ModItems.DRONE.get());
        host.mc.f_91066_.f_92093_.press();
        host.mc.f_91066_.f_92056_[2].press();
        host.clientTick();
        // Both pressed player keys are consumed by the client tick while piloting.
        assertFalse(host.mc.f_91066_.f_92093_.m_90859_() || host.mc.f_91066_.f_92056_[2].m_90859_());
        InputEvent.InteractionKeyMappingTriggered use = new InputEvent.InteractionKeyMappingTriggered();
        // The interaction event is cancelled, and the hand does not swing.
        assertTrue(post(use) && !use.shouldSwingHand());
        assertTrue(post(new RenderHandEvent()));
        // Vanilla overlays such as the hotbar are cancelled, while the mod's own fpv_osd overlay
        // still draws.
        assertTrue(post(new RenderGuiOverlayEvent.Pre(new NamedGuiOverlay(VanillaGuiOverlay.HOTBAR.id(), null))));
        assertFalse(post(new RenderGuiOverlayEvent.Pre(new NamedGuiOverlay(FpvToys.rl("fpv_osd"), null))));
        host.action(EXIT);
        // After exit, hand rendering is no longer cancelled.
        assertFalse(post(new RenderHandEvent()));
    }

    @Test
    void mouseTurnsViewAndThirdPersonCameraIsClippedAndSent() throws Exception {
        Host host = Host.start();
        Field third = PilotClient.class.getDeclaredField("thirdPerson");
        third.setAccessible(true);
        try {
            RcVehicleEntity d = pilot(host, ModItems.DRONE.get());
            LocalPlayer p = host.mc.f_91074_;
            float yaw0 = p.m_146908_();
            post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0));
            p.m_146922_(yaw0 + 10);
            p.m_146926_(-100);
            post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0));
            // Values written to the player between the two render ticks are undone, back to the
            // start yaw and a zero second reading, so mouse movement turns the view and not the
            // player.
            assertEquals(yaw0, p.m_146908_());
            assertEquals(0, p.m_146909_());
            // Forces the private third-person flag; the next client tick switches the camera type.
            third.set(null, true);
            host.clientTick();
            assertEquals(CameraType.THIRD_PERSON_BACK, host.mc.f_91066_.m_92176_());
            Camera cam = host.mc.f_91063_.m_109153_();
            ViewportEvent.ComputeCameraAngles ang = new ViewportEvent.ComputeCameraAngles(cam, 1, 0, 0, 0);
            post(ang);
            assertEquals(d.m_146908_() + 10, ang.getYaw(), 1e-3);
            // The earlier 10 degree turn carries into the view yaw, and the pitch comes out at
            // -25.
            assertEquals(-25, ang.getPitch(), 1e-3);
            Vec3 c = cam.m_90583_();
            // The camera is pushed back from the toy but kept at or above y 64 and below the top
            // of the toy.
            assertTrue(c.f_82480_ >= 64 && c.f_82480_ < d.m_20186_() + d.m_20206_(), "clipped above the floor: " + c);
            assertTrue(c.m_82554_(d.m_20182_()) > 1, "behind the toy: " + c);
            host.tick();
            // The camera x sent with input is relative to the toy's f_19854_ coordinate, within
            // 0.05.
            assertEquals(c.f_82479_ - d.f_19854_, d.getLastInput().camX(), 0.05);
        } finally {
            third.set(null, false);
        }
    }

    @Test
    void unmarkedTorpedoTakesCameraUntilReleased() {
        Host host = Host.start();
        // The submarine needs water, so pool fills a 9 by 9 area before the submarine is set up.
        pool(host);
        SubmarineEntity sub = ModEntities.SUBMARINE.get().m_20615_(host.level);
        sub.m_6034_(4.5, 62, 4.5);
        host.level.m_7967_(sub);
        use(host, sub, ModItems.TORPEDO_LAUNCHER.get());
        pilot(host, sub);
        host.clientTick();
        // Firing while aiming launches a torpedo which, being unmarked, takes over control.
        host.control(ControlInput.of(0, 0, 0, 0, ControlInput.FIRE | ControlInput.AIMING));
        host.serverTick();
        assertTrue(PilotClient.isControllingProjectile());
        host.tick();
        // The camera moves to the torpedo on the next tick, and RELEASE hands it back to the
        // submarine.
        assertInstanceOf(TorpedoEntity.class, host.mc.m_91288_());
        host.action(RELEASE);
        assertFalse(PilotClient.isControllingProjectile());
        assertSame(host.client(sub), host.mc.m_91288_());
    }
}
