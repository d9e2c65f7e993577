// Stand-in for Minecraft's AbstractContainerScreen (host code, not served here): a screen over a container menu, with its image size, position, labels and hovered slot.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** Size of the slot square under the mouse, in GUI pixels. */
    private static final int SLOT_SIZE = 16;

    /** The menu shown. */
    protected final T f_97732_;
    /** Width and height of the background image. */
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    /** Top-left corner of the background image on screen. */
    protected int f_97735_;
    protected int f_97736_;
    /** The slot under the mouse, or null. */
    protected Slot f_97734_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    @Override
    protected void init() {
        this.f_97735_ = (this.width - this.f_97726_) / 2;
        this.f_97736_ = (this.height - this.f_97727_) / 2;
    }

    /** renderBg: the background image. */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels: the title, drawn relative to the image's corner. */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only the title is drawn; Minecraft also draws the inventory label.
        graphics.m_280614_(this.f_96547_, this.title, 8, 6, 0x404040, false);
    }

    /**
     * render: background, then the labels shifted to the image's corner; the slot under the mouse
     * becomes the hovered slot.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.f_97734_ = null;
        for (Slot slot : this.f_97732_.f_38839_) {
            int sx = this.f_97735_ + slot.f_40220_;
            int sy = this.f_97736_ + slot.f_40221_;
            // Only the bare 16-pixel square counts here; Minecraft also takes a one-pixel border
            // and skips inactive slots.
            if (mouseX >= sx && mouseX < sx + SLOT_SIZE && mouseY >= sy && mouseY < sy + SLOT_SIZE) {
                this.f_97734_ = slot;
            }
        }
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(this.f_97735_, this.f_97736_, 0);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    /** renderTooltip: the hovered item's tooltip; nothing is drawn. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
    }
}
