package com.renmeza.fpvtoys.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renmeza.fpvtoys.FpvToys;
import com.renmeza.fpvtoys.client.model.GeoModel;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.entity.Weapon;
import com.renmeza.fpvtoys.item.ToyParts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

/** Base renderer for the toy vehicles. Draws the body model, an optional emissive glow-mask overlay,
 *  and a weapon model per equipped slot, leaving the bone animation to subclasses. */
public class VehicleRenderer<T extends RcVehicleEntity> extends EntityRenderer<T> {

    private final ResourceLocation modelLoc;
    private final ResourceLocation texture;
    private final ResourceLocation glow;

    /** null = glow-mask texture not looked up yet; probed once on first render. */
    private Boolean hasGlow;

    public VehicleRenderer(EntityRendererProvider.Context ctx, String id, float shadow) {
        super(ctx);
        this.modelLoc = FpvToys.rl("geo/entity/" + id + ".geo.json");
        this.texture = FpvToys.rl("textures/entity/" + id + ".png");
        this.glow = FpvToys.rl("textures/entity/" + id + "_glowmask.png");
        this.f_114477_ = shadow;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partial, PoseStack ps, MultiBufferSource buffers, int light) {
        GeoModel model = GeoModel.get(Minecraft.m_91087_().m_91098_(), modelLoc);
        float h = entity.m_20206_() / 2f; // half bbox height, used as the rotation centre

        // Everything pushed here is popped before super.m_7392_ draws the name tag and shadow, so
        // those stay unrotated and unscaled.
        ps.m_85836_();
        // Rotations pivot on the bounding box centre instead of the feet, so a pitched or rolled
        // vehicle turns in place instead of swinging around its base.
        ps.m_252880_(0f, h, 0f);                       // move to the body centre
        ps.m_252781_(entity.getRenderOrientation(partial)); // apply the entity's orientation
        ps.m_252781_(Axis.f_252436_.m_252977_(180f));  // turn the model around
        ps.m_252880_(0f, -h, 0f);                      // back to the model origin
        // Model units are sixteenths of a block, so one model unit becomes 1/16 of a block here.
        ps.m_85841_(1f / 16f, 1f / 16f, 1f / 16f);

        GeoModel.Animator anim = new GeoModel.Animator() {
            @Override public void pose(String b, Vector3f r) { VehicleRenderer.this.pose(entity, partial, b, r); }
            @Override public void offset(String b, Vector3f o) { VehicleRenderer.this.offset(entity, partial, b, o); }
            @Override public boolean visible(String b) { return VehicleRenderer.this.visible(entity, b); }
        };

        int overlay = OverlayTexture.f_118083_;
        boolean flash = entity.isArmed() && entity.blinkOn();
        // When the armed warning blink is on, the whole body takes the red flash colour and the
        // paint tint is ignored for that frame.
        int color = flash ? 0xFFFF5050 : ToyParts.tint(entity.getPaint()); // dyed shell; red flash wins
        model.render(ps, buffers.m_6299_(RenderType.m_110458_(texture)), light, overlay, color, anim);

        // The resource lookup runs once per renderer instance and its result is kept, so a glow
        // mask added later is not seen until the renderer is rebuilt.
        if (hasGlow == null) hasGlow = Minecraft.m_91087_().m_91098_().m_213713_(glow).isPresent();
        if (hasGlow) {
            GeoModel lit = GeoModel.glow(Minecraft.m_91087_().m_91098_(), modelLoc, glow);
            // The glow pass reuses the same animator, so its bones follow the body pose exactly;
            // an empty masked model is skipped and nothing is drawn.
            if (!lit.isEmpty()) {
                // Masked emissive overlay.
                lit.render(ps, buffers.m_6299_(RenderType.m_110488_(glow)), light, overlay, 0xFFFFFFFF, anim);
            }
        }
        // Weapons are drawn inside the body's pose, so they inherit its centre pivot, orientation
        // and 1/16 scale.
        renderWeapons(entity, partial, ps, buffers, light, overlay, flash);

        ps.m_85849_();
        super.m_7392_(entity, yaw, partial, ps, buffers, light);
    }

    /** Draw an attached weapon model for each equipped slot, transformed by {@link #weaponTransform}.
     *  Charge weapons get a second glowmask pass while the warning blink is on. */
    private void renderWeapons(T entity, float partial, PoseStack ps, MultiBufferSource buffers,
                               int light, int overlay, boolean flash) {
        // Weapons get a no-op animator, so their bones are never posed, offset or hidden.
        GeoModel.Animator none = new GeoModel.Animator() {};
        for (int i = 0; i < entity.weaponSlots(); i++) {
            Weapon w = entity.getWeapon(i);
            if (w == Weapon.NONE) continue;
            String id = "weapon_" + w.id();
            GeoModel wm = GeoModel.get(Minecraft.m_91087_().m_91098_(), FpvToys.rl("geo/entity/" + id + ".geo.json"));
            float[] m = entity.mount(i);
            // Each slot gets its own push/pop, so one slot's transform never leaks into the next.
            ps.m_85836_();
            weaponTransform(entity, partial, i, ps);
            // The X offset is negated because the model was turned 180 degrees above, which
            // mirrors the mount's X.
            ps.m_252880_(-m[0], m[1], m[2]); // move to the slot's mount point
            wm.render(ps, buffers.m_6299_(RenderType.m_110458_(FpvToys.rl("textures/entity/" + id + ".png"))),
                    light, overlay, 0xFFFFFFFF, none);
            // The second pass reuses the same pose and model, so the glowmask lines up exactly
            // with the weapon it lights.
            if (w == Weapon.CHARGE && flash) {
                wm.render(ps, buffers.m_6299_(RenderType.m_110488_(
                                FpvToys.rl("textures/entity/" + id + "_glowmask.png"))),
                        light, overlay, 0xFFFFFFFF, none);
            }
            ps.m_85849_();
        }
    }

    /** Hook: transform the weapon model under equipped slot {@code slot}. Default: fixed mount. */
    protected void weaponTransform(T entity, float partial, int slot, PoseStack ps) {}

    /** Hook: animate a bone's rotation. Default: no-op. */
    protected void pose(T entity, float partial, String bone, Vector3f rot) {}

    /** Hook: animate a bone's position offset. Default: no-op. */
    protected void offset(T entity, float partial, String bone, Vector3f pos) {}

    /** Hook: hide bones. Default: all visible. */
    protected boolean visible(T entity, String bone) { return true; }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return texture;
    }
}
