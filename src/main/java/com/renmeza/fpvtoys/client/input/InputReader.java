package com.renmeza.fpvtoys.client.input;

import com.renmeza.fpvtoys.config.FpvConfig;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWGamepadState;

/**
 * Ejes de control leidos del teclado, o del mando si esta activado en la
 * configuracion.
 *
 * Los ejes se suavizan por tick.
 */
public final class InputReader
{
    public record Axes(float move, float turn, boolean action, boolean reverse,
                       boolean fire, boolean exit, float lookX, float lookY,
                       boolean gamepad,
                       // Flancos (una pulsacion, no estado mantenido):
                       boolean mark, boolean view, boolean cycle, boolean arm,
                       boolean detonate, boolean mode, boolean hook,
                       boolean grab)
    {
    }

    /**
     * PREV is indexed in the same order as the "now" array in poll: exit, mark, view, cycle, arm,
     * detonate, mode, hook, grab. It starts all true so a button already held on the first poll
     * gives no edge.
     */
    private static final boolean[] PREV = {true, true, true, true, true, true, true, true, true};
    private static final GLFWGamepadState STATE = GLFWGamepadState.create();
    private static float move;
    private static float turn;

    private InputReader()
    {
    }

    /** Pone los ejes a cero y marca los botones como pulsados, para que lo
     *  que siga pulsado no cuente como flanco. */
    public static void reset()
    {
        turn = 0;
        move = 0;
        // Without this, a key still held when piloting starts would fire its action once on the
        // first poll.
        Arrays.fill(PREV, true); // que lo pulsado no conte como flanco
    }

    /** Lee los ejes y botones; con una pantalla abierta los ejes solo se frenan
     *  y no se informa ningun boton. */
    public static Axes poll(boolean screenOpen)
    {
        if (screenOpen)
        {
            // With a screen open the axes only ease toward zero. At a step of 0.2 per tick, a full
            // axis of 1.0 reaches zero after five polls.
            move = Mth.m_14121_(move, 0, 0.2f);
            turn = Mth.m_14121_(turn, 0, 0.2f);
            // A press made while the screen is open must not count as a new edge when the screen
            // closes.
            Arrays.fill(PREV, true); // pulse con pantalla no salta al reabrir
            return new Axes(move, turn, false, false, false, false, 0, 0, false,
                    false, false, false, false, false, false, false, false);
        }

        float mv = axis(KeyBindings.UP, KeyBindings.DOWN);
        float tn = axis(KeyBindings.RIGHT, KeyBindings.LEFT);
        boolean action = KeyBindings.held(KeyBindings.ACTION);
        boolean reverse = KeyBindings.held(KeyBindings.REVERSE);
        // Fire is dropped when its key is also a movement key, so one key never both moves and
        // shoots.
        boolean fire = KeyBindings.held(KeyBindings.FIRE) && !KeyBindings.sharesMovementKey(KeyBindings.FIRE);
        boolean exit = KeyBindings.held(KeyBindings.EXIT);
        boolean mark = KeyBindings.held(KeyBindings.MARK);
        boolean view = KeyBindings.held(KeyBindings.VIEW);
        boolean cycle = KeyBindings.held(KeyBindings.CYCLE);
        boolean arm = KeyBindings.held(KeyBindings.ARM);
        boolean det = KeyBindings.held(KeyBindings.DETONATE);
        boolean mode = KeyBindings.held(KeyBindings.MODE);
        boolean hook = KeyBindings.held(KeyBindings.HOOK);
        boolean grab = KeyBindings.held(KeyBindings.GRAB);
        float lookX = 0;
        float lookY = 0;
        boolean pad = false;

        if (FpvConfig.GAMEPAD.get())
        {
            // Besides the id, findGamepad fills STATE, and every STATE read below depends on it. A
            // result of -1 leaves STATE unread for this tick.
            int jid = findGamepad();
            if (jid >= 0)
            {
                pad = true;
                float dz = FpvConfig.GAMEPAD_DEADZONE.get().floatValue();
                // GLFW reports the left stick Y as negative when pushed up, so it is negated to
                // make "up" mean forward.
                float ly = dead(-STATE.axes(GLFW.GLFW_GAMEPAD_AXIS_LEFT_Y), dz);
                float lx = dead(STATE.axes(GLFW.GLFW_GAMEPAD_AXIS_LEFT_X), dz);
                float speed = FpvConfig.GAMEPAD_LOOK_SPEED.get().floatValue();
                // Mirada con el stick derecho, escalada por la velocidad configurada.
                lookX = dead(STATE.axes(GLFW.GLFW_GAMEPAD_AXIS_RIGHT_X), dz) * speed;
                lookY = dead(STATE.axes(GLFW.GLFW_GAMEPAD_AXIS_RIGHT_Y), dz) * speed;

                // El stick solo cuenta si las teclas no mueven ese eje.
                if (mv == 0) mv = ly;
                if (tn == 0) tn = lx;

                action |= button(GLFW.GLFW_GAMEPAD_BUTTON_A);
                // B y la bumper izquierda: reversa.
                reverse |= button(GLFW.GLFW_GAMEPAD_BUTTON_B)
                        || button(GLFW.GLFW_GAMEPAD_BUTTON_LEFT_BUMPER);
                // R2 analogico: disparo por encima de media pulsacion.
                fire |= (STATE.axes(GLFW.GLFW_GAMEPAD_AXIS_RIGHT_TRIGGER) + 1) / 2 > 0.5f;
                exit |= button(GLFW.GLFW_GAMEPAD_BUTTON_BACK);
                mark |= button(GLFW.GLFW_GAMEPAD_BUTTON_X);   // marcar
                cycle |= button(GLFW.GLFW_GAMEPAD_BUTTON_Y);  // ciclar
                view |= button(GLFW.GLFW_GAMEPAD_BUTTON_RIGHT_BUMPER); // cambiar vista
                arm |= button(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_UP);       // armar
                det |= button(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_DOWN);     // detonar
                mode |= button(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_RIGHT);   // cambiar fuego
                hook |= button(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_LEFT);    // gancho
                grab |= button(GLFW.GLFW_GAMEPAD_BUTTON_LEFT_THUMB);   // agarrar
            }
        }

        // Al soltar, el eje vuelve a cero mas deprisa de lo que sube.
        move = Mth.m_14121_(move, mv, mv == 0 ? 0.2f : 0.12f);
        turn = Mth.m_14121_(turn, tn, tn == 0 ? 0.25f : 0.15f);

        // Flanco de subida: solo cuenta la pulsacion, no mantener como un auto-repeat.
        boolean[] now = {exit, mark, view, cycle, arm, det, mode, hook, grab};
        boolean[] edge = new boolean[now.length];
        for (int i = 0; i < now.length; i++)
        {
            // This is true only on the tick where the button goes from released to pressed.
            edge[i] = now[i] && !PREV[i];
            PREV[i] = now[i];
        }

        return new Axes(move, turn, action, reverse, fire, edge[0], lookX, lookY, pad,
                edge[1], edge[2], edge[3], edge[4], edge[5], edge[6], edge[7], edge[8]);
    }

    /** Primer mando estandar conectado; deja su estado en STATE. */
    private static int findGamepad()
    {
        // The scan stops at the first pad that is present, has a gamepad mapping and returns its
        // state. Pads that report no state are skipped.
        for (int jid = GLFW.GLFW_JOYSTICK_1; jid <= GLFW.GLFW_JOYSTICK_LAST; jid++)
        {
            if (GLFW.glfwJoystickPresent(jid) && GLFW.glfwJoystickIsGamepad(jid)
                    && GLFW.glfwGetGamepadState(jid, STATE))
            {
                return jid;
            }
        }
        return -1;
    }

    private static boolean button(int b)
    {
        return STATE.buttons(b) == GLFW.GLFW_PRESS;
    }

    /** Zona muerta reescalada: fuera de ella el valor vuelve a arrancar de 0. */
    private static float dead(float v, float dz)
    {
        float a = Math.abs(v);
        // The output is rescaled so that motion starts at 0 at the deadzone edge. With dz=0.2 and
        // v=0.6, this gives (0.6-0.2)/0.8 = 0.5. A dz of 1 or more makes every input fall inside
        // the deadzone.
        return a <= dz ? 0 : Math.copySign(Math.min(1, (a - dz) / (1 - dz)), v);
    }

    private static float axis(KeyMapping pos, KeyMapping neg)
    {
        // Holding both keys gives 0, and so does holding neither.
        return (KeyBindings.held(pos) ? 1f : 0) - (KeyBindings.held(neg) ? 1f : 0);
    }
}
