package okhttp3;

import java.util.ArrayList;

/**
 * The statistics of a match; c replaces them on refresh.
 */
public class Pd extends ChartItem {

    private ArrayList<Statistic> statistics;

    public Pd(ArrayList<Statistic> statistics) {
        this.statistics = statistics;
    }

    public ArrayList<Statistic> getStatistics() {
        return statistics;
    }

    public void c(ArrayList<Statistic> statistics) {
        this.statistics = statistics;
    }
}
