package com.renmeza.fpvtoys.example;

import com.renmeza.fpvtoys.client.PilotClient;
import com.renmeza.fpvtoys.entity.ControlInput;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Flies a drone once: places it on the floor, links and pilots it with the remote, then holds
 * forward and climb for 40 ticks, sending the sticks through the mod's network channel.
 */
public final class Example {
    public static void main(String[] args) {
        Host host = Host.start();
        RcVehicleEntity drone = host.place(new ItemStack(ModItems.DRONE.get()), new BlockPos(2, 63, 2));
        report("placed", host, drone);

        host.pilot(drone);

        // Sticks go out after the client's tick and before the server's, the order Host.tick uses,
        // with the packet in between.
        for (int i = 0; i < 40; i++) {
            host.clientTick();
            // The flags are bits, so joining them with | holds both at once; the same input is
            // sent on all 40 ticks.
            host.control(ControlInput.of(1f, 0f, 0f, 0f, ControlInput.ACTION | ControlInput.AIMING));
            host.serverTick();
        }
        report("after 40 ticks", host, drone);
    }

    private static void report(String when, Host host, RcVehicleEntity drone) {
        Vec3 p = drone.m_20182_();
        // The battery is printed times 100 as a percent, and %% prints a literal percent sign.
        System.out.printf("%s: drone at (%.2f, %.2f, %.2f), battery %.1f%%, throttle %.2f, client piloting: %b%n",
                when, p.f_82479_, p.f_82480_, p.f_82481_, drone.getBattery() * 100f, drone.getThrottle(),
                PilotClient.isPiloting());
    }
}
