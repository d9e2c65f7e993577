/*
 * Builds small geometry JSON in memory, loads it through GeoModel with the res and geo helpers,
 * renders it into a Verts collector and checks vertex counts, texture coordinates and boxes. The
 * tests cover box UV layout with a mirrored x axis, inflate and colour, per-face UVs, masks that
 * keep only quads over lit texels of a glow texture, loads that fail to an empty model, and bone
 * parenting, rotation, hiding and offsets. Each test calls Host.start first so the mod is loaded.
 */
package com.renmeza.fpvtoys.client;

import static com.renmeza.fpvtoys.client.Kit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renmeza.fpvtoys.FpvToys;
import com.renmeza.fpvtoys.client.model.GeoModel;
import com.renmeza.fpvtoys.example.Host;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class GeoModelTest {
    /**
     * Overrides nothing; as these tests show, it draws every bone without an offset.
     */
    static final GeoModel.Animator ALL = new GeoModel.Animator() {};

    static Verts draw(GeoModel m, int argb, GeoModel.Animator a) {
        Verts v = new Verts();
        m.render(new PoseStack(), v, 0, 0, argb, a);
        return v;
    }

    /**
     * Serves one JSON text under the given path and loads it as an fpvtoys model.
     */
    static GeoModel load(String path, String json) {
        return GeoModel.get(res(Map.of(path, json)), FpvToys.rl(path));
    }

    /**
     * The uv text is pasted in raw: a two-number array selects box UV, an object lists per-face
     * regions.
     */
    static String cube(String origin, String size, String uv) {
        return "{\"origin\":" + origin + ",\"size\":" + size + ",\"uv\":" + uv + "}";
    }

    /** Face f's u0, v0 (first vertex) and u1, v1 (third vertex), in texture pixels. */
    static float[] uv(Verts v, int f, float tw, float th) {
        // Each face adds four vertices in order, so face f starts at index 4f; elements 3 and 4
        // hold u and v as texture fractions.
        float[] a = v.v.get(f * 4), c = v.v.get(f * 4 + 2);
        return new float[]{a[3] * tw, a[4] * th, c[3] * tw, c[4] * th};
    }

    @Test
    void boxUvLayoutMirroredXInflateAndColour() {
        Host.start();
        Verts v = draw(load("t/box.geo.json", geo(64, 32, "{\"name\":\"b\",\"cubes\":[" + cube("[1,0,0]", "[4,6,2]", "[0,0]") + "]}")),
                0x80FF0000, ALL);
        // Six faces of four vertices each.
        assertEquals(24, v.v.size());
        // Box UV for width 4, height 6 and depth 2 from (0,0): the first face spans u 2 to 6
        // (depth to depth+width) and v 2 to 8 (depth to depth+height); the top strip is v 0 to 2.
        float[][] want = {{2, 2, 6, 8}, {8, 2, 12, 8}, {0, 2, 2, 8}, {6, 2, 8, 8}, {2, 0, 6, 2}, {6, 0, 10, 2}};
        for (int f = 0; f < 6; f++) assertArrayEquals(want[f], uv(v, f, 64, 32), 1e-4f, "face " + f);
        // The mirrored x runs from -5 to -1, the negation of origin 1 plus width 4; y runs 0 to 6
        // and z 0 to 2.
        assertArrayEquals(new float[]{-5, -1, 0, 6, 0, 2}, v.box(0, 24));
        // The colour reaches every vertex unchanged, alpha included.
        assertEquals(0x80FF0000, v.argb.get(0));
        Verts in = draw(load("t/inflate.geo.json", geo(64, 32, "{\"name\":\"b\",\"cubes\":[{\"origin\":[1,0,0],\"size\":[4,6,2],\"inflate\":0.5}]}")), -1, ALL);
        // Inflate 0.5 grows each side by half a unit, so x becomes -5.5 to -0.5 and y -0.5 to 6.5.
        assertArrayEquals(new float[]{-5.5f, -0.5f, -0.5f, 6.5f}, Arrays.copyOf(in.box(0, 24), 4));
    }

    @Test
    void perFaceUvDrawsOnlyListedFacesWithTheirRegions() {
        Host.start();
        Verts v = draw(load("t/face.geo.json", geo(16, 16, "{\"name\":\"b\",\"cubes\":[" + cube("[0,0,0]", "[2,2,2]",
                "{\"north\":{\"uv\":[1,2],\"uv_size\":[3,4]},\"up\":{\"uv\":[5,6]}}") + "]}")), -1, ALL);
        // Only the two listed faces are drawn, so 8 vertices.
        assertEquals(8, v.v.size());
        // uv (1,2) plus uv_size (3,4) spans u 1 to 4 and v 2 to 6, in pixels of the 16 by 16
        // texture.
        assertArrayEquals(new float[]{1, 2, 4, 6}, uv(v, 0, 16, 16), 1e-4f);
        // With no uv_size the region has zero size, so both corners sit at (5,6).
        assertArrayEquals(new float[]{5, 6, 5, 6}, uv(v, 1, 16, 16), 1e-4f);
    }

    /**
     * A transparent 16 by 16 image with one opaque white texel at (litX, 9), or none when litX is
     * negative.
     */
    static byte[] png(int litX) throws Exception {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        if (litX >= 0) img.setRGB(litX, 9, 0xFFFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @Test
    void glowMaskKeepsOnlyQuadsOverLitTexels() throws Exception {
        Host.start();
        String json = geo(16, 16, "{\"name\":\"b\",\"cubes\":[" + cube("[0,0,0]", "[1,1,1]", "[0,0]") + ","
                + cube("[4,0,0]", "[1,1,1]", "[8,8]") + "]}");
        // bad.png holds two bytes that are no image.
        ResourceManager rm = res(Map.of("t/glow.geo.json", json, "g/lit.png", png(9), "g/dark.png", png(-1), "g/bad.png", new byte[]{1, 2}));
        ResourceLocation model = FpvToys.rl("t/glow.geo.json");
        // The second cube's box UV from (8,8) at size 1 puts its first face over texels 9 to 10
        // both ways, covering the lit texel (9,9), so only that one quad of four vertices stays.
        GeoModel lit = GeoModel.glow(rm, model, FpvToys.rl("g/lit.png"));
        Verts v = draw(lit, -1, ALL);
        assertEquals(4, v.v.size());
        assertArrayEquals(new float[]{9, 9, 10, 10}, uv(v, 0, 16, 16), 1e-4f);
        // The same model and texture give back the same instance.
        assertSame(lit, GeoModel.glow(rm, model, FpvToys.rl("g/lit.png")));
        // A texture with no lit texel, or one that is missing, gives an empty model.
        assertTrue(GeoModel.glow(rm, model, FpvToys.rl("g/dark.png")).isEmpty());
        assertTrue(GeoModel.glow(rm, model, FpvToys.rl("g/none.png")).isEmpty());
        // An unreadable texture keeps every quad: two cubes of six faces and four vertices, 48.
        assertEquals(48, draw(GeoModel.glow(rm, model, FpvToys.rl("g/bad.png")), -1, ALL).v.size());
    }

    @Test
    void failedLoadsAreEmptyAndBonesNestRotateHideAndOffset() {
        Host.start();
        // A missing file, cut-off JSON and a two-number pivot each load as an empty model rather
        // than throwing.
        assertTrue(GeoModel.get(res(Map.of()), FpvToys.rl("t/missing.geo.json")).isEmpty());
        assertTrue(load("t/broken.geo.json", "{\"minecraft:geometry\":[").isEmpty());
        assertTrue(load("t/short.geo.json", geo(16, 16, "{\"name\":\"b\",\"pivot\":[0,0]}")).isEmpty());
        String c = "\"cubes\":[" + cube("[1,0,0]", "[1,1,1]", "[0,0]") + "]";
        // Bone a has no cubes but turns 90 degrees about y; child hangs under it, and orphan names
        // a parent that does not exist.
        GeoModel m = load("t/bones.geo.json", geo(16, 16, "{\"name\":\"a\",\"rotation\":[0,90,0]}",
                "{\"name\":\"child\",\"parent\":\"a\"," + c + "}", "{\"name\":\"orphan\",\"parent\":\"nope\"," + c + "}"));
        assertTrue(m.hasBone("child") && m.hasBone("orphan"));
        Verts v = draw(m, -1, ALL);
        // Both cubes are drawn, so the orphan still renders: 48 vertices.
        assertEquals(48, v.v.size());
        // The parent's turn carries the child's extent of 1 from x to z; the orphan's cube keeps
        // the unturned mirrored x of -2 to -1.
        assertArrayEquals(new float[]{-1, 0, 0, 1, -2, -1}, v.box(0, 24), 1e-6f);
        assertArrayEquals(new float[]{-2, -1, 0, 1, 0, 1}, v.box(24, 48));
        // Hiding a also hides its child, leaving the orphan's 24 vertices; the offset (1,2,0)
        // shifts that box by -1 in mirrored x and +2 in y.
        Verts moved = draw(m, -1, new GeoModel.Animator() {
            @Override public boolean visible(String bone) { return !bone.equals("a"); }
            @Override public void offset(String bone, Vector3f p) { p.set(1, 2, 0); }
        });
        assertEquals(24, moved.v.size());
        assertArrayEquals(new float[]{-3, -2, 2, 3, 0, 1}, moved.box(0, 24));
    }
}
