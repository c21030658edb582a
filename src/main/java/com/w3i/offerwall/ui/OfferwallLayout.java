package com.w3i.offerwall.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.enums.SortOrder;
import com.w3i.offerwall.manager.AsyncTaskManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ItemManager;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.task.ProcessCompleteListener;
import com.w3i.offerwall.util.Log;

/**
 * Layout for displaying the offers.
 */
public class OfferwallLayout extends RelativeLayout {

  public static final int ID_TOPBAR = 10;
  public static final int ID_OFFER_LIST = 11;
  public static final int ID_BOTTOM_BAR = 12;
  public static final int ID_SORTING_BAR = 13;

  private ProgressDialog progress = null;

  private OfferwallTopBar topBar = null;
  private OfferwallOfferList offerList = null;
  private OfferwallBottomBar bottomBar = null;
  private SortingBar sortingBar = null;

  /**
   * Each size object carries four per-screen values; its size field is read in setViewLayout, so
   * init must have resolved it before then.
   */
  private ScreenDependendSize topbarHeight = new ScreenDependendSize(40, 40, 40, 40);
  private ScreenDependendSize bottomBarHeight = new ScreenDependendSize(25, 35, 40, 40);
  private ScreenDependendSize sortingBarHeight = new ScreenDependendSize(50, 50, 50, 60);

  /**
   * Constructor.
   * 
   * @param context
   *          context.
   * @param screenSize
   *          Size of the device screen.
   */
  public OfferwallLayout(Context context, DeviceScreenSize screenSize) {
    super(context);
    Log.d("OfferwallLayout: screen size = " + screenSize.getDiagonalInches());

    // Initialize as a ui layout object
    init(screenSize);
    // The order matters: init resolves the heights, createViews adds the children, and
    // setViewLayout reads those heights and sets params on those children. sortByListener is a
    // field initializer, so it has already run after super() and is non-null here.
    createViews(context, screenSize);
    setViewLayout();
    setViewProperties();
  }

  /**
   * Initialize the UI layout.
   * 
   * @param screenSize
   *          screen size.
   */
  private void init(DeviceScreenSize screenSize) {
    ScreenDependendSize.setScreensizes(screenSize, topbarHeight, bottomBarHeight, sortingBarHeight);
  }

  /**
   * Create controls.
   * 
   * @param context
   *          context.
   * @param screenSize
   *          screen size.
   */
  private void createViews(Context context, DeviceScreenSize screenSize) {
    this.topBar = new OfferwallTopBar(context, screenSize);
    this.offerList = new OfferwallOfferList(context, screenSize);
    this.bottomBar = new OfferwallBottomBar(context, screenSize);
    this.sortingBar = new SortingBar(context, sortByListener);

    this.topBar.setId(ID_TOPBAR);
    this.offerList.setId(ID_OFFER_LIST);
    this.bottomBar.setId(ID_BOTTOM_BAR);
    this.sortingBar.setId(ID_SORTING_BAR);

    addView(this.topBar);
    addView(this.sortingBar);
    addView(this.offerList);
    addView(this.bottomBar);
  }

  /**
   * Set the controls layout.
   */
  private void setViewLayout() {
    LayoutParams topBarLayout = new LayoutParams(LayoutParams.FILL_PARENT, this.topbarHeight.size);
    topBarLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    this.topBar.setLayoutParams(topBarLayout);

    // FILL_PARENT height is clipped by the BELOW and ABOVE rules, so the list takes only the space
    // between the sorting bar and the bottom bar. Without ABOVE it would run under the bottom bar.
    LayoutParams offerListLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    offerListLayout.addRule(RelativeLayout.BELOW, ID_SORTING_BAR);
    offerListLayout.addRule(RelativeLayout.ABOVE, ID_BOTTOM_BAR);
    this.offerList.setLayoutParams(offerListLayout);

    LayoutParams bottomBarLayout = new LayoutParams(LayoutParams.FILL_PARENT, this.bottomBarHeight.size);
    bottomBarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    this.bottomBar.setLayoutParams(bottomBarLayout);

    LayoutParams sortingBarLayout = new LayoutParams(LayoutParams.FILL_PARENT, this.sortingBarHeight.size);
    sortingBarLayout.addRule(RelativeLayout.BELOW, ID_TOPBAR);
    this.sortingBar.setLayoutParams(sortingBarLayout);
  }

  /**
   * Set parent layout properties.
   */
  private void setViewProperties() {
    setBackgroundColor(Color.WHITE);
  }

  /**
   * Get the selected sort order from the UI.
   * 
   * @return SortOrder.
   */
  public SortOrder getSortingOrder() {
    // Returns null once release() has nulled the sorting bar.
    return this.sortingBar != null ? this.sortingBar.getSelectedSortOrder() : null;
  }

  /**
   * Add offers to the UI.
   */
  public void addOffers() {

    // Must not be called after release(), because sortingBar is null by then.
    this.sortingBar.setSelectedCurrencyIndex(SelectedCurrencyManager.getInstance().getSelectedCurrencyIndex());

    ItemManager<OfferBasic> offers = OfferManager.getInstance();
    if (offers.size() > 0) {
      // Only index 0 gets first == true, which hides that row's separator. An empty manager adds
      // no rows and no load-more button.
      boolean first = true;
      for (int x = 0; x < offers.size(); x++) {
        this.offerList.addRow(x, first);
        first = false;
      }
      // only add the load more if there is really more
      if (offers.hasMore()) {
        // This is added after all rows, so the button is always the last child. It does not clear
        // the manager, so refresh() rebuilds the list from whatever the manager holds after the
        // download.
        this.offerList.addLoadMore(new OnClickListener() {
          @Override
          public void onClick(View v) {
            getQualifiedOffers();
          }
        });
      }

    }
  }

  /**
   * Refresh the screen.
   */
  private void refresh() {
    // Skipped after release(), so a late download callback does not touch released views.
    if (this.offerList != null) {
      this.offerList.clear();
      addOffers();
    }
  }

  /**
   * Download data from server.
   */
  public void downloadOffers() {
    // get qualified offers - and remove all current offers from the manager
    OfferManager.getInstance().clear();
    // The manager is cleared before getQualifiedOffers, so getDownloadParams sees an empty
    // manager.
    this.offerList.clear();
    getQualifiedOffers();
  }

  /**
   * Download the offer list.
   */
  private void getQualifiedOffers() {
    OfferDownloadParams params = OfferManager.getInstance().getDownloadParams(this.sortingBar.getSelectedSortOrder());
    // A new dialog replaces the field each call. The callbacks and release() dismiss whichever one
    // is current.
    this.progress = DialogManager.getInstance().showProgressDialog(getContext());
    this.progress.show();
    AsyncTaskManager.getInstance().getQualifiedOffers(getContext(), params, new ProcessCompleteListener() {

      @Override
      public void onSuccess() {
        // These null checks cover callbacks that arrive after release() or after a dialog has
        // already been dismissed.
        if (progress != null) {
          progress.dismiss();
          progress = null;
        }
        refresh();
        if (sortingBar != null) {
          sortingBar.notifyCurrenciesChanged();
        }
      }

      @Override
      public void onFailure() {
        // On failure the list keeps its current state. After downloadOffers or a sort change, that
        // state is empty.
        if (progress != null) {
          progress.dismiss();
          progress = null;
        }
      }
    });
  }

  /**
   * Set the listener to the history button.
   * 
   * @param onHistoryClicked
   *          listener to be attached.
   */
  public void setHistoryListener(OnClickListener onHistoryClicked) {
    this.topBar.setHistoryListener(onHistoryClicked);
  }

  /**
   * Set the listener to the rewards button.
   * 
   * @param onRewardsClicked
   *          listener to be attached.
   */
  public void setRewardsListener(OnClickListener onRewardsClicked) {
    this.topBar.setRewardsListener(onRewardsClicked);
  }

  /**
   * Set the listener to the close button.
   * 
   * @param onCloseClicked
   *          listener to be attached.
   */
  public void setCloseListener(OnClickListener onCloseClicked) {
    this.topBar.setCloseListener(onCloseClicked);
  }

  /**
   * Set the state of the history button to pressed.
   */
  public void setHistorySelected() {
    this.topBar.setHistorySelected();
  }

  /**
   * Set the state of the rewards button to pressed.
   */
  public void setRewardsSelected() {
    this.topBar.setRewardsSelected();
  }

  /**
   * Release UI elements.
   */
  public void release() {
    // Every step is null-checked and nulls its field, so calling release() twice is harmless.
    if (this.topBar != null) {
      this.topBar.release();
      this.topBar = null;
    }
    if (this.offerList != null) {
      this.offerList.release();
      this.offerList = null;
    }
    if (this.sortingBar != null) {
      this.sortingBar.release();
      this.sortingBar = null;
    }
    if (this.bottomBar != null) {
      this.bottomBar.release();
      this.bottomBar = null;
    }
    if (this.progress != null) {
      this.progress.dismiss();
      this.progress = null;
    }
    removeAllViews();
  }

  /*
   * Sort/Currency bar listener.
   */
  private SortByListener sortByListener = new SortByListener() {

    // The sort order used for the request is read from sortingBar inside getQualifiedOffers, not
    // from sortIndex.
    @Override
    public void onSortSelectionChange(int sortIndex) {
      // sort order has been changed
      // -- clear the current offers, and call the service with the sort order
      offerList.clear();
      // remove the current offers from the manager
      OfferManager.getInstance().clear();
      getQualifiedOffers();
    }

    @Override
    public void onCurrencyChange(int index) {
      // Changing currency only re-renders from the manager and does not download. addOffers pushes
      // the stored index back into the sorting bar.
      SelectedCurrencyManager.getInstance().setSelectedCurrencyIndex(index);
      refresh();
    }
  };
}
