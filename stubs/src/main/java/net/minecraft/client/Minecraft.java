// Stand-in for Minecraft's Minecraft (host code, not served here): the client singleton the host builds; it holds the client level, local player, options, screen, camera entity, window, font, resources, sounds and renderers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.net.URL;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;

    /** The client level (null when no world is loaded); the host assigns it. */
    public ClientLevel f_91073_;
    /** The local player (null when no world is loaded); the host assigns it. */
    public LocalPlayer f_91074_;
    /** Game options with their key mappings. */
    public final Options f_91066_;
    /** The open screen, or null when none is open; the host assigns it. */
    public Screen f_91080_;
    /** The font GUI text is measured with. */
    public final Font f_91062_;
    /** The game renderer, owner of the main camera. */
    public final GameRenderer f_91063_;
    /** Host-only: whether the game is paused (read through m_91104_). */
    public boolean paused;

    private final Window window;
    private final ResourceManager resourceManager;
    private final SoundManager soundManager;
    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderer;
    private Entity cameraEntity;

    /**
     * Host-only: builds the client (no window: handle 0; resources read from the class path) and
     * makes it the instance m_91087_ returns.
     */
    public Minecraft() {
        this.f_91066_ = new Options();
        this.f_91062_ = new Font();
        this.f_91063_ = new GameRenderer();
        this.window = new Window(0L);
        this.resourceManager = Minecraft::classPathResource;
        this.soundManager = new SoundManager();
        this.itemRenderer = new ItemRenderer();
        this.blockRenderer = new BlockRenderDispatcher();
        instance = this;
    }

    /** getInstance: the client singleton. */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Reads assets/<namespace>/<path> from the class path. */
    private static Optional<Resource> classPathResource(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Minecraft.class.getClassLoader();
        }
        URL url = loader.getResource(path);
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    /** isPaused. */
    public boolean m_91104_() {
        return paused;
    }

    /** getCameraEntity: the entity the view follows. */
    public Entity m_91288_() {
        return cameraEntity;
    }

    /** setCameraEntity: the view follows this entity; the main camera is moved onto it. */
    public void m_91118_(Entity entity) {
        this.cameraEntity = entity;
        // Minecraft moves the camera only when the next frame is rendered; this stub moves it at
        // once, with partial tick 1.
        if (entity != null) {
            f_91063_.m_109153_().setup(entity, 1.0F);
        }
    }

    /** getSoundManager. */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getResourceManager. */
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** getWindow. */
    public Window m_91268_() {
        return window;
    }

    /** getItemRenderer. */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** getBlockRenderer. */
    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }
}
