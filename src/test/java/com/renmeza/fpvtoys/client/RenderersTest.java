/*
 * Draws entities and the charger through their registered renderers into Kit's capturing buffers
 * and checks geometry, colour and layers. render creates a renderer for the entity's type, draws
 * at full light and asserts the pose stack is balanced. body picks the consumer for a texture by
 * the render type key the buffers record. The last test loads small geo models from memory into
 * GeoModel, then reloads through the first registered reload listener, after which those models no
 * longer apply.
 */
package com.renmeza.fpvtoys.client;

import static com.renmeza.fpvtoys.client.Kit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renmeza.fpvtoys.FpvToys;
import com.renmeza.fpvtoys.block.ChargerBlockEntity;
import com.renmeza.fpvtoys.client.model.GeoModel;
import com.renmeza.fpvtoys.entity.ControlInput;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.item.ToyParts;
import com.renmeza.fpvtoys.network.ModNetwork;
import com.renmeza.fpvtoys.registry.ModBlocks;
import com.renmeza.fpvtoys.registry.ModEntities;
import com.renmeza.fpvtoys.registry.ModItems;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class RenderersTest {
    /** Drawn by its registered renderer. */
    @SuppressWarnings("unchecked")
    static Map<String, Verts> render(Entity e) {
        // Each call builds a fresh renderer from the registered provider.
        EntityRenderer<Entity> r = (EntityRenderer<Entity>) Host.renderers.getEntityRenderers().get(e.m_6095_())
                .create(new EntityRendererProvider.Context());
        Map<String, Verts> out = map();
        PoseStack ps = new PoseStack();
        r.m_7392_(e, 0, 1, ps, buffers(out), 0xF000F0);
        // A renderer that pushes without popping leaves the stack unbalanced and fails here.
        assertTrue(ps.isBalanced());
        return out;
    }

    static Verts body(Map<String, Verts> out, String tex) {
        // The key must match the render type's text form, the name with the texture in brackets,
        // as stored by buffers.
        return out.get("entity_cutout_no_cull[" + FpvToys.rl("textures/entity/" + tex + ".png") + "]");
    }

    @Test
    void everyEntityDrawsItsGeoModelPosedByOrientationAndChargerShowsItsItem() {
        Host host = Host.start();
        assertEquals(17, Host.renderers.getEntityRenderers().size());
        for (EntityType<?> type : Host.renderers.getEntityRenderers().keySet()) {
            // The texture comes from the description id, so entity.fpvtoys.drone gives
            // fpvtoys:textures/entity/drone.png. Each type must draw at least 24 vertices with it,
            // one cube of six four-vertex faces.
            String tex = "fpvtoys:textures/entity/" + type.m_20675_().replace("entity.fpvtoys.", "") + ".png]";
            assertTrue(render(type.m_20615_(host.level)).entrySet().stream()
                    .anyMatch(x -> x.getKey().endsWith(tex) && x.getValue().v.size() >= 24), tex);
        }
        RcVehicleEntity d = ModEntities.DRONE.get().m_20615_(host.level);
        float r = 5.5f / 16, h = d.m_20206_() / 2;
        // Unrotated, the first cube spans x and z from -r to r, with r = 5.5/16 = 0.34375, and y
        // from 0 to 5/16.
        assertArrayEquals(new float[]{-r, r, 0, 5 / 16f, -r, r}, body(render(d), "drone").box(0, 24), 1e-5f);
        d.setOrientation(new Quaternionf().rotateX((float) Math.PI / 2));
        // After a quarter turn about x, the cube's y range becomes h - r to h + r, so the body
        // turns about half the toy's height; only the x and y extents are compared.
        assertArrayEquals(new float[]{-r, r, h - r, h + r}, Arrays.copyOf(body(render(d), "drone").box(0, 24), 4), 1e-5f);

        BlockPos pos = new BlockPos(3, 64, 3);
        host.level.m_7731_(pos, ModBlocks.CHARGER.get().m_49966_(), 3);
        ChargerBlockEntity be = (ChargerBlockEntity) host.level.m_7702_(pos);
        @SuppressWarnings({"rawtypes", "unchecked"})
        BlockEntityRenderer cr = Host.renderers.getBlockEntityRenderers().get(ModBlocks.CHARGER_BE.get()).create(new BlockEntityRendererProvider.Context());
        List<ItemRenderer.DrawnItem> items = host.mc.m_91291_().drawnItems();
        int before = items.size();
        cr.m_6922_(be, 1, new PoseStack(), buffers(map()), 0xF000F0, 0);
        // An empty charger draws no item.
        assertEquals(before, items.size());
        be.setStack(new ItemStack(ModItems.DRONE.get()));
        cr.m_6922_(be, 1, new PoseStack(), buffers(map()), 0xF000F0, 0);
        assertSame(be.getStack(), items.get(before).stack());
        // With a stack, the item is drawn at the block's centre in x and z and 0.628125 up.
        assertEquals(new Vector3f(0.5f, 0.628125f, 0.5f), items.get(before).pose().getTranslation(new Vector3f()));
    }

    @Test
    void paintTintsArmedFlashesRedAndWeaponsDrawAtMounts() {
        Host host = Host.start();
        ItemStack item = new ItemStack(ModItems.DRONE.get());
        ToyParts.setPaint(item, 14);
        RcVehicleEntity d = host.place(item, new BlockPos(2, 63, 2));
        d.setOrientation(new Quaternionf());
        use(host, d, ModItems.EXPLOSIVE_CHARGE.get());
        use(host, d, ModItems.MACHINE_GUN.get());
        RcVehicleEntity c = host.client(pilot(host, d));
        Map<String, Verts> out = render(c);
        // Paint 14 gives every body vertex the single colour ToyParts.tint(14).
        assertEquals(List.of(ToyParts.tint(14)), body(out, "drone").argb.stream().distinct().toList());
        float[] mg = body(out, "weapon_machine_gun").box(0, 24);
        // The machine gun's first cube is centred at its mount, x 2.9/16 and z 1.2/16.
        assertEquals(2.9f / 16, (mg[0] + mg[1]) / 2, 1e-5);
        assertEquals(1.2f / 16, (mg[4] + mg[5]) / 2, 1e-5);
        assertEquals(24, body(out, "weapon_charge").v.size());
        String glow = "eyes[" + FpvToys.rl("textures/entity/weapon_charge_glowmask.png") + "]";
        // Unarmed, the charge has no glow layer.
        assertNull(out.get(glow));
        host.action(ModNetwork.Action.ARM);
        host.serverTick();
        out = render(c);
        // Once armed, the body flashes red and the glowmask layer draws the charge's 24 vertices.
        assertEquals(List.of(0xFFFF5050), body(out, "drone").argb.stream().distinct().toList());
        assertEquals(24, out.get(glow).v.size());
        // Ten client ticks reach the off phase of the flash, which brings back the paint and hides
        // the glow.
        for (int i = 0; i < 10; i++) host.clientTick();
        out = render(c);
        assertEquals(List.of(ToyParts.tint(14)), body(out, "drone").argb.stream().distinct().toList(), "the flash blinks off");
        assertNull(out.get(glow));
    }

    @Test
    void renderersPoseAndHideBonesFromToyState() {
        Host host = Host.start();
        String cube = "\"cubes\":[{\"origin\":[0,0,0],\"size\":[1,1,1],\"uv\":[0,0]}]}";
        StringBuilder leds = new StringBuilder("{\"name\":\"body\"," + cube);
        // The body plus six LED bones, each a single unit cube.
        for (int i = 0; i < 6; i++) leds.append(",{\"name\":\"led_").append(i).append("\",").append(cube);
        Map<String, Object> files = Map.of("geo/entity/swarm_drone.geo.json", geo(16, 16, leds.toString()),
                "geo/entity/rc_car.geo.json", geo(16, 16, "{\"name\":\"body\"," + cube,
                        "{\"name\":\"steer_fl\",\"pivot\":[4,0,4]," + cube.replace("[0,0,0]", "[4,0,6]")));
        try {
            GeoModel.get(res(files), FpvToys.rl("geo/entity/swarm_drone.geo.json"));
            GeoModel.get(res(files), FpvToys.rl("geo/entity/rc_car.geo.json"));
            // Only 48 vertices are drawn, two of the seven cubes, so the renderer hides LED bones
            // by toy state.
            assertEquals(48, body(render(ModEntities.SWARM_DRONE.get().m_20615_(host.level)), "swarm_drone").v.size());
            RcVehicleEntity car = pilot(host, ModItems.RC_CAR.get());
            car.setOrientation(new Quaternionf());
            host.serverTick();
            // Vertex 24 is the first vertex of the steer_fl cube, which follows the body cube.
            float[] a = body(render(host.client(car)), "rc_car").v.get(24);
            host.control(ControlInput.of(0, 1, 0, 0, ControlInput.AIMING));
            host.serverTick();
            float[] b = body(render(host.client(car)), "rc_car").v.get(24);
            // Angles are taken in x and z around (0.25, -0.25), the steer_fl pivot of 4/16 with z
            // negated. A steering input of 1 turns the wheel 32 degrees.
            double turned = Math.atan2(b[0] - 0.25, b[2] + 0.25) - Math.atan2(a[0] - 0.25, a[2] + 0.25);
            assertEquals(32, Math.abs(Math.toDegrees(turned)), 0.01);
        } finally {
            ((ResourceManagerReloadListener) Host.reloadListeners.getListeners().get(0)).m_6213_(host.mc.m_91098_());
        }
        // After the reload the swarm drone draws a single cube again, so the in-memory models are
        // gone.
        assertEquals(24, body(render(ModEntities.SWARM_DRONE.get().m_20615_(host.level)), "swarm_drone").v.size());
    }
}
