// Stand-in for Minecraft's EntityDataSerializers (host code, not served here): one serializer constant per synched value type the mod uses.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Plain constants here; Minecraft's registers each serializer, which gives it its network id.
 */
public class EntityDataSerializers {
    /** byte */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() { };
    /** int */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() { };
    /** float */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() { };
    /** boolean */
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() { };
    /** optional block position */
    public static final EntityDataSerializer<Optional<BlockPos>> f_135039_ = new EntityDataSerializer<>() { };
    /** optional UUID */
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>() { };
    /** optional block state */
    public static final EntityDataSerializer<Optional<BlockState>> f_268618_ = new EntityDataSerializer<>() { };
    /** quaternion */
    public static final EntityDataSerializer<Quaternionf> f_268624_ = new EntityDataSerializer<>() { };
    /** 3-float vector */
    public static final EntityDataSerializer<Vector3f> f_268676_ = new EntityDataSerializer<>() { };
}
