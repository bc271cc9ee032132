/*
 * Ranks ordered by rising point thresholds. The static lookups walk values() in declaration order
 * and stop at the first threshold above a score, so the constants must stay sorted by points.
 */
package com.calmelix.restcall.model;

public enum UserRankEnum {
    WAITER("waiter", 50),
    SOMMELIER("sommelier", 100),
    SU_CHEF("su_chef", 500),
    CHEF("chef", 1000),
    HIGH_CHEF("high_chef", 3000),
    MASTER_CHEF("master_chef", 7000);
    String value;
    int points;

    private UserRankEnum(String value, int points) {
        this.value = value;
        this.points = points;
    }

    public String getValue() {
        return value;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Changes the threshold on the shared constant, so every later lookup sees the new value.
     */
    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Matches value exactly, with case; null or unknown input returns WAITER.
     */
    public static UserRankEnum fromString(String value) {
        for (UserRankEnum rank : UserRankEnum.values()) {
            if (rank.value.equals(value)) return rank;
        }
        return WAITER;
    }

    /**
     * Returns the last rank whose threshold is reached: 600 gives SU_CHEF, and 10 still gives
     * WAITER.
     */
    public static UserRankEnum getRankFromPoints(int points) {
        UserRankEnum maxRank = UserRankEnum.WAITER;
        for (UserRankEnum rank : UserRankEnum.values()) {
            if (points < rank.points)
                break;
            else
                maxRank = rank;
        }

        return maxRank;
    }

    /**
     * Returns the first rank above the score: 600 gives CHEF, and 7000 or more gives MASTER_CHEF.
     */
    public static UserRankEnum getNextRank(int points) {
        for (UserRankEnum rank : UserRankEnum.values()) {
            if (points < rank.points)
                return rank;
        }
        return MASTER_CHEF;
    }

    /**
     * Returns the points left to the next threshold: 600 gives 1000 - 600 = 400, and a score of
     * 7000 or more gives 0.
     */
    public static int getNumberPointsNextLevel(int points) {
        for (UserRankEnum rank : UserRankEnum.values()) {
            if (points < rank.points)
                return rank.points - points;
        }
        return 0;
    }
}
