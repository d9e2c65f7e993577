package com.renmeza.fpvtoys.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.example.Host;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Piloting as the player does (place, remote; sneak-use weapons) and capturing what is drawn. */
final class Kit {
    static RcVehicleEntity pilot(Host host, Item toy) {
        // Spawns the toy from its item at (2, 63, 2); tests that need another spot call host.place
        // themselves.
        return pilot(host, host.place(new ItemStack(toy), new BlockPos(2, 63, 2)));
    }

    /** As in the game: a tick hands the toy to the client, then the player uses the remote on it. */
    static <V extends RcVehicleEntity> V pilot(Host host, V v) {
        host.serverTick();
        host.pilot(v);
        return v;
    }

    /**
     * m_20260_ is set true only around the use call, so later steps see the flag cleared, but the
     * item stays in the main hand.
     */
    static void use(Host host, RcVehicleEntity v, Item item) {
        host.player.m_20260_(true);
        host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        v.m_6096_(host.player, InteractionHand.MAIN_HAND);
        host.player.m_20260_(false);
    }

    static boolean post(Event e) {
        // Returns true when a listener cancelled the event.
        return MinecraftForge.EVENT_BUS.post(e);
    }

    /** Water at y 61..63 over x, z 0..8 (stone floor at y 60). */
    static void pool(Host host) {
        // Fills 9 x 9 columns four blocks high, 324 blocks in all.
        for (int x = 0; x <= 8; x++) for (int z = 0; z <= 8; z++) for (int y = 60; y <= 63; y++)
            host.level.m_7731_(new BlockPos(x, y, z), (y == 60 ? Blocks.f_50069_ : Blocks.f_49990_).m_49966_(), 3);
    }

    /** Captures vertices (position after the pose, u, v) and their colours (ARGB). */
    static final class Verts implements VertexConsumer {
        /**
         * Each entry is {x, y, z, u, v}; u and v stay 0 until m_7421_ fills them.
         */
        final List<float[]> v = new ArrayList<>();
        final List<Integer> argb = new ArrayList<>();

        @Override
        public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
            Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
            v.add(new float[]{p.x, p.y, p.z, 0, 0});
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float vv) {
            // Writes into the last vertex, so it must follow the position call for that vertex.
            v.get(v.size() - 1)[3] = u;
            v.get(v.size() - 1)[4] = vv;
            return this;
        }

        @Override
        public VertexConsumer m_85950_(float r, float g, float b, float a) {
            // Each channel is rounded from 0..1 to 0..255 and packed as ARGB; for example r=1,
            // g=b=0, a=1 gives 0xFFFF0000.
            argb.add(Math.round(a * 255) << 24 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255));
            return this;
        }

        /** min x, max x, min y, max y, min z, max z of vertices [from, to). */
        float[] box(int from, int to) {
            float[] b = new float[6];
            for (int a = 0; a < 6; a++) {
                // An even a takes the min and an odd a the max of axis a/2: 0 and 1 are x, 2 and 3
                // are y, 4 and 5 are z.
                int ax = a / 2;
                // getAsDouble throws on an empty range, so from must be less than to.
                b[a] = (float) (a % 2 == 0 ? v.subList(from, to).stream().mapToDouble(p -> p[ax]).min()
                        : v.subList(from, to).stream().mapToDouble(p -> p[ax]).max()).getAsDouble();
            }
            return b;
        }
    }

    /** Consumers by render type ("name[texture]"). */
    static MultiBufferSource buffers(Map<String, Verts> out) {
        // One Verts per render type string; later requests for the same type append to the same
        // capture.
        return t -> out.computeIfAbsent(t.toString(), k -> new Verts());
    }

    static Map<String, Verts> map() {
        // Insertion order keeps render types in the order they were first drawn.
        return new LinkedHashMap<>();
    }

    /** Resources from memory by path (String: UTF-8 text, byte[]: as is). */
    static ResourceManager res(Map<String, Object> files) {
        // A path missing from files gives an empty Optional.
        return loc -> Optional.ofNullable(files.get(loc.m_135815_())).map(f -> new Resource(null) {
            @Override
            public InputStream m_215507_() {
                // A new stream is built on every open, so one resource can be read more than once.
                return new ByteArrayInputStream(f instanceof String t ? t.getBytes(StandardCharsets.UTF_8) : (byte[]) f);
            }
        });
    }

    /**
     * Bones are passed as ready-made JSON objects and joined into a single geometry with the given
     * texture size.
     */
    static String geo(int tw, int th, String... bones) {
        return "{\"minecraft:geometry\":[{\"description\":{\"texture_width\":" + tw + ",\"texture_height\":" + th
                + "},\"bones\":[" + String.join(",", bones) + "]}]}";
    }
}
