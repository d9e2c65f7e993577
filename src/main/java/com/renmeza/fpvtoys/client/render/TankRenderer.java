/*
 * Renders the tank. The turret yaws and the mantlet pitches by interpolated angles, and road
 * wheels roll with their side's tread travel. Tread bones slide along z to suggest a moving track.
 * Weapon slots move with the turret, and slot 2 also follows the barrel pitch and recoil.
 */
package com.renmeza.fpvtoys.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renmeza.fpvtoys.entity.TankEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.joml.Vector3f;

public class TankRenderer extends VehicleRenderer<TankEntity> {
    public TankRenderer(EntityRendererProvider.Context c) { super(c, "tank", 0.55f); }

    @Override
    protected void pose(TankEntity e, float p, String b, Vector3f rot) {
        if (b.equals("turret")) rot.y += e.getTurret(p);
        else if (b.equals("mantlet")) rot.x += e.getBarrel(p);
        else if (b.startsWith("roller_l")) rot.x += (float) Math.toDegrees(e.getTread(true, p) / 0.075d);
        else if (b.startsWith("roller_r")) rot.x += (float) Math.toDegrees(e.getTread(false, p) / 0.075d);
    }

    /** Kette wandert mit dem Kettenlauf nach vorn/hinten; der Versatz wird auf [-1, 1) gewrappt. */
    @Override
    protected void offset(TankEntity e, float p, String b, Vector3f off) {
        if (b.equals("tread_l") || b.equals("tread_r")) {
            float u = e.getTread(b.equals("tread_l"), p) * 16f;
            // u is the travel in model units. Subtracting floor(u/2)*2 keeps it in [0, 2), and the
            // -1 shifts it to [-1, 1); for example, travel 0.1 gives 0.6 and travel 0.15 gives
            // -0.6.
            off.z += u - (float) Math.floor(u / 2f) * 2f - 1f;
        }
    }

    /** Waffen folgen der Turmdrehung; Slot 2 folgt zusaetzlich dem Rohr und federt beim Rueckstoss zurueck. */
    @Override
    protected void weaponTransform(TankEntity e, float p, int slot, PoseStack stack) {
        // Translating to the pivot, rotating, then translating back turns the weapons about the
        // turret axis instead of the model origin.
        stack.m_252880_(0, TankEntity.TURRET_Y, TankEntity.TURRET_Z); // Turm-Drehpunkt
        stack.m_252781_(Axis.f_252436_.m_252977_(-e.getTurret(p)));
        stack.m_252880_(0, -TankEntity.TURRET_Y, -TankEntity.TURRET_Z);
        if (slot == 2) {
            stack.m_252880_(0, TankEntity.BARREL_Y, TankEntity.BARREL_Z); // Mantlet-Drehpunkt
            stack.m_252781_(Axis.f_252529_.m_252977_(-e.getBarrel(p)));
            // Recoil times 1.5 is added to the z of the undo step, so the slot 2 weapon slides
            // back along z after the barrel pitch is applied.
            stack.m_252880_(0, -TankEntity.BARREL_Y, -TankEntity.BARREL_Z + e.getRecoil(p) * 1.5f);
        }
    }
}
