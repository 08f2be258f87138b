/*
 * Holds one tier's fixed values (an identifier, a display name, a weight, and health and damage
 * multipliers), set once by the constructor and afterwards only read through getters.
 */
package com.galrebex.eim.core;

/**
 * Definición inmutable de un tier.
 */
public class EiMTierDefinition {
    
    private final String id;
    private final String displayName;
    private final int weight;
    private final double healthMultiplier;
    private final double damageMultiplier;
    
    /**
     * Stores each argument as given with no checks, so null strings or zero or negative numbers
     * reach the getters unchanged.
     */
    public EiMTierDefinition(String id, String displayName, int weight, double healthMultiplier, double damageMultiplier) {
        this.id = id;
        this.displayName = displayName;
        this.weight = weight;
        this.healthMultiplier = healthMultiplier;
        this.damageMultiplier = damageMultiplier;
    }
    
    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public int getWeight() { return weight; }
    public double getHealthMultiplier() { return healthMultiplier; }
    public double getDamageMultiplier() { return damageMultiplier; }
}
