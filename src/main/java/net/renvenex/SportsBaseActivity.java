/*
 * Base for sports screens that keeps per-tab state in maps keyed by MatchActivity.Tab: item lists,
 * labels, click listeners, bind handlers and refresh observers, which tab fragments read back
 * through the getters. createRequest builds one ModuleListFragment per tab, queues it in
 * pendingRequests and records the tab's label. Feed item clicks are routed by type, opening a
 * competition screen with the item as JSON or a match screen with the item handed over through
 * putData. The shared sportsApi and gson are built in init during onCreate.
 */
package net.renvenex;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.quatevik.bilhetesconsultas.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.renvenex.helpers.SportsApi;
import net.renvenex.models.Competition;
import net.renvenex.models.Match;

import com.google.gson.FieldAttributes;
import okhttp3.FeedAdapter;
import okhttp3.ModuleListFragment;
import okhttp3.Qh;
import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class SportsBaseActivity extends BaseActivity implements FeedAdapter.ItemClickListener {

    protected Gson gson;
    /**
     * Every fragment made by createRequest is appended here in call order; nothing in this class
     * removes them.
     */
    protected ArrayList<ModuleListFragment> pendingRequests = new ArrayList<>();
    protected HashMap<MatchActivity.Tab, ArrayList<Object>> itemsByKey = new HashMap<>();
    protected HashMap<MatchActivity.Tab, String> labelsByKey = new HashMap<>();
    protected HashMap<MatchActivity.Tab, FeedAdapter.ItemClickListener> listeners = new HashMap<>();
    protected HashMap<MatchActivity.Tab, FeedAdapter.BindListener> handlers = new HashMap<>();
    protected HashMap<MatchActivity.Tab, FeedAdapter.RefreshListener> observers = new HashMap<>();

    protected SportsApi sportsApi;

    /**
     * Both onCreate overloads call this, so sportsApi and gson are set before subclasses use
     * them.
     */
    private void init() {
        sportsApi = new SportsApi(this);
        ExclusionStrategy filter = new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                // Accepts only when getAnnotation(Qh.class) on the given FieldAttributes yields
                // non-null. The class check in shouldSkipClass never accepts.
                return field.getAnnotation(Qh.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        };

        // The strategy is registered for serialization only, so fields marked with Qh are left out
        // of toJson output such as the competition extra, while deserialization still reads them.
        gson = new GsonBuilder().addSerializationExclusionStrategy(filter).create();
    }

    public void setHandler(MatchActivity.Tab key, FeedAdapter.BindListener listener) {
        handlers.put(key, listener);
    }

    @Override
    public void onItemClick(Object item, int position) {
        // Items of any other type are ignored, and the position argument is not used.
        if(item instanceof Competition) {
            openCompetition((Competition) item);
        } else if(item instanceof Match) {
            openMatch((Match) item);
        }
    }

    public ModuleListFragment createRequest(MatchActivity.Tab key, String label) {
        ModuleListFragment fragment = ModuleListFragment.newInstance(key);
        pendingRequests.add(fragment);
        // A second call with the same key queues another fragment and replaces the earlier label.
        labelsByKey.put(key, label);
        return fragment;
    }

    public FeedAdapter.ItemClickListener getListener(MatchActivity.Tab key) {
        // Returns null both for an unknown key and for a key mapped to null, so callers must
        // check.
        if(listeners.containsKey(key)) return listeners.get(key);
        return null;
    }

    public FeedAdapter.BindListener getHandler(MatchActivity.Tab key) {
        if(handlers.containsKey(key)) return handlers.get(key);
        return null;
    }

    public ArrayList<Object> getItems(MatchActivity.Tab key) {
        // Creates and stores an empty list on first access, so callers can fill the returned list
        // and later calls get the same instance.
        if(!itemsByKey.containsKey(key)) itemsByKey.put(key, new ArrayList<>());
        return itemsByKey.get(key);
    }

    public FeedAdapter.RefreshListener getObserver(MatchActivity.Tab key) {
        if(observers.containsKey(key)) return observers.get(key);
        return null;
    }

    public String getLabel(MatchActivity.Tab key) {
        if(labelsByKey.containsKey(key)) return labelsByKey.get(key);
        // A missing label yields an empty string rather than null.
        return "";
    }

    public void openCompetition(Competition item) {
        Intent intent = new Intent(this, CompetitionActivity.class);
        // The competition travels as a JSON string extra under "competition", serialized with the
        // Qh-skipping gson.
        intent.putExtra("competition", gson.toJson(item));
        startActivity(intent);
    }

    public void openMatch(Match item) {
        // The match goes through putData, keyed by MatchActivity's class, rather than as an intent
        // extra, and it is stored before the activity starts.
        putData(MatchActivity.class, "match", item);
        Intent intent = new Intent(this, MatchActivity.class);
        startActivity(intent);
    }

    public void setListener(MatchActivity.Tab key, FeedAdapter.ItemClickListener listener) {
        listeners.put(key, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        init();
    }
}
