/*
 * Builds a white panel with a bold "History" title above a scroll view, whose vertical container
 * holds a four-column table and, when more history exists, a load-more image button below it.
 * Callers construct it with a screen size and then call loadHistory with an item manager. Each
 * call clears the previous rows and rebuilds a header row followed by one data row and one divider
 * row per item. The inner row classes read the outer instance's drawables, sizes and listener
 * directly, so those must be set before rows are built. release tears down the children and nulls
 * the table, after which loadHistory does nothing.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.w3i.offerwall.business.OfferHistory;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.ItemManager;
import com.w3i.offerwall.util.Log;
import com.w3i.offerwall.util.Unbinder;

/**
 * Layout showing the offer history table
 *
 */
public class HistoryTable extends RelativeLayout {

    /*
     * Ids for table layout children
     */

    // for table
    private static final int ID_HEADER_TEXT = 1031;

    /**
     * Ids given to the text and separator inside every HeaderItem, so they are unique only within
     * one item.
     */
    private static final int ID_HEADER_SEPARATOR = 1032;

    private static final int ID_LOADMORE_BUTTON = 1033;

    // Margin
    private static final int MARGIN_ROW_RIGHT = 5;

    /**
     * Horizontal margins in pixels applied on the left and right of every cell in a history row.
     */
    private static final int MARGIN_ROW_LEFT = 5;

    /**
     * Public ids for this panel and its direct children; the scroll view is positioned below the
     * title through ID_TITLE.
     */
    public static final int ID_MAIN_LAYOUT = 1000;

    public static final int ID_SCROLL_VIEW = 100;

    public static final int ID_TITLE = 102;

    public static final int ID_HEADER = 103;

    public static final int ID_TABLE = 104;

    // Colors
    private static int historyTextColor = ThemeManager.getInstance().getColor(ThemeManager.HISTORY_ROW_TEXT_COLOR);

    /**
     * Both colors are read from the ThemeManager singleton once, when the class is loaded, and are
     * shared by every table; the column header color is also used for the title text.
     */
    private static int historyHeaderColumnTextColor = ThemeManager.getInstance().getColor(ThemeManager.HISTORY_COLUMN_HEADER_COLOR);

    // Main UI components
    private TextView title = null;

    /**
     * Holds the header row followed by alternating data and divider rows; set to null by release.
     */
    private TableLayout table = null;

    private HistoryHeader header = null;

    private ScrollView scroller = null;

    /**
     * Vertical container inside the scroller that holds the table and, when present, the load-more
     * button under it.
     */
    private LinearLayout scrollContainer = null;

    /**
     * Exists only while the loaded history reports more items; releaseTable releases it and sets
     * it back to null.
     */
    private LoadMore loadMore = null;

    /**
     * Kept so that a load-more button built by a later loadHistory call still gets a listener
     * passed in earlier.
     */
    private View.OnClickListener loadMoreListener = null;

    // Drawables
    private Drawable devider = null;

    /**
     * Image shown by the load-more button; loaded once in the constructor, as is the divider image
     * used by separator rows.
     */
    private Drawable loadMoreBackground = null;

    // sizes
    private ScreenDependendSize loadMoreHeight = new ScreenDependendSize(30, 30, 30, 30);

    /**
     * Width of the load-more image view; it is paired with loadMoreHeight in LoadMore's
     * RelativeLayout params.
     */
    private ScreenDependendSize loadMoreWidth = new ScreenDependendSize(100, 100, 100, 100);

    /**
     * Height of each header column separator image.
     */
    private ScreenDependendSize headerHeight = new ScreenDependendSize(25, 25, 25, 25);

    /**
     * Gap above the load-more image view inside its layout.
     */
    private ScreenDependendSize loadMoreTopMargin = new ScreenDependendSize(10, 10, 10, 10);

    /**
     * Constructor
     *
     * @param context Must be UI activity
     * @param screenSize Screen size
     */
    public HistoryTable(Context context, DeviceScreenSize screenSize) {
        super(context);

        // Hands the screen size to all four size holders before any view reads their size fields.
        ScreenDependendSize.setScreensizes(screenSize, loadMoreHeight, loadMoreWidth, headerHeight, loadMoreTopMargin);

        // The divider image is shared by every SeparatorRow, so it must be loaded before any row
        // is built.
        devider = new ImageService().getDrawableImage(context, "line.png");
        loadMoreBackground = new ImageService().getDrawableImage(getContext(), "load_more_btn.png");

        setupLayout();
        createTitle(context);
        // Order matters here: createScrollView makes scrollContainer, which createTable then adds
        // the table to.
        createScrollView(context);
        createTable(context);
    }

    /**
     * Sets up table layout parameters
     */
    private void setupLayout() {
        setId(ID_MAIN_LAYOUT);
        // The panel background is plain white, while the title and header use a light gray.
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Creates and adds Title TextView
     *
     * @param context Must be UI activity
     */
    private void createTitle(Context context) {
        title = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Full width and pinned to the top of this RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText("History");
        title.setTextColor(historyHeaderColumnTextColor);
        // The same light gray is used as the header row background.
        title.setBackgroundColor(Color.parseColor("#f4f7f7"));
        title.setId(ID_TITLE);
        title.setLayoutParams(params);
        this.addView(title);
    }

    /**
     * Creates ScroolView
     *
     * @param context Must be UI activity
     */
    private void createScrollView(Context context) {
        scroller = new ScrollView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Placed under the title by its id, so the title must carry ID_TITLE.
        params.addRule(RelativeLayout.BELOW, ID_TITLE);
        scroller.setLayoutParams(params);
        scroller.setId(ID_SCROLL_VIEW);

        // create helper linear layout
        scrollContainer = new LinearLayout(context);
        scrollContainer.setOrientation(LinearLayout.VERTICAL);
        // The weight sum of 100 matches the table's weight of 99.9 plus the load-more button's
        // weight of 0.1.
        scrollContainer.setWeightSum(100f);
        // A ScrollView takes a single direct child, so the table and the button share this
        // container instead of being added to the scroller.
        scroller.addView(scrollContainer);
        this.addView(scroller);
    }

    /**
     * Creates TableLayout
     *
     * @param context Must be UI activity
     */
    private void createTable(Context context) {
        table = new TableLayout(context);
        // Column 0 holds the names and may shrink, while every column stretches, so the four
        // columns fit the available width.
        table.setColumnShrinkable(0, true);
        table.setStretchAllColumns(true);
        table.setId(ID_TABLE);
        LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 99.9f);
        // Weight 99.9 against the 100 weight sum of the container.
        table.setLayoutParams(params);
        scrollContainer.addView(table);
    }

    /**
     * Creates and adds new history row
     *
     * @param name Name text
     * @param date Date text
     * @param reward Reward text
     * @param status Status text
     */
    private HistoryTableRow addRow(String name, String date, String reward, String status) {
        // Each data row is immediately followed by its own divider row, so after the header the
        // table's children alternate data row, divider row.
        HistoryTableRow row = new HistoryTableRow(table.getContext());
        row.setupRow(name, date, reward, status);
        table.addView(row);

        // add separator
        SeparatorRow deviderRow = new SeparatorRow(table.getContext());
        table.addView(deviderRow);
        return row;
    }

    /**
     * Add history rows to table
     *
     * @param historyList History items to show
     */
    public void loadHistory(ItemManager<OfferHistory> historyList) {
        // After release the table is null and the call does nothing.
        if (table != null) {
            // Clears the rows and any load-more button from the previous call, so repeated calls
            // replace the list rather than append to it.
            releaseTable();

            // Add header to table
            HistoryHeader header = new HistoryHeader(table.getContext());
            // The header is built fresh on each call and is always the first child of the table.
            TableLayout.LayoutParams params =
                            new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                                            TableLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            header.setLayoutParams(params);
            table.addView(header);

            // adding history rows
            for (OfferHistory item : historyList.getItems()) {
                // The reward text joins the currency amount and its display name with a space; for
                // example, amount 50 with name Coins gives "50 Coins". The date text comes from
                // HistoryManager.calculateDate on the click date.
                addRow(item.getDisplayName(),
                                HistoryManager.calculateDate(item.getClickDate()),
                                item.getDevicePayoutCurrency().getAmount() + " "
                                                + item.getDevicePayoutCurrency()
                                                                .getDisplayName(),
                                item.getDisplayStatus());
            }

            // create load more button if needed
            if (historyList.hasMore()) {
                Log.d("HistoryTable.loadHistory(): HistoryList has more.");

                // load more is added directly to scroll layout, below the table
                loadMore = new LoadMore(getContext());
                // Added to the scroll container rather than the table, so it scrolls with the rows
                // and sits below the last divider; its 0.1 weight pairs with the table's 99.9.
                LinearLayout.LayoutParams loadMoreParams =
                                new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
                loadMore.setLayoutParams(loadMoreParams);
                // LoadMore.setViews has already attached loadMoreListener if one was set before
                // this call.
                scrollContainer.addView(loadMore);
            } else {
                Log.d("HistoryTable.loadHistory(): HistoryList doesn't have more.");
            }
        }
    }

    /**
     * Set click listener on load more button
     *
     * @param listener Click listener for the load more button
     */
    public void setOnLoadMore(View.OnClickListener listener) {
        // Stored for load-more buttons built by later loadHistory calls, and also applied at once
        // to an existing button, so this can be called before or after loadHistory.
        loadMoreListener = listener;

        if (loadMore != null) {
            loadMore.setOnLoadMore(listener);
        }
    }

    /**
     * Called on window visibility changes
     *
     * @param visibility The new visibility
     * @see android.view.View#getVisibility()
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Passes straight to View and adds no behavior of its own.
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Releases all references in this table
     */
    public void release() {
        // Fields are null-checked before being cleared, so calling release a second time finds
        // nothing left to do.
        if (devider != null) {
            devider = null;
        }

        if (loadMoreBackground != null) {
            loadMoreBackground = null;
        }

        if (title != null) {
            title = null;
        }

        // releaseTable needs the table, so it runs before the field is nulled; a null table
        // afterwards turns loadHistory into a no-op.
        if (table != null) {
            releaseTable();
            table = null;
        }

        if (header != null) {
            header.release();
            header = null;
        }

        if (scroller != null) {
            // Emptying the scroller detaches the container that holds the table and the load-more
            // button.
            scroller.removeAllViews();
            scroller = null;
        }

        // Finally detaches the title and the scroller from this layout.
        this.removeAllViews();
    }

    /**
     * Release dynamically created rows
     */
    private void releaseTable() {
        if (table != null) {
            // Removing history rows
            for (int i = 0; i < table.getChildCount(); i++) {
                // Children are released here but not removed, so the indexes stay valid while
                // looping; they are all removed at once after the loop.
                View child = table.getChildAt(i);
                // Each known row type releases its own children before Unbinder.unbindReferences
                // is applied to it; children of any other type are skipped.
                if (child instanceof HistoryTableRow) {
                    HistoryTableRow r = (HistoryTableRow) child;
                    r.release();
                    Unbinder.unbindReferences(r);
                } else if (child instanceof HistoryHeader) {
                    HistoryHeader h = (HistoryHeader) child;
                    h.release();
                    Unbinder.unbindReferences(h);
                } else if (child instanceof SeparatorRow) {
                    SeparatorRow s = (SeparatorRow) child;
                    s.release();
                    Unbinder.unbindReferences(s);
                }
            }

            // The load-more button lives in the scroll container, not the table, so it has to be
            // removed from there separately.
            if (loadMore != null) {
                loadMore.release();
                scrollContainer.removeView(loadMore);
                loadMore = null;
            }

            // Removing the children last means the next loadHistory starts from an empty table.
            table.removeAllViews();
        }
    }

    /**
     * Table header layout and function
     *
     */
    public class HistoryHeader extends TableRow {

        /**
         * One HeaderItem per column, in the same order as the data cells: name, date, reward,
         * status.
         */
        private HeaderItem name = null;

        private HeaderItem date = null;

        private HeaderItem reward = null;

        private HeaderItem status = null;

        /**
         * Separator image shown by each HeaderItem, which reads this field of its enclosing header
         * directly.
         */
        private Drawable separatorImage = null;

        /**
         * Constructor
         *
         * @param context Must me UI activity
         */
        public HistoryHeader(Context context) {
            super(context);

            // Loaded before createControls, because each HeaderItem's setupControls uses it as its
            // separator background.
            separatorImage = new ImageService().getDrawableImage(context, "menu_line.png");

            setBackgroundColor(Color.parseColor("#f4f7f7"));
            createControls(context);
            addViews();
        }

        /**
         * Release immediately all controls
         */
        public void release() {
            // Releases each column item, then drops the image and detaches the children; each
            // field is null-checked, so repeated calls do no further work.
            if (this.name != null) {
                this.name.release();
                this.name = null;
            }

            if (this.date != null) {
                this.date.release();
                this.date = null;
            }

            if (this.reward != null) {
                this.reward.release();
                this.reward = null;
            }

            if (this.status != null) {
                this.status.release();
                this.status = null;
            }

            if (this.separatorImage != null) {
                separatorImage = null;
            }

            this.removeAllViews();
        }

        /**
         * Creates all controls
         *
         * @param context Must be UI activity
         */
        private void createControls(Context context) {
            this.name = new HeaderItem(context);
            this.date = new HeaderItem(context);
            this.reward = new HeaderItem(context);
            this.status = new HeaderItem(context);

            // set header texts
            name.setText("Name");
            date.setText("Date");
            reward.setText("Reward");
            status.setText("Status");

            // set layout paprameters
            TableRow.LayoutParams nameParams =
                            new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                                            TableRow.LayoutParams.WRAP_CONTENT, 1f);
            // Every column gets weight 1, so spare row width is split evenly among the four
            // headers.
            nameParams.gravity = Gravity.CENTER_VERTICAL;
            name.setLayoutParams(nameParams);

            TableRow.LayoutParams dateParams =
                            new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                                            TableRow.LayoutParams.WRAP_CONTENT, 1f);
            dateParams.gravity = Gravity.CENTER_VERTICAL;
            date.setLayoutParams(dateParams);

            TableRow.LayoutParams rewardParams =
                            new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                                            TableRow.LayoutParams.WRAP_CONTENT, 1f);
            rewardParams.gravity = Gravity.CENTER_VERTICAL;
            reward.setLayoutParams(rewardParams);

            TableRow.LayoutParams statusParams =
                            new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                                            TableRow.LayoutParams.WRAP_CONTENT, 1f);
            statusParams.gravity = Gravity.CENTER_VERTICAL;
            status.setLayoutParams(statusParams);

            // No separator follows the last column; INVISIBLE hides the image but still reserves
            // its width.
            status.separator.setVisibility(INVISIBLE);
        }

        /**
         * Add all controls to row header
         */
        private void addViews() {
            // The order of adding sets the column order and must match the cell order in
            // HistoryTableRow.
            this.addView(this.name);
            this.addView(this.date);
            this.addView(this.reward);
            this.addView(this.status);
        }

        /**
         * One table header item layout and function
         *
         */
        public class HeaderItem extends LinearLayout {

            private TextView text = null;

            private ImageView separator = null;

            /**
             * Constructor
             *
             * @param context Must be UI activity
             */
            public HeaderItem(Context context) {
                // Create, then style, then add: setupControls needs both views to exist already.
                super(context);

                createControls(context);
                setupControls();
                addViews();
            }

            /**
             * Creates all theme controls for one item header
             *
             * @param context Must be UI activity
             */
            private void createControls(Context context) {
                this.text = new TextView(context);
                this.text.setId(ID_HEADER_TEXT);

                this.separator = new ImageView(context);
                this.separator.setId(ID_HEADER_SEPARATOR);
            }

            /**
             * Set all themes for created controls
             */
            private void setupControls() {
                // text
                LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

                // With weight 1 in the default horizontal LinearLayout, the text fills whatever
                // width the separator leaves.
                this.text.setLayoutParams(params);
                this.text.setTypeface(Typeface.DEFAULT_BOLD);
                this.text.setTextSize(14);
                this.text.setGravity(Gravity.CENTER_VERTICAL);
                this.text.setTextColor(historyHeaderColumnTextColor);
                this.text.setId(ID_HEADER_TEXT);

                // separator
                LinearLayout.LayoutParams separatorParams =
                                new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                headerHeight.size);
                // The separator is as tall as headerHeight, with 3-pixel gaps on its left and
                // right.
                separatorParams.setMargins(3, 0, 3, 0);
                this.separator.setLayoutParams(separatorParams);
                this.separator.setBackgroundDrawable(separatorImage);
                this.separator.setId(ID_HEADER_SEPARATOR);
            }

            /**
             * Adds controls to layout
             */
            private void addViews() {
                // Text first and separator second, so each separator sits at the right edge of its
                // column.
                this.addView(this.text);
                this.addView(this.separator);
            }

            /**
             * Allows setting text to one header item
             *
             * @param text Text
             */
            public void setText(String text) {
                this.text.setText(text);
            }

            /**
             * Releases all references
             */
            public void release() {
                // Clears the separator background before dropping the reference, then detaches
                // both children.
                if (this.text != null) {
                    this.text = null;
                }

                if (this.separator != null) {
                    this.separator.setBackgroundDrawable(null);
                    this.separator = null;
                }

                this.removeAllViews();
            }
        }
    }

    /**
     * Layout and functionality for one row on historyTable
     *
     */
    private class HistoryTableRow extends TableRow {

        /**
         * Cells in column order name, date, reward, status; SeparatorRow's span of 4 relies on
         * this count.
         */
        private TextView name = null;

        private TextView date = null;

        private TextView reward = null;

        private TextView status = null;

        /**
         * Constructor
         *
         * @param context Must be UI activity
         */
        private HistoryTableRow(Context context) {
            super(context);

            // Adds 5 pixels above and below each row's text.
            setPadding(0, 5, 0, 5);
            createViews(context);
            setupViews();
            addViews();
        }

        /**
         * Creates all controls in row
         *
         * @param context Must be UI activity
         */
        private void createViews(Context context) {
            // The name cell is a ScrollingTextView, while the other three cells are plain
            // TextViews.
            this.name = new ScrollingTextView(context);
            this.date = new TextView(context);
            this.reward = new TextView(context);
            this.status = new TextView(context);
        }

        /**
         * Apply theme for each control in row.
         */
        private void setupViews() {

            // One params object is shared by all four cells, so any change to it affects every
            // column.
            TableRow.LayoutParams params =
                            new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                                            TableRow.LayoutParams.MATCH_PARENT);
            params.setMargins(MARGIN_ROW_LEFT, 0, MARGIN_ROW_RIGHT, 0);
            this.name.setLayoutParams(params);
            this.date.setLayoutParams(params);
            this.reward.setLayoutParams(params);
            this.status.setLayoutParams(params);

            this.name.setTextSize(11);
            this.date.setTextSize(11);
            this.reward.setTextSize(11);
            this.status.setTextSize(11);

            this.name.setTextColor(historyTextColor);
            this.date.setTextColor(historyTextColor);
            this.reward.setTextColor(historyTextColor);
            this.status.setTextColor(historyTextColor);

            this.name.setGravity(Gravity.LEFT);
            this.date.setGravity(Gravity.LEFT);
            this.reward.setGravity(Gravity.LEFT);
            // Status is right-aligned against the table's right edge, while the other cells are
            // left-aligned.
            this.status.setGravity(Gravity.RIGHT);

        }

        /**
         * Adds controls to row
         */
        private void addViews() {
            this.addView(this.name);
            this.addView(this.date);
            this.addView(this.reward);
            this.addView(this.status);
        }

        /**
         * Set values to row
         *
         * @param name Name text
         * @param date Date text
         * @param reward Reward text
         * @param status Status text
         */
        public void setupRow(String name, String date, String reward, String status) {
            // Called once by addRow, right after the row is constructed.
            this.name.setText(name);
            this.date.setText(date);
            this.reward.setText(reward);
            this.status.setText(status);
        }

        /**
         * Release all references
         */
        public void release() {
            // Only the cell references are nulled; the cells themselves stay children of the row.
            if (this.name != null) {
                this.name = null;
            }

            if (this.date != null) {
                this.date = null;
            }

            if (this.status != null) {
                this.status = null;
            }

            if (this.reward != null) {
                this.reward = null;
            }
        }

    }

    /**
     * LoadMore button layout and function
     *
     */
    private class LoadMore extends RelativeLayout {

        /**
         * Clickable image that acts as the button.
         */
        private ImageView row = null;

        /**
         * Constructor
         *
         * @param context Must be UI activity
         */
        public LoadMore(Context context) {
            // Controls must exist before setViews sizes and styles them.
            super(context);
            createControls(context);
            setViews();
        }

        /**
         * Create all row controls
         *
         * @param context Must be UI activity
         */
        private void createControls(Context context) {
            this.row = new ImageView(context);
            this.row.setId(ID_LOADMORE_BUTTON);
            this.addView(row);
        }

        /**
         * Apply theme on all controls
         */
        private void setViews() {

            // Size and top margin come from the outer table's screen-dependent sizes, and the
            // image is centered in this layout.
            RelativeLayout.LayoutParams params = new LayoutParams(loadMoreWidth.size, loadMoreHeight.size);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
            params.setMargins(0, loadMoreTopMargin.size, 0, 0);
            row.setLayoutParams(params);
            // Uses the outer table's load-more image as the background.
            row.setBackgroundDrawable(loadMoreBackground);

            // Picks up a listener given earlier through the outer setOnLoadMore; a listener given
            // later arrives through this class's setOnLoadMore.
            if (loadMoreListener != null) {
                this.row.setOnClickListener(loadMoreListener);
            }
        }

        /**
         * Releases all references
         */
        public void release() {
            if (this.row != null) {
                // The background and click listener are cleared before the reference is dropped.
                this.row.setBackgroundDrawable(null);
                this.row.setOnClickListener(null);
                this.row = null;
            }

            this.removeAllViews();
        }

        /**
         * Set click lister after loadMore row was created
         *
         * @param listener Click listener for the load more button
         */
        public void setOnLoadMore(View.OnClickListener listener) {
            // Only valid before release, because release sets row to null.
            this.row.setOnClickListener(listener);
        }

    }

    /**
     * Table row with an image used to separate history rows
     *
     */
    public class SeparatorRow extends TableRow {

        private ImageView separator = null;

        /**
         * Constructor
         *
         * @param context Must be UI activity
         */
        public SeparatorRow(Context context) {
            super(context);

            // Full-width table params, so the divider runs across the whole table.
            this.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT));
            createSeparator(context);
        }

        /**
         * Creation of seperator controls
         *
         * @param context Must be UI activity
         */
        private void createSeparator(Context context) {
            TableRow.LayoutParams params =
                            new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                            TableRow.LayoutParams.WRAP_CONTENT);
            this.separator = new ImageView(context);
            // Spans all four columns of a history row, so a single image covers the full row
            // width.
            params.span = 4;
            this.separator.setLayoutParams(params);
            // Uses the outer table's divider image, which every separator row shares.
            this.separator.setBackgroundDrawable(devider);
            this.addView(this.separator);
        }

        /**
         * Release all controls
         */
        public void release() {
            // Clears the background before dropping the image view, then detaches it.
            if (this.separator != null) {
                this.separator.setBackgroundDrawable(null);
                this.separator = null;
            }

            this.removeAllViews();
        }
    }
}
