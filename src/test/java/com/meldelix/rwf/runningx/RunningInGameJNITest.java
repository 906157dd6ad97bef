package com.meldelix.rwf.runningx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Calls into RunningInGameJNI move the engine stand-in (stubs/engine). Tests share one engine, so
 * each starts by leaving whatever run an earlier test left.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningInGameJNITest {

    @Before
    public void leaveAnyRun() {
        RunningInGameJNI.RunningRTInitSingleton();
        RunningInGameJNI.onetimeFuelCleanup();
        RunningInGameJNI.setFtue(false);
        RunningInGameJNI.setPaused(false);
        RunningInGameJNI.boostMgrReset();
    }

    private static void steps(int n) {
        for (int i = 0; i < n; i++) {
            RunningInGameJNI.step();
        }
    }

    @Test
    public void aRunGrowsWithStepsAndTouchesAndEndsAtAnObstacle() {
        assertTrue(RunningInGameJNI.isRTInitialized());
        RunningInGameJNI.setWhichRound(1);
        RunningInGameJNI.enterGame();
        steps(50);
        assertEquals(50, RunningInGameJNI.getPlayerDistance());
        assertEquals(5, RunningInGameJNI.getPlayerStars());
        RunningInGameJNI.touchEvent(0, 10f, 10f);           // a jump catches a star
        assertEquals(6, RunningInGameJNI.getPlayerStars());
        RunningInGameJNI.setPaused(true);
        steps(10);
        assertEquals(50, RunningInGameJNI.getPlayerDistance());
        RunningInGameJNI.setPaused(false);
        steps(70);                                          // the jump is long over at 100 m
        assertEquals(100, RunningInGameJNI.getPlayerDistance());
        assertTrue(RunningInGameJNI.getPlayerHitFlags() != 0);
        assertTrue(RunningInGameJNI.saveGameOnResign());
        assertEquals(100 + 11, RunningInGameJNI.getPlayerScore());
        Map<String, String> turn = RunningInGameJNI.postTurnData();
        assertEquals("1", turn.get("impacts"));
        assertEquals("obstacle^1", turn.get("hitTypes"));

        RunningInGameJNI.setTryAgainCompleteTurn(true);     // the run is over: finish the turn
        steps(10);
        assertEquals(100, RunningInGameJNI.getPlayerDistance());
        assertEquals(11, RunningInGameJNI.getPlayerStars());
        assertEquals(1, RunningInGameJNI.getWhichRound());
        assertTrue(RunningInGameJNI.getSavedOnFinish());
        assertFalse(RunningInGameJNI.saveGameOnResign());
    }

    @Test
    public void configsAndBoostsShapeTheRun() {
        RunningInGameJNI.setStringConfig("DestructoReward", "[5,20,40]");
        RunningInGameJNI.setIntConfig("MilestoneDistance", 30);
        RunningInGameJNI.setIntConfig("MilestoneXPReward", 4);
        assertEquals(20, RunningInGameJNI.boostMgrGetBoostStarValueForUpgradeLevel(11, 1));
        assertEquals(0, RunningInGameJNI.boostMgrGetBoostStarValueForUpgradeLevel(11, 3));

        RunningInGameJNI.boostMgrSetSelectedBoost(4, -1, 0);   // double stars
        RunningInGameJNI.boostMgrSetSelectedBoost(4, -1, 1);   // upgraded once: x3
        RunningInGameJNI.boostMgrSetSelectedBoost(11, -1, 1);  // destructo
        RunningInGameJNI.boostMgrActivateBoosts();
        assertEquals(3, RunningInGameJNI.boostMgrGetStarMultiplier());

        RunningInGameJNI.enterGame();
        steps(90);
        RunningInGameJNI.touchEvent(0, 0f, 0f);
        steps(10);                                          // clears the obstacle at 100 m
        assertEquals(100, RunningInGameJNI.getPlayerDistance());
        assertEquals(90, RunningInGameJNI.getLastMilestoneDistance());
        assertEquals(12, RunningInGameJNI.getXpRewardTotal());
        assertEquals(10 + 1 + 20, RunningInGameJNI.getPlayerStars());
        assertEquals(100 + 31 * 3, RunningInGameJNI.getPlayerScore());
        RunningInGameJNI.setIntConfig("MilestoneDistance", 1000);
    }

    @Test
    public void savedDataComesBackOnlyWhenNoRunIsOn() {
        RunningInGameJNI.setSavedDataValid(true);
        RunningInGameJNI.setSavedDataGameStateInfo(1, false, 0);
        RunningInGameJNI.setSavedDataPlayerInfo(150, 150, 12, 1, 2, 0);
        assertEquals(150, RunningInGameJNI.getPlayerDistance());
        assertEquals(100, RunningInGameJNI.getTotalCostOfMulligansUsed());
        steps(5);
        assertEquals(155, RunningInGameJNI.getPlayerDistance());

        RunningInGameJNI.setSavedDataValid(true);            // the run is on: nothing is restored
        RunningInGameJNI.setSavedDataPlayerInfo(0, 7, 0, 0, 0, 0);
        assertEquals(155, RunningInGameJNI.getPlayerDistance());
    }
}
