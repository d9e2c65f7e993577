/*
 * Declares the pilot's sixteen key mappings, each tied to one shared conflict context that is
 * active only while PilotClient.isPiloting() returns true. FIRE and MARK default to the left and
 * right mouse buttons, and every other mapping defaults to a keyboard key. register hands all
 * sixteen mappings to the registration event. held reads the physical state of whatever key a
 * mapping is currently bound to straight from GLFW, and sharesMovementKey lets a caller ignore an
 * action that was rebound onto one of the six movement or throttle keys.
 */
package com.renmeza.fpvtoys.client.input;

import com.mojang.blaze3d.platform.InputConstants;
import com.renmeza.fpvtoys.client.PilotClient;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.IKeyConflictContext;

import org.lwjgl.glfw.GLFW;

/**
 * Teclado del piloto. El disparo y la marca usan raton; todo lo demas, teclas.
 *
 * Usan su propio contexto de conflicto, activo solo mientras se pilota.
 */
public final class KeyBindings
{
    public static final String CATEGORY = "key.categories.fpvtoys";

    /**
     * One instance is shared by every mapping below, and isActive is asked again on each check, so
     * the bindings switch on and off with piloting without being re-registered.
     */
    public static final IKeyConflictContext PILOTING = new IKeyConflictContext()
    {
        @Override
        public boolean isActive()
        {
            return PilotClient.isPiloting();
        }

        @Override
        public boolean conflicts(IKeyConflictContext other)
        {
            // The context conflicts only with itself, so only two pilot mappings on the same key
            // count as a conflict.
            return other == this;
        }
    };

    public static final KeyMapping UP = key("up", GLFW.GLFW_KEY_W);
    public static final KeyMapping DOWN = key("down", GLFW.GLFW_KEY_S);
    public static final KeyMapping LEFT = key("left", GLFW.GLFW_KEY_A);
    public static final KeyMapping RIGHT = key("right", GLFW.GLFW_KEY_D);
    public static final KeyMapping ACTION = key("action", GLFW.GLFW_KEY_SPACE);
    /** Frenar o retroceder. */
    public static final KeyMapping REVERSE = key("reverse", GLFW.GLFW_KEY_LEFT_CONTROL);
    public static final KeyMapping FIRE = new KeyMapping("key.fpvtoys.shoot", PILOTING,
            InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, CATEGORY);
    /** Marcar. */
    public static final KeyMapping MARK = new KeyMapping("key.fpvtoys.mark", PILOTING,
            InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, CATEGORY);
    /** Cambiar de vista. */
    public static final KeyMapping VIEW = key("view", GLFW.GLFW_KEY_V);
    /** Ciclar. */
    public static final KeyMapping CYCLE = key("cycle", GLFW.GLFW_KEY_R);
    /** Cambiar el modo de fuego. */
    public static final KeyMapping MODE = key("fire_mode", GLFW.GLFW_KEY_T);
    /** Armar. */
    public static final KeyMapping ARM = key("arm", GLFW.GLFW_KEY_B);
    /** Detonar. */
    public static final KeyMapping DETONATE = key("detonate", GLFW.GLFW_KEY_G);
    /** Salir. */
    public static final KeyMapping EXIT = key("exit", GLFW.GLFW_KEY_F);
    /** Lanzar el gancho. */
    public static final KeyMapping HOOK = key("hook", GLFW.GLFW_KEY_H);
    /** Agarrar. */
    public static final KeyMapping GRAB = key("grab", GLFW.GLFW_KEY_J);

    /**
     * Builds a keyboard mapping named "key.fpvtoys." plus the suffix, for example "key.fpvtoys.up"
     * for W, in the pilot category and context.
     */
    private static KeyMapping key(String name, int glfwKey)
    {
        return new KeyMapping("key.fpvtoys." + name, PILOTING,
                InputConstants.Type.KEYSYM, glfwKey, CATEGORY);
    }

    private KeyBindings()
    {
    }

    public static void register(RegisterKeyMappingsEvent e)
    {
        // The list must be kept in step with the fields above, because a mapping left out here is
        // never registered.
        for (KeyMapping k : new KeyMapping[]{UP, DOWN, LEFT, RIGHT, ACTION, REVERSE, FIRE, MARK, VIEW, CYCLE, MODE, ARM, DETONATE, EXIT, HOOK, GRAB})
        {
            e.register(k);
        }
    }

    /**
     * Compares the bound keys as they are now, so rebinding is honoured. For example, with FIRE
     * rebound to Space it matches ACTION and returns true. Only UP, DOWN, LEFT, RIGHT, ACTION and
     * REVERSE are checked.
     */
    public static boolean sharesMovementKey(KeyMapping k)
    {
        for (KeyMapping m : new KeyMapping[]{UP, DOWN, LEFT, RIGHT, ACTION, REVERSE})
        {
            if (m.getKey().equals(k.getKey()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Lee el estado de la tecla o boton directamente de GLFW en lugar de isDown().
     */
    public static boolean held(KeyMapping k)
    {
        InputConstants.Key key = k.getKey();
        // A mapping whose key equals InputConstants.f_84822_ always reads as not held, and GLFW is
        // not queried.
        if (key.equals(InputConstants.f_84822_))
        {
            return false;
        }
        long win = Minecraft.m_91087_().m_91268_().m_85439_();
        if (key.m_84868_() == InputConstants.Type.MOUSE)
        {
            return GLFW.glfwGetMouseButton(win, key.m_84873_()) == GLFW.GLFW_PRESS;
        }
        // Any key type other than MOUSE or KEYSYM reads as not held.
        return key.m_84868_() == InputConstants.Type.KEYSYM
                && InputConstants.m_84830_(win, key.m_84873_());
    }
}
