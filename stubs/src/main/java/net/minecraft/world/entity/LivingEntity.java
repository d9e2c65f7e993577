// Stand-in for Minecraft's LivingEntity (host code, not served here): keeps health and effects; hurt posts Forge's attack, hurt and death events.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private float health;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    /** Head yaw and its value at the start of the tick. */
    public float f_20885_;
    public float f_20886_;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    /** Max health; 20 here. */
    public float m_21233_() {
        // A fixed 20, unlike Minecraft, which reads the max-health attribute.
        return 20f;
    }

    /** Health (the host reads it). */
    public float m_21223_() {
        return health;
    }

    /** Sets health within 0..max (the host sets it). */
    public void m_21153_(float health) {
        this.health = Math.max(0f, Math.min(health, m_21233_()));
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0f;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public void m_8119_() {
        f_20886_ = f_20885_;
        super.m_8119_();
    }

    /**
     * hurt: posts LivingAttackEvent (cancelled: no damage), then LivingHurtEvent (its amount is
     * used), lowers health; at zero posts LivingDeathEvent and removes the entity as killed.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // f_19802_ is not checked here, unlike Minecraft, where a recent hit blocks damage no
        // greater than it for a few ticks.
        if (m_9236_().f_46443_ || !m_6084_() || m_6673_(source)) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        float dealt = hurt.getAmount();
        if (dealt <= 0f) return false;
        m_21153_(health - dealt);
        if (health <= 0f && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            m_142687_(RemovalReason.KILLED);
        }
        return true;
    }

    /** Item in a hand; nothing by default. */
    public ItemStack m_21120_(InteractionHand hand) {
        return ItemStack.f_41583_;
    }

    /** setItemInHand; no hands to hold anything by default. */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
    }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    /** hasEffect (the host reads it). */
    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }
}
