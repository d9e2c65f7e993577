/*
 * Renders the crawler like the RC car, rolling wheel_ bones and turning steer_ bones by the car's
 * maximum steering angle. It also raises or lowers each suspension bone by that wheel's offset.
 */
package com.renmeza.fpvtoys.client.render;

import com.renmeza.fpvtoys.entity.CrawlerEntity;
import com.renmeza.fpvtoys.entity.RcCarEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.joml.Vector3f;

public class CrawlerRenderer extends VehicleRenderer<CrawlerEntity> {
    public CrawlerRenderer(EntityRendererProvider.Context c) { super(c, "crawler", 0.45f); }

    @Override
    protected void pose(CrawlerEntity e, float p, String b, Vector3f rot) {
        if (b.startsWith("wheel_")) rot.x += (float) Math.toDegrees(e.getSpin(p));
        else if (b.startsWith("steer_")) rot.y += e.getControls().x * RcCarEntity.MAX_STEER;
    }

    @Override
    protected void offset(CrawlerEntity e, float p, String b, Vector3f off) {
        // substring(5) strips the susp_ prefix, so a bone named susp_fl asks the entity for the
        // interpolated offset of wheel fl.
        if (b.startsWith("susp_")) off.y += e.wheelOffset(b.substring(5), p);
    }
}
