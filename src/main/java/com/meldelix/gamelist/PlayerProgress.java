package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

import java.util.List;

public class PlayerProgress extends AccountManager {

    public PlayerProgress() {
        super(true, true, true);
    }

    /**
     * The current user's coin balance less what the games' pending moves spend (spins, boost
     * upgrades, continues), so that an upgrade that overspends shows as a negative balance; 0 when
     * there is no current user.
     */
    public long getCoins() {
        return getSpendableCoins();
    }

    /**
     * Returns the coin balance minus the coins reserved by the spending tracker. Returns 0 when
     * there is no current user.
     */
    public long getSpendableCoins() {
        if (hasCurrentUser()) {
            WFUser user = getCurrentUser();
            if (user != null) {
                return user.getCoin() - ServiceLocator.getInstance().getTotalSpentAmount();
            }
        }

        return 0;
    }

    /**
     * Returns null when there is no current user.
     */
    public LevelProgress getProgressForXp(long xpGained) {
        WFUser user = getCurrentUser();

        if (user != null) {
            List<String> levels = RunningConfig.getLevelXPThresholds();
            int level = levels.size() - 1;
            long xpTotal = user.getXp() + xpGained;

            // The scan starts at the user's current level. The result is the index before the
            // first threshold above the total, or the last index if none is above it. Example:
            // thresholds 0,100,250, level 1, total 120 gives level 1.
            for (int i = (int)user.getLevel(); i < levels.size(); i++) {
                if (xpTotal < Integer.valueOf(levels.get(i))) {
                    level = i - 1;
                    break;
                }
            }

            return new LevelProgress(this, xpTotal, level);
        }

        return null;
    }
}
