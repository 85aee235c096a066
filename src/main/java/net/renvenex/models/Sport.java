/*
 * Top of the model tree: a sport with its competitions and a UI selection flag. linkChildren sets
 * each competition's sport and recurses down through matches, markets and odds. getFlag turns the
 * flag or name into an icon key through lookup tables and a stored setting.
 */
package net.renvenex.models;

import android.text.TextUtils;

import com.quatevik.bilhetesconsultas.utils.Settings;

import java.util.ArrayList;

import okhttp3.Qh;

public class Sport {


    public static final String SOCCER = "soccer";
    private String id, name, flag;

    public boolean isSelected() {
        return selected;
    }

    /**
     * transient, so Java serialization skips it and it comes back as false.
     */
    private transient boolean selected;
    @Qh
    private ArrayList<Competition> competitions;

    public Sport(String id, String name, ArrayList<Competition> competitions, String flag) {
        this.id = id;
        this.name = name;
        this.competitions = competitions;
        this.flag = flag;
    }

    public ArrayList<Competition> getCompetitions() {
        return competitions;
    }

    public String getFlag() {
        // Uses the name when flag is empty. The remap table, the "sports" setting keyed by the
        // value (defaulting to the value itself) and the predefined icon table then apply in that
        // order, each feeding the next. For example, an empty flag with a name found in remap ends
        // up as the remapped key before the later lookups.
        String val = TextUtils.isEmpty(flag) ? name : flag;
        if (com.quatevik.bilhetesconsultas.models.Sport.remap.containsKey(val)) {
            val = com.quatevik.bilhetesconsultas.models.Sport.remap.get(val);
        }
        val = Settings.getString("sports", val, val);
        if (com.quatevik.bilhetesconsultas.models.Sport.pre_defined_icons.containsKey(val)) {
            val = com.quatevik.bilhetesconsultas.models.Sport.pre_defined_icons.get(val);
        }
        return val;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void linkChildren() {
        for (Competition competition : competitions) {
            competition.setSport(this);
            competition.linkChildren();
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
