// Stand-in for Minecraft's LevelReader (host code, not served here): a readable level (Forge's block-state friction takes one).
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
