/*
 * Holds per-mob state (a material category, a numeric level, processed and clone flags, an
 * optional leader UUID and a list of trait ids) and converts it to and from a CompoundTag so it
 * can be saved with the entity. serializeNBT writes each value under a fixed key, and
 * deserializeNBT reads the same keys back.
 */
package com.galrebex.eim.core;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public final class EiMMobData {

    /**
     * Starts as an empty string, so a fresh instance serializes a non-null category.
     */
    private String materialCategory = "";

    private int romanLevel;

    private boolean processed;

    private boolean clone;

    /**
     * Null means no leader: serializeNBT then omits the LeaderId key, and deserializeNBT maps its
     * absence back to null.
     */
    private UUID leaderId;

    private List<String> activeTraits = new ArrayList<>();

    public String getMaterialCategory() {
        return materialCategory;
    }

    public void setMaterialCategory(final String materialCategory) {
        this.materialCategory = materialCategory;
    }

    public int getRomanLevel() {
        return romanLevel;
    }

    public void setRomanLevel(final int romanLevel) {
        this.romanLevel = romanLevel;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(final boolean processed) {
        this.processed = processed;
    }

    public boolean isClone() {
        return clone;
    }

    public void setClone(final boolean clone) {
        this.clone = clone;
    }

    public UUID getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(final UUID leaderId) {
        this.leaderId = leaderId;
    }

    /**
     * Returns an unmodifiable copy, so callers cannot change the stored list; List.copyOf throws
     * if any stored id is null.
     */
    public List<String> getActiveTraits() {
        return List.copyOf(activeTraits);
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this object.
     */
    public void setActiveTraits(final List<String> traits) {
        this.activeTraits = new ArrayList<>(traits);
    }

    /**
     * Appends without a duplicate check, so adding the same id twice stores it twice and
     * serializes both.
     */
    public void addTrait(final String traitId) {
        activeTraits.add(traitId);
    }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.putString("MaterialCategory", materialCategory);
        tag.putInt("RomanLevel", romanLevel);
        tag.putBoolean("IsProcessed", processed);
        tag.putBoolean("IsClone", clone);
        if (leaderId != null) {
            tag.putUUID("LeaderId", leaderId);
        }
        ListTag traitsTag = new ListTag();
        for (String trait : activeTraits) {
            traitsTag.add(StringTag.valueOf(trait));
        }
        tag.put("ActiveTraits", traitsTag);
        return tag;
    }

    /**
     * Missing keys fall back to the CompoundTag defaults: empty string, 0 and false. The trait
     * list comes back empty when ActiveTraits is absent or is not a list of strings.
     */
    public void deserializeNBT(final CompoundTag tag) {
        materialCategory = tag.getString("MaterialCategory");
        romanLevel = tag.getInt("RomanLevel");
        processed = tag.getBoolean("IsProcessed");
        clone = tag.getBoolean("IsClone");
        leaderId = tag.hasUUID("LeaderId") ? tag.getUUID("LeaderId") : null;
        ListTag traitsTag = tag.getList("ActiveTraits", Tag.TAG_STRING);
        List<String> traits = new ArrayList<>(traitsTag.size());
        for (int i = 0; i < traitsTag.size(); i++) {
            traits.add(traitsTag.getString(i));
        }
        // The trait list is replaced, not merged, so traits added before the call are dropped.
        activeTraits = traits;
    }
}
