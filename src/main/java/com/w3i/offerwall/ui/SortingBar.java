/*
 * Builds a horizontal bar with two labelled spinners: one lists every SortOrder constant and the
 * other lists the publisher currencies held by SelectedCurrencyManager. The constructor builds the
 * views in initializeLayout first, then attaches selection listeners. Those listeners forward
 * positions to the SortByListener, and a currency pick is also stored back into
 * SelectedCurrencyManager. notifyCurrenciesChanged and setSelectedCurrencyIndex keep the currency
 * spinner in step with the manager. release must be the last call, because it nulls the spinners
 * and adapters that every other method reads.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.enums.SortOrder;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

import java.util.List;

/**
 * SortingBar class is interface element to sort by offers and to select currency
 *
 */
public class SortingBar extends RelativeLayout {
  /**
   *  View id of the sort type spinner.
   */
  final private static int SORT_BY_TYPE_SPINNER_ID = 3004;
  /**
   * Counts the sort spinner's selection events so the first one is skipped. For example, the
   * initial layout fires position 0 while the count is 0, so nothing is forwarded and the count
   * becomes 1; a later user pick of position 2 is forwarded and the count becomes 2.
   */
  private int spinnerlock=0;
  /**
   * Spinner adapter objects to manage spinners.
   */
  private CustomCurrencySpinnerAdapter currencyAdapter;
  /**
   * Holds the array from SortOrder.values(), so spinner positions follow enum declaration order.
   */
  private CustomSortBySpinnerAdapter sortByTypeSpinnerAdapter;

  /**
   * SortByListener instance.
   */
  private SortByListener sortListener;
  /**
   * Spinner instances that displays sort type selection.
   */
  private Spinner sortByTypeSpinner;
  /**
   * Spinner instances that displays currency selection.
   */
  private Spinner currencySelectSpinner;

  /**
   * Layout manages currency selection spinner, sortByTypeSpinner, and their associated labels.
   */
  private LinearLayout currencyLayout = null;
  /**
   * Horizontal row that holds the sort column on the left and the currency column on the right.
   */
  private LinearLayout mainLayout = null;
  private LinearLayout sortByLayout = null;

  
  /**
  * Label shown above the currency spinner.
  */

  private TextView currencyLabel = null;
  
  /**
  * Label shown above the sort type spinner.
  */
  private TextView sortByLabel = null;

  /**
   * View constructor
   * @param context Current context.
   * @param listener Sort by listener.
   */
  SortingBar(Context context, SortByListener listener) {
    super(context);

    sortListener = listener;
    // Must run before the listeners are registered, because it creates both spinners that the
    // calls below dereference.
    initializeLayout(context);
    
    //register events
    sortByTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
          int position, long id) {

        // the first selection event comes from the initial layout, not the user
        if (sortListener != null && spinnerlock>0) {

          // The position indexes the SortOrder.values() array held by the sort adapter.
          sortListener.onSortSelectionChange(position);

        }
        // Incremented on every event, including the suppressed first one, so only the initial
        // event is ever skipped.
        spinnerlock++;
      }

      @Override
      public void onNothingSelected(AdapterView<?> parentView) {

      }

    });

    currencySelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
          int position, long id) {

        // No counter gates this handler, so any selection event, including one from the initial
        // layout, is written to the manager and forwarded.
        SelectedCurrencyManager.getInstance().setSelectedCurrencyIndex(position);
        if (sortListener != null) {
          sortListener.onCurrencyChange(position);
        }

      }

      @Override
      public void onNothingSelected(AdapterView<?> parentView) {


      }
    });
  }

  /** 
   * Set currency index to a given number.
   * @param index currency index.
   */
  public void setSelectedCurrencyIndex(int index) {
    // A change made here reaches the currency listener above like a user pick, so the manager and
    // sortListener are updated as well.
    currencySelectSpinner.setSelection(index);
  }
  
  /**
   * Reloads the currency list into the adapter and restores the selected currency.
   */
  public void notifyCurrenciesChanged() {

    // After the adapter's release the list is null, so this refresh becomes a no-op instead of
    // repopulating a released adapter.
    if (currencyAdapter.items != null) {
      // Points the adapter at the manager's current list; the outer class can reach this private
      // field because the adapter is an inner class.
      currencyAdapter.items = SelectedCurrencyManager.getInstance().getCurrencies();
      currencyAdapter.notifyDataSetChanged();

      // Reapplies the manager's stored index after the data change so the spinner shows the same
      // currency.
      setSelectedCurrencyIndex(SelectedCurrencyManager.getInstance().getSelectedCurrencyIndex());
    }
  }

  /**
   * Set the adapter settings for currency spinner and an empty entry if no currency exists.
   */
  public void setCurrencyAdapter(Context context) {
    List<PublisherCurrency> items = SelectedCurrencyManager.getInstance().getCurrencies();

    // With no currencies, one entry with an empty display name is added, so getCount returns 1 and
    // the spinner still has a row. The entry goes into the list object returned by getCurrencies.
    if (items.size() == 0) {
      PublisherCurrency pc = new PublisherCurrency();
      pc.setDisplayName("");
      items.add(pc);
    }
    // Replaces any adapter assigned earlier, so currencyAdapter always matches what the spinner
    // shows.
    currencyAdapter = new CustomCurrencySpinnerAdapter(context, items);
    currencySelectSpinner.setAdapter(currencyAdapter);
  }


  /**
   * Creates the layout and associates rules to it
   * @param context Current context.
   */
  private void initializeLayout(Context context) {

    ImageService imageService = new ImageService();
    Drawable backgroundDrawable = imageService.getDrawableImage(context, "sort_bg_landscape_high.png");


    setBackgroundDrawable(backgroundDrawable);

    sortByTypeSpinner = new Spinner(context);
    sortByTypeSpinner.setId(1000);

    currencySelectSpinner = new Spinner(context);
    currencySelectSpinner.setId(1001);

    // The order of this array fixes which SortOrder each spinner position, and therefore each
    // onSortSelectionChange value, refers to.
    SortOrder[] sortOrder = SortOrder.values();

    sortByTypeSpinner.setId(SORT_BY_TYPE_SPINNER_ID);
    sortByTypeSpinnerAdapter = new CustomSortBySpinnerAdapter(context, sortOrder);
    sortByTypeSpinner.setAdapter(sortByTypeSpinnerAdapter);

    Drawable sortBoxDrawable = imageService.getDrawableImage(context, "select_box_landscape_high.png");
    sortByTypeSpinner.setBackgroundDrawable(sortBoxDrawable);

    Drawable currencyBoxDrawable = imageService.getDrawableImage(context, "select_box_landscape_high.png");
    currencySelectSpinner.setBackgroundDrawable(currencyBoxDrawable);

    //currency spinner settings
    List<PublisherCurrency> items = SelectedCurrencyManager.
        getInstance().getCurrencies();

    currencyAdapter = new CustomCurrencySpinnerAdapter(context, items);
    // Installs the adapter on the spinner, including the empty placeholder when no currency
    // exists.
    setCurrencyAdapter(context);
    
    mainLayout = new LinearLayout(context);
    LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    mainLayout.setLayoutParams(mainLayoutParams);
    mainLayout.setOrientation(LinearLayout.HORIZONTAL);
    
    sortByLayout = new LinearLayout(context);
    // A weight of 1 lets this column share the row's spare width with the currency column.
    LinearLayout.LayoutParams sortByLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    sortByLayoutParams.setMargins(5, 0, 5, 5); 
    sortByLayout.setOrientation(LinearLayout.VERTICAL);
    sortByLayout.setId(2000);
    sortByLayout.setLayoutParams(sortByLayoutParams);
    
    sortByLabel = new TextView(context);
    RelativeLayout.LayoutParams sortByLabelParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    sortByLabelParams.addRule(ABOVE, 1000);
    sortByLabel.setText("Sort By");
    sortByLabel.setTextColor(Color.BLACK);
    sortByLabel.setTextSize(10);
    sortByLabel.setLayoutParams(sortByLabelParams);
    
    sortByLayout.addView(sortByLabel);
    sortByLayout.addView(sortByTypeSpinner);

    currencyLayout = new LinearLayout(context);
    LinearLayout.LayoutParams currencyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    currencyLayoutParams.setMargins(5, 0, 5, 5);
    currencyLayout.setOrientation(LinearLayout.VERTICAL);
    currencyLayout.setId(2001);
    currencyLayout.setLayoutParams(sortByLayoutParams);
    
    currencyLabel = new TextView(context);
    RelativeLayout.LayoutParams currencyLabelParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    currencyLabelParams.addRule(ABOVE, 1001);
    currencyLabel.setText("Currency Type");
    currencyLabel.setTextColor(Color.BLACK);
    currencyLabel.setTextSize(10);
    currencyLabel.setLayoutParams(currencyLabelParams);

    currencyLayout.addView(currencyLabel);
    currencyLayout.addView(currencySelectSpinner);
    
    mainLayout.addView(sortByLayout);
    mainLayout.addView(currencyLayout);

    addView(mainLayout);
  }

  /**
   * Safely release member variables.
   */
  public void release() {
    // Each listener is detached before its adapter is cleared, so teardown cannot forward
    // selection events to sortListener.
    if (sortByTypeSpinner != null) {
      sortByTypeSpinner.setOnItemSelectedListener(null);
      sortByTypeSpinner.setAdapter(null);
      sortByTypeSpinner.setBackgroundDrawable(null);
      sortByTypeSpinner = null;
    }

    if (currencySelectSpinner != null) {
      currencySelectSpinner.setOnItemSelectedListener(null);
      currencySelectSpinner.setAdapter(null);
      currencySelectSpinner.setBackgroundDrawable(null);
      currencySelectSpinner = null;
    }

    // The adapter's release empties the list object it received from getCurrencies before dropping
    // it.
    if (currencyAdapter != null) {
      currencyAdapter.release();
      currencyAdapter = null;
    }

    if (sortByTypeSpinnerAdapter != null) {
      sortByTypeSpinnerAdapter.release();
      sortByTypeSpinnerAdapter = null;
    }

    // The outer row is emptied first; the two columns are then emptied separately, because
    // removing them from the row leaves their own children attached.
    if (mainLayout != null) {
      mainLayout.removeAllViews();
      mainLayout = null;
    }
    
    if (currencyLayout != null) {
      currencyLayout.removeAllViews();
      currencyLayout = null;
    }
    
    if (sortByLayout != null) {
      sortByLayout.removeAllViews();
      sortByLayout = null;
    }
    
    setBackgroundDrawable(null);
    removeAllViews();
  }

  /**
   * Called when the layout size changes.
   * @param xNew Size X
   * @param yNew Size Y
   * @param xOld Old size X
   * @param yOld Old size Y
   */
  @Override
  protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
    super.onSizeChanged(xNew, yNew, xOld, yOld);

  }

  /**
   * Get selected SortOrder item.
   * @return selectedSortOrder
   */
  public SortOrder getSelectedSortOrder() {
    // The cast holds because the sort adapter's getItem returns a SortOrder element.
    return (SortOrder) sortByTypeSpinner.getSelectedItem();
  }

  
  // internal class for currency spinner
  class CustomCurrencySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    /**
     * This list can be swapped by notifyCurrenciesChanged and is null after release, when
     * getCount, getItem and getView would fail.
     */
    private List<PublisherCurrency> items;

    
    private Context context;

    public CustomCurrencySpinnerAdapter(Context context, List<PublisherCurrency> items) {
      this.items = items;
      // Rows are built with the application context rather than the context passed in.
      this.context = context
          .getApplicationContext();
    }

    public void release() {
      context = null;
      if (items != null) {
        items.clear();
        items = null;
      }
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Ids equal positions, so selection ids and positions are interchangeable.
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      TextView text;

      if (view == null) {
        text = new TextView(context);
        text.setText(items.get(position).getDisplayName());
        text.setTextSize(10);
        text.setTextColor(Color.BLACK);
      }else {
        // Assumes the recycled view is a TextView produced by this adapter. Both branches give the
        // closed spinner 10sp black text.
        text = (TextView) view;
        text.setText(items.get(position).getDisplayName());
        text.setTextSize(10);
        text.setTextColor(Color.BLACK);
      }

      return text;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      TextView text;

      if (convertView == null) {
        text = new TextView(context);
      }else {
        text = (TextView) convertView;
      }

      // Drop-down rows are styled apart from the closed view: 14sp dark gray on white with 10px
      // padding on every side, set each time so recycled rows are restyled.
      text.setText(items.get(position).getDisplayName());
      text.setTextSize(14);
      text.setTextColor(Color.DKGRAY);
      text.setBackgroundColor(Color.WHITE);
      text.setPadding(10, 10, 10, 10);

      return text;
    }
  }

  /**
   * Adapter for sort by spinner.
   *
   *
   */
  class CustomSortBySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private SortOrder[] items;

    private Context context;

    public CustomSortBySpinnerAdapter(Context context, SortOrder[] items) {

      this.items = items;
      this.context = context.getApplicationContext();
    }

    @Override
    public int getCount() {
      return items.length;
    }

    @Override
    public Object getItem(int position) {
      return items[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      TextView text;
      if (view == null) {
        text = new TextView(context);
        // The shown text is the enum constant's toString result.
        text.setText(items[position].toString());
        text.setTextSize(10);
        text.setTextColor(Color.BLACK);
      } else {
        text = (TextView) view;
        text.setText(items[position].toString());
        text.setTextSize(10);
        text.setTextColor(Color.BLACK);
      }

      return text;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      TextView text;

      if (convertView == null) {
        text = new TextView(context);
      } else {
        text = (TextView) convertView;
      }

      // Drop-down rows use the same 14sp dark gray on white style as the currency drop-down.
      text.setText(items[position].toString());
      text.setTextSize(14);
      text.setTextColor(Color.DKGRAY);
      text.setBackgroundColor(Color.WHITE);
      text.setPadding(10, 10, 10, 10);
      return text;
    }

    public void release() {
      context = null;
      if (items != null) {
        // Clearing these entries leaves the enum untouched, since values() returns a fresh array
        // on every call.
        for (int i = 0; i < items.length; i++) {
          items[i] = null;
        }
        items = null;
      }
    }
  }
}
