/*
 * Shows one tab's list of items in a pull-to-refresh RecyclerView. newInstance stores the tab in
 * the fragment arguments, and onCreate reads it back. When the hosting activity is a
 * SportsBaseActivity, onCreate also takes that activity's item list and its click, bind and
 * refresh listeners for the tab. onCreateView then wires these into a new FeedAdapter and the
 * swipe layout, so it depends on onCreate having run first. setRefreshing may be called before the
 * view exists; the request is stored and applied when the view is built.
 */
package okhttp3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quatevik.casadasapostas.R;

import java.util.ArrayList;

import net.renvenex.MatchActivity;
import net.renvenex.SportsBaseActivity;

public class ModuleListFragment extends Fragment {

	private ArrayList<Object> items = new ArrayList<>();

	private MatchActivity.Tab tab = null;

	private RecyclerView recyclerView;
	private FeedAdapter adapter;
	private SwipeRefreshLayout swipeLayout;

	private FeedAdapter.ItemClickListener pendingFilter = null;
	private FeedAdapter.BindListener pendingSort = null;

	private SportsBaseActivity host;

	private FeedAdapter.RefreshListener refreshCallback = null;

	private boolean refreshing = false;

	public static ModuleListFragment newInstance(MatchActivity.Tab directive) {
		Bundle args = new Bundle();
		ModuleListFragment fragment = new ModuleListFragment();
		// The tab goes into the arguments as its enum name so onCreate can rebuild it with
		// valueOf; the field assignment alone would be lost when the fragment is recreated.
		args.putString("tab", directive.toString());

		fragment.tab = directive;
		fragment.setArguments(args);
		return fragment;
	}

	public FeedAdapter getAdapter() {
		return adapter;
	}

	public ArrayList<Object> getItems() {
		return items;
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public MatchActivity.Tab getTab() {
		return tab;
	}

	/**
	 * Stores the flag so a view built later can start in the refreshing state; when the view
	 * already exists, the change is posted to the swipe layout's queue rather than applied inline.
	 */
	public void setRefreshing(final boolean refreshing) {
		this.refreshing = refreshing;
		if (swipeLayout != null) {
			swipeLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(refreshing);
				}
			});
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the tab back from the arguments on every creation. This fails if the arguments are
		// missing or the stored name is not a Tab constant.
		tab = MatchActivity.Tab.valueOf(getArguments().getString("tab"));

		FragmentActivity activity = getActivity();
		// With any other host, items stays an empty list and every listener stays null;
		// onCreateView then shows the error text instead of the list.
		if (activity instanceof SportsBaseActivity) {

			host = (SportsBaseActivity) activity;

			items = host.getItems(tab);
			pendingFilter = host.getListener(tab);
			pendingSort = host.getHandler(tab);
			refreshCallback = host.getObserver(tab);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

		if (host != null) {
			View view = inflater.inflate(R.layout.modules_fragment, container, false);

			recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
			swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);

			// Pull-to-refresh is enabled only when the host supplied a refresh observer, and the
			// observer receives the swipe layout itself on each refresh.
			if (refreshCallback != null) {
				swipeLayout.setEnabled(true);
				swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshCallback.onRefresh(swipeLayout);
					}
				});

			} else {
				swipeLayout.setEnabled(false);
			}

			// Applies a refreshing request made before the view existed, then clears the flag so a
			// later view rebuild does not show the spinner again.
			if (refreshing) {
				swipeLayout.setRefreshing(true);
				refreshing = false;
			}

			adapter = new FeedAdapter(host, items);
			adapter.setOnItemClickListener(pendingFilter);
			adapter.setOnBindListener(pendingSort);

			recyclerView.setAdapter(adapter);

			return view;

		} else {
			// Falls back to a plain text view stating the hosting requirement, so the fragment
			// still returns a view instead of failing.
			TextView result = new TextView(getActivity());
			result.setText("Activity must implements ModuleActivity");
			return result;
		}

	}


}
