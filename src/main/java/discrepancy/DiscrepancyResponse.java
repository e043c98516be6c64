package discrepancy;

import app.housekeeping.rooms.DiscrepancyItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of GET /discrepancy-requests: {"status": ..., "result": {"discrepancies": [...]}}.
 */
public class DiscrepancyResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("result")
    private Result result;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("discrepancies")
        private ArrayList<DiscrepancyItem> discrepancies;

        public ArrayList<DiscrepancyItem> getDiscrepancies() {
            return discrepancies;
        }
    }
}
