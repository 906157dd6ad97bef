/*
 * Maps each mission kind to a numeric id and to the type string that a mission definition carries.
 * TypedMission.parseFromJson compares the parsed type with each name, ignoring case, and keeps the
 * id of the first match. Ids run from 0 to 32 in declaration order. Several constants differ from
 * their string, so code matching on strings must use the name field.
 */
package com.meldelix.gamelist;

public enum MissionType {
    Distance(0, "Distance"),
    Stars(1, "PickupStars"),
    SmashBreakables(2, "SmashBreakables"),
    PickupMagnet(3, "PickupMagnet"),
    SlideUnderObstacles(4, "SlideUnderObstacles"),
    KnockdownRunners(5, "KnockdownRunners"),
    SmashBarrels(6, "SmashBarrels"),
    SmashHay(7, "SmashHay"),
    PickupStarBag(8, "PickupStarBag"),
    SmashCrates(9, "SmashCrate"),
    JumpTNT(10, "JumpTNT"),
    RunOnCarts(11, "RunOnCarts"),
    JumpOnBulls(12, "JumpOnBulls"),
    PickupRockets(13, "PickupRocket"),
    RunOnBuses(14, "RunOnBuses"),
    DistanceNoStumble(15, ""),
    BigStars(16, "PickupBigStars"),
    SlideThroughMelons(17, "SmashMelons"),
    KnockdownNamedRunners(18, ""),
    RunThroughAllies(19, "SurviveAlleyways"),
    LinkedJumpOnBulls(20, "ChainBullHops"),
    PassFriendsHighScore(21, ""),
    JumpOverOncomingBulls(22, "JumpOverOncomingBulls"),
    RunOnRamps(23, "RunOnRamps"),
    LinkBusJumps(24, "ChainBusJumps"),
    ChainTNTExplodes(25, "ChainExplodeTNT"),
    RunOnScaffling(26, "RunMetersOnScaffolding"),
    MetersWithNoJumps(27, "MetersWithNoJumps"),
    MetersOnCenterLane(28, "MetersOnCenterLane"),
    MetersWithNoSliding(29, "MetersWithNoSliding"),
    MetersWithNoPickups(30, "MetersWithNoPickUps"),
    Stumbles(31, "Stumbles"),
    TotalScore(32, "TotalScore");

    public int id;
    /**
     * Holds the type string, not the constant's name(): for example, SmashCrates.name is
     * "SmashCrate" and LinkedJumpOnBulls.name is "ChainBullHops".
     */
    public String name;

    MissionType(int id, String name)
    {
        this.id = id;
        this.name = name;
    }
}
