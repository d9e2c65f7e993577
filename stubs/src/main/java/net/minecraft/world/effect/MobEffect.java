// Stand-in for Minecraft's MobEffect (host code, not served here): a kind of status effect.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;

    public MobEffect(String name) {
        this.name = name;
    }
}
