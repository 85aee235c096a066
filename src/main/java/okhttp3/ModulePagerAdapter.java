package okhttp3;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import net.renvenex.SportsBaseActivity;

/**
 * The tab pages of a sports screen, titled with the labels the screen registered for their tabs.
 */
public class ModulePagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<ModuleListFragment> pages;

    public ModulePagerAdapter(FragmentManager fragmentManager, Context context, ArrayList<ModuleListFragment> pages) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.pages = pages;
    }

    /**
     * After a load (or a failed one): each page shows what its list holds now and stops refreshing.
     */
    public void refreshPages() {
        for (ModuleListFragment page : pages) {
            if (page.getAdapter() != null) page.getAdapter().notifyDataSetChanged();
            page.setRefreshing(false);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((SportsBaseActivity) context).getLabel(pages.get(position).getTab());
    }
}
