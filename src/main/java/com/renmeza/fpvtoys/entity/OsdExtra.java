package com.renmeza.fpvtoys.entity;

/**
 * Implemented by vehicle types that put an extra status chunk on the OSD.
 */
public interface OsdExtra {
    /** A short OSD status chunk. */
    String osdExtra();

    /** True when {@link #osdExtra} describes something urgent. */
    default boolean osdExtraWarn() { return false; }
}
