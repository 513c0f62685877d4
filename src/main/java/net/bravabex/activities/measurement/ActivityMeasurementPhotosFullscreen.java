/*
 * Shows the stored measurement photos in a swipeable pager and lets the user delete the current
 * photo or share it to a social app. onCreate picks the starting page: the intent's selected path
 * on first launch, the saved index after recreation. onResume builds one fragment per path once
 * storage permission is held. A page listener keeps curPhotoPosition and the "n / total" title in
 * step with the pager. Each share action runs a background watermark task on the current photo and
 * passes the resulting path to SocialNetworkManager, treating a null result as a failure. paths,
 * adapter and viewPager are assigned through loadPictures, so share and delete actions depend on
 * it having run.
 */
package net.bravabex.activities.measurement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.SocialNetworkManager;
import net.bravabex.activities.ActivityBaseFullscreen;
import net.bravabex.adapters.view_pager.AdapterViewPagerMeasurementPictures;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.fragments.FragmentMeasurementPicture;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.PhotoUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class ActivityMeasurementPhotosFullscreen extends ActivityBaseFullscreen implements View.OnClickListener {

    private ViewPager viewPager;
    private AdapterViewPagerMeasurementPictures adapter;

    private TextView toolbarTitle;
    /**
     * Index into paths of the page to show or last shown; it can be -1 when the selected path is
     * not in the list, and addFragments then leaves the pager on its first page.
     */
    private int curPhotoPosition;
    /**
     * Shared by all share flows; each share replaces it, and both the success branch and checkOOM
     * cancel whichever dialog is current.
     */
    private Dialog preloader;
    /**
     * Kept in the same order as the pager pages, so paths.get(viewPager.getCurrentItem()) is the
     * photo on screen; deletePicture removes entries to keep that alignment.
     */
    private List<String> paths;

    @Override
    public void onConfigurationChanged (@NonNull Configuration newConfig){
        // Empties Glide's in-memory cache on every configuration change, releasing decoded photo
        // bitmaps before the base class handles the change.
        Glide.get(this).clearMemory();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path arrives as a serializable extra and is only used to pick the first page on a
        // fresh launch.
        String selectedPicturePath = (String) getIntent().getSerializableExtra("selected_picture_path");
        if (savedInstanceState == null) {
            // indexOf gives -1 if the selected path is no longer among the stored pictures, which
            // addFragments' range check then ignores.
            curPhotoPosition = PhotoUtils.getMeasurementPicturesPaths().indexOf(selectedPicturePath);
        } else {
            // After recreation, the saved index wins over the intent extra, so the page the user
            // swiped to survives rotation.
            curPhotoPosition = savedInstanceState.getInt("current_photo");
        }
        initActivity(R.layout.activity_measurement_photos_fullscreen, "");
        initViews();
        resetMenuTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the pager and its fragments are rebuilt each time the screen
        // comes back, reading the current files.
        if (Nammu.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")){
            loadPictures();
        } else{
            Nammu.askForPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    loadPictures();
                }

                @Override
                public void permissionRefused() {
                    // Without storage access there is nothing to display, so the screen closes.
                    finish();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate when the activity is recreated.
        outState.putInt("current_photo", curPhotoPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets Nammu deliver the answer to the PermissionCallback registered in
        // onResume.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns true when the result belongs to its login flow;
        // vkCallback then retries the share, and other results go to the base class.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, vkCallback))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The temporary network folder is removed only when the activity is really finishing, not
        // on rotation, and only while storage permission is held.
        if (isFinishing() && Nammu.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
            FileUtils.deleteDir(FileUtils.getMeasurementsTmpNetworkFolderPath());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // No share action starts without a network connection; checkNetwork shows a snack message
        // instead.
        if (checkNetwork())
            switch (v.getId()) {
                case R.id.share_instagram:
                    AnalyticsSender.get().logEvent("SCR_MEASUREMENTS_SOCIAL_IG");
                    shareToInstagram();
                    break;
                case R.id.share_vk:
                    AnalyticsSender.get().logEvent("SCR_MEASUREMENTS_SOCIAL_VK");
                    shareToVk();
                    break;
                case R.id.share_facebook:
                    AnalyticsSender.get().logEvent("SCR_MEASUREMENTS_SOCIAL_FB");
                    shareToFacebook();
                    break;
                case R.id.share_twitter:
                    AnalyticsSender.get().logEvent("SCR_MEASUREMENTS_SOCIAL_TW");
                    shareToTwitter();
                    break;
            }

    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        menuShare = findViewById(R.id.menu_share);
        findViewById(R.id.share_instagram).setOnClickListener(this);
        findViewById(R.id.share_vk).setOnClickListener(this);
        findViewById(R.id.share_facebook).setOnClickListener(this);
        findViewById(R.id.share_twitter).setOnClickListener(this);
    }

    private boolean checkNetwork() {
        // Returns false after showing the no-network snack, so callers can just skip their work.
        boolean result = true;
        if (!SystemUtils.isNetworkAvailable(this)) {
            UiUtils.showSnack(this, R.string.message_network_is_not_available);
            result = false;
        }
        return result;
    }

    //////////////////////////////////////////// VK

    private VKCallback<VKAccessToken> vkCallback = new VKCallback<VKAccessToken>() {
        @Override
        public void onResult(VKAccessToken res) {
            // A successful VK login restarts the share of the page currently shown.
            shareToVk();
        }

        @Override
        public void onError(VKError error) {
        }
    };

    private void shareToVk() {
        // The preloader stays up while the watermark is applied in the background, and is
        // dismissed either in the success branch or by checkOOM.
        preloader = Dialogs.showPreloader(this);
        // The photo is fixed at tap time; swiping while the task runs does not change what gets
        // posted.
        String path = paths.get(viewPager.getCurrentItem());
        new AddWatermarkTask() {
            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                if (checkOOM(path)) {
                    Dialogs.cancelPreloader(preloader);
                    SocialNetworkManager.postToVk(ActivityMeasurementPhotosFullscreen.this, path);
                }
            }
        }.execute(path);
    }

    //////////////////////////////////////////// Facebook

    private void shareToFacebook() {
        // An app counts as installed when it has a launch intent; otherwise the store page for
        // that package is opened instead of sharing.
        boolean isFbInstalled = getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null;
        if (isFbInstalled) {
            if (checkNetwork()) {
                preloader = Dialogs.showPreloader(this);
                String path = paths.get(viewPager.getCurrentItem());
                new AddWatermarkTask() {
                    @Override
                    protected void onPostExecute(final String path) {
                        super.onPostExecute(path);
                        if (checkOOM(path)) {
                            Dialogs.cancelPreloader(preloader);
                            // The user must acknowledge the hashtag reminder before the
                            // watermarked file is posted; the path is final so the click listener
                            // can capture it.
                            Dialogs.showMessageDialogWithoutCancel(
                                    ActivityMeasurementPhotosFullscreen.this,
                                    getString(R.string.dialog_title_add_hashtag),
                                    null, getString(R.string.dialog_button_understand),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SocialNetworkManager.postToFacebook(ActivityMeasurementPhotosFullscreen.this, path);
                                        }
                                    }
                            );
                        }
                    }
                }.execute(path);
            }
        } else
            SocialNetworkManager.openAppInMarket(this, "com.facebook.katana");
    }

    //////////////////////////////////////////// Twitter

    private void shareToTwitter() {
        boolean isTwInstalled = getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null;
        if (isTwInstalled) {
            if (checkNetwork()) {
                preloader = Dialogs.showPreloader(this);
                String path = paths.get(viewPager.getCurrentItem());
                new AddWatermarkTask() {
                    @Override
                    protected void onPostExecute(String path) {
                        super.onPostExecute(path);
                        if (checkOOM(path)) {
                            Dialogs.cancelPreloader(preloader);
                            SocialNetworkManager.postToTwitter(ActivityMeasurementPhotosFullscreen.this, path);
                        }
                    }
                }.execute(path);
            }
        } else
            SocialNetworkManager.openAppInMarket(this, "com.twitter.android");
    }

    //////////////////////////////////////////// Instagram

    private void shareToInstagram() {
        boolean isInstaInstalled = getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null;
        if (isInstaInstalled) {
            if (checkNetwork()) {
                preloader = Dialogs.showPreloader(this);
                String path = paths.get(viewPager.getCurrentItem());
                new AddWatermarkTask() {
                    @Override
                    protected void onPostExecute(final String path) {
                        super.onPostExecute(path);
                        if (checkOOM(path)) {
                            Dialogs.cancelPreloader(preloader);
                            Dialogs.showMessageDialogWithoutCancel(
                                    ActivityMeasurementPhotosFullscreen.this,
                                    getString(R.string.dialog_title_add_hashtag),
                                    null, getString(R.string.dialog_button_understand),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SocialNetworkManager.postToInstagram(ActivityMeasurementPhotosFullscreen.this, path);
                                        }
                                    }
                            );
                        }
                    }
                }.execute(path);
            }
        } else
            SocialNetworkManager.openAppInMarket(this, "com.instagram.android");
    }

    //////////////////////////////////////////// Other

    private boolean checkOOM(String path) {
        // A null path means the watermark task caught a Throwable, out-of-memory errors included.
        // The user gets a retry message, Glide's memory cache is cleared, the preloader is
        // dismissed, and false tells the caller to skip posting.
        boolean result = true;
        if (path == null) {
            UiUtils.showSnack(this, R.string.message_error_sharing_photo_try_again);
            Glide.get(this).clearMemory();
            Dialogs.cancelPreloader(preloader);
            result = false;
        }
        return result;
    }


    private void loadPictures() {
        paths = PhotoUtils.getMeasurementPicturesPaths();
        if (paths.size() == 0)
            finish();
        // One fragment per path, in the same order, so pager index i always shows paths.get(i).
        List<Fragment> fragments = getFragments(paths);
        addFragments(fragments, curPhotoPosition);
        changeToolbarTitle();
    }

    private void addFragments(final List<Fragment> fragments, final int position) {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Each call creates a new adapter, replacing whatever pages the pager held from an earlier
        // resume.
        adapter = new AdapterViewPagerMeasurementPictures(getSupportFragmentManager());
        adapter.setItems(fragments);
        viewPager.setAdapter(adapter);
        // Guards against -1 from indexOf or a saved index beyond the current count, for example
        // after photos were removed while the screen was away.
        if (position >= 0 && position < adapter.getCount())
            viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Storing the selected page lets onSaveInstanceState restore it after recreation.
                curPhotoPosition = position;
                resetMenuTimer();
                changeToolbarTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void changeToolbarTitle() {
        // Pages are zero-based, so the third of five photos gives getCurrentItem() 2 and the title
        // "3 / 5".
        int current = viewPager.getCurrentItem() + 1;
        int total = adapter.getCount();
        toolbarTitle.setText(current + " / " + total);
    }

    @Override
    protected void onDeleteImage() {
        // The dialog title uses the same 1-based number as the toolbar title.
        Dialogs.showMessageDialog(ActivityMeasurementPhotosFullscreen.this,
                String.format(getString(R.string.dialog_title_photo), viewPager.getCurrentItem() + 1),
                getString(R.string.dialog_message_delete_photo),
                getString(R.string.dialog_button_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePicture();
                    }
                }
        );
    }

    private List<Fragment> getFragments(List<String> paths) {
        List<Fragment> result = new ArrayList<>();
        for (String path : paths) {
            FragmentMeasurementPicture frag = new FragmentMeasurementPicture();
            Bundle bundle = new Bundle();
            // The fragment reads its photo from this argument.
            bundle.putString("picture_path", path);
            frag.setArguments(bundle);
            result.add(frag);
        }
        return result;
    }

    private void deletePicture() {
        // The index is taken when the user confirms, and the delayed removal below uses that same
        // index.
        final int current = viewPager.getCurrentItem();
        final FragmentMeasurementPicture fragment = (FragmentMeasurementPicture) adapter.getItem(current);
        // Deleting the last remaining photo closes the screen instead of leaving an empty pager.
        if (adapter.getCount() == 1) {
            fragment.deletePicture();
            finish();
        } else {
            // With more pages left, the image is blanked first and the file and page are removed
            // 300 ms later; for example, deleting page 2 of 4 leaves the title at "2 / 3" once the
            // runnable has run.
            fragment.clearImage();
            // Let the cleared image settle before removing the page
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.deletePicture();
                    adapter.remove(current);
                    adapter.notifyDataSetChanged();
                    changeToolbarTitle();
                }
            }, 300L);
        }
        // Removing the path immediately keeps paths aligned with the pages the adapter holds after
        // the delayed removal.
        paths.remove(current);
    }

    /**
     * Callers subclass this per network and override onPostExecute. doInBackground returns the
     * watermarked file's path, or null when PhotoUtils.addWatermark throws anything, which is the
     * signal checkOOM looks for.
     */
    private class AddWatermarkTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String path = null;
            try {
                path = PhotoUtils.addWatermark(getResources(), params[0]);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return path;
        }
    }
}
