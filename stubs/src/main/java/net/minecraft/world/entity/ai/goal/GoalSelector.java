// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

// Goals by priority: running goals that can't continue stop; free goals (lower number wins a flag) start; running goals tick.
public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override public boolean canUse() { return false; }
    }) {
        @Override public boolean isRunning() { return false; }
    };

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {}

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeAllGoals(Predicate<Goal> filter) {
        availableGoals.removeIf(w -> {
            if (!filter.test(w.getGoal())) return false;
            if (w.isRunning()) w.stop();
            return true;
        });
    }

    public void removeGoal(Goal goal) {
        availableGoals.removeIf(w -> {
            if (w.getGoal() != goal) return false;
            if (w.isRunning()) w.stop();
            return true;
        });
        lockedFlags.entrySet().removeIf(e -> e.getValue().getGoal() == goal);
    }

    private static boolean goalContainsAnyFlags(WrappedGoal goal, EnumSet<Goal.Flag> flags) {
        for (Goal.Flag f : goal.getFlags()) if (flags.contains(f)) return true;
        return false;
    }

    private boolean goalCanBeReplacedForAllFlags(WrappedGoal goal) {
        for (Goal.Flag f : goal.getFlags()) {
            if (!lockedFlags.getOrDefault(f, NO_GOAL).canBeReplacedBy(goal)) return false;
        }
        return true;
    }

    public void tick() {
        for (WrappedGoal w : availableGoals) {
            if (w.isRunning() && (goalContainsAnyFlags(w, disabledFlags) || !w.canContinueToUse())) w.stop();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
        // Minecraft tries goals in the order they were added, not sorted by priority, so this
        // sorting can change which goals start, and which get stopped, within one tick.
        availableGoals.stream().sorted(java.util.Comparator.comparingInt(WrappedGoal::getPriority)).forEach(w -> {
            if (!w.isRunning() && !goalContainsAnyFlags(w, disabledFlags) && goalCanBeReplacedForAllFlags(w) && w.canUse()) {
                for (Goal.Flag f : w.getFlags()) {
                    WrappedGoal old = lockedFlags.getOrDefault(f, NO_GOAL);
                    old.stop();
                    lockedFlags.put(f, w);
                }
                w.start();
            }
        });
        tickRunningGoals(true);
    }

    public void tickRunningGoals(boolean tickAll) {
        for (WrappedGoal w : availableGoals) {
            if (w.isRunning() && (tickAll || w.requiresUpdateEveryTick())) w.tick();
        }
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }
    public Stream<WrappedGoal> getRunningGoals() { return availableGoals.stream().filter(WrappedGoal::isRunning); }
    public void disableControlFlag(Goal.Flag flag) { disabledFlags.add(flag); }
    public void enableControlFlag(Goal.Flag flag) { disabledFlags.remove(flag); }
    public void setControlFlag(Goal.Flag flag, boolean enabled) { if (enabled) enableControlFlag(flag); else disableControlFlag(flag); }
}
