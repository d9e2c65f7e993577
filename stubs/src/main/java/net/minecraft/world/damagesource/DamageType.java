// Stand-in for Minecraft's DamageType (host code, not served here): a kind of damage, named by its message id (damage type tags are keyed by it).
package net.minecraft.world.damagesource;

public class DamageType {
    private final String msgId;

    public DamageType(String msgId) {
        this.msgId = msgId;
    }
}
