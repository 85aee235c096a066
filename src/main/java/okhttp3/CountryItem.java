package okhttp3;

import java.util.ArrayList;

import net.renvenex.models.Competition;

/**
 * A country in the results menu with its competitions. An id of -1 marks the "all matches" entry.
 */
public class CountryItem {

    private int id;
    private String country;
    private String flag;
    private ArrayList<Competition> entries;
    private boolean expanded;

    public CountryItem(String country, String flag, ArrayList<Competition> entries) {
        this.country = country;
        this.flag = flag;
        this.entries = entries;
    }

    public String getCountry() {
        return country;
    }

    public ArrayList<Competition> getEntries() {
        return entries;
    }

    public String getFlag() {
        return flag;
    }

    public int getId() {
        return id;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The expanded country is the one selected in the menu.
     */
    public boolean isSelected() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setId(int id) {
        this.id = id;
    }
}
