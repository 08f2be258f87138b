/*
 * Ranks a trait's category set against an ordered list of category groups, where a lower index
 * means higher priority. Callers can sort traits by the returned number.
 */
package com.galrebex.eim.trait;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class TraitSelectionProfile {
    private final String name;
    private final List<Set<TraitSelectionCategory>> priorityGroups;

    /**
     * Copies each group with Set.copyOf, so later changes to the caller's sets or list do not
     * affect the profile. A null list, group or category makes the constructor throw
     * NullPointerException.
     */
    public TraitSelectionProfile(String name, List<Set<TraitSelectionCategory>> priorityGroups) {
        this.name = name;
        List<Set<TraitSelectionCategory>> groups = new ArrayList<>();
        for (Set<TraitSelectionCategory> group : priorityGroups) {
            groups.add(Set.copyOf(group));
        }
        this.priorityGroups = Collections.unmodifiableList(groups);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the index of the first group sharing any category with the input, or the group count
     * if none does, which also covers null and empty input. With groups [{RANGED}, {CONTROL,
     * AREA}], "frost_casting" gives 0, "freezing" gives 1, and "speedy" gives 2.
     */
    public int priorityFor(Set<TraitSelectionCategory> categories) {
        if (categories == null || categories.isEmpty()) {
            return priorityGroups.size();
        }
        for (int i = 0; i < priorityGroups.size(); i++) {
            for (TraitSelectionCategory category : categories) {
                if (priorityGroups.get(i).contains(category)) {
                    return i;
                }
            }
        }
        return priorityGroups.size();
    }
}
