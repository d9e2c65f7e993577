// Stand-in for Mojang's DataFixerUpper Type (host code, not served here): a data fixer type; the mod
// only passes null for it.
package com.mojang.datafixers.types;

public interface Type<A> {
}
