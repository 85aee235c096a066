package okhttp3;

import java.util.ArrayList;

/**
 * The statistics of a match; c replaces them on refresh.
 */
public class Pd extends ChartItem {

    private ArrayList<ap> statistics;

    public Pd(ArrayList<ap> statistics) {
        this.statistics = statistics;
    }

    public ArrayList<ap> getStatistics() {
        return statistics;
    }

    public void c(ArrayList<ap> statistics) {
        this.statistics = statistics;
    }
}
