// Stand-in for Minecraft's SynchedEntityData (host code, not served here): an entity's synched fields, define/get/set by accessor; the values set since the host last packed them go to the client's copy.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class SynchedEntityData {
    /** Number of ids handed out per entity class (a subclass continues after its superclasses). */
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();

    /** The entity these fields belong to. */
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();
    /** Ids set to a new value since the last packDirty. */
    private final Set<Integer> dirty = new LinkedHashSet<>();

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
        // There is no upper limit on ids here; Minecraft throws once an id passes 254, since one
        // byte carries it on the wire.
        ID_COUNTS.put(entityClass, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** define(accessor, initial value); defining the same id twice is an error */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.m_135015_() + "!");
        }
        values.put(accessor.m_135015_(), value);
        accessors.put(accessor.m_135015_(), accessor);
    }

    /** get(accessor) */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Data value id not found: " + accessor.m_135015_());
        }
        return (T) values.get(accessor.m_135015_());
    }

    /** set(accessor, value): a value other than the current one is marked to be sent */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Data value id not found: " + accessor.m_135015_());
        }
        if (!Objects.equals(values.put(accessor.m_135015_(), value), value)) dirty.add(accessor.m_135015_());
    }

    /** One synched value as sent: its accessor and a copy of the value. */
    public record DataValue(EntityDataAccessor<?> accessor, Object value) {
    }

    /** Host-only (packDirty): the values set since the last call, copied as the wire would; clears the marks. */
    public List<DataValue> packDirty() {
        List<DataValue> out = new ArrayList<>();
        for (int id : dirty) {
            Object v = values.get(id);
            v = v instanceof Quaternionf q ? new Quaternionf(q) : v instanceof Vector3f f ? new Vector3f(f) : v;
            out.add(new DataValue(accessors.get(id), v));
        }
        dirty.clear();
        return out;
    }

    /** Host-only (assignValues): stores values from the server and calls onSyncedDataUpdated for each. */
    public void assignValues(List<DataValue> packed) {
        for (DataValue d : packed) {
            values.put(d.accessor().m_135015_(), d.value());
            entity.m_7350_(d.accessor());
        }
    }
}
