/*
 * Maps layout resources to their binding classes so the data binding runtime can build a binding
 * for an inflated view. getDataBinder turns an R.layout id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected
 * "layout/<name>_0" string and builds the matching binding. getLayoutId goes the other way, from
 * tag string to R.layout id, through InnerLayoutIdLookup, so both tables must list the same eight
 * layouts. convertBrIdToString and collectDependencies supply the binding-variable names and the
 * library mapper listed as this one's dependency.
 */
package com.quatevik.bilhetesconsultas;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quatevik.bilhetesconsultas.databinding.ActivityCompetitionBindingImpl;
import com.quatevik.bilhetesconsultas.databinding.ActivityUpdateBindingImpl;
import com.quatevik.bilhetesconsultas.databinding.DialogAddBalanceBindingImpl;
import com.quatevik.bilhetesconsultas.databinding.DialogBalancePrintBindingImpl;
import com.quatevik.bilhetesconsultas.databinding.ItemBalanceBindingImpl;
import com.quatevik.bilhetesconsultas.databinding.ItemTransactionBindingImpl;
import com.quatevik.bilhetesconsultas.databinding.ModuleTabsItemBindingImpl;
import com.quatevik.bilhetesconsultas.databinding.ModuleWarningBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because the lookup returns 0 for a layout it does not know, and 0
   * therefore means not handled.
   */
  private static final int LAYOUT_ACTIVITYCOMPETITION = 1;

  private static final int LAYOUT_ACTIVITYUPDATE = 2;

  private static final int LAYOUT_DIALOGADDBALANCE = 3;

  private static final int LAYOUT_DIALOGBALANCEPRINT = 4;

  private static final int LAYOUT_ITEMBALANCE = 5;

  private static final int LAYOUT_ITEMTRANSACTION = 6;

  private static final int LAYOUT_MODULETABSITEM = 7;

  private static final int LAYOUT_MODULEWARNING = 8;

  /**
   * Keys are R.layout ids and values are the local constants above; it is sized for eight entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_competition, LAYOUT_ACTIVITYCOMPETITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update, LAYOUT_ACTIVITYUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_balance, LAYOUT_DIALOGADDBALANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_balance_print, LAYOUT_DIALOGBALANCEPRINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_balance, LAYOUT_ITEMBALANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_transaction, LAYOUT_ITEMTRANSACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_tabs_item, LAYOUT_MODULETABSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.module_warning, LAYOUT_MODULEWARNING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key. An unknown layout id therefore skips the
    // switch, and the method returns null instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be matched to a variant, so the method
      // throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOMPETITION: {
          // Only the _0 tag is accepted. A view with any other tag for this layout throws, and the
          // message includes the tag received. Each case below follows the same pattern.
          if("layout/activity_competition_0".equals(tag)) {
            return new ActivityCompetitionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_competition is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPDATE: {
          if("layout/activity_update_0".equals(tag)) {
            return new ActivityUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_update is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGADDBALANCE: {
          if("layout/dialog_add_balance_0".equals(tag)) {
            return new DialogAddBalanceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_balance is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBALANCEPRINT: {
          if("layout/dialog_balance_print_0".equals(tag)) {
            return new DialogBalancePrintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_balance_print is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBALANCE: {
          if("layout/item_balance_0".equals(tag)) {
            return new ItemBalanceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_balance is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRANSACTION: {
          if("layout/item_transaction_0".equals(tag)) {
            return new ItemTransactionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_transaction is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULETABSITEM: {
          if("layout/module_tabs_item_0".equals(tag)) {
            return new ModuleTabsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_tabs_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MODULEWARNING: {
          if("layout/module_warning_0".equals(tag)) {
            return new ModuleWarningBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for module_warning is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so reading views[0] below cannot go
    // out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout with a tagged first view still ends with null
      // here; only the missing-tag path throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both return 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is mapped, to "_all"; SparseArray.get gives null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Returns the base adapters mapper as the single dependency of this mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Reverse of INTERNAL_LAYOUT_ID_LOOKUP: each tag string maps to the R.layout id for which
     * getDataBinder checks that same tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_competition_0", R.layout.activity_competition);
      sKeys.put("layout/activity_update_0", R.layout.activity_update);
      sKeys.put("layout/dialog_add_balance_0", R.layout.dialog_add_balance);
      sKeys.put("layout/dialog_balance_print_0", R.layout.dialog_balance_print);
      sKeys.put("layout/item_balance_0", R.layout.item_balance);
      sKeys.put("layout/item_transaction_0", R.layout.item_transaction);
      sKeys.put("layout/module_tabs_item_0", R.layout.module_tabs_item);
      sKeys.put("layout/module_warning_0", R.layout.module_warning);
    }
  }
}
