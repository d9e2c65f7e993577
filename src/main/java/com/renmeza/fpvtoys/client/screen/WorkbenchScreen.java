/*
 * Draws the workbench container screen: a backdrop texture, a scaled info panel describing the toy
 * held by the menu, and a hint label over empty workbench slots. The menu supplies the toy stack,
 * and ToyParts decodes its upgrade levels, bonuses and paint colour.
 */
package com.renmeza.fpvtoys.client.screen;

import com.renmeza.fpvtoys.FpvToys;
import com.renmeza.fpvtoys.item.ToyParts;
import com.renmeza.fpvtoys.menu.WorkbenchMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

/** Workbench screen: a textured backdrop plus the inserted toy's upgrades and paint. */
public class WorkbenchScreen extends AbstractContainerScreen<WorkbenchMenu> {

    private static final ResourceLocation TEX = FpvToys.rl("textures/gui/workbench.png");

    public WorkbenchScreen(WorkbenchMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        g.m_280218_(TEX, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        super.m_280003_(g, mx, my); // inventory/title labels
        ItemStack toy = this.f_97732_.getToy();
        // Toy info panel, drawn at 3/4 scale.
        g.m_280168_().m_85836_();
        // Every text position below is in the translated and 0.75-scaled space, so the wrap width
        // of 68 covers 51 screen pixels.
        g.m_280168_().m_252880_(116, 17, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        if (toy.m_41619_()) {
            g.m_280554_(this.f_96547_, Component.m_237115_("gui.fpvtoys.workbench_empty"), 0, 0, 68, 0x404040);
        } else {
            int up = ToyParts.upgrades(toy);
            // One row per upgrade type, 11 scaled units apart; the paint line sits at a fixed 48.
            for (int i = 0; i < ToyParts.TYPES; i++) {
                int lvl = ToyParts.level(up, i);
                Component line = Component.m_237110_("gui.fpvtoys.stat_" + ToyParts.NAMES[i],
                        lvl > 0 ? "+" + Math.round(ToyParts.bonus(lvl) * 100) + "%" : "-");
                g.m_280614_(this.f_96547_, line, 0, i * 11, lvl > 0 ? 0x1F7A1F : 0x707070, false);
            }
            int paint = ToyParts.paint(toy);
            Component pl = paint < 0 ? Component.m_237115_("gui.fpvtoys.no_paint")
                    : Component.m_237115_("color.minecraft." + DyeColor.m_41053_(paint).m_41065_());
            // The masked tint drops the alpha byte, so only its RGB colours the paint name; no
            // paint uses grey instead.
            g.m_280614_(this.f_96547_, pl, 0, 48, paint < 0 ? 0x707070 : ToyParts.tint(paint) & 0xFFFFFF, false);
        }
        // Popping here keeps the panel's offset and scale from affecting anything drawn after the
        // labels.
        g.m_280168_().m_85849_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        this.m_280273_(g);
        super.m_88315_(g, mx, my, partial);
        this.m_280072_(g, mx, my); // tooltip

        // Hint for an empty workbench slot under the cursor while nothing is carried.
        if (this.f_97734_ != null && !this.f_97734_.m_6657_() && this.f_97732_.m_142621_().m_41619_()
                && this.f_97734_.f_40219_ < WorkbenchMenu.SLOTS) {
            int i = this.f_97734_.f_40219_;
            // Slot indices map to hint keys: TOY and PAINT have fixed names, and any other slot i
            // uses upgrade name i - 1.
            String key = i == WorkbenchMenu.TOY ? "toy" : i == WorkbenchMenu.PAINT ? "paint" : ToyParts.NAMES[i - 1];
            g.m_280557_(this.f_96547_, Component.m_237115_("gui.fpvtoys.slot_" + key), mx, my);
        }
    }
}
