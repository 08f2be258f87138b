// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.common.damagesource;

import net.minecraft.world.damagesource.DamageSource;

// The damage of one hurt call: the original amount and the amount after listeners changed it.
public class DamageContainer {
    private final DamageSource source;
    private final float originalDamage;
    private float newDamage;
    private float blockedDamage;
    private int postAttackInvulnerabilityTicks = 20;

    public DamageContainer(DamageSource source, float originalDamage) {
        this.source = source;
        this.originalDamage = originalDamage;
        this.newDamage = originalDamage;
    }

    public DamageSource getSource() { return source; }
    public float getOriginalDamage() { return originalDamage; }
    public float getNewDamage() { return newDamage; }
    public void setNewDamage(float damage) { this.newDamage = damage; }
    public float getBlockedDamage() { return blockedDamage; }
    public void setBlockedDamage(float blocked) { this.blockedDamage = blocked; }
    public int getPostAttackInvulnerabilityTicks() { return postAttackInvulnerabilityTicks; }
    public void setPostAttackInvulnerabilityTicks(int ticks) { this.postAttackInvulnerabilityTicks = ticks; }
}
