package okhttp3;

import java.util.ArrayList;

/**
 * The statistics of a match; setStatistics replaces them on refresh.
 */
public class StatisticsItem extends ChartItem {

    private ArrayList<Statistic> statistics;

    public StatisticsItem(ArrayList<Statistic> statistics) {
        this.statistics = statistics;
    }

    public ArrayList<Statistic> getStatistics() {
        return statistics;
    }

    public void setStatistics(ArrayList<Statistic> statistics) {
        this.statistics = statistics;
    }
}
