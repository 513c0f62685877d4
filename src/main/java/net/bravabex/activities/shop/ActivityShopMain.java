/*
 * Shows a grid of purchasable programs that the user narrows with four filter spinners and orders
 * with one of three sorts. When the billing helper finishes setup, a store product's description
 * is read as a catalog version to decide whether the program downloader should request a network
 * update. The downloaded programs go through a second store query for prices, are filtered by app
 * version and price availability, and are then filtered and sorted for display. Spinner positions
 * are kept in preferencesSystem across stops, and the sort index is kept across recreation in the
 * saved instance state. The refresh button rebuilds the billing helper, which runs the whole
 * setup, version check, download and pricing sequence again.
 */
package net.bravabex.activities.shop;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.R;
import net.bravabex.activities.ActivityDrawerBase;
import net.bravabex.adapters.AdapterCardView;
import net.bravabex.adapters.AdapterSpinnerShop;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.billing.BillingManager;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.IabResult;
import net.bravabex.billing.google_utils.Inventory;
import net.bravabex.billing.google_utils.SkuDetails;
import net.bravabex.shop.ProgramManager;
import net.bravabex.shop.asyncs.AsyncProgramDownloader;
import net.bravabex.shop.asyncs.AsyncProgramPriceSaveToDB;
import net.bravabex.shop.constants.AgeConstants;
import net.bravabex.shop.constants.AimConstants;
import net.bravabex.shop.constants.LevelConstants;
import net.bravabex.shop.constants.SexConstants;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.GridItemDecoration;
import net.bravabex.ui.view.recycler_view.managers.WrappingGridLayoutManager;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.ShowcaseUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.ProgramPayable;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Registers itself as the listener for its own download results, for billing setup completion and
 * for selection changes on all four filter spinners, so the whole load and filter flow runs
 * through these callbacks.
 */
public class ActivityShopMain extends ActivityDrawerBase implements AsyncProgramDownloader.OnProgramDownloadFinishedListener,
        IabHelper.OnIabSetupFinishedListener, AdapterView.OnItemSelectedListener {

    private Spinner spinnerSex;
    private Spinner spinnerAim;
    private Spinner spinnerLevel;
    private Spinner spinnerAge;
    /**
     * Full list of displayable programs after pricing and the version check. It is null until the
     * first download is processed, which is why the selection and error paths test for null.
     * Filtering always starts from this list, not from what the adapter currently shows.
     */
    private List<ProgramPayable> programsPayable;
    private AdapterCardView adapterPrograms;
    private ProgressBar progressBarRecyclerView;
    private TextView errorMessage;
    /**
     * Catalog version read from the store product description. It is 0 when the description does
     * not parse, and it is written to preferences only after a non-empty download whose price
     * query returned an inventory.
     */
    private long versionBAAS = 0;
    private WrappingGridLayoutManager recyclerLayoutManager;
    private IabHelper iabHelper;
    private String[] constantsAge;
    private String[] constantsLevel;
    private String[] constantsSex;
    private String[] constantsAim;
    private ProgressBar progressBarRefresh;
    private ImageButton btnRefresh;
    /**
     * Index into comparators: the popup sets 0 for price low to high, 1 for price high to low and
     * 2 for popularity. It must stay within 0 to 2.
     */
    private int sort = 0;
    /**
     * The order of these entries must match the sort values assigned in initPopup, because the
     * comparator is picked by position.
     */
    private List<Comparator<ProgramPayable>> comparators = new ArrayList<Comparator<ProgramPayable>>() {
        {
            add(ComparatorFabric.getProgramsByPriceMinMax());
            add(ComparatorFabric.getProgramsByPriceMaxMin());
            add(ComparatorFabric.getProgramsByPopularity());
        }
    };
    private RecyclerViewGB recyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The later init steps look up views from this layout. initViews and initRecycler must run
        // before initIabHelper, because the billing callbacks end in setPrograms, hideProgresses
        // and showErrorMessage, which use those views and the adapter.
        initWidgets(R.layout.activity_shop_main, R.string.toolbar_title_shop,
                R.id.drawer_item_shop);

        // Only the sort order is restored from the bundle. Filter positions come from preferences
        // in initAllSpinners.
        if (savedInstanceState != null) {
            sort = savedInstanceState.getInt("sort");
        }

        initSpinnerItems();
        initAllSpinners();
        initViews();
        initPopup();
        initRecycler();
        initIabHelper();
        checkNewProgram();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting defers the tutorial until after the pending layout pass, when the toolbar info
        // action view can be looked up.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                showTutorial();
            }
        });
    }

    @Override
    public void onStop() {
        // Positions are saved on every stop and read back by initAllSpinners on the next creation.
        saveSpinnerPositions();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Nulling the helper after disposing it makes the callbacks and onActivityResult that test
        // iabHelper skip billing work once the screen is gone.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("sort", sort);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the purchase flow are offered to the billing helper first. Only results
        // that it does not handle reach the default handling.
        if (iabHelper == null || iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared toolbar info item is shown on this screen with a shop-specific title, and it
        // opens ActivityShopInfo in onOptionsItemSelected.
        menu.findItem(R.id.toolbar_action_info).setTitle(R.string.toolbar_action_info_shop)
                .setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.toolbar_action_info:
                AnalyticsSender.get().logEvent("SCR_SHOP_TOOLBAR_INFO");
                SystemUtils.loadActivity(this, ActivityShopInfo.class);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Selections made before the first download completes are ignored. The chosen filters take
        // effect when onDownloadFinished calls filterPrograms.
        if (programsPayable != null) {
            filterPrograms();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // After a successful setup, only the version-control product is queried. A failed setup
        // goes straight to the downloader without requesting a network update.
        if (result.isSuccess()) {
            if (iabHelper != null) {

                List<String> skus = new ArrayList<>();
                skus.add("bravabex.store.version.control");

                try {
                    iabHelper.queryInventoryAsync(true, skus,
                            new IabHelper.QueryInventoryFinishedListener() {
                                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                    // Stays false when the query fails or the product is missing,
                                    // so those cases download without requesting a network update.
                                    boolean updateFromNetwork = false;
                                    if (!result.isFailure()) {
                                        SkuDetails details = inventory.getSkuDetails("bravabex.store.version.control");
                                        if (details != null) {
                                            // The product description is parsed as a number. For
                                            // example, "12" gives 12, while a non-numeric text
                                            // falls back to 0, and isUpdateRequired then compares
                                            // that value against the stored one.
                                            String versionBAASStr = details.getDescription();
                                            try {
                                                versionBAAS = Long.parseLong(versionBAASStr);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                                versionBAAS = 0;
                                            }
                                            updateFromNetwork = ProgramManager
                                                    .isUpdateRequired(versionBAAS, preferencesSystem);
                                        }
                                    }

                                    executeProgramsDownloader(updateFromNetwork);
                                }
                            });
                } catch (Throwable t) {
                    // If starting the query throws, programs are still loaded, without requesting
                    // a network update.
                    t.printStackTrace();
                    executeProgramsDownloader(false);
                }
            }
        } else {
            executeProgramsDownloader(false);
        }
    }

    @Override
    public void onDownloadFinished(final List<ProgramPayable> programs, Exception ex) {
        if (ex == null && programs != null) {
            if (iabHelper != null) {
                // SKUs are collected in program order, one per program, for a single price query.
                final List<String> skus = getListSKU(programs);
                try {
                    iabHelper.queryInventoryAsync(true, skus,
                            new IabHelper.QueryInventoryFinishedListener() {
                                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                    // The stored catalog version advances only when programs
                                    // arrived and the price query returned an inventory, so an
                                    // empty or unpriced result does not mark the new version as
                                    // loaded.
                                    if (!programs.isEmpty() && inventory != null) {
                                        preferencesSystem.setBAASVersion(versionBAAS);
                                    }

                                    // filterPrograms does nothing on an empty list, so the empty
                                    // case gets its own message below, chosen by network state.
                                    programsPayable = processProgramPriceAndVersion(inventory, programs);
                                    filterPrograms();
                                    if (programsPayable.isEmpty()) {
                                        boolean isNetworkAvailable = SystemUtils.isNetworkAvailable(ActivityShopMain.this);
                                        if (isNetworkAvailable) {
                                            showErrorMessage(R.string.shop_empty_programs);
                                        } else {
                                            showErrorMessage(R.string.no_network_try_again);
                                        }
                                    }
                                    hideProgresses();
                                }
                            });
                } catch (Throwable t) {
                    t.printStackTrace();

                    // When the price query cannot start, a list already on screen is left in
                    // place. A message appears only when nothing is shown.
                    if (programsPayable == null || programsPayable.isEmpty()) {
                        boolean isNetworkAvailable = SystemUtils.isNetworkAvailable(this);
                        if (isNetworkAvailable) {
                            showErrorMessage(R.string.strip_error_no_programs_iab_incorrectly);
                        } else {
                            showErrorMessage(R.string.no_network_try_again);
                        }
                    }
                    hideProgresses();
                }
            }
        } else {
            // The download failed. If programs are already shown they stay visible and only a
            // snackbar reports the error. Otherwise the empty area shows a message chosen by
            // network state.
            ex.printStackTrace();
            hideProgresses();
            if (programsPayable == null || programsPayable.isEmpty()) {
                boolean isNetworkAvailable = SystemUtils.isNetworkAvailable(this);
                if (isNetworkAvailable) {
                    showErrorMessage(R.string.message_baas_common_error);
                } else {
                    showErrorMessage(R.string.no_network_try_again);
                }
            } else {
                UiUtils.showSnack(this, R.string.message_baas_common_error);
            }
        }
    }

    private void showTutorial() {

        final View infoView = findViewById(R.id.toolbar_action_info);

        // The showcase is shown only when the utility returns a view for this id.
        MaterialShowcaseView scInfo = ShowcaseUtils.getShowcaseView(this, "activity_shop_showcase_id_info",
                infoView, R.string.showcase_activity_shop_info);
        if (scInfo != null) {
            scInfo.show(this);
        }
    }

    private void saveSpinnerPositions() {
        preferencesSystem.setSpinnerSexPosition(spinnerSex.getSelectedItemPosition());
        preferencesSystem.setSpinnerAimPosition(spinnerAim.getSelectedItemPosition());
        preferencesSystem.setSpinnerAgePosition(spinnerAge.getSelectedItemPosition());
        preferencesSystem.setSpinnerLevelPosition(spinnerLevel.getSelectedItemPosition());
    }

    /**
     * Called from onCreate and from the refresh button. setupBilling reports back to
     * onIabSetupFinished, which starts the version check and download sequence.
     */
    private void initIabHelper() {
        iabHelper = BillingManager.initHelper(this);
        BillingManager.setupBilling(iabHelper, this);
    }

    /**
     * Index 0 of each array is the localized "not selected" label and the rest are raw codes
     * compared with program fields. The array order must match the spinner item order, because
     * getFilteredPrograms indexes these arrays by spinner position.
     */
    private void initSpinnerItems() {
        constantsSex = new String[]{
                getResources().getString(R.string.not_selected),
                "M",
                "F"
        };
        constantsLevel = new String[]{
                getResources().getString(R.string.not_selected),
                "NOVICE",
                "MIDDLE",
                "PROFESSIONAL"
        };
        constantsAim = new String[]{
                getResources().getString(R.string.not_selected),
                "PREPARE",
                "GAIN_MUSCLE_MASS",
                "WEIGHT_LOSE",
                "STRENGTH",
                "CORRECTION",
                "TONE"
        };
        constantsAge = new String[]{
                getResources().getString(R.string.not_selected),
                "18-25",
                "26-40",
                "41-*"
        };
    }

    /**
     * Adapters are set before the saved positions are restored. The restored positions must lie
     * within each spinner's item count, and the listeners are attached only after restoring.
     */
    private void initAllSpinners() {
        spinnerSex = (Spinner) findViewById(R.id.spinner_shop_sex);
        spinnerLevel = (Spinner) findViewById(R.id.spinner_shop_level);
        spinnerAim = (Spinner) findViewById(R.id.spinner_shop_aim);
        spinnerAge = (Spinner) findViewById(R.id.spinner_shop_age);

        setSpinnerAdapter(spinnerSex, getSpinnerSexItems());
        setSpinnerAdapter(spinnerLevel, getSpinnerLevelItems());
        setSpinnerAdapter(spinnerAim, getSpinnerAimItems());
        setSpinnerAdapter(spinnerAge, getSpinnerAgeItems());

        int sexPosition = preferencesSystem.getSpinnerSexPosition();
        int aimPosition = preferencesSystem.getSpinnerAimPosition();
        int agePosition = preferencesSystem.getSpinnerAgePosition();
        int levelPosition = preferencesSystem.getSpinnerLevelPosition();

        spinnerSex.setSelection(sexPosition, false);
        spinnerAim.setSelection(aimPosition, false);
        spinnerAge.setSelection(agePosition, false);
        spinnerLevel.setSelection(levelPosition, false);

        spinnerSex.setOnItemSelectedListener(this);
        spinnerAge.setOnItemSelectedListener(this);
        spinnerAim.setOnItemSelectedListener(this);
        spinnerLevel.setOnItemSelectedListener(this);
    }

    /**
     * Each of the four spinners gets its own adapter instance over the display texts built from
     * the matching constants array.
     */
    private void setSpinnerAdapter(Spinner spinner, List<String> items) {
        AdapterSpinnerShop adapter = new AdapterSpinnerShop(this, R.layout.shop_spinner,
                R.id.item_shop_name, items);
        spinner.setAdapter(adapter);
    }

    /**
     * Each code is turned into display text in array order, so list index i corresponds to
     * constantsSex[i]. The three sibling methods below follow the same rule for their arrays.
     */
    private List<String> getSpinnerSexItems() {
        List<String> items = new ArrayList<>();
        for (String constant : constantsSex) {
            items.add(SexConstants.getDescriptionFromResource(this, constant));
        }
        return items;
    }

    private List<String> getSpinnerLevelItems() {
        List<String> items = new ArrayList<>();
        for (String constant : constantsLevel) {
            items.add(LevelConstants.getDescriptionFromResource(this, constant));
        }
        return items;
    }

    private List<String> getSpinnerAimItems() {
        List<String> items = new ArrayList<>();
        for (String constant : constantsAim) {
            items.add(AimConstants.getDescriptionFromResource(this, constant));
        }
        return items;
    }

    private List<String> getSpinnerAgeItems() {
        List<String> items = new ArrayList<>();
        for (String constant : constantsAge) {
            items.add(AgeConstants.getDescriptionFromResource(this, constant));
        }
        return items;
    }

    private void initViews() {
        progressBarRecyclerView = (ProgressBar) findViewById(R.id.progress_bar);
        progressBarRefresh = (ProgressBar) findViewById(R.id.progress_bar_refresh);

        errorMessage = (TextView) findViewById(R.id.error_message);

        btnRefresh = (ImageButton) findViewById(R.id.btn_refresh);
        // With a network connection, the billing helper is disposed and rebuilt, which reruns
        // setup, version check, download and pricing. The large progress bar appears only when the
        // grid is empty, and the small refresh indicator replaces the button until hideProgresses
        // runs.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_SHOP_REFRESH_PROGRAMS");
                boolean isNetworkAvailable = SystemUtils.isNetworkAvailable(ActivityShopMain.this);
                if (isNetworkAvailable) {
                    if (iabHelper != null) {
                        iabHelper.dispose();
                    }
                    initIabHelper();

                    hideErrorMessage();
                    if (adapterPrograms.isEmpty()) {
                        showProgressRecyclerView();
                    }
                    showProgressRefresh();
                } else {
                    UiUtils.showSnack(ActivityShopMain.this, R.string.message_network_is_not_available);
                }
            }
        });

        final FrameLayout containerProgressBarInfo = (FrameLayout) findViewById(R.id.progress_bar_info_container);
        // Posted so that the spinner row has been measured. In portrait, the top margin is the
        // spinner row height plus the 56 dimension plus the toolbar height, for example 120 + 168
        // + 168 = 456 px. Otherwise the margin is only the title height.
        containerProgressBarInfo.post(new Runnable() {
            @Override
            public void run() {
                int titleHeight = getResources().getDimensionPixelOffset(R.dimen.height_56);
                int orientation = getResources().getConfiguration().orientation;
                try {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        LinearLayout spinnersLayout = (LinearLayout) findViewById(R.id.layout_spinners_shop);
                        CoordinatorLayout.LayoutParams params =
                                (CoordinatorLayout.LayoutParams) containerProgressBarInfo.getLayoutParams();

                        int spinnersLayoutHeight = spinnersLayout.getHeight();
                        int toolbarHeight = UiUtils.getToolbarHeight(ActivityShopMain.this);

                        params.topMargin = spinnersLayoutHeight + titleHeight + toolbarHeight;
                    } else {
                        FrameLayout.LayoutParams params =
                                (FrameLayout.LayoutParams) containerProgressBarInfo.getLayoutParams();
                        params.topMargin = titleHeight;
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    ViewGroup.LayoutParams params = containerProgressBarInfo.getLayoutParams();
                    params.height = getResources().getDimensionPixelOffset(R.dimen.shop_info_message_height);
                }
            }
        });
    }

    /**
     * Each sort choice stores the comparator index, re-sorts what is currently shown and logs
     * which order was picked. Unknown items return false so the menu can handle them.
     */
    private void initPopup() {
        ImageView imagePopupMenu = (ImageView) findViewById(R.id.item_context);
        imagePopupMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UiUtils.showPopup(ActivityShopMain.this, v, R.menu.popup_shop_sort,
                        new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                boolean result = true;
                                Map<String, String> params = new HashMap<>(1);
                                switch (item.getItemId()) {
                                    case R.id.popup_item_sort_price_min_max:
                                        sort = 0;
                                        sortPrograms();

                                        params.put("SCR_SHOP_SORT_TYPE", "min_max");
                                        AnalyticsSender.get().logEvent("SCR_SHOP_SORT", params);
                                        break;
                                    case R.id.popup_item_sort_price_max_min:
                                        sort = 1;
                                        sortPrograms();

                                        params.put("SCR_SHOP_SORT_TYPE", "max_min");
                                        AnalyticsSender.get().logEvent("SCR_SHOP_SORT", params);
                                        break;
                                    case R.id.popup_item_sort_popularity:
                                        sort = 2;
                                        sortPrograms();

                                        params.put("SCR_SHOP_SORT_TYPE", "popularity");
                                        AnalyticsSender.get().logEvent("SCR_SHOP_SORT", params);
                                        break;
                                    default:
                                        result = false;
                                }

                                return result;
                            }
                        });
            }
        });
    }

    /**
     * Re-sorts the already filtered adapter contents instead of refiltering from programsPayable.
     * An empty grid is left unchanged.
     */
    private void sortPrograms() {
        if (!adapterPrograms.isEmpty()) {
            List<ProgramPayable> items = getProgramsFromItems(adapterPrograms.getItems());
            Collections.sort(items, comparators.get(sort));
            setPrograms(items);
        }
    }

    /**
     * Rebuilds the program list from adapter items in their current order. The cast requires every
     * adapter item to hold a ProgramPayable.
     */
    private List<ProgramPayable> getProgramsFromItems(List<AdapterItem> items) {
        List<ProgramPayable> programs = new ArrayList<>();
        for (AdapterItem item : items) {
            programs.add((ProgramPayable) item.getValue());
        }
        return programs;
    }


    /**
     * The row count is computed from the item count before the items are handed to the adapter.
     * Progress indicators are hidden, and the empty message is toggled to match whether any items
     * remain.
     */
    private void setPrograms(List<ProgramPayable> programs) {
        List<AdapterItem> items = UiUtils.convertToAdapterItems(programs);
        recyclerLayoutManager.calculateRowCount(items.size());
        adapterPrograms.setItems(items);

        hideProgresses();

        if (items.isEmpty()) {
            showErrorMessage(R.string.shop_empty_programs);
        } else {
            hideErrorMessage();
        }
    }

    public void initRecycler() {
        recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);

        int spanCount = getResources().getInteger(R.integer.grid_program_payable_span_count);
        // This holds the resource id of the margin, not a pixel value, and it is passed unchanged
        // to both the decoration and the layout manager.
        int marginTop = R.dimen.margin_8;
        GridItemDecoration decoration = new GridItemDecoration(this, spanCount, marginTop);
        recyclerView.addItemDecoration(decoration);

        recyclerLayoutManager = new WrappingGridLayoutManager(this, spanCount, marginTop);
        recyclerView.setLayoutManager(recyclerLayoutManager);

        adapterPrograms = new AdapterCardView();
        // The clicked card's program is found from its view among the adapter items, logged by its
        // id, and passed together with its bitmap as separate extras to the detail screen.
        adapterPrograms.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramPayable program = (ProgramPayable) SystemUtils.getObjectByView(recyclerView,
                        v, adapterPrograms.getItems());

                Map<String, String> params = new HashMap<>(1);
                params.put("SCR_SHOP_PROGRAM_PAYABLE_ID", program.getBAASId());
                AnalyticsSender.get().logEvent("SCR_SHOP_PROGRAM_PAYABLE_DETAILS", params);

                Intent intent = new Intent(ActivityShopMain.this, ActivityShopProgram.class);

                intent.putExtra("program_payable", program);
                intent.putExtra("program_payable_image", program.getBitmap());

                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapterPrograms);
    }

    private void showProgressRecyclerView() {
        progressBarRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showProgressRefresh() {
        progressBarRefresh.setVisibility(View.VISIBLE);
        btnRefresh.setVisibility(View.GONE);
    }

    /**
     * Resets both progress indicators and shows the refresh button again. It is called at the end
     * of every load path.
     */
    private void hideProgresses() {
        progressBarRecyclerView.setVisibility(View.GONE);
        progressBarRefresh.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.VISIBLE);
    }

    private void showErrorMessage(int resId) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(resId);
    }

    private void hideErrorMessage() {
        errorMessage.setVisibility(View.GONE);
    }

    /**
     * The result has the same size and order as the input, and duplicate SKUs are kept.
     */
    private List<String> getListSKU(List<ProgramPayable> programs) {
        List<String> skus = new ArrayList<>(programs.size());
        for (ProgramPayable program : programs) {
            String sku = program.getProductSKU();
            skus.add(sku);
        }
        return skus;
    }

    /**
     * With an inventory, a program is kept and priced only if the store has details for its SKU
     * and the app version is at least the program's required version. Without an inventory, only
     * the version check applies and prices are left untouched. For example, with app version 30, a
     * program requiring 31 is dropped, while one requiring 28 and having details is priced and
     * kept.
     */
    private List<ProgramPayable> processProgramPriceAndVersion(Inventory inventory, List<ProgramPayable> programs) {
        List<ProgramPayable> programsWithPrice = new ArrayList<>();

        int versionApp = SystemUtils.getAppVersionCode(this);
        Map<ProgramPayable, SkuDetails> skuDetailsByProgram = new HashMap<>(programs.size());
        for (ProgramPayable program : programs) {
            if (inventory != null) {
                String sku = program.getProductSKU();

                SkuDetails details = inventory.getSkuDetails(sku);

                // Every program goes into the map, including those with no details or an unmet
                // version requirement, and the whole map is handed to the saver.
                skuDetailsByProgram.put(program, details);

                if (details != null && versionApp >= program.getAppVersion()) {
                    program.setPriceString(details.getPrice());
                    program.setPriceMicros(details.getPriceAmountMicros());
                    programsWithPrice.add(program);
                }
            } else {
                if (versionApp >= program.getAppVersion()) {
                    programsWithPrice.add(program);
                }
            }
        }

        if (inventory != null) {
            executeProgramPriceSaver(skuDetailsByProgram);
        }

        return programsWithPrice;
    }

    private void executeProgramPriceSaver(Map<ProgramPayable, SkuDetails> skuDetailsByProgram) {
        AsyncProgramPriceSaveToDB saver = new AsyncProgramPriceSaveToDB();
        saver.execute(skuDetailsByProgram);
    }

    private void executeProgramsDownloader(boolean updateFromNetwork) {
        boolean isNetworkAvailable = SystemUtils.isNetworkAvailable(this);

        // A network update with no connection hides the progress indicators. If nothing is shown,
        // it reports the error and stops; if a list exists, the downloader still runs.
        if (updateFromNetwork && !isNetworkAvailable) {
            hideProgresses();
            if (programsPayable == null || programsPayable.isEmpty()) {
                showErrorMessage(R.string.no_network_try_again);
                return;
            }
        }

        AsyncProgramDownloader downloader = new AsyncProgramDownloader(this, updateFromNetwork);
        downloader.execute();
    }

    private void filterPrograms() {
        // An empty full list leaves the grid as it is. Otherwise the programs are filtered by the
        // spinners, sorted by the current comparator and shown.
        if (!programsPayable.isEmpty()) {
            List<ProgramPayable> filteredPrograms = getFilteredPrograms();

            Collections.sort(filteredPrograms, comparators.get(sort));

            setPrograms(filteredPrograms);
        }
    }

    private List<ProgramPayable> getFilteredPrograms() {
        // The selected code for each criterion is read from its constants array at the spinner's
        // current position.
        String sex = constantsSex[spinnerSex.getSelectedItemPosition()];
        String level = constantsLevel[spinnerLevel.getSelectedItemPosition()];
        String aim = constantsAim[spinnerAim.getSelectedItemPosition()];
        String age = constantsAge[spinnerAge.getSelectedItemPosition()];
        List<ProgramPayable> filteredPrograms = new ArrayList<>();

        for (ProgramPayable program : programsPayable) {
            if (programMatches(program, sex, level, aim, age)) {
                filteredPrograms.add(program);
            }
        }
        return filteredPrograms;
    }

    private boolean programMatches(ProgramPayable program, String sex, String level, String aim, String age) {
        // Each criterion passes when it is "not selected", when it equals the program's value, or
        // when the program's value is empty, which means the program fits every choice. For
        // example, with "M" selected, a program with sex "" matches and one with "F" does not. All
        // four criteria must pass for the program to match.
        String def = getResources().getString(R.string.not_selected);
        boolean matches = true;
        if (!sex.equals(def) && !program.getSex().equals(sex) && !program.getSex().isEmpty()) {
            matches = false;
        }

        if (!aim.equals(def) && !program.getAim().equals(aim) && !program.getAim().isEmpty()) {
            matches = false;
        }

        String programLevel = program.getLevel();
        if (!levelMatches(programLevel, level, def)) {
            matches = false;
        }

        String programAge = program.getAge();
        if (!ageMatches(programAge, age, def)) {
            matches = false;
        }

        return matches;
    }

    // A program may cover a range of two levels, e.g. "NOVICE-MIDDLE"
    private boolean levelMatches(String programLevel, String selectedLevel, String def) {
        // For example, a program with level "NOVICE-MIDDLE" matches a selected "MIDDLE" but not
        // "PROFESSIONAL", and an empty program level matches every selection.
        return selectedLevel.equals(def) || programLevel.equals(selectedLevel) || programLevel.isEmpty() ||
                (programLevel.equals("NOVICE-MIDDLE") && (selectedLevel.equals("NOVICE") || selectedLevel.equals("MIDDLE")))
                || (programLevel.equals("MIDDLE-PROFESSIONAL") && (selectedLevel.equals("MIDDLE") || selectedLevel.equals("PROFESSIONAL")));
    }

    // "18-40" covers both the "18-25" and "26-40" age groups
    private boolean ageMatches(String programAge, String selectedAge, String def) {
        // The "41-*" group matches only programs whose age is exactly "41-*" or empty, because no
        // other program range is checked against it.
        return selectedAge.equals(def) || programAge.equals(selectedAge) ||
                programAge.isEmpty() || (programAge.equals("18-40") &&
                (selectedAge.equals("18-25") || selectedAge.equals("26-40")));
    }

    private void checkNewProgram() {
        // The flag is cleared before the dialog is shown, so the notice appears only once per flag
        // set.
        if (preferencesSystem.isNewProgramsAvailable()) {
            preferencesSystem.setNewProgramsAvailable(false);
            Dialogs.showMessageDialogWithoutCancel(this, "",
                    getString(R.string.dialog_message_new_programs),
                    getString(R.string.dialog_button_understand), null);
        }
    }
}
