package okhttp3;

import android.graphics.Typeface;

import java.util.List;

/**
 * The header of a standings table: its columns. Columns 0 and 1 are the position and the team;
 * each row holds the values of the others.
 */
public class StandingsItem {

    private List<Entry> columns;

    public StandingsItem(List<Entry> columns) {
        this.columns = columns;
    }

    public List<Entry> getColumns() {
        return columns;
    }

    /**
     * A column: the row key its values are read by, its title, its share of the width, its
     * opacity and its Typeface style.
     */
    public static class Entry {

        public static int DEFAULT_STYLE = Typeface.NORMAL;

        private String key;
        private String name;
        private float weight;
        private float alpha;
        private int style;

        public Entry(String key, String name, float weight, float alpha, int style) {
            this.key = key;
            this.name = name;
            this.weight = weight;
            this.alpha = alpha;
            this.style = style;
        }

        public float getAlpha() {
            return alpha;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public int getStyle() {
            return style;
        }

        public float getWeight() {
            return weight;
        }
    }
}
