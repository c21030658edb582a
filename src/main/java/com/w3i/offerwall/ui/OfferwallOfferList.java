/*
 * Shows the offers held by OfferManager as a vertical list inside a scroll view, one row per offer
 * index, optionally followed by a load more button. The caller adds rows by index in order and may
 * then add the button. Each row keeps its index as a tag and looks its offer up again when
 * clicked. clear empties the list so it can be filled again, while release also detaches the inner
 * layout. All row and button sizes are screen dependent and are fixed in init before any row is
 * built.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.AsyncTaskManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.OfferManager;

/**
 * UI component for the list of offers.
 * 
 */
public class OfferwallOfferList extends ScrollView {
  /**
   * Ids shared by both row types; they only need to be unique among siblings, because the BELOW
   * rules resolve inside each row's own RelativeLayout.
   */
  public static int ID_SEPARATOR = 10000;
  public static int ID_ROW = 10001;

  private Drawable separator = null;
  private LinearLayout layout = null;
  private DeviceScreenSize screenSize = null;
  private LoadMore loadMore = null;

  private int COLOR_LAYOUT = Color.WHITE;
  /**
   * These sizes are passed to setScreensizes in init before their size fields are read.
   */
  private ScreenDependendSize rowHeight = new ScreenDependendSize(60, 80, 80, 80);
  private ScreenDependendSize loadMoreHeight = new ScreenDependendSize(30, 35, 40, 45);
  private ScreenDependendSize loadMoreWidth = new ScreenDependendSize(100, 110, 125, 140);

  /**
   * Constructor.
   * 
   * @param context
   *          context.
   * @param screenSize
   *          Device screen size.
   */
  public OfferwallOfferList(Context context, DeviceScreenSize screenSize) {
    super(context);
    // Kept because each OfferRow later builds its OfferwallRow with this screen size.
    this.screenSize = screenSize;
    init(context, screenSize);
  }

  /**
   * Initialize UI object.
   * 
   * @param context
   *          context.
   * @param screenSize
   *          screen size.
   */
  private void init(Context context, DeviceScreenSize screenSize) {
    // Must run before addRow or addLoadMore, since both read the size fields set here.
    ScreenDependendSize.setScreensizes(screenSize, rowHeight, loadMoreHeight, loadMoreWidth);

    // Loaded once and shared as the background of every row's separator, so it must exist before
    // the first row is created.
    this.separator = new ImageService().getDrawableImage(context, "line.png");
    this.layout = new LinearLayout(context);
    this.layout.setOrientation(LinearLayout.VERTICAL);
    setBackgroundColor(COLOR_LAYOUT);
    // A ScrollView takes a single direct child, so every row and the load more button go into this
    // inner layout.
    addView(this.layout);
  }

  /**
   * Add a row for the offer.
   * 
   * @param index
   *          index of the offer in the list.
   * @param first
   *          Is it the first offer in the list.
   */
  public void addRow(int index, boolean first) {

    // The index must be valid in OfferManager at this point.
    OfferBasic offer = OfferManager.getInstance().get(index);

    OfferRow row = new OfferRow(getContext());
    FrameLayout.LayoutParams rowLayout = null;
    // The first row hides its separator and is 3 shorter, for example a row size of 80 gives 77
    // for the first row and 80 for the rest.
    if (first) {
      row.sep.setVisibility(View.GONE);
      rowLayout = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, this.rowHeight.size - 3);
    }
    else {
      rowLayout = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, this.rowHeight.size);
    }
    row.setLayoutParams(rowLayout);

    this.layout.addView(row);

    row.setData(offer);
    // The index rather than the offer is stored, so a click reads whatever OfferManager holds at
    // that index at click time.
    row.setTag(index);
    row.setClickable(true);
    row.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        int index = (Integer) v.getTag();
        OfferBasic offer = OfferManager.getInstance().get(index);
        // A non-empty conversion message opens the description screen for the selected offer; a
        // null or empty one records the click directly.
        if (offer.getFullConversionActionMessage() != null && offer.getFullConversionActionMessage().length() > 0) {
          OfferManager.getInstance().setSelectedOffer(offer);
          new ActivityManager().startOfferDescriptionActivity(getContext());
        }
        else {
          AsyncTaskManager.getInstance().saveOfferClick(offer);
        }
      }
    });
  }

  /**
   * Add load more button.
   * 
   * @param onLoadMore
   *          listener.
   */
  public void addLoadMore(OnClickListener onLoadMore) {
    // Appended after the rows already in the layout, so it appears at the end of the list, with a
    // bottom margin of 5.
    this.loadMore = new LoadMore(getContext());
    LinearLayout.LayoutParams loadLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    loadLayout.setMargins(0, 0, 0, 5);
    this.loadMore.setLayoutParams(loadLayout);
    this.loadMore.setOnClickListener(onLoadMore);
    this.layout.addView(this.loadMore);
  }

  /**
   * Remove the load more button from the UI.
   */
  public void removeLoadMore() {
    // Does nothing when no button is present, so it can be called repeatedly.
    if (this.loadMore != null) {
      this.loadMore.release();
      this.loadMore.setOnClickListener(null);
      this.layout.removeView(this.loadMore);
      this.loadMore = null;
    }
  }

  /**
   * Release UI elements.
   */
  public void release() {
    this.separator = null;

    // Each row and the button drop their click listener and release their images before the
    // children are removed; the loadMore field is cleared when the button is found.
    for (int i = 0; i < this.layout.getChildCount(); i++) {
      View view = this.layout.getChildAt(i);
      if (view instanceof OfferRow) {
        OfferRow row = (OfferRow) view;
        row.setOnClickListener(null);
        row.release();
      }
      else if (view instanceof LoadMore) {
        LoadMore row = (LoadMore) view;
        row.setOnClickListener(null);
        row.release();
        this.loadMore = null;
      }
    }
    this.layout.removeAllViews();
    // Unlike clear, this also detaches the inner layout, so no rows can be shown afterwards.
    removeView(this.layout);
  }

  /**
   * Clear the UI.
   */
  public void clear() {
    // Same cleanup as release, but the inner layout stays attached so addOffers can refill it
    // after a refresh or a new download.
    for (int i = 0; i < this.layout.getChildCount(); i++) {
      View view = this.layout.getChildAt(i);
      if (view instanceof OfferRow) {
        OfferRow row = (OfferRow) view;
        row.setOnClickListener(null);
        row.release();
      }
      else if (view instanceof LoadMore) {
        LoadMore row = (LoadMore) view;
        row.setOnClickListener(null);
        row.release();
        this.loadMore = null;
      }
    }
    this.layout.removeAllViews();
  }

  /**
   * Row showing a single offer.
   */
  private class OfferRow extends RelativeLayout {

    private OfferwallRow row = null;
    private ImageView sep = null;

    /**
     * Constructor.
     * 
     * @param context
     */
    public OfferRow(Context context) {
      super(context);
      createControls(context);
      setViews();
    }

    /**
     * Create controls.
     * 
     * @param context
     */
    private void createControls(Context context) {
      // Uses the outer list's screen size, so rows match the list's screen class.
      this.row = new OfferwallRow(getContext(), screenSize);
      this.sep = new ImageView(context);

      this.row.setId(ID_ROW);
      this.sep.setId(ID_SEPARATOR);

      // The separator is added first and the row is placed below it by id.
      addView(this.sep);
      addView(this.row);
    }

    /**
     * Set row properties.
     */
    private void setViews() {
      LayoutParams sepParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      sepParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      // The 3 bottom margin leaves the gap that the first row's shorter height takes into account.
      sepParams.setMargins(0, 0, 0, 3);
      this.sep.setLayoutParams(sepParams);
      this.sep.setBackgroundDrawable(separator);

      LayoutParams rowParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      rowParams.addRule(RelativeLayout.BELOW, ID_SEPARATOR);
      this.row.setLayoutParams(rowParams);
    }

    /**
     * Add data to the UI.
     * 
     * @param offer
     *          data.
     */
    public void setData(OfferBasic offer) {
      this.row.settingListData(offer);
    }

    /**
     * Release elements.
     */
    public void release() {
      // Clearing the drawable detaches the shared separator from this view before the children are
      // removed.
      if (this.sep != null) {
        this.sep.setBackgroundDrawable(null);
      }
      if (this.row != null) {
        this.row.release();
      }
      removeAllViews();
    }

  }

  /**
   * Load more button.
   */
  private class LoadMore extends RelativeLayout {

    private ImageView row = null;
    private ImageView sep = null;

    /**
     * Constructor.
     * 
     * @param context
     *          context.
     */
    public LoadMore(Context context) {
      super(context);
      createControls(context);
      setViews();
    }

    /**
     * Create controls.
     * 
     * @param context
     */
    private void createControls(Context context) {
      // Unlike OfferRow, the content here is a plain image used as the button.
      this.row = new ImageView(context);
      this.sep = new ImageView(context);

      this.row.setId(ID_ROW);
      this.sep.setId(ID_SEPARATOR);

      addView(this.sep);
      addView(this.row);
    }

    /**
     * Set views.
     */
    private void setViews() {
      LayoutParams sepParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      sepParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      sepParams.setMargins(0, 0, 0, 3);
      this.sep.setLayoutParams(sepParams);
      this.sep.setBackgroundDrawable(separator);

      // The button has a fixed screen dependent width and height and is centred below the
      // separator.
      LayoutParams rowParams = new LayoutParams(loadMoreWidth.size, loadMoreHeight.size);
      rowParams.addRule(RelativeLayout.BELOW, ID_SEPARATOR);
      rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      this.row.setLayoutParams(rowParams);
      // The button image is loaded again for each new LoadMore.
      this.row.setImageDrawable(new ImageService().getDrawableImage(getContext(), "load_more_btn.png"));
    }

    /**
     * Release UI elements.
     */
    public void release() {
      if (this.sep != null) {
        this.sep.setBackgroundDrawable(null);
      }
      if (this.row != null) {
        // Drops the button image so the view no longer holds it after release.
        this.row.setImageDrawable(null);
      }
      removeAllViews();
    }

  }
}
