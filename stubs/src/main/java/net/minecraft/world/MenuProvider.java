// Stand-in for Minecraft's MenuProvider (host code, not served here): a titled menu factory handed
// to a player's open-menu call.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    /** getDisplayName: the screen title. */
    Component m_5446_();
}
