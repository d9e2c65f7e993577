// Stand-in for Mojang's VertexConsumer (host code, not served here): the vertex builder chain; every step is a no-op here unless a host implementation records it.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    /** vertex: a position transformed by the pose matrix. */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    /** color (r, g, b, a in 0..1). */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return this;
    }

    /** uv: texture coordinates. */
    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    /** overlayCoords: packed overlay texture coordinates. */
    default VertexConsumer m_86008_(int overlay) {
        return this;
    }

    /** uv2: packed light. */
    default VertexConsumer m_85969_(int light) {
        return this;
    }

    /** normal: a normal transformed by the normal matrix. */
    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        return this;
    }

    /** endVertex: the vertex is complete. */
    default void m_5752_() {
    }
}
