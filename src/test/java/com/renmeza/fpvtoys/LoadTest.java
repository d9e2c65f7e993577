/*
 * Checks what loading the mod leaves behind: the registered content, the sound definitions, the
 * creative tab, the two config specs and the network channel. Host.start boots the mod only on its
 * first call in the process and later only starts a new world, so both tests read the same
 * registries and specs whichever runs first. The counts and default values asserted here are
 * exact, so adding content or a setting means updating them.
 */
package com.renmeza.fpvtoys;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renmeza.fpvtoys.client.PilotClient;
import com.renmeza.fpvtoys.config.FpvConfig;
import com.renmeza.fpvtoys.entity.ControlInput;
import com.renmeza.fpvtoys.example.Host;
import com.renmeza.fpvtoys.network.ModNetwork;
import com.renmeza.fpvtoys.registry.*;

import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class LoadTest {
    /**
     * Asserts the exact entry count, then for each entry the fpvtoys namespace and that the
     * registry hands back the very same object for its id; a failure message names the id.
     */
    private static <T> void registered(DeferredRegister<T> dr, IForgeRegistry<T> reg, int n) {
        assertEquals(n, dr.getEntries().size());
        for (RegistryObject<T> o : dr.getEntries()) {
            assertEquals("fpvtoys", o.getId().m_135827_());
            assertSame(o.get(), reg.getValue(o.getId()), o.getId().toString());
        }
    }

    @Test
    void loadRegistersContentConfigsAndChannel() throws Exception {
        Host host = Host.start();
        // Two blocks share one block entity type, the charger's.
        registered(ModBlocks.BLOCKS, ForgeRegistries.BLOCKS, 2);
        registered(ModBlocks.BLOCK_ENTITIES, ForgeRegistries.BLOCK_ENTITY_TYPES, 1);
        registered(ModItems.ITEMS, ForgeRegistries.ITEMS, 37);
        registered(ModEntities.ENTITIES, ForgeRegistries.ENTITY_TYPES, 17);
        registered(ModMenus.MENUS, ForgeRegistries.MENU_TYPES, 1);
        registered(ModSounds.SOUNDS, ForgeRegistries.SOUND_EVENTS, 32);
        // The tab register is checked against the registry found by the vanilla creative-tab
        // registry key.
        registered(ModCreativeTabs.TABS, ForgeRegistries.byKey(Registries.f_279569_), 1);

        // sounds.json is read from the test classpath; a missing file fails here, since the reader
        // gets a null stream.
        JsonObject sounds = JsonParser.parseReader(new InputStreamReader(
                LoadTest.class.getResourceAsStream("/assets/fpvtoys/sounds.json"))).getAsJsonObject();
        for (RegistryObject<SoundEvent> s : ModSounds.SOUNDS.getEntries()) {
            // Each sound event's location must equal its registry id, and that id's path must be a
            // top-level key of sounds.json, so every registered sound has a definition.
            assertEquals(s.getId(), s.get().m_11660_());
            assertTrue(sounds.has(s.getId().m_135815_()), s.getId().toString());
        }

        CreativeModeTab tab = ModCreativeTabs.MAIN.get();
        // The tab's title is the translation key itself here, and its icon is a drone.
        assertEquals("itemGroup.fpvtoys", tab.m_40786_().getString());
        assertSame(ModItems.DRONE.get(), tab.m_40787_().m_41720_());
        // The tab must list every fpvtoys item once and in registry order, since the two lists are
        // compared element by element.
        assertEquals(List.copyOf(ForgeRegistries.ITEMS.getValues().stream()
                        .filter(i -> ForgeRegistries.ITEMS.getKey(i).m_135827_().equals("fpvtoys")).toList()),
                tab.m_260957_().stream().map(ItemStack::m_41720_).toList());

        List<ModConfig> cfg = ModLoadingContext.get().getConfigs();
        // Matched by type and by the identical spec object the FpvToys constructor registered.
        assertTrue(cfg.stream().anyMatch(c -> c.getType() == ModConfig.Type.COMMON && c.getSpec() == FpvConfig.COMMON_SPEC));
        assertTrue(cfg.stream().anyMatch(c -> c.getType() == ModConfig.Type.CLIENT && c.getSpec() == FpvConfig.CLIENT_SPEC));

        // The four sends cover the channel in both directions, two to the server and two to the
        // player; the test needs none to throw and the client's piloting flag to end false.
        host.control(ControlInput.NEUTRAL);
        host.action(ModNetwork.Action.EXIT);
        ModNetwork.toPlayer(host.player, new ModNetwork.ProjectileCameraPacket(-1));
        ModNetwork.toPlayer(host.player, new ModNetwork.PilotStatePacket(-1, false));
        assertFalse(PilotClient.isPiloting());
    }

    @Test
    void settingsHaveDefaultsInRangeInTheirOwnSpec() {
        // Started here as well, so the specs are loaded even when this test runs first.
        Host.start();
        Map<String, ForgeConfigSpec.ConfigValue<?>> common = FpvConfig.COMMON_SPEC.getValues();
        Map<String, ForgeConfigSpec.ConfigValue<?>> client = FpvConfig.CLIENT_SPEC.getValues();
        for (Map<String, ForgeConfigSpec.ConfigValue<?>> spec : List.of(common, client)) {
            for (ForgeConfigSpec.ConfigValue<?> v : spec.values()) {
                // Every setting needs a comment; the failure message is its path.
                assertNotNull(v.getComment(), v.getPath().toString());
                if (v instanceof ForgeConfigSpec.RangedValue<?> r) inRange(r);
            }
        }
        // The total settings in each spec; any setting added or removed changes these.
        assertEquals(62, common.size());
        assertEquals(18, client.size());
        assertTrue(common.values().containsAll(List.of(FpvConfig.PILOT_INVULNERABLE, FpvConfig.SIGNAL_RANGE,
                FpvConfig.BATTERY_SECONDS, FpvConfig.CHARGER_SECONDS, FpvConfig.MISSILE_NO_TARGET)));
        assertTrue(client.values().containsAll(List.of(FpvConfig.MOUSE_SENSITIVITY, FpvConfig.FPV_FOV,
                FpvConfig.SEEN_HELP, FpvConfig.THIRD_PERSON_HEIGHT, FpvConfig.GAMEPAD)));
        // Keys are dotted paths of section and name.
        assertSame(FpvConfig.SIGNAL_RANGE, common.get("signal.signalRange"));
        // Defaults in this order: pilot invulnerable, exit on damage, signal range, fade start,
        // battery seconds, charger seconds, field of view, seen help (an empty list).
        assertEquals(List.of(false, true, 160.0, 80.0, 300, 30, 95.0, List.of()),
                List.of(FpvConfig.PILOT_INVULNERABLE.getDefault(), FpvConfig.EXIT_ON_DAMAGE.getDefault(), FpvConfig.SIGNAL_RANGE.getDefault(),
                        FpvConfig.SIGNAL_FADE_START.getDefault(), FpvConfig.BATTERY_SECONDS.getDefault(),
                        FpvConfig.CHARGER_SECONDS.getDefault(), FpvConfig.FPV_FOV.getDefault(), FpvConfig.SEEN_HELP.getDefault()));
        // Signal range is bounded 16 to 512 and battery life 10 to 36000 seconds.
        assertEquals(List.of(16.0, 512.0, 10, 36000), List.of(FpvConfig.SIGNAL_RANGE.getMin(),
                FpvConfig.SIGNAL_RANGE.getMax(), FpvConfig.BATTERY_SECONDS.getMin(), FpvConfig.BATTERY_SECONDS.getMax()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void inRange(ForgeConfigSpec.RangedValue r) {
        assertTrue(r.getMin().compareTo(r.getDefault()) <= 0 && r.getMax().compareTo(r.getDefault()) >= 0,
                r.getPath().toString());
    }
}
