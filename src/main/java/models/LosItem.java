package models;

import java.util.ArrayList;
import java.util.List;

/**
 * One suggested lost-and-found match: its id and the lost and found entries it pairs.
 */
public class LosItem {
    private String matchId;
    private List<LostFoundEntry> entries = new ArrayList<>();

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public List<LostFoundEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<LostFoundEntry> entries) {
        this.entries = entries;
    }
}
