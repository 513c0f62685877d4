/*
 * Shows a payable training program passed in the launching intent, lists similar programs under
 * it, and saves the program into a local prepaid cache once access is confirmed. A buy click shows
 * a preloader and then takes one of two routes. With subscriptions enabled it downloads the
 * program details and saves them. Otherwise it sets up the billing helper (onIabSetupFinished),
 * downloads details (onDownloadProgramPayableFinished), queries inventory
 * (onQueryInventoryFinished) and saves only a verified owned purchase. A state fragment carries
 * the helper, running downloader, downloaded program, similar list and billing flag across
 * recreation.
 */
package net.bravabex.activities.shop;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.activities.subscription.ActivitySubscription;
import net.bravabex.adapters.AdapterCardView;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.billing.BillingManager;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.IabResult;
import net.bravabex.billing.google_utils.Inventory;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.billing.google_utils.SkuDetails;
import net.bravabex.db.daox.ProgramPayableService;
import net.bravabex.shop.FragmentShopProgramState;
import net.bravabex.shop.asyncs.AsyncProgramPreviewImageDownloader;
import net.bravabex.shop.asyncs.AsyncProgramPreviewSimilarDownloader;
import net.bravabex.shop.asyncs.AsyncProgramPriceSaveToDB;
import net.bravabex.shop.asyncs.AsyncProgramTrainingDetailsDownloader;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.GridItemDecoration;
import net.bravabex.ui.view.recycler_view.managers.WrappingGridLayoutManager;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.ProgramPayable;

public class ActivityShopProgram extends ActivityBase implements
        IabHelper.OnIabPurchaseFinishedListener,
        AsyncProgramTrainingDetailsDownloader.OnProgramDownloadFinishedListener,
        IabHelper.OnIabSetupFinishedListener,
        AsyncProgramPreviewSimilarDownloader.OnSimilarDownloadFinishedListener,
        IabHelper.QueryInventoryFinishedListener,
        AsyncProgramPreviewImageDownloader.OnImageDownloadFinishedListener {

    /**
     * Tag used both to add the state fragment and to find it again after the activity is
     * recreated.
     */
    private static final String FRAGMENT_STATE_TAG = "FRAGMENT_STATE_TAG";

    /**
     * Program from the launching intent; it drives every view, analytics id and SKU used here.
     */
    private ProgramPayable program;
    /**
     * Full program returned by the details downloader; this is the object written to the prepaid
     * cache.
     */
    private ProgramPayable programDownloaded;
    private ImageView imageViewBig;
    private View fakeStatusBar;
    /**
     * Null until the similar download finishes or the fragment restores it; onCreate uses null to
     * decide whether to download again.
     */
    private List<ProgramPayable> similar;
    private AdapterCardView adapterSimilarPrograms;
    private RecyclerViewGB recyclerViewSimilar;
    private WrappingGridLayoutManager recyclerLayoutManager;
    /**
     * When true and no state fragment exists yet, initViews clicks the buy button automatically.
     */
    private Boolean isFromSubscriptionScreen;
    /**
     * Created on each buy click; every terminal branch of the purchase flow cancels it.
     */
    private Dialog preloader;
    /**
     * Set by onIabSetupFinished; when true, a buy click skips billing setup and goes straight to
     * the detail download.
     */
    private boolean billingSuccess;
    /**
     * Read once from preferences; when true, billing checks are bypassed and the program is saved
     * as soon as its details arrive.
     */
    private boolean isSubscriptionEnabled;
    /**
     * Created on a buy click while billing is not yet set up, handed over through the state
     * fragment, and disposed only when the activity finishes.
     */
    private IabHelper iabHelper;
    private FragmentShopProgramState fragmentState;
    private AsyncProgramTrainingDetailsDownloader downloaderDetailsAsync;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: program must be read before initViews, and initRecycler must run
        // before setSimilarPrograms because it creates the adapter and layout manager.
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_shop_program, "");
        isSubscriptionEnabled = preferencesSystem.isSubscriptionEnabled();
        setToolbarParams();
        program = getIntent().getExtras().getParcelable("program_payable");
        isFromSubscriptionScreen = getIntent().getExtras().getBoolean("is_subscribed_on_subscription_screen", false);
        initViews();
        initRecycler();

        // A null fragment means a first launch, so a fresh one is added; otherwise fields are
        // refilled from the surviving fragment.
        final Fragment fragment = getStateFragment();
        if (fragment == null) {
            addStateFragment();
        } else {
            fragmentState = (FragmentShopProgramState) fragment;
            restoreActivityStateFromFragment(fragmentState);
        }

        // The similar list is downloaded only when it was not restored; in both branches the big
        // image is fetched again because it is not kept in the fragment.
        if (similar == null) {
            AsyncProgramPreviewSimilarDownloader similarDownloader = new AsyncProgramPreviewSimilarDownloader(this);
            similarDownloader.execute(program.getBAASId());
        } else {
            setSimilarPrograms();
            AsyncProgramPreviewImageDownloader imageDownloader = new AsyncProgramPreviewImageDownloader(this);
            imageDownloader.execute(program.getBAASId());
        }
    }

    @Override
    public void onDestroy() {
        // On a configuration change the helper is not disposed, since the new instance takes it
        // back from the state fragment.
        if (isFinishing() && iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is kept in the fragment rather than the Bundle, so live objects such as the helper
        // and downloader survive. fragmentState is set in onCreate on both paths.
        fragmentState.setProgramDownloaded(programDownloaded);
        fragmentState.setIabHelper(iabHelper);
        fragmentState.setAsyncProgramDetailsDownloader(downloaderDetailsAsync);
        fragmentState.setSimilarPrograms(similar);
        fragmentState.setBillingSuccess(billingSuccess);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The billing helper gets the first chance at the result; only results it does not
            // handle go to the superclass.
            if (iabHelper != null && !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }

            // A null helper means billing was never set up in this instance, so the waiting
            // preloader is closed with an error.
            if (iabHelper == null) {
                Dialogs.cancelPreloader(preloader);
                UiUtils.showSnack(this, R.string.message_billing_init_null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Dialogs.cancelPreloader(preloader);

            // The post-buy error snack is shown only when the launched activity reported
            // RESULT_OK; other failures just close the preloader.
            if (resultCode == RESULT_OK) {
                UiUtils.showSnack(this, R.string.message_shop_program_post_buy_error);
            }
        }
    }

    @Override
    public void onDownloadSimilarFinished(List<ProgramPayable> programsSimilar, Exception ex) {
        // The exception argument is ignored. With a null inventory, processing only filters by app
        // version: with app version 30, programs needing 25 and 31 leave just the first.
        similar = programsSimilar;
        similar = processProgramPriceAndVersion(null, similar);
        setSimilarPrograms();
        // The big image download is chained here so it starts only after the similar list is
        // shown.
        AsyncProgramPreviewImageDownloader imageDownloader = new AsyncProgramPreviewImageDownloader(this);
        imageDownloader.execute(program.getBAASId());
    }

    @Override
    public void onDownloadImageFinished(Bitmap imageBig, Exception ex) {
        // The exception argument is ignored and the bitmap is set as received.
        imageViewBig.setImageBitmap(imageBig);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            billingSuccess = true;
            // Successful setup continues straight into the detail download, whose listener is this
            // activity.
            startDownloadProgramFlow();
        } else {
            billingSuccess = false;
            Dialogs.cancelPreloader(preloader);
            UiUtils.showSnack(this, R.string.message_billing_init_error);
        }
    }

    @Override
    public void onDownloadProgramPayableFinished(ProgramPayable program, Exception ex) {
        // With subscriptions enabled, only a non-null program is required and the exception is not
        // checked.
        if (isSubscriptionEnabled && program != null) {
            programDownloaded = program;
            saveWorkoutProgram(false);
        } else if (ex == null && program != null) {
            programDownloaded = program;
            if (iabHelper != null) {
                List<String> skus = new ArrayList<>();
                // The SKU comes from the intent's program (this.program), not from the downloaded
                // one that shadows it as the parameter.
                String sku = this.program.getProductSKU();
                skus.add(sku);

                try {
                    // The true flag asks for item details along with owned purchases; the result
                    // comes back in onQueryInventoryFinished. Any Throwable from the call closes
                    // the preloader with a billing error.
                    iabHelper.queryInventoryAsync(true, skus, this);
                } catch (Throwable t) {
                    t.printStackTrace();
                    Dialogs.cancelPreloader(preloader);
                    UiUtils.showSnack(this, R.string.message_billing_error);
                }
            } else {
                Dialogs.cancelPreloader(preloader);
                UiUtils.showSnack(this, R.string.message_billing_init_null);
            }
        } else {
            Dialogs.cancelPreloader(preloader);
            UiUtils.showSnack(this, R.string.message_shop_buy_error);
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // With subscriptions enabled, the inventory result is not examined and the program is
        // saved directly.
        if (isSubscriptionEnabled) {
            saveWorkoutProgram(false);
        } else if (!result.isFailure()) {
            boolean hasPurchase = inventory.hasPurchase(program.getProductSKU());

            // Owned and payload-verified means saving without the bought message. Owned but
            // unverified shows a verify error. Not owned opens the subscription screen for this
            // program.
            if (hasPurchase) {
                Purchase purchase = inventory.getPurchase(program.getProductSKU());
                if (purchase != null && BillingManager.verifyPurchasePayload(purchase)) {
                    saveWorkoutProgram(false);
                } else {
                    Dialogs.cancelPreloader(preloader);
                    UiUtils.showSnack(this, R.string.message_shop_program_verify_error);
                }
            } else {
                Dialogs.cancelPreloader(preloader);
                SystemUtils.loadSubscriptionActivityFromShop(this, program);
            }
        } else {
            Dialogs.cancelPreloader(preloader);
            UiUtils.showSnack(this, R.string.message_shop_query_error);
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // A failed purchase only closes the preloader, with no message.
        if (result.isFailure()) {
            Dialogs.cancelPreloader(preloader);
            return;
        }

        if (!BillingManager.verifyPurchasePayload(purchase)) {
            Dialogs.cancelPreloader(preloader);
            UiUtils.showSnack(this, R.string.message_shop_program_verify_error);
            return;
        }

        // Reached only for a successful result whose payload passes verification; it logs the
        // payment and saves with the bought message.
        completeProcess();
    }

    private void setToolbarParams() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Stays 0 before Lollipop, so there the toolbar keeps its plain height.
        int statusBarHeight = 0;

        // From Lollipop on, the toolbar is padded down by the status bar height and grown by the
        // same amount. A toolbar height of 56 with a status bar of 24 gives 80. Before Lollipop
        // the app bar stops fitting system windows instead.
        if (!SystemUtils.isPreLollipop()) {
            statusBarHeight = UiUtils.getStatusBarHeight();
            toolbar.setPadding(0, statusBarHeight, 0, 0);
        } else {
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
            appBarLayout.setFitsSystemWindows(false);
            appBarLayout.requestLayout();
        }

        int toolbarHeight = UiUtils.getToolbarHeight(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.height = toolbarHeight + statusBarHeight;
        toolbar.requestLayout();
    }

    private void initViews() {
        fakeStatusBar = findViewById(R.id.fake_statusbar);
        ViewGroup.LayoutParams params = fakeStatusBar.getLayoutParams();
        // The fake status bar is sized to the real one so it can cover it while fading in over the
        // scrolled content.
        params.height = UiUtils.getStatusBarHeight();

        ImageView imageViewSmall = (ImageView) findViewById(R.id.image_small);
        // The small image arrives as a Bitmap extra, so it shows at once while the big image
        // downloads.
        Bitmap imageSmall = getIntent().getExtras().getParcelable("program_payable_image");
        imageViewSmall.setImageBitmap(imageSmall);

        imageViewBig = (ImageView) findViewById(R.id.image_view_big);

        ImageButton titleInfo = (ImageButton) findViewById(R.id.program_title_info);
        // The somatotype info button appears only when the program's flag is exactly "Y".
        titleInfo.setVisibility(program.getSomatotype().equals("Y") ? View.VISIBLE : View.GONE);
        titleInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityShopProgram.this, ActivityShopSomatotypes.class );
                startActivity(intent);
            }

        });

        TextView tvTitle = (TextView) findViewById(R.id.program_title);
        TextView tvComment = (TextView) findViewById(R.id.program_comment);
        TextView tvDescription = (TextView) findViewById(R.id.program_description);
        tvTitle.setText(program.getTitle());
        tvComment.setText(program.getComment());
        tvDescription.setText(program.getDescription());

        Button buttonBuy = (Button) findViewById(R.id.buy_program);
        buttonBuy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_PROGRAM_DETAILS_BUY");
                boolean isNetworkAvailable = SystemUtils.isNetworkAvailable(ActivityShopProgram.this);

                // Without a network connection no preloader is shown and only a snack appears.
                if (isNetworkAvailable) {
                    preloader = Dialogs.showPreloader(ActivityShopProgram.this);
                    if (isSubscriptionEnabled) {
                        startDownloadProgramFlow();
                    } else {
                        // Billing is set up only once per activity state; the flow resumes in
                        // onIabSetupFinished when setup completes.
                        if (!billingSuccess) {
                            iabHelper = BillingManager.initHelper(ActivityShopProgram.this);
                            BillingManager.setupBilling(iabHelper, ActivityShopProgram.this);
                        } else {
                            startDownloadProgramFlow();
                        }
                    }
                } else {
                    UiUtils.showSnack(ActivityShopProgram.this, R.string.message_network_is_not_available);
                }
            }
        });

        setSexInformation();
        setLevelInformation();
        setAgeInformation();
        setAimInformation();

        // The threshold is the scroll offset at which the app bar collapses under the toolbar. An
        // app bar of 300 with toolbar 56 plus status bar 24 gives 220. Before Lollipop the toolbar
        // part is 0, but the threshold is not used there.
        int appBarHeight = getResources().getDimensionPixelOffset(R.dimen.shop_program_appbar_height);
        int toolbarHeight = 0;

        if (!SystemUtils.isPreLollipop()) {
            toolbarHeight = UiUtils.getToolbarHeight(this) + UiUtils.getStatusBarHeight();
        }

        final int threshold = appBarHeight - toolbarHeight;
        final NestedScrollView scrollview = (NestedScrollView) findViewById(R.id.scrollview);

        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Tracks whether the fake status bar is shown, so the animation runs only when the
            // scroll crosses the threshold, not on every scroll event.
            private boolean filled = false;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Parallax: the big image moves up at half the scroll speed; integer division
                // means scrollY 101 gives -50.
                imageViewBig.setTranslationY(-scrollY / 2);

                if (!SystemUtils.isPreLollipop()) {
                    if (scrollY >= threshold) {
                        if (!filled) {
                            filled = true;
                            animateStatusBar(true);
                        }
                    } else if (filled) {
                        filled = false;
                        animateStatusBar(false);
                    }
                }
            }
        });

        // A separate view tree listener checks after every scroll change; whenever the content
        // sits exactly at the bottom, it opens the subscription screen for this program.
        scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                boolean finalScroll = isScrollInTheEndOfList(scrollview);
                if (finalScroll) {
                    final Intent intent = new Intent(ActivityShopProgram.this, ActivitySubscription.class);
                    intent.putExtra("program_payable", program);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    SystemUtils.loadActivity(ActivityShopProgram.this,intent);
                }
            }
        });

        // initViews runs before the state fragment is added in onCreate, so null here means a
        // first launch. A recreated activity therefore does not restart the purchase.
        if (isFromSubscriptionScreen && getStateFragment() == null) {
            buttonBuy.performClick();
        }

    }

    private boolean isScrollInTheEndOfList(NestedScrollView scrollview) {
        // Uses the last child of the scroll view. With a child bottom of 2000, view height 800 and
        // scrollY 1200, the difference is 0 and the method returns true.
        View view = scrollview.getChildAt(scrollview.getChildCount() -1);
        // Calculate the scrolldiff
        int diff = (view.getBottom() - (scrollview.getHeight() + scrollview.getScrollY()));
        // if diff is zero, then the bottom has been reached
        return diff == 0;
    }

    private void setSexInformation() {
        TextView tvSex = (TextView) findViewById(R.id.text_sex);
        ImageView imageSex = (ImageView) findViewById(R.id.image_sex);
        // Unknown codes hide the whole sex row, icon and label together.
        switch (program.getSex()) {
            case "M":
                imageSex.setImageResource(R.drawable.ic_progr_gender_2_54dp);
                tvSex.setText(R.string.shop_details_sex_male);
                break;
            case "F":
                imageSex.setImageResource(R.drawable.ic_progr_gender_1_54dp);
                tvSex.setText(R.string.shop_details_sex_female);
                break;
            default:
                findViewById(R.id.layout_sex).setVisibility(View.GONE);
                break;
        }
    }

    private void setLevelInformation() {
        TextView tvLevel = (TextView) findViewById(R.id.text_level);
        ImageView imageLevel = (ImageView) findViewById(R.id.image_level);
        // Adjacent levels share icons: NOVICE-MIDDLE uses the same icon as MIDDLE, and
        // MIDDLE-PROFESSIONAL the same as PROFESSIONAL; only the text differs. Unknown levels hide
        // the row.
        switch (program.getLevel()) {
            case "NOVICE":
                imageLevel.setImageResource(R.drawable.ic_progr_lvl_1_54dp);
                tvLevel.setText(R.string.shop_details_level_novice);
                break;
            case "NOVICE-MIDDLE":
                imageLevel.setImageResource(R.drawable.ic_progr_lvl_2_54dp);
                tvLevel.setText(R.string.shop_details_level_novice_middle);
                break;
            case "MIDDLE":
                imageLevel.setImageResource(R.drawable.ic_progr_lvl_2_54dp);
                tvLevel.setText(R.string.shop_details_level_middle);
                break;
            case "MIDDLE-PROFESSIONAL":
                imageLevel.setImageResource(R.drawable.ic_progr_lvl_3_54dp);
                tvLevel.setText(R.string.shop_details_level_middle_professional);
                break;
            case "PROFESSIONAL":
                imageLevel.setImageResource(R.drawable.ic_progr_lvl_3_54dp);
                tvLevel.setText(R.string.shop_details_level_professional);
                break;
            default:
                findViewById(R.id.layout_level).setVisibility(View.GONE);
                break;
        }
    }

    private void setAimInformation() {
        TextView tvAim = (TextView) findViewById(R.id.text_aim);
        ImageView imageAim = (ImageView) findViewById(R.id.image_aim);
        // Six known aims each get their own icon and label; anything else hides the aim row.
        switch (program.getAim()) {
            case "PREPARE":
                imageAim.setImageResource(R.drawable.ic_progr_target_1_54dp);
                tvAim.setText(R.string.shop_details_aim_prepare);
                break;
            case "GAIN_MUSCLE_MASS":
                imageAim.setImageResource(R.drawable.ic_progr_target_2_54dp);
                tvAim.setText(R.string.shop_details_aim_gain_muscle_mass);
                break;
            case "WEIGHT_LOSE":
                imageAim.setImageResource(R.drawable.ic_progr_target_3_54dp);
                tvAim.setText(R.string.shop_details_aim_weight_lose);
                break;
            case "STRENGTH":
                imageAim.setImageResource(R.drawable.ic_progr_target_4_54dp);
                tvAim.setText(R.string.shop_details_aim_strength);
                break;
            case "CORRECTION":
                imageAim.setImageResource(R.drawable.ic_progr_target_5_54dp);
                tvAim.setText(R.string.shop_details_aim_correction);
                break;
            case "TONE":
                imageAim.setImageResource(R.drawable.ic_progr_target_6_54dp);
                tvAim.setText(R.string.shop_details_aim_tone);
                break;
            default:
                findViewById(R.id.layout_aim).setVisibility(View.GONE);
                break;
        }
    }

    private void setAgeInformation() {
        ImageView imageAge = (ImageView) findViewById(R.id.image_age);
        // Only an icon is set for age, with no text; any range other than these four hides the
        // row.
        switch (program.getAge()) {
            case "18-25":
                imageAge.setImageResource(R.drawable.ic_progr_age_1_54dp);
                break;
            case "18-40":
                imageAge.setImageResource(R.drawable.ic_progr_age_4_54dp);
                break;
            case "26-40":
                imageAge.setImageResource(R.drawable.ic_progr_age_2_54dp);
                break;
            case "41-*":
                imageAge.setImageResource(R.drawable.ic_progr_age_3_54dp);
                break;
            default:
                findViewById(R.id.layout_age).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * API 21 is needed for setStatusBarColor; both callers check isPreLollipop first.
     */
    @TargetApi(21)
    private void animateStatusBar(final boolean showStatusBar) {
        Animation animation;

        if (showStatusBar) {
            animation = AnimationUtils.loadAnimation(this, R.anim.statusbar_fade_in);
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.statusbar_fade_out);
            // When hiding, the real status bar turns transparent at once and the fake bar fades
            // out over the content; when showing, the real bar is colored only after the fade-in
            // ends.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Made visible before either animation so the fade is actually seen, including the
        // fade-out.
        fakeStatusBar.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (showStatusBar) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(ActivityShopProgram.this, R.color.primary_dark));
                    fakeStatusBar.setVisibility(View.VISIBLE);
                } else {
                    fakeStatusBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fakeStatusBar.startAnimation(animation);
    }

    private void initRecycler() {
        recyclerViewSimilar = (RecyclerViewGB) findViewById(R.id.recycler_view_similar);
        // Nested scrolling is off so the grid scrolls with the outer NestedScrollView instead of
        // on its own.
        recyclerViewSimilar.setNestedScrollingEnabled(false);

        int spanCount = SystemUtils.getSpanCountSimilarPrograms(this);
        // This is a dimension resource id, not a pixel value; both the decoration and the layout
        // manager receive the id.
        int offset = R.dimen.margin_8;

        GridItemDecoration decoration = new GridItemDecoration(this, spanCount, offset);
        recyclerViewSimilar.addItemDecoration(decoration);

        recyclerLayoutManager = new WrappingGridLayoutManager(this, spanCount, offset);

        recyclerViewSimilar.setLayoutManager(recyclerLayoutManager);
        adapterSimilarPrograms = new AdapterCardView();

        int buttonId = 0;
        adapterSimilarPrograms.setOnClickListener(buttonId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>(1);
                // The analytics parameter is the id of the program shown on this screen, not the
                // clicked similar one.
                params.put("SCR_PROGRAM_DETAILS_SIMILAR_PROGRAM_PAYABLE_ID", ActivityShopProgram.this.program.getBAASId());
                AnalyticsSender.get().logEvent("SCR_PROGRAM_DETAILS_SIMILAR_PROGRAM_PAYABLE", params);

                // The clicked card is resolved to its program, which opens a new instance of this
                // activity with its own bitmap as the small image.
                ProgramPayable program = (ProgramPayable) SystemUtils.getObjectByView(recyclerViewSimilar, v, adapterSimilarPrograms.getItems());
                Intent intent = new Intent(ActivityShopProgram.this, ActivityShopProgram.class);
                intent.putExtra("program_payable", program);
                intent.putExtra("program_payable_image", program.getBitmap());
                startActivity(intent);
            }
        });

        recyclerViewSimilar.setAdapter(adapterSimilarPrograms);
    }

    private Fragment getStateFragment() {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_STATE_TAG);
    }

    private void addStateFragment() {
        fragmentState = new FragmentShopProgramState();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // commit only schedules the transaction, so the fragment is not findable by tag until the
        // transaction runs; fragmentState is kept directly for that reason.
        transaction.add(R.id.state_fragment, fragmentState, FRAGMENT_STATE_TAG);
        transaction.commit();
    }

    private void restoreActivityStateFromFragment(FragmentShopProgramState fragment) {
        iabHelper = fragment.getIabHelper();
        programDownloaded = fragment.getDownloadedProgram();
        similar = fragment.getSimilarPrograms();
        billingSuccess = fragment.getBillingSuccess();

        // A download still running from the previous instance is pointed at this activity so its
        // result is not delivered to the destroyed one.
        downloaderDetailsAsync = fragment.getAsyncProgramDetailsDownloader();
        if (downloaderDetailsAsync != null) {
            downloaderDetailsAsync.setListener(this);
        }
    }

    private List<ProgramPayable> processProgramPriceAndVersion(Inventory inventory,
                                                               List<ProgramPayable> programs) {
        List<ProgramPayable> programsWithPrice = new ArrayList<>();
        int versionApp = SystemUtils.getAppVersionCode(this);

        // With an inventory, every program gets an entry, even when its SKU has no details (null
        // value). Only programs that have details and fit the app version are returned with prices
        // set.
        Map<ProgramPayable, SkuDetails> skuDetailsByProgram = new HashMap<>(programs.size());

        for (ProgramPayable program : programs) {
            if (inventory != null) {
                String sku = program.getProductSKU();
                SkuDetails details = inventory.getSkuDetails(sku);
                skuDetailsByProgram.put(program, details);
                if (details != null) {
                    if (versionApp >= program.getAppVersion()) {
                        program.setPriceString(details.getPrice());
                        program.setPriceMicros(details.getPriceAmountMicros());
                        programsWithPrice.add(program);
                    }
                }
            } else {
                // Without an inventory, prices are left untouched and programs are filtered by
                // required app version alone.
                if (versionApp >= program.getAppVersion()) {
                    programsWithPrice.add(program);
                }
            }
        }

        // Prices are saved to the database only when an inventory supplied them.
        if (inventory != null) {
            executeProgramPriceSaver(skuDetailsByProgram);
        }

        return programsWithPrice;
    }

    private void executeProgramPriceSaver(Map<ProgramPayable, SkuDetails> skuDetailsByProgram) {
        AsyncProgramPriceSaveToDB saver = new AsyncProgramPriceSaveToDB();
        saver.execute(skuDetailsByProgram);
    }

    private void setSimilarPrograms() {
        // Expects a non-null list; an empty list hides both the section header and the grid, but
        // the adapter is still given the empty items.
        if (!similar.isEmpty()) {
            showSimilar();
        } else {
            hideSimilar();
        }

        List<AdapterItem> items = UiUtils.convertToAdapterItems(similar);
        // Row count is computed before the items are set so the wrapping grid can size itself to
        // the new list.
        recyclerLayoutManager.calculateRowCount(items.size());
        adapterSimilarPrograms.setItems(items);
    }

    private void showSimilar() {
        findViewById(R.id.similar).setVisibility(View.VISIBLE);
        recyclerViewSimilar.setVisibility(View.VISIBLE);
    }

    private void hideSimilar() {
        findViewById(R.id.similar).setVisibility(View.GONE);
        recyclerViewSimilar.setVisibility(View.GONE);
    }

    private void startDownloadProgramFlow() {
        // A new downloader is made on each call and kept in a field so onSaveInstanceState can
        // hand it to the next instance.
        downloaderDetailsAsync = new AsyncProgramTrainingDetailsDownloader(getHelper(), this);
        downloaderDetailsAsync.execute(program);
    }

    private void completeProcess() {
        Map<String, String> params = new HashMap<>(1);
        params.put("SCR_PROGRAM_DETAILS_PAYMENT_SUCCESS_ID", program.getBAASId());
        AnalyticsSender.get().logEvent("SCR_PROGRAM_DETAILS_PAYMENT_SUCCESS", params);
        saveWorkoutProgram(true);
    }

    private void saveWorkoutProgram(final boolean buy) {
        // The confirmation dialog appears immediately, before the background save finishes; buy
        // selects the bought text, otherwise the saved text.
        Dialogs.showMessageDialogWithoutCancel(this,
                getString(R.string.dialog_title_can_training),
                buy ? getString(R.string.dialog_message_training_program_bought) :
                        getString(R.string.dialog_message_training_program_saved),
                getString(R.string.dialog_button_understand), null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cache write runs off the UI thread, and the preloader is closed back on the
                // UI thread only after the write returns.
                ProgramPayableService.upsertInPrePaidCache(getHelper(), programDownloaded);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialogs.cancelPreloader(preloader);
                    }
                });
            }
        }).start();
    }
}
