/*
 * Tests toy and part items in a Host world. Land toys are placed on block faces and water toys by
 * looking at water. Battery, upgrade and paint tags on a stack carry into the spawned vehicle. The
 * file also covers tooltips, the battery bar, and ToyParts packing with its older tag forms.
 * Tooltip lines are compared as keys with their arguments in brackets, and each key is checked
 * against the en_us lang file loaded once into LANG.
 */
package com.renmeza.fpvtoys.item;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renmeza.fpvtoys.entity.RcVehicleEntity;
import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.registry.ModItems;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class ItemTest {
    /**
     * If the resource is missing, the stream is null and the InputStreamReader constructor throws,
     * so class setup fails before any test runs.
     */
    private static final JsonObject LANG = JsonParser.parseReader(new InputStreamReader(
            ItemTest.class.getResourceAsStream("/assets/fpvtoys/lang/en_us.json"))).getAsJsonObject();

    /**
     * Ten land toys are placed on the block at y 63, with x stepping by 3 from -14 to 13. Each
     * spawns at that block's centre at y 64, reports its item and empties the stack.
     */
    @Test
    void landToyItemSpawnsItsVehicleWithBatteryPartsAndPaint() {
        Host host = Host.start();
        int x = -14;
        for (RegistryObject<Item> toy : List.of(ModItems.DRONE, ModItems.RC_CAR, ModItems.MINI_JET, ModItems.HELICOPTER,
                ModItems.TANK, ModItems.CRAWLER, ModItems.DELIVERY_DRONE, ModItems.KAMIKAZE_DRONE,
                ModItems.SWARM_DRONE, ModItems.CARRIER_DRONE)) {
            ItemStack stack = new ItemStack(toy.get());
            RcVehicleEntity v = host.place(stack, new BlockPos(x, 63, -10));
            assertSame(toy.get(), v.toyItem());
            assertEquals(new Vec3(x + 0.5, 64, -9.5), v.m_20182_());
            assertTrue(stack.m_41619_());
            x += 3;
        }
        ItemStack stack = new ItemStack(ModItems.RC_CAR.get());
        ToyItem.setBattery(stack, 0.4f);
        ToyParts.setUpgrades(stack, ToyParts.with(ToyParts.with(0, ToyParts.ARMOR, 2), ToyParts.MOTOR, 1));
        ToyParts.setPaint(stack, 14);
        // The player's yaw of 90 becomes the car's heading, read back through headingOf to within
        // 1e-3.
        host.player.m_146922_(90f);
        RcVehicleEntity car = host.place(stack, new BlockPos(0, 63, 5));
        assertEquals(0.4f, car.getBattery());
        assertEquals(2, car.upgrade(ToyParts.ARMOR));
        assertEquals(1, car.upgrade(ToyParts.MOTOR));
        assertEquals(14, car.getPaint());
        // Armor 2 is +50% health, so the expected 21 is 14 times 1.5.
        assertEquals(14f * 1.5f, car.getHealth());
        assertEquals(90f, RcVehicleEntity.headingOf(car.getOrientation()), 1e-3);

        // Filling the spot above the target block makes place return null and leaves the count at
        // 1.
        host.level.m_7731_(new BlockPos(5, 64, 5), Blocks.f_50069_.m_49966_(), 3);
        ItemStack blocked = new ItemStack(ModItems.DRONE.get());
        assertNull(host.place(blocked, new BlockPos(5, 63, 5)));
        assertEquals(1, blocked.m_41613_());
    }

    /**
     * In creative mode, an EAST-face hit at x 5 spawns the drone at x 5.45, and a DOWN-face hit on
     * the block at y 66 spawns it at y 65.5. The stack keeps its count throughout. A speedboat
     * used on a top face passes, and so does a drone used in the air.
     */
    @Test
    void placementFacesAndCreative() {
        Host host = Host.start();
        host.level.m_7731_(new BlockPos(4, 64, 4), Blocks.f_50069_.m_49966_(), 3);
        host.level.m_7731_(new BlockPos(4, 66, 4), Blocks.f_50069_.m_49966_(), 3);
        ItemStack stack = new ItemStack(ModItems.DRONE.get());
        host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
        host.player.m_150110_().f_35937_ = true;
        assertEquals(InteractionResult.CONSUME, use(host, stack, new Vec3(5, 64.5, 4.5), Direction.EAST, new BlockPos(4, 64, 4)));
        assertEquals(1, stack.m_41613_());
        assertEquals(InteractionResult.CONSUME, use(host, stack, new Vec3(4.5, 66, 4.5), Direction.DOWN, new BlockPos(4, 66, 4)));
        List<Vec3> at = host.level.getAllEntities().stream().filter(e -> e instanceof RcVehicleEntity).map(e -> e.m_20182_()).toList();
        assertEquals(List.of(new Vec3(5.45, 64.5, 4.5), new Vec3(4.5, 65.5, 4.5)), at);
        assertEquals(InteractionResult.PASS, use(host, new ItemStack(ModItems.SPEEDBOAT.get()), new Vec3(0.5, 64, 0.5), Direction.UP, new BlockPos(0, 63, 0)));
        assertEquals(InteractionResult.PASS, ModItems.DRONE.get().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND).m_19089_());
    }

    private static InteractionResult use(Host host, ItemStack stack, Vec3 hit, Direction face, BlockPos pos) {
        return stack.m_41720_().m_6225_(new UseOnContext(host.player, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false)));
    }

    /**
     * Sets the two look angles from d, the vector from eye to target: atan2(-d.x, d.z), then
     * atan2(-d.y, horizontal length), both in degrees. A target 4 blocks along +x at eye height
     * gives atan2(-4, 0) = -90 and 0.
     */
    static void look(Host host, Vec3 target) {
        Vec3 d = target.m_82546_(host.player.m_146892_());
        host.player.m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
        host.player.m_146926_((float) Math.toDegrees(Math.atan2(-d.f_82480_, Math.hypot(d.f_82479_, d.f_82481_))));
    }

    /**
     * f_49990_ fills x 2..4, z -1..1 at y 63. Aimed at dry ground at x -3.5, each water toy passes
     * with needs_water and keeps its stack. Aimed at the water, it consumes the stack and spawns
     * at y 63.75 within 0.3 of x 3.5.
     */
    @Test
    void waterToyItemSpawnsOnWaterSurfaceElseNeedsWater() {
        Host host = Host.start();
        for (int x = 2; x <= 4; x++)
            for (int z = -1; z <= 1; z++) host.level.m_7731_(new BlockPos(x, 63, z), Blocks.f_49990_.m_49966_(), 3);
        for (RegistryObject<Item> toy : List.of(ModItems.SPEEDBOAT, ModItems.SUBMARINE, ModItems.CARRIER)) {
            ItemStack stack = new ItemStack(toy.get());
            host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
            look(host, new Vec3(-3.5, 64, 0.5));
            assertEquals(InteractionResult.PASS, toy.get().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND).m_19089_());
            assertEquals("msg.fpvtoys.needs_water", host.player.lastActionBarMessage.getString());
            assertEquals(1, stack.m_41613_());
            look(host, new Vec3(3.5, 64, 0.5));
            assertEquals(InteractionResult.CONSUME, toy.get().m_7203_(host.level, host.player, InteractionHand.MAIN_HAND).m_19089_());
            assertTrue(stack.m_41619_());
            // The last entity in the level list is read as the new vehicle.
            RcVehicleEntity v = (RcVehicleEntity) host.level.getAllEntities().get(host.level.getAllEntities().size() - 1);
            assertSame(toy.get(), v.toyItem());
            assertEquals(63.75, v.m_20186_());
            assertEquals(3.5, v.m_20185_(), 0.3);
        }
    }

    /**
     * The regex strips everything from the first bracket, so a line such as battery[30] is looked
     * up as its bare key. A key missing from LANG fails with that line as the message.
     */
    private static List<String> tips(ItemStack stack) {
        List<Component> out = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, null, out, TooltipFlag.f_256752_);
        List<String> s = out.stream().map(Component::getString).toList();
        for (String t : s) assertTrue(LANG.has(t.replaceAll("\\[.*", "")), t);
        return s;
    }

    /**
     * A full drone shows battery 100 and no bar. At 0.3 the first line is yellow and the bar is 4
     * wide in 0xFFDD33. At 0.1 it is 1 in 0xFF4444, and at 0.8 it is 10 in 0x55FF55. The widths
     * match rounding 13 times the battery: 3.9, 1.3 and 10.4.
     */
    @Test
    void tooltipsAndBatteryBar() {
        Host host = Host.start();
        ItemStack toy = new ItemStack(ModItems.DRONE.get());
        assertEquals(List.of("tooltip.fpvtoys.battery[100]", "tooltip.fpvtoys.place"), tips(toy));
        assertFalse(toy.m_41720_().m_142522_(toy));
        ToyItem.setBattery(toy, 0.3f);
        ToyParts.setUpgrades(toy, ToyParts.with(0, ToyParts.MOTOR, 2));
        ToyParts.setPaint(toy, 14);
        assertEquals(List.of("tooltip.fpvtoys.battery[30]", "item.fpvtoys.racing_motor_2",
                "tooltip.fpvtoys.paint[color.minecraft.red]", "tooltip.fpvtoys.place"), tips(toy));
        List<Component> c = new ArrayList<>();
        toy.m_41720_().m_7373_(toy, null, c, TooltipFlag.f_256752_);
        assertEquals(Component.m_237110_("tooltip.fpvtoys.battery", 30).m_130940_(ChatFormatting.YELLOW), c.get(0));
        Item drone = toy.m_41720_();
        assertEquals(List.of(true, 4, 0xFFDD33), List.of(drone.m_142522_(toy), drone.m_142158_(toy), drone.m_142159_(toy)));
        ToyItem.setBattery(toy, 0.1f);
        assertEquals(List.of(1, 0xFF4444), List.of(drone.m_142158_(toy), drone.m_142159_(toy)));
        ToyItem.setBattery(toy, 0.8f);
        assertEquals(List.of(10, 0x55FF55), List.of(drone.m_142158_(toy), drone.m_142159_(toy)));
        assertEquals("tooltip.fpvtoys.place_water", tips(new ItemStack(ModItems.CARRIER.get())).get(1));

        ItemStack remote = new ItemStack(ModItems.REMOTE_CONTROL.get());
        assertEquals(List.of("tooltip.fpvtoys.unlinked", "tooltip.fpvtoys.remote_help"), tips(remote));
        // Once linked, the remote's first line names the linked vehicle's entity key.
        RemoteControlItem.link(remote, host.place(new ItemStack(ModItems.TANK.get()), new BlockPos(3, 63, 3)));
        assertEquals("tooltip.fpvtoys.linked[entity.fpvtoys.tank]", tips(remote).get(0));
        assertTrue(LANG.has("entity.fpvtoys.tank"));

        // The part numbers follow steps per level: motor 3 gives +75% speed and +45% drain, armor
        // 2 gives +50% health and -30% crash, and receiver 1 gives +25%.
        assertEquals(List.of("tooltip.fpvtoys.part_motor[+75%]", "tooltip.fpvtoys.part_motor_drain[+45%]",
                "tooltip.fpvtoys.part_use"), tips(new ItemStack(ModItems.part(ToyParts.MOTOR, 3))));
        assertEquals(List.of("tooltip.fpvtoys.part_armor[+50%]", "tooltip.fpvtoys.part_armor_crash[-30%]",
                "tooltip.fpvtoys.part_use"), tips(new ItemStack(ModItems.part(ToyParts.ARMOR, 2))));
        assertEquals(List.of("tooltip.fpvtoys.part_receiver[+25%]", "tooltip.fpvtoys.part_use"),
                tips(new ItemStack(ModItems.part(ToyParts.RECEIVER, 1))));
        assertEquals(List.of("tooltip.fpvtoys.ammo[120]", "tooltip.fpvtoys.weapon.machine_gun", "tooltip.fpvtoys.equip"),
                tips(new ItemStack(ModItems.MACHINE_GUN.get())));
        assertEquals("tooltip.fpvtoys.ammo[5]", tips(WeaponItem.withAmmo(new ItemStack(ModItems.TORPEDO_LAUNCHER.get()), 5)).get(0));
        assertEquals(List.of("tooltip.fpvtoys.weapon.charge", "tooltip.fpvtoys.equip"),
                tips(new ItemStack(ModItems.EXPLOSIVE_CHARGE.get())));
        assertEquals(List.of("tooltip.fpvtoys.reload[3, item.fpvtoys.tank_cannon]"), tips(new ItemStack(ModItems.TANK_SHELL.get())));
        assertEquals(List.of("tooltip.fpvtoys.reload[1, item.fpvtoys.missile_launcher]"), tips(new ItemStack(ModItems.MISSILE.get())));
    }

    /**
     * with(p, part, level) replaces one part's level, so setting BATTERY to 1 over 3 leaves
     * RECEIVER at 2. BATTERY is part 0 and RECEIVER part 3. Armor 3 gives crash 0.55 (minus 45%)
     * and health 1.75 (plus 75%) with speed unchanged.
     */
    @Test
    void toyPartsPackingAndLegacyMigration() {
        Host.start();
        int p = ToyParts.with(ToyParts.with(0, ToyParts.BATTERY, 3), ToyParts.RECEIVER, 2);
        assertEquals(List.of(3, 0, 0, 2), List.of(ToyParts.level(p, 0), ToyParts.level(p, 1), ToyParts.level(p, 2), ToyParts.level(p, 3)));
        p = ToyParts.with(p, ToyParts.BATTERY, 1);
        assertEquals(List.of(1, 2), List.of(ToyParts.level(p, ToyParts.BATTERY), ToyParts.level(p, ToyParts.RECEIVER)));
        int armor3 = ToyParts.with(0, ToyParts.ARMOR, 3);
        assertEquals(0.55f, ToyParts.crashMult(armor3), 1e-6f);
        assertEquals(List.of(1.75f, 1f), List.of(ToyParts.healthMult(armor3), ToyParts.speedMult(armor3)));

        ItemStack stack = new ItemStack(ModItems.DRONE.get());
        ToyParts.setUpgrades(stack, 0);
        ToyParts.setPaint(stack, -1);
        // Zero upgrades and paint -1 write no tag at all.
        assertNull(stack.m_41783_());
        assertEquals(List.of(0, -1), List.of(ToyParts.upgrades(stack), ToyParts.paint(stack)));
        // A legacy byte Parts of 0b111 reads as level 1 on parts 0, 1 and 2. fromLegacy(4), bit 2,
        // gives armor 1, so ARMOR is part 2.
        stack.m_41784_().m_128344_("Parts", (byte) 0b111);
        assertEquals(ToyParts.with(ToyParts.with(ToyParts.with(0, 0, 1), 1, 1), 2, 1), ToyParts.upgrades(stack));
        assertEquals(ToyParts.with(0, ToyParts.ARMOR, 1), ToyParts.fromLegacy(4));
        // When both keys exist, the Upg int is the one read.
        stack.m_41783_().m_128405_("Upg", ToyParts.with(0, ToyParts.MOTOR, 3));
        assertEquals(ToyParts.with(0, ToyParts.MOTOR, 3), ToyParts.upgrades(stack));
        // Writing new upgrades drops the legacy Parts key.
        ToyParts.setUpgrades(stack, 5);
        CompoundTag tag = stack.m_41783_();
        assertFalse(tag.m_128441_("Parts"));
        assertEquals(5, ToyParts.upgrades(stack));
        ToyParts.setPaint(stack, 3);
        // Paint -1 removes the Paint key instead of storing -1.
        ToyParts.setPaint(stack, -1);
        assertFalse(tag.m_128441_("Paint"));
    }
}
