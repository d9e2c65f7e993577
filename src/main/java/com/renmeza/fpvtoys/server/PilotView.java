package com.renmeza.fpvtoys.server;

import com.renmeza.fpvtoys.entity.RcVehicleEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Resolves a player to the vehicle they pilot in the same level, otherwise returns the entity itself. */
public final class PilotView {
    private PilotView() {
    }

    /**
     * Used where the piloted vehicle should stand in for the player; a vehicle in another level is
     * ignored.
     */
    public static Entity of(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            RcVehicleEntity vehicle = PilotManager.vehicleOf(player);
            if (vehicle != null && vehicle.m_9236_() == player.m_9236_()) {
                return vehicle;
            }
        }
        return entity;
    }
}
