// Stand-in for Minecraft's KeyMapping (host code, not served here): a named key binding with its category, bound key, held state and queue of clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final String name;
    private final String category;
    private final IKeyConflictContext conflictContext;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    /** A keyboard mapping with no conflict context. */
    public KeyMapping(String name, int keyCode, String category) {
        // Null context; Forge leaves KeyConflictContext.UNIVERSAL here.
        this(name, null, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** Forge's constructor: a mapping of the given input type, active in the given context. */
    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode,
                      String category) {
        // Unlike Minecraft, mappings are not recorded in a static name map.
        this.name = name;
        this.category = category;
        this.conflictContext = conflictContext;
        this.key = new InputConstants.Key(type, keyCode);
    }

    /** The bound key or mouse button. */
    public InputConstants.Key getKey() {
        return key;
    }

    public IKeyConflictContext getKeyConflictContext() {
        return conflictContext;
    }

    /** consumeClick: true (and one click fewer) while clicks are queued. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Host-only: rebinds the mapping. */
    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** Host-only: presses the key (held, one more click queued). */
    public void press() {
        down = true;
        clickCount++;
    }

    /** Host-only: releases the key. */
    public void release() {
        down = false;
    }

    /** Host-only: whether the key is held. */
    public boolean isDown() {
        return down;
    }

    /** Host-only: the translation key naming the mapping. */
    public String getName() {
        return name;
    }

    /** Host-only: the translation key of the mapping's category. */
    public String getCategory() {
        return category;
    }
}
