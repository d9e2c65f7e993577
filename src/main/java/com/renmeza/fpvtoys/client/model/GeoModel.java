/*
 * Parses Bedrock .geo.json geometry into a tree of bones whose cubes are baked into textured quads
 * at load time, with x mirrored into Minecraft's axes. render walks the tree from its roots and
 * asks an Animator, for each bone, whether to draw it, which rotation to use and what offset to
 * add. get caches parsed models by location, glow builds and caches a reduced copy that keeps only
 * quads whose UV area covers texels with a nonzero top byte, and clearCache empties both caches.
 * Failures while loading are logged and give EMPTY, which has no roots and so draws nothing. The
 * caching methods share the class lock.
 */
package com.renmeza.fpvtoys.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renmeza.fpvtoys.FpvToys;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Modelo de geometria Bedrock (.geo.json) con huesos y cubos rotados.
 */
public final class GeoModel
{
    /**
     * renderBone calls visible first, and false skips the bone together with its whole subtree. It
     * then calls pose with a vector already holding the bone's fixed rotation, which may be
     * overwritten in place, and offset with a zero vector. The defaults leave everything
     * unchanged.
     */
    public interface Animator
    {
        default void pose(String bone, Vector3f rotation)
        {
        }

        default void offset(String bone, Vector3f position)
        {
        }

        default boolean visible(String bone)
        {
            return true;
        }
    }

    /**
     * EMPTY is returned for missing or unreadable models and for glow copies with no lit quads,
     * and isEmpty is true for it.
     */
    public static final GeoModel EMPTY = new GeoModel(List.of(), Map.of());
    /**
     * A failed load stores EMPTY as well, so a broken file is not read again until clearCache
     * runs.
     */
    private static final Map<ResourceLocation, GeoModel> CACHE = new HashMap<>();
    /** Copias por textura de brillo que conservan solo los quads cuya región UV
     *  cae sobre texels con alfa. */
    private static final Map<ResourceLocation, GeoModel> GLOW_CACHE = new HashMap<>();

    /**
     * roots holds the bones with no parent that can be resolved, and bones holds every bone by
     * name, children included.
     */
    private final List<Bone> roots;
    private final Map<String, Bone> bones;

    public static final class Bone
    {
        final String name;
        /** Pivote (con x reflejada) y rotación fija del hueso. */
        final float px, py, pz, rx, ry, rz;
        /**
         * Both lists are filled after construction, by load and addCube or by copyLit.
         */
        final List<Bone> children = new ArrayList<>();
        /** Quads como 4 vértices×(x,y,z,u,v) + normal (x,y,z). */
        final List<float[]> quads = new ArrayList<>();

        /** Copia vacía (sin cubos ni hijos) para reconstruir solo la parte iluminada. */
        Bone(Bone o)
        {
            // Only the pivot and rotation are copied. copyLit fills the quads and children itself.
            this.name = o.name;
            this.px = o.px;
            this.py = o.py;
            this.pz = o.pz;
            this.rx = o.rx;
            this.ry = o.ry;
            this.rz = o.rz;
        }

        Bone(String name, float[] pivot, float[] rot)
        {
            this.name = name;
            // El eje x del pivote se refleja al pasar de Bedrock a Minecraft.
            this.px = -pivot[0];
            this.py = pivot[1];
            this.pz = pivot[2];
            // Rotation is stored as written in the file, and the sign changes for y and x are
            // applied when rendering.
            this.rx = rot[0];
            this.ry = rot[1];
            this.rz = rot[2];
        }
    }

    private GeoModel(List<Bone> roots, Map<String, Bone> bones)
    {
        this.roots = roots;
        this.bones = bones;
    }

    public boolean hasBone(String name)
    {
        return bones.containsKey(name);
    }

    /**
     * load runs inside computeIfAbsent under the class lock, so parallel callers wait. Because
     * load never returns null, every requested location ends up with an entry.
     */
    public static synchronized GeoModel get(ResourceManager rm, ResourceLocation rl)
    {
        return CACHE.computeIfAbsent(rl, k -> load(rm, k));
    }

    /**
     * Both caches are cleared together, so later glow copies are rebuilt from freshly loaded
     * models.
     */
    public static synchronized void clearCache()
    {
        CACHE.clear();
        GLOW_CACHE.clear();
    }

    /**
     * Devuelve el modelo solo con los quads cuya UV cae en texels con alfa dentro
     * de la textura de brillo. Cache por textura, así que el escaneo del PNG
     * ocurre una sola vez.
     */
    public static synchronized GeoModel glow(ResourceManager rm, ResourceLocation model, ResourceLocation glowTex)
    {
        // The cache key is the texture alone, so the model argument is used only on the first
        // request for that texture.
        GeoModel g = GLOW_CACHE.get(glowTex);
        if (g == null)
        {
            // onlyLit can return the full model when the texture cannot be read, and that result
            // is what gets cached.
            g = get(rm, model).onlyLit(rm, glowTex);
            GLOW_CACHE.put(glowTex, g);
        }
        return g;
    }

    public boolean isEmpty()
    {
        return roots.isEmpty();
    }

    /** Copia con solo los quads cuyo UV cae sobre texels no transparentes de la textura. */
    private GeoModel onlyLit(ResourceManager rm, ResourceLocation tex)
    {
        Optional<Resource> res = rm.m_213713_(tex);
        if (res.isEmpty()) return EMPTY;
        try (InputStream in = res.get().m_215507_(); NativeImage img = NativeImage.m_85058_(in))
        {
            Map<String, Bone> byName = new LinkedHashMap<>();
            List<Bone> newRoots = new ArrayList<>();
            // A one-element array lets the recursive copyLit add to one shared total.
            int[] count = {0};
            for (Bone b : roots) newRoots.add(copyLit(b, img, byName, count));
            // With zero lit quads the caller gets EMPTY instead of a tree of empty bones, so
            // isEmpty can tell them apart.
            if (count[0] == 0) return EMPTY;
            return new GeoModel(newRoots, byName);
        }
        catch (Exception e)
        {
            FpvToys.LOGGER.error("No se pudo leer la textura de brillo {}", tex, e);
            // If the texture cannot be decoded, the unfiltered model is returned.
            return this;
        }
    }

    /**
     * The kept quad arrays are the same instances as the source's, not copies. Each copy is
     * registered by name, so hasBone behaves the same on the reduced model.
     */
    private static Bone copyLit(Bone b, NativeImage img, Map<String, Bone> byName, int[] count)
    {
        Bone c = new Bone(b);
        for (float[] q : b.quads)
        {
            if (lit(q, img))
            {
                c.quads.add(q);
                count[0]++;
            }
        }
        for (Bone ch : b.children) c.children.add(copyLit(ch, img, byName, count));
        byName.put(c.name, c);
        return c;
    }

    /** ¿Está cualquier texel de la región UV del quad con alfa? (región acotada a la imagen). */
    private static boolean lit(float[] q, NativeImage img)
    {
        // Vertex i keeps u at index 5i+3 and v at 5i+4, hence 3, 8, 13, 18 and 4, 9, 14, 19.
        float u0 = Math.min(Math.min(q[3], q[8]), Math.min(q[13], q[18]));
        float u1 = Math.max(Math.max(q[3], q[8]), Math.max(q[13], q[18]));
        float v0 = Math.min(Math.min(q[4], q[9]), Math.min(q[14], q[19]));
        float v1 = Math.max(Math.max(q[4], q[9]), Math.max(q[14], q[19]));
        int w = img.m_84982_(), h = img.m_85084_();
        // With u from 0.25 to 0.5 and w = 64, columns 16 through 31 are scanned. A region of zero
        // width, where floor equals ceil, scans no texels and so counts as unlit.
        int x0 = Math.max(0, (int) Math.floor(u0 * w));
        int x1 = Math.min(w, (int) Math.ceil(u1 * w));
        int y0 = Math.max(0, (int) Math.floor(v0 * h));
        int y1 = Math.min(h, (int) Math.ceil(v1 * h));
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if ((img.m_84985_(x, y) >>> 24) != 0) return true;
        return false;
    }

    /**
     * Only the first entry of "minecraft:geometry" is read, and the texture size defaults to 64 by
     * 64 when the description omits it. Any parsing exception is logged and yields EMPTY.
     */
    private static GeoModel load(ResourceManager rm, ResourceLocation rl)
    {
        Optional<Resource> res = rm.m_213713_(rl);
        if (res.isEmpty())
        {
            FpvToys.LOGGER.error("Modelo no encontrado: {}", rl);
            return EMPTY;
        }
        try (Reader r = res.get().m_215508_())
        {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            JsonObject geo = root.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            JsonObject desc = geo.getAsJsonObject("description");
            float tw = desc.has("texture_width") ? desc.get("texture_width").getAsFloat() : 64;
            float th = desc.has("texture_height") ? desc.get("texture_height").getAsFloat() : 64;

            Map<String, Bone> byName = new LinkedHashMap<>();
            Map<String, String> parents = new HashMap<>();

            // Parents are recorded by name and linked only after every bone has been read, so a
            // child may appear in the file before its parent.
            for (JsonElement el : geo.getAsJsonArray("bones"))
            {
                JsonObject b = el.getAsJsonObject();
                Bone bone = new Bone(b.get("name").getAsString(),
                        vec(b, "pivot"), vec(b, "rotation"));
                if (b.has("parent"))
                {
                    parents.put(bone.name, b.get("parent").getAsString());
                }
                if (b.has("cubes"))
                {
                    for (JsonElement ce : b.getAsJsonArray("cubes"))
                    {
                        addCube(bone, ce.getAsJsonObject(), tw, th);
                    }
                }
                // A repeated name replaces the earlier bone, and the earlier one then never
                // reaches the roots or the map.
                byName.put(bone.name, bone);
            }

            List<Bone> roots = new ArrayList<>();
            for (Bone b : byName.values())
            {
                // A bone with no "parent" key, or whose parent name matches no bone, becomes a
                // root.
                Bone parent = byName.get(parents.get(b.name));
                if (parent != null)
                {
                    parent.children.add(b);
                }
                else
                {
                    roots.add(b);
                }
            }
            return new GeoModel(roots, byName);
        }
        catch (Exception e)
        {
            FpvToys.LOGGER.error("No se pudo leer el modelo {}", rl, e);
            return EMPTY;
        }
    }

    /**
     * A missing key gives (0, 0, 0). An array with fewer than three entries throws, and load
     * catches that.
     */
    private static float[] vec(JsonObject o, String key)
    {
        float[] v = new float[3];
        if (o.has(key))
        {
            JsonArray a = o.getAsJsonArray(key);
            for (int i = 0; i < 3; i++)
            {
                v[i] = a.get(i).getAsFloat();
            }
        }
        return v;
    }

    /*
     * Orden fijo de las caras de cada cubo: front, back, right, left, up, down.
     * FACE_KEYS da la clave de cada cara en la UV por cara de Bedrock.
     */
    private static final String[] FACES = {"front", "back", "right", "left", "up", "down"};
    /**
     * Maps each face to its key in the per-face UV object: front is north, back is south, right is
     * east and left is west.
     */
    private static final Map<String, String> FACE_KEYS = Map.of("up", "up", "down", "down",
            "right", "east", "left", "west", "front", "north", "back", "south");

    /**
     * For origin (0, 0, 0), size (2, 4, 6) and no inflate, x runs from -2 to 0, y from 0 to 4 and
     * z from 0 to 6. Inflate widens every side by the same amount.
     */
    private static void addCube(Bone bone, JsonObject c, float tw, float th)
    {
        float[] o = vec(c, "origin");
        float[] s = vec(c, "size");
        float inf = c.has("inflate") ? c.get("inflate").getAsFloat() : 0;

        // Límites del cubo Bedrock → Minecraft: x se refleja.
        float x0 = -(o[0] + s[0]) - inf, x1 = -o[0] + inf;
        float y0 = o[1] - inf, y1 = o[1] + s[1] + inf;
        float z0 = o[2] - inf, z1 = o[2] + s[2] + inf;

        // Región UV por cara, en pixeles de textura.
        Map<String, float[]> regions = new HashMap<>();
        JsonElement uvEl = c.get("uv");
        if (uvEl != null && uvEl.isJsonObject())
        {
            JsonObject uv = uvEl.getAsJsonObject();
            for (String f : FACES)
            {
                // A face missing from the per-face UV object produces no quad, and a missing
                // "uv_size" gives it zero size.
                JsonObject fo = uv.getAsJsonObject(FACE_KEYS.get(f));
                if (fo != null)
                {
                    JsonArray a = fo.getAsJsonArray("uv");
                    JsonArray sz = fo.getAsJsonArray("uv_size");
                    regions.put(f, new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(),
                            sz == null ? 0 : sz.get(0).getAsFloat(),
                            sz == null ? 0 : sz.get(1).getAsFloat()});
                }
            }
        }
        else
        {
            // Mapa de caja clásico.
            float u = 0;
            float v = 0;
            if (uvEl != null && uvEl.isJsonArray())
            {
                u = uvEl.getAsJsonArray().get(0).getAsFloat();
                v = uvEl.getAsJsonArray().get(1).getAsFloat();
            }
            float w = s[0];
            float h = s[1];
            float d = s[2];
            // Box mapping always fills all six faces. For u = v = 0 and size 2, 4, 6: up is at (6,
            // 0) with size 2×6, down at (8, 0), right at (0, 6) with size 6×4, front at (6, 6)
            // with size 2×4, left at (8, 6) and back at (14, 6).
            regions.put("up", new float[]{u + d, v, w, d});
            regions.put("down", new float[]{u + d + w, v, w, d});
            regions.put("right", new float[]{u, v + d, d, h});
            regions.put("front", new float[]{u + d, v + d, w, h});
            regions.put("left", new float[]{u + d + w, v + d, d, h});
            regions.put("back", new float[]{u + 2 * d + w, v + d, w, h});
        }

        // Rotación del cubo (en espacio Minecraft, alrededor del pivote indicado).
        Matrix4f m = new Matrix4f();
        if (c.has("rotation"))
        {
            float[] r = vec(c, "rotation");
            float[] p = vec(c, "pivot");
            // JOML multiplies on the right, so a vertex is first shifted so that the mirrored
            // pivot (-p[0], p[1], p[2]) sits at the origin, then rotated about X, then Y, then Z,
            // and shifted back. Y and X use negated angles to match the mirrored x. Without a
            // rotation, m stays the identity.
            m.translate(-p[0], p[1], p[2])
             .rotateZ((float) Math.toRadians(r[2]))
             .rotateY((float) Math.toRadians(-r[1]))
             .rotateX((float) Math.toRadians(-r[0]))
             .translate(p[0], -p[1], -p[2]);
        }

        // Caras en Minecraft con orientación exterior (vista del exterior del cubo).
        float[][][] faces = {
                {{x1, y1, z0}, {x0 - x1, 0, 0}, {0, y0 - y1, 0}, {0, 0, -1}}, // front -Z
                {{x0, y1, z1}, {x1 - x0, 0, 0}, {0, y0 - y1, 0}, {0, 0, 1}},  // back  +Z
                {{x1, y1, z1}, {0, 0, z0 - z1}, {0, y0 - y1, 0}, {1, 0, 0}},  // right +X
                {{x0, y1, z0}, {0, 0, z1 - z0}, {0, y0 - y1, 0}, {-1, 0, 0}}, // left  -X
                {{x1, y1, z1}, {x0 - x1, 0, 0}, {0, 0, z0 - z1}, {0, 1, 0}},  // up    +Y
                {{x1, y0, z0}, {x0 - x1, 0, 0}, {0, 0, z1 - z0}, {0, -1, 0}}, // down  -Y
        };

        for (int i = 0; i < 6; i++)
        {
            float[] reg = regions.get(FACES[i]);
            if (reg == null) continue; // cara sin UV
            float[][] f = faces[i];
            Vector3f p0 = m.transformPosition(new Vector3f(f[0][0], f[0][1], f[0][2]));
            Vector3f du = m.transformDirection(new Vector3f(f[1][0], f[1][1], f[1][2]));
            Vector3f dv = m.transformDirection(new Vector3f(f[2][0], f[2][1], f[2][2]));
            Vector3f n = m.transformDirection(new Vector3f(f[3][0], f[3][1], f[3][2])).normalize();
            // A face is dropped only when both edges vanish, so a flat cube still emits faces with
            // zero area.
            if (du.lengthSquared() < 1e-8f && dv.lengthSquared() < 1e-8f) continue; // cara degenerada

            // With tw = th = 64 and region (6, 6, 2, 4), u runs from 0.09375 to 0.125 and v from
            // 0.09375 to 0.15625.
            float u0 = reg[0] / tw, v0 = reg[1] / th;
            float u1 = (reg[0] + reg[2]) / tw, v1 = (reg[1] + reg[3]) / th;

            // Orden de vértices: p0, p0+dv, p0+dv+du, p0+du.
            Vector3f p1 = new Vector3f(p0).add(du);
            Vector3f p2 = new Vector3f(p1).add(dv);
            Vector3f p3 = new Vector3f(p0).add(dv);
            // Each quad is 23 floats: four vertices of position and UV, then a single normal
            // shared by all four. The du corner gets u1 and the dv corner gets v1, so the
            // texture's corners line up with the face's corners.
            bone.quads.add(new float[]{
                    p0.x, p0.y, p0.z, u0, v0, p3.x, p3.y, p3.z, u0, v1,
                    p2.x, p2.y, p2.z, u1, v1, p1.x, p1.y, p1.z, u1, v0, n.x, n.y, n.z});
        }
    }

    public void render(PoseStack ps, VertexConsumer vc, int light, int overlay,
                       int argb, Animator anim)
    {
        // For 0x80FF0000 this gives a ≈ 0.502, r = 1, g = 0 and b = 0.
        float a = ((argb >>> 24) & 0xFF) / 255f;
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        for (Bone bone : roots)
        {
            renderBone(bone, ps, vc, light, overlay, r, g, b, a, anim);
        }
    }

    /**
     * The pose vector starts as the fixed rotation, so an Animator that leaves it untouched keeps
     * the file's rotation.
     */
    private void renderBone(Bone bone, PoseStack ps, VertexConsumer vc,
                            int light, int overlay, float r, float g, float b, float a,
                            Animator anim)
    {
        if (!anim.visible(bone.name))
        {
            return;
        }
        Vector3f rot = new Vector3f(bone.rx, bone.ry, bone.rz);
        anim.pose(bone.name, rot);
        Vector3f pos = new Vector3f();
        anim.offset(bone.name, pos);

        ps.m_85836_();
        // Offset x is negated to match the mirrored geometry, and a zero offset skips the call.
        if (pos.x != 0 || pos.y != 0 || pos.z != 0)
        {
            ps.m_252880_(-pos.x, pos.y, pos.z);
        }
        // The rotation uses the same sign pattern as addCube, keeping z and negating y and x. It
        // sits between the bone's pivot and its negation, and the pivot is already mirrored. A
        // zero rotation skips all five calls.
        if (rot.x != 0 || rot.y != 0 || rot.z != 0)
        {
            ps.m_252880_(bone.px, bone.py, bone.pz);
            ps.m_252781_(Axis.f_252403_.m_252977_(rot.z));
            ps.m_252781_(Axis.f_252436_.m_252977_(-rot.y));
            ps.m_252781_(Axis.f_252529_.m_252977_(-rot.x));
            ps.m_252880_(-bone.px, -bone.py, -bone.pz);
        }

        // Both matrices are read once, after this bone's offset and rotation calls, and are used
        // for all of its quads.
        PoseStack.Pose pose = ps.m_85850_();
        Matrix4f m = pose.m_252922_();
        Matrix3f nm = pose.m_252943_();
        for (float[] q : bone.quads)
        {
            for (int i = 0; i < 4; i++)
            {
                // Each vertex occupies five floats, position then UV, and the normal always comes
                // from indices 20 to 22.
                int k = i * 5;
                vc.m_252986_(m, q[k], q[k + 1], q[k + 2])
                  .m_85950_(r, g, b, a)
                  .m_7421_(q[k + 3], q[k + 4])
                  .m_86008_(overlay)
                  .m_85969_(light)
                  .m_252939_(nm, q[20], q[21], q[22])
                  .m_5752_();
            }
        }

        // Children are drawn after this bone's offset and rotation calls and before the closing
        // ps.m_85849_() call.
        for (Bone c : bone.children)
        {
            renderBone(c, ps, vc, light, overlay, r, g, b, a, anim);
        }
        ps.m_85849_();
    }
}
