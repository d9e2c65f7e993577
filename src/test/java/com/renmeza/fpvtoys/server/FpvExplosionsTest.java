/*
 * Checks FpvExplosions.explode. Damage falls off linearly to zero at twice the radius, and the hit
 * is credited to the shooter and the exploding entity. The tests also cover knockback and how
 * players, toys, dropped items and blocks fare under the config flags.
 */
package com.renmeza.fpvtoys.server;

import static org.junit.jupiter.api.Assertions.*;

import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.entity.WeaponsTest.Dummy;
import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

public class FpvExplosionsTest {
    static final Vec3 C = new Vec3(0.5, 64.9, 0.5);

    @Test
    void damageFallsOffToZeroAtTwiceTheRadiusAndCreditsTheShooter() {
        Host h = Host.start();
        // The shooter stands 13 blocks away along z, beyond the 6-block reach.
        h.player.m_6034_(0.5, 64, -12.5);
        Dummy near = new Dummy(h, 0.5, 64, 2.5), far = new Dummy(h, 0.5, 64, 5.5), out = new Dummy(h, 0.5, 64, 6.6);
        Dummy bomb = new Dummy(h, 0.5, 64, 0.5);
        FpvExplosions.explode(h.level, bomb, h.player, C, 3f, 12f);
        // Radius 3 gives a reach of 6, and the expected values use the distance along z. Near at 2
        // takes 12 × (1 − 2/6) = 8; far at 5 takes 2; out at 6.1 takes none.
        assertEquals(20f - 12f * (1 - 2 / 6f), near.m_21223_(), 1e-4);
        assertEquals(20f - 12f * (1 - 5 / 6f), far.m_21223_(), 1e-4);
        assertEquals(20f, out.m_21223_());
        assertEquals(20f, bomb.m_21223_(), "the exploding entity is spared");
        assertSame(h.player, near.last.m_7639_());
        assertSame(bomb, near.last.m_7640_());
        assertTrue(near.m_20184_().f_82481_ > 0, "pushed away from the blast");
    }

    @Test
    void playersAndBlocksFollowTheConfigToysAreHitItemsAreNot() {
        Host h = Host.start();
        h.player.m_6034_(2.5, 64, 0.5);
        RcVehicleEntity toy = h.place(new ItemStack(ModItems.RC_CAR.get()), new BlockPos(-2, 63, 0));
        ItemEntity item = toy.m_19983_(new ItemStack(ModItems.AMMO_BOX.get()));
        // There is no exploding entity and no shooter. The player is hurt, and the toy loses
        // health but is not pushed. The dropped item survives, and under the default config the
        // block at (0, 63, 0) stays.
        FpvExplosions.explode(h.level, null, null, C, 3f, 12f);
        assertTrue(h.player.m_21223_() < 20f);
        assertTrue(toy.getHealth() < toy.maxHealth());
        assertEquals(0, toy.m_20184_().m_82556_());
        assertFalse(item.m_213877_());
        assertFalse(h.level.m_8055_(new BlockPos(0, 63, 0)).m_60795_());
        float hp = h.player.m_21223_();
        // The config values are static and shared, so finally restores the defaults the other
        // tests expect.
        try {
            FpvConfig.WEAPONS_HURT_PLAYERS.set(false);
            FpvConfig.EXPLOSIONS_BREAK_BLOCKS.set(true);
            FpvExplosions.explode(h.level, null, null, C, 3f, 12f);
            assertEquals(hp, h.player.m_21223_());
            assertTrue(h.level.m_8055_(new BlockPos(0, 63, 0)).m_60795_());
        } finally {
            FpvConfig.WEAPONS_HURT_PLAYERS.set(true);
            FpvConfig.EXPLOSIONS_BREAK_BLOCKS.set(false);
        }
    }
}
