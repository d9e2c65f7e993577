// Stand-in for Minecraft's SynchedEntityData (host code, not served here): an entity's synched fields, define/get/set by accessor (one process, so nothing is sent).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    /** Number of ids handed out per entity class (a subclass continues after its superclasses). */
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();

    /** The entity these fields belong to. */
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId(entityClass, serializer): the next id for that class, after the ids of its superclasses */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> entityClass, EntityDataSerializer<T> serializer) {
        int id;
        if (ID_COUNTS.containsKey(entityClass)) {
            id = ID_COUNTS.get(entityClass);
        } else {
            id = 0;
            for (Class<?> c = entityClass.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ID_COUNTS.containsKey(c)) {
                    id = ID_COUNTS.get(c);
                    break;
                }
            }
        }
        ID_COUNTS.put(entityClass, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define(accessor, initial value); defining the same id twice is an error */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.m_135015_() + "!");
        }
        values.put(accessor.m_135015_(), value);
    }

    /** get(accessor) */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Data value id not found: " + accessor.m_135015_());
        }
        return (T) values.get(accessor.m_135015_());
    }

    /** set(accessor, value) */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Data value id not found: " + accessor.m_135015_());
        }
        values.put(accessor.m_135015_(), value);
    }
}
