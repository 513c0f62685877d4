/*
 * Runs the screen that creates, copies or edits a measurement: its date, its comment, a list of
 * body measures with values, and a set of photos. The mode comes from the incoming measurement's
 * id, and it drives the title, the toolbar action text, whether stored photos are loaded, and how
 * pictures are saved. Photos are worked on through PhotoUtils: on the first resume of a fresh
 * launch its tmp folders are deleted, then for copy or edit they are refilled from the stored
 * folder, and the adapter is reloaded from them; camera and gallery results add to them. Saving
 * renames the measurement folder, upserts the measurement through MeasurementService, copies
 * pictures with PhotoUtils.savePictures and then finishes. External storage write permission is
 * checked on every resume, and refusing it closes the screen.
 */
package net.bravabex.activities.measurement;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.activities.gallery.ActivitySelectAlbum;
import net.bravabex.adapters.measurement.AdapterMeasurementPhotos;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.RequestCodes;
import net.bravabex.db.daox.BodyMeasureService;
import net.bravabex.db.daox.MeasurementService;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.FloatingButtonGroup;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.LinearItemDecoration;
import net.bravabex.ui.view.recycler_view.managers.WrappingLinearLayoutManager;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.FilePathUtils;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.PhotoUtils;
import net.bravabex.utils.RateDialogManager;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Image;
import net.bravabex.view_models.Measurement;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Body measures live in the measurement object and are shown as rows built by hand. Photos are
 * held by adapterPictures, and the empty message is shown only while both are empty.
 */
public class ActivityMeasurementAdd extends ActivityBase {

    /**
     * Set once in onCreate and never changed afterwards; EDIT is the only value that passes true
     * to PhotoUtils.savePictures.
     */
    private Mode mode;
    /**
     * True only when onCreate ran without saved state, and cleared by the first
     * onResumePermissionGranted. As a result the tmp folders are deleted once per fresh launch,
     * and not again after rotation or after returning from the camera or gallery.
     */
    private boolean firstCreate;
    /**
     * Kept so the footer item click handler can dismiss it; showDialogFooter assigns it before any
     * of its items can be clicked.
     */
    private Dialog dialogFooter;
    private AdapterMeasurementPhotos adapterPictures;
    /**
     * Folder name captured in onCreate for COPY and EDIT, before any date change; it stays null in
     * NEW mode, where it is never read.
     */
    private String picturesBackupFolderName;
    /**
     * Written to the saved state and read back in onCreate, so unsaved edits to the date, comment
     * and body measures survive recreation; the photos are not part of it.
     */
    private Measurement measurement;
    private TextView itemValueDate;
    private TextView itemValueComment;
    private FloatingButtonGroup floatingButtonGroup;
    private View dummyFBGLayout;
    private FrameLayout emptyLayout;
    private View containerPictures;
    /**
     * Output path handed to the camera and read back in onActivityResult. It is not saved in
     * instance state, so it is null after a recreation and the capture result is then skipped.
     */
    private String cameraPicturePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No saved state means a fresh launch, so the measurement comes from the intent; otherwise
        // the copy written in onSaveInstanceState is used, including any unsaved edits.
        if (savedInstanceState == null) {
            measurement = getIntent().getParcelableExtra("measurement");
            firstCreate = true;
        } else {
            measurement = savedInstanceState.getParcelable("measurement");
        }

        // An id of 0 selects NEW and -1 selects COPY; any other id, for example 42, selects EDIT.
        if (measurement.getId() == 0L) {
            mode = Mode.NEW;
        } else {
            if (measurement.getId() == -1L) {
                mode = Mode.COPY;
                // For a copy the folder name is reset from the date, which is how saveMeasurement
                // sets it when storing, so the source measurement's folder is the one recorded
                // next.
                measurement.setFolderName(measurement.getDate());
            } else {
                mode = Mode.EDIT;
            }
            // In NEW mode nothing has been stored yet, so the backup name stays null.
            picturesBackupFolderName = measurement.getFolderName();
        }

        int titleId = mode == Mode.EDIT
                ? R.string.toolbar_title_measurement_edit
                : R.string.toolbar_title_measurement_add;
        initActivity(R.layout.activity_measurement_add, titleId);

        // The setup calls must run before updateBodyMeasures, because it calls
        // checkInfoMessageVisibility, which reads emptyLayout and adapterPictures.
        initParameterDate();
        initParameterComment();
        initEmptyLayout();
        initFBG();
        initDummyFBGLayout();
        initPicturesRecycler();
        updateBodyMeasures();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //noinspection ConstantConditions
        if (Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            onResumePermissionGranted();
        } else {
            containerPictures.setVisibility(View.GONE);
            //noinspection ConstantConditions
            Nammu.askForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    onResumePermissionGranted();
                }

                @Override
                public void permissionRefused() {
                    // Without storage access no photo work can be done, so the screen shows a
                    // message and closes.
                    UiUtils.showToast(ActivityMeasurementAdd.this,
                            R.string.message_sd_access_denied);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Runs only when the activity is really going away and not during a configuration change.
        // In that case Glide's memory cache is cleared and the tmp folders are deleted; a
        // SecurityException from the delete is ignored so that destruction still completes.
        if (isFinishing()) {
            Glide.get(this).clearMemory();
            try {
                PhotoUtils.deleteTmpFolders();
            } catch (final SecurityException error) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded to Nammu so the callback passed in onResume receives the user's answer.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so the measurement, with all current edits, is in the bundle
        // that onCreate reads back.
        outState.putParcelable("measurement", measurement);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.toolbar_action_ok)
                .setVisible(true);
        // NEW and COPY relabel the action as add; EDIT keeps the title defined in the menu
        // resource.
        if (mode == Mode.NEW || mode == Mode.COPY) {
            menuItem.setTitle(R.string.toolbar_action_add);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.toolbar_action_ok:
                AnalyticsSender.get().logEvent("SCR_MEASUREMENT_ADD_TOOLBAR_OK");
                final List<BodyMeasure> listBodyMeasures = measurement.getListBodyMeasures();
                // Saving needs at least one body measure or one photo, the same condition under
                // which the empty message is visible.
                if (listBodyMeasures.isEmpty() && adapterPictures.isEmpty()) {
                    UiUtils.showSnack(this, R.string.message_set_one_bodymeasure, floatingButtonGroup);
                } else {
                    //check warning dialog
                    boolean isMeasurementConfirmed = preferencesSystem.isMeasurementConfirmed();
                    // The warning appears only when there are photos and the user has not yet
                    // confirmed. Ticking the checkbox stores the confirmation so it is skipped
                    // next time, and the button saves whether or not it is ticked.
                    if (!adapterPictures.isEmpty() && !isMeasurementConfirmed) {
                        final View layout = UiUtils.getViewById(ActivityMeasurementAdd.this, R.layout.dialog_measurement_confirmed);
                        Dialogs.showViewDialog(ActivityMeasurementAdd.this,
                                getString(R.string.dialog_title_warning),
                                layout, getString(R.string.dialog_button_understand),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        CheckBox confirmChecker = (CheckBox) layout.findViewById(R.id.confirmChecker);
                                        if (confirmChecker.isChecked()) {
                                            preferencesSystem.setMeasurementConfirmed(true);
                                        }
                                        saveMeasurement();
                                    }
                                });
                    } else {
                        saveMeasurement();
                    }
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        if (floatingButtonGroup.isOpened()) {
            collapseFGB();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On OK the returned list is merged in with addBodyMeasures. On any other result each
            // body measure's name and unit are reloaded from the database, and entries whose
            // lookup throws are removed. The loop runs backwards, so removing one entry does not
            // shift the entries still to be visited.
            case RequestCodes.LIST_BODYMEASURES:
                //check replaced or old bodymeasures, set name and units
                if (resultCode == RESULT_OK) {
                    final ArrayList<BodyMeasure> listBodyMeasures = data.getParcelableArrayListExtra("list_bodymeasure");
                    measurement.addBodyMeasures(listBodyMeasures);
                } else {
                    BodyMeasureService bodyMeasureService = new BodyMeasureService(getHelper());
                    List<BodyMeasure> listBodyMeasures = measurement.getListBodyMeasures();
                    for (int i = listBodyMeasures.size() - 1; i >= 0; i--) {
                        BodyMeasure bodyMeasureChecked = listBodyMeasures.get(i);
                        try {
                            BodyMeasure bodyMeasure = bodyMeasureService.findById(bodyMeasureChecked.getId());
                            bodyMeasureChecked.setName(bodyMeasure.getName());
                            bodyMeasureChecked.setUnit(bodyMeasure.getUnit());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            listBodyMeasures.remove(bodyMeasureChecked);
                        }
                    }
                }
                // The rows are rebuilt in both branches, because names, units or entries may have
                // changed.
                updateBodyMeasures();
                break;

            case RequestCodes.IMAGE_CAPTURE:
                // A null path means no capture was started from this instance, so the result is
                // skipped.
                if (resultCode == RESULT_OK && cameraPicturePath != null) {
                    adapterPictures.add(new AdapterItem<>(cameraPicturePath, 1));
                    checkInfoMessageVisibility();
                }
                break;

            case RequestCodes.PICK_PHOTOS:
                if (resultCode == RESULT_OK && data != null) {
                    final ArrayList<Image> imagesPaths = data.getParcelableArrayListExtra("images");
                    // The chosen images are copied with PhotoUtils.copyFromGalleryToTmp, and the
                    // paths it returns become the adapter's items.
                    addFromGallery(PhotoUtils.copyFromGalleryToTmp(this, imagesPaths));
                }
                break;
        }
    }

    /**
     * The steps run in a fixed order: rename the folder, count the photos, store the row, copy the
     * pictures, drop an empty folder, then close.
     */
    private void saveMeasurement() {
        // The counter is raised before any file or database work, so it is counted even if a later
        // step fails.
        preferencesSystem.incrementFinishedMeasurementsAndTrainingCount();

        // rename folder after the measurement date
        File from = FileUtils.getMeasurementFolder(measurement.getFolderName());
        // The folder is renamed from its current name to the name for the date-time, so a date
        // changed on this screen moves the existing folder to the new name.
        File to = FileUtils.getMeasurementFolder(FilePathUtils.getDateTimeName(measurement.getDate()));
        FileUtils.renameFile(from, to);

        //add measurement
        measurement.setPhotoCount(PhotoUtils.getMeasurementPicturesPaths().size());
        // The folder name is reset from the date, so savePictures and the empty-folder cleanup
        // below both use it.
        measurement.setFolderName(measurement.getDate());
        MeasurementService measurementService = new MeasurementService(getHelper());
        measurementService.upsert(measurement);

        //copy pictures to the measurement folder
        if (!PhotoUtils.savePictures(mode == Mode.EDIT, measurement.getFolderName())) {
            UiUtils.showSnack(this, R.string.message_error_saving_photos);
        }

        //if no photos, delete the measurement folder
        if (measurement.getPhotoCount() == 0) {
            FileUtils.deleteDir(FileUtils.getMeasurementFolder(measurement.getFolderName()));
        }

        //check dialog review
        if (RateDialogManager.isNeedToShowRateDialog()) {
            RateDialogManager.showRatingDialog(this, new RateDialogManager.OnDialogClosed() {
                @Override
                public void onClose() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Called after storage access is confirmed, on every resume.
     */
    private void onResumePermissionGranted() {
        if (firstCreate) {
            firstCreate = false;
            // Clears tmp folders left over from an earlier session, but only on a fresh launch, so
            // photos added in this session survive rotation and returns from other screens.
            PhotoUtils.deleteTmpFolders();
        }

        //data loading
        if (mode != Mode.NEW) {
            // Stored photos are copied in only if tmp does not exist yet, so photos taken or
            // picked earlier in this session are not overwritten. A failed copy only shows a
            // message, and loading continues.
            if (!PhotoUtils.tmpExists()
                    && !PhotoUtils.copyFromMeasurementFolderToTmp(picturesBackupFolderName)) {
                UiUtils.showSnack(this, R.string.message_error_loading_photos);
            }
        }
        // The adapter is refilled from PhotoUtils on every resume, and photoCount is updated to
        // match that list.
        List<AdapterItem> pictures = PhotoUtils.getMeasurementPictureItems();
        measurement.setPhotoCount(pictures.size());
        adapterPictures.setItems(pictures);
        containerPictures.setVisibility(pictures.isEmpty() ? View.GONE : View.VISIBLE);

        checkInfoMessageVisibility();
    }

    private void initEmptyLayout() {
        emptyLayout = (FrameLayout) findViewById(R.id.container_bodymeasures_empty);

        // In portrait the empty message is pushed below the date and comment rows. For example, if
        // margin_72 resolves to 72 px and margin_8 to 8 px, the top margin is 72*2 + 8*2 = 160 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyLayout.getLayoutParams();
            int parameterHeight = getResources().getDimensionPixelOffset(R.dimen.margin_72);
            int parametersPadding = getResources().getDimensionPixelOffset(R.dimen.margin_8);
            params.topMargin = parameterHeight * 2 + parametersPadding * 2;
        }
        View empty = UiUtils.getEmptyView(this, 0, R.string.empty_bodymeasures_checked);
        emptyLayout.addView(empty);
    }

    private void initPicturesRecycler() {
        final RecyclerViewGB recyclerPictures = (RecyclerViewGB) findViewById(R.id.recycler_view_pictures);
        // Nested scrolling is turned off and the list is laid out horizontally, as one strip of
        // thumbnails.
        recyclerPictures.setNestedScrollingEnabled(false);

        LinearItemDecoration decoration = new LinearItemDecoration(this, R.dimen.margin_8);
        recyclerPictures.addItemDecoration(decoration);

        WrappingLinearLayoutManager manager = new WrappingLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerPictures.setLayoutManager(manager);

        adapterPictures = new AdapterMeasurementPhotos();
        // A click finds the item behind the clicked view with SystemUtils.getObjectByView and
        // opens the fullscreen viewer with that picture's path.
        adapterPictures.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AdapterItem> items = adapterPictures.getItems();
                String picturePath = (String) SystemUtils.getObjectByView(recyclerPictures, v, items);
                Intent intent = new Intent(ActivityMeasurementAdd.this, ActivityMeasurementPhotosFullscreen.class);
                intent.putExtra("selected_picture_path", picturePath);
                startActivity(intent);
            }
        });
        recyclerPictures.setAdapter(adapterPictures);
        // Assigned here during onCreate because onResume uses it, and onResume always runs after
        // onCreate.
        containerPictures = findViewById(R.id.container_pictures);
    }

    private void initParameterDate() {
        FrameLayout parameter = (FrameLayout) findViewById(R.id.parameter_date);
        parameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts at the current date. A new choice changes only the measurement
                // and its label; the folder is renamed only when saving.
                Dialogs.showDateTimeDialog(ActivityMeasurementAdd.this,
                        measurement.getDate(), new Dialogs.OnSetDateTimeListener() {
                            @Override
                            public void onSet(long dateTime) {
                                measurement.setDate(dateTime);
                                updateDate();
                            }
                        }, getFragmentManager());
            }
        });

        itemValueDate = UiUtils.initParameter(parameter,
                R.drawable.ic_calendar_clock_green_24dp,
                R.string.parameter_date_measurement);
        updateDate();
    }

    private void initParameterComment() {
        FrameLayout parameter = (FrameLayout) findViewById(R.id.parameter_comment);
        parameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LinearLayout layout = (LinearLayout) UiUtils.getViewById(ActivityMeasurementAdd.this, R.layout.dialog_editor_text);
                final EditText editorName = (EditText) layout.findViewById(R.id.editor_field_name);
                editorName.setHint(R.string.hint_measurement_comment);
                String comment = measurement.getComment();
                editorName.setText(comment);
                // Horizontal scrolling is off and the line count is unlimited, so a long comment
                // wraps over several lines.
                editorName.setHorizontallyScrolling(false);
                editorName.setMaxLines(Integer.MAX_VALUE);

                // The button reads add when there is no comment yet and save otherwise; this
                // relies on getComment never returning null.
                final AlertDialog dialog = Dialogs.showViewDialog(ActivityMeasurementAdd.this,
                        getString(R.string.dialog_title_comment), layout,
                        comment.isEmpty()
                                ? getString(R.string.dialog_button_add)
                                : getString(R.string.dialog_button_save),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // An empty text is stored as typed, and updateComment then passes
                                // no_comment to Formatter as the fallback text.
                                measurement.setComment(editorName.getText().toString());
                                updateComment();
                            }
                        });
                UiUtils.showDialogKeyboardAndLockScreen(ActivityMeasurementAdd.this, editorName, dialog);
            }
        });

        itemValueComment = UiUtils.initParameter(parameter,
                R.drawable.ic_comment_text_outline_green_24dp,
                R.string.parameter_comment);
        updateComment();
    }

    private void updateDate() {
        itemValueDate.setText(DateFormatter.formatDateForParameter(measurement.getDate()));
    }

    private void updateComment() {
        String comment = Formatter.formatParameterValue(this, measurement.getComment(), R.string.no_comment);
        itemValueComment.setText(comment);
    }

    //fill containerBodyMeasures
    private void updateBodyMeasures() {
        // Rows are rebuilt from scratch on each call, and removeAllViews comes first so repeated
        // calls do not duplicate them.
        final LinearLayout containerBodyMeasures = (LinearLayout) findViewById(R.id.container_bodymeasures);
        containerBodyMeasures.removeAllViews();

        //sort by name
        final List<BodyMeasure> listBodyMeasures = measurement.getListBodyMeasures();
        // Sorts the measurement's own list in place, so the by-name order also carries into the
        // saved state and the list sent to ActivityBodyMeasures.
        Collections.sort(listBodyMeasures, ComparatorFabric.getBodyMeasureByName());

        // Each row's listeners capture that row's body measure, layout and value view, so edits
        // and deletes change only that row without a full rebuild.
        for (final BodyMeasure bodyMeasure : listBodyMeasures) {
            final FrameLayout itemLayout = (FrameLayout) UiUtils.getViewById(this, R.layout.item_bodymeasure);
            TextView bodymeasureName = (TextView) itemLayout.findViewById(R.id.item_name);
            bodymeasureName.setText(bodyMeasure.getName());
            TextView bodymeasureUnit = (TextView) itemLayout.findViewById(R.id.item_comment);
            bodymeasureUnit.setText(bodyMeasure.getUnit());
            final TextView bodymeasureValue = (TextView) itemLayout.findViewById(R.id.bodymeasure_value);
            bodymeasureValue.setText(bodyMeasure.getValue());

            ImageView bodymeasureContext = (ImageView) itemLayout.findViewById(R.id.item_context);
            bodymeasureContext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.showPopup(ActivityMeasurementAdd.this, v, R.menu.popup_bodymeasure, new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            boolean result;
                            switch (item.getItemId()) {
                                case R.id.popup_item_delete_from_list:
                                    deleteFromList(bodyMeasure, containerBodyMeasures, itemLayout);
                                    result = true;
                                    break;
                                default:
                                    result = false;
                                    break;
                            }
                            return result;
                        }
                    });
                }
            });
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LinearLayout layout = (LinearLayout) UiUtils.getViewById(ActivityMeasurementAdd.this, R.layout.dialog_editor);
                    // The editor starts with the current value and accepts signed decimal numbers.
                    final EditText editor = UiUtils.getDialogEditor(layout, bodyMeasure.getValue(), 6,
                            InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, false);

                    String title = Formatter.formatBodyMeasureTitle(bodyMeasure);
                    final AlertDialog dialog = Dialogs.showViewDialog(ActivityMeasurementAdd.this,
                            title, layout, getString(R.string.dialog_button_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    String value = editor.getText().toString();
                                    // Clearing the field removes the body measure. A value
                                    // starting with a dot, such as ".5", is rejected with a
                                    // message, while "0.5" or "-1" is stored as typed.
                                    if (!value.isEmpty()) {
                                        if (!value.startsWith(".")) {
                                            bodyMeasure.setValue(value);
                                            bodymeasureValue.setText(bodyMeasure.getValue());
                                        } else {
                                            UiUtils.showSnack(ActivityMeasurementAdd.this, R.string.message_wrong_value_format);
                                        }
                                    } else {
                                        deleteFromList(bodyMeasure, containerBodyMeasures, itemLayout);
                                    }
                                }
                            });
                    UiUtils.showDialogKeyboardAndLockScreen(ActivityMeasurementAdd.this, editor, dialog);
                }
            });

            containerBodyMeasures.addView(itemLayout);
        }
        checkInfoMessageVisibility();
    }

    private void checkInfoMessageVisibility() {
        List<BodyMeasure> listBodyMeasures = measurement.getListBodyMeasures();
        // The same condition that blocks saving, so the message shows exactly when there is
        // nothing to save.
        if (listBodyMeasures.isEmpty() && adapterPictures.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void deleteFromList(BodyMeasure bodyMeasure, LinearLayout containerBodyMeasures, FrameLayout itemLayout) {
        // Changes both the model and the view directly, matching what a rebuild would produce
        // without redrawing the other rows.
        measurement.getListBodyMeasures().remove(bodyMeasure);
        containerBodyMeasures.removeView(itemLayout);
        checkInfoMessageVisibility();
    }

    private void initDummyFBGLayout() {
        // A layer shown only while the button group is open; tapping it closes the group.
        dummyFBGLayout = findViewById(R.id.dummy_fbg_layout);
        dummyFBGLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (floatingButtonGroup.isOpened()) {
                    collapseFGB();
                }
            }
        });
    }

    /**
     * collapseFGB and openFBG keep the layer's visibility in step with the group's open state.
     */
    private void collapseFGB() {
        floatingButtonGroup.collapse();
        dummyFBGLayout.setVisibility(View.GONE);
    }

    private void openFBG() {
        floatingButtonGroup.openMenu();
        dummyFBGLayout.setVisibility(View.VISIBLE);
    }

    private void initFBG() {
        floatingButtonGroup = (FloatingButtonGroup) findViewById(R.id.floating_button_group);
        floatingButtonGroup.setOpenMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatingButtonGroup.isOpened()) {
                    collapseFGB();
                } else {
                    openFBG();
                }
            }
        });

        FloatingActionButton fabAddBodyMeasures = (FloatingActionButton) floatingButtonGroup.findViewById(R.id.floating_action_button_add_bodymeasures);
        fabAddBodyMeasures.setImageResource(R.drawable.ic_ruler_white_24dp);
        fabAddBodyMeasures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_MEASUREMENT_ADD_BODY_MEASURES");
                collapseFGB();
                Intent intent = new Intent(ActivityMeasurementAdd.this, ActivityBodyMeasures.class);
                // The cast requires getListBodyMeasures to return an ArrayList instance; any other
                // List type would throw here.
                intent.putParcelableArrayListExtra(
                        "list_bodymeasure", (ArrayList<BodyMeasure>) measurement.getListBodyMeasures());
                startActivityForResult(intent, RequestCodes.LIST_BODYMEASURES);
            }
        });

        FloatingActionButton fabAddPictures = (FloatingActionButton) floatingButtonGroup.findViewById(R.id.floating_action_button_add_pictures);
        fabAddPictures.setImageResource(R.drawable.ic_image_white_24dp);
        fabAddPictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseFGB();
                showDialogFooter();
            }
        });
    }

    private void showDialogFooter() {
        // The footer view is built again on each tap, and dialogFooter is replaced with the new
        // dialog.
        View view = UiUtils.getViewById(this, R.layout.dialog_footer_pictures);
        initDialogFooterItem(view, R.id.item_take_photo, R.string.dialog_footer_item_take_photo, R.drawable.ic_camera_green_24dp);
        initDialogFooterItem(view, R.id.item_load_from_gallery, R.string.dialog_footer_item_load_from_gallery, R.drawable.ic_folder_image_green_24dp);
        dialogFooter = Dialogs.showDialogFooter(this, view, R.string.dialog_title_add_photo);
    }

    private void initDialogFooterItem(View view, int resIdItem, int resIdName, int resIdIcon) {
        View item = view.findViewById(resIdItem);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both items share this handler, which tells them apart by view id and closes the
                // footer after either action.
                switch (v.getId()) {
                    case R.id.item_load_from_gallery:
                        AnalyticsSender.get().logEvent("SCR_MEASUREMENT_ADD_PICTURES_FROM_GALLERY");
                        loadPictureFromGallery();
                        break;
                    case R.id.item_take_photo:
                        AnalyticsSender.get().logEvent("SCR_MEASUREMENT_ADD_PICTURES_FROM_CAMERA");
                        dispatchTakePictureIntent();
                        break;
                }
                dialogFooter.dismiss();
            }
        });
        TextView name = (TextView) item.findViewById(R.id.item_name);
        name.setText(resIdName);
        ImageView icon = (ImageView) item.findViewById(R.id.item_icon);
        icon.setImageResource(resIdIcon);
    }

    private void loadPictureFromGallery() {
        Intent intent = new Intent(this, ActivitySelectAlbum.class);
        startActivityForResult(intent, RequestCodes.PICK_PHOTOS);
    }

    private void dispatchTakePictureIntent() {
        // The tmp folder is created before the path inside it is taken, so the camera has a place
        // to write the file.
        PhotoUtils.createTmpFolder();
        cameraPicturePath = PhotoUtils.getTmpPicturePath();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPicturePath)));
        // When no app can handle the capture intent, a message is shown instead. cameraPicturePath
        // stays set but is only read if a capture result arrives.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, RequestCodes.IMAGE_CAPTURE);
        } else {
            UiUtils.showSnack(this, R.string.message_error_opening_camera);
        }
    }

    private void addFromGallery(List<String> picturesPaths) {
        // Replaces all current items rather than appending to them, so the list passed in must
        // already contain any photos that should stay visible.
        adapterPictures.setItems(UiUtils.convertToAdapterItems(picturesPaths));
        checkInfoMessageVisibility();
    }

    /**
     * NEW has no stored row yet, EDIT updates an existing one, and COPY starts from a stored
     * measurement's data and photos.
     */
    private enum Mode {NEW, EDIT, COPY}
}
