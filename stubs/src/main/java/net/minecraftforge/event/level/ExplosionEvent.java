// Stand-in for Forge's ExplosionEvent (host code, not served here): posted by Level.explode; Detonate's entity list decides who is hurt.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    /**
     * Kept but not exposed; Forge offers getExplosion().
     */
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() {
        return level;
    }

    /** After the affected entities are listed, before they are hurt. */
    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entityList;

        public Detonate(Level level, Explosion explosion, List<Entity> entityList) {
            super(level, explosion);
            this.entityList = entityList;
        }

        /** The live, editable list: entities removed here are not hurt by the explosion. */
        public List<Entity> getAffectedEntities() {
            return entityList;
        }
    }
}
