/*
 * Screen fragment for creating, copying or editing one exercise. It holds an Exercise read from
 * the hosting activity's intent, shows its name, comment, description, group, measures, rest time
 * and image as tappable rows, and writes each edit straight into that Exercise. Text values are
 * edited in dialogs. Group, measures, full-screen image, gallery pick and camera capture run in
 * other activities, whose results come back through onActivityResult and are then shown by the
 * matching update method. Image files are read into bytes on a background task behind a preloader,
 * and the exercise, mode and pending camera URI survive recreation through the saved state.
 * Callers outside the fragment use the public check methods and getExercise, which copies the
 * typed title in last.
 */
package net.bravabex.fragments.training_process.exercise;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.ReferenceBookStorage;
import net.bravabex.activities.gallery.ActivitySelectAlbum;
import net.bravabex.activities.training_process.ActivityGroups;
import net.bravabex.activities.training_process.exercise.ActivityExerciseImageFullscreen;
import net.bravabex.activities.training_process.measure.ActivityMeasures;
import net.bravabex.adapters.AdapterAutoComplete;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.RequestCodes;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.GroupService;
import net.bravabex.db.daox.MeasureService;
import net.bravabex.fragments.FragmentBase;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ExerciseRefBook;
import net.bravabex.view_models.Group;
import net.bravabex.view_models.Image;
import net.bravabex.view_models.Measure;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class FragmentExerciseAdd extends FragmentBase {
    /**
     * Chosen once in onCreate from the incoming exercise id and restored after recreation. It
     * decides whether the stored image is loaded at start and how duplicate names are judged.
     */
    private Mode mode;

    /**
     * The single working copy that every row edits; all dialogs and activity results write into
     * it, and getExercise hands back this same instance.
     */
    private Exercise exercise;

    // URI of the image captured by camera
    private Uri cameraPhotoUri;

    /**
     * Set by loadRawBitmap and cancelled by its task once the file has been read.
     */
    private Dialog preloader;

    /**
     * Title editor with reference-book suggestions; its text reaches the exercise only in
     * getExercise, not on each keystroke.
     */
    private AutoCompleteTextView editorTitle;
    /**
     * Value labels of the parameter rows; each is assigned in its init method just before the
     * first update call that writes to it.
     */
    private TextView itemValueComment;
    private TextView itemValueDescription;
    private TextView itemValueGroup;
    /**
     * Container that updateMeasures refills with one label per measure, next to the placeholder
     * parameterValueEmpty used when there are none.
     */
    private LinearLayout itemValueMeasures;
    private TextView parameterValueEmpty;
    private TextView itemValueRest;
    private TextView itemValueImage;

    /**
     * Kept so that a tap on either of its items can dismiss it.
     */
    private Dialog dialogFooter;

    /**
     * Derived from the incoming exercise id: 0 means NEW, -1 means COPY, and any other id means
     * EDIT.
     */
    private enum Mode {
        NEW,
        COPY,
        EDIT
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the exercise comes from the intent; after recreation the saved copy is
        // used instead, so edits made before recreation are kept.
        if(savedInstanceState == null) {
            exercise = getActivity().getIntent().getParcelableExtra("exercise");
            // Example: an incoming id of 0 gives NEW, -1 gives COPY, and 42 gives EDIT.
            if(exercise.getId() == 0) {
                mode = Mode.NEW;
            } else if(exercise.getId() == -1) {
                mode = Mode.COPY;
            } else {
                mode = Mode.EDIT;
            }

            // Copy and edit load the stored image bytes separately. They use the exercise_id extra
            // rather than the parcelled exercise's id, which is -1 for a copy.
            if(mode != Mode.NEW) {
                ExerciseService exerciseService = new ExerciseService(getHelper());
                long exerciseId = getActivity().getIntent().getLongExtra("exercise_id", 0);

                byte[] rawImage = exerciseService.getRawImageById(exerciseId);
                exercise.setRawImage(rawImage);
            }
        } else {
            // Keys match those written in onSaveInstanceState.
            exercise = savedInstanceState.getParcelable("exercise");
            mode = (Mode) savedInstanceState.getSerializable("mode");
            cameraPhotoUri = savedInstanceState.getParcelable("photo_uri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exercise_add, container, false);

        // Each init call wires one row and fills its label from the exercise, so onCreate must
        // have set the exercise first.
        initTitle(v);
        initParameterComment(v);
        initParameterDescription(v);
        initParameterGroup(v);
        initParameterListMeasures(v);
        initParameterRest(v);
        initParameterImage(v);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides any suggestion list the title field may show when the fragment becomes visible.
        editorTitle.dismissDropDown();
    }

    /**
     * Handles activity results (intents).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch(requestCode) {
            case RequestCodes.GROUP: {
                if(resultCode == Activity.RESULT_OK) {
                    Group group = intent.getParcelableExtra("group");

                    exercise.setGroup(group);
                } else {
                    // On cancel the current group is reloaded by id so its name matches the
                    // database. Any RuntimeException clears the group, including a null lookup
                    // result or no group being set at all.
                    Group groupChecked = exercise.getGroup();
                    try {
                        GroupService groupService = new GroupService(getHelper());
                        Group group = groupService.findById(groupChecked.getId());
                        groupChecked.setName(group.getName());
                    } catch(RuntimeException e) {
                        e.printStackTrace();
                        exercise.setGroup(null);
                    }
                }
                updateGroup();
            } break;
            case RequestCodes.LIST_MEASURES: {
                if(resultCode == Activity.RESULT_OK) {
                    List<Measure> listMeasures = intent.getParcelableArrayListExtra("list_measures");

                    exercise.addMeasures(listMeasures);
                } else {
                    // On cancel each measure's name and unit are refreshed from the database, and
                    // a measure whose lookup throws is dropped. The loop runs backwards so a
                    // removal does not shift the items still to visit; with three measures,
                    // removing index 1 leaves index 0 next and unaffected.
                    List<Measure> listMeasures = exercise.getListMeasures();
                    for(int i = listMeasures.size() - 1; i >= 0; i--) {
                        Measure measureChecked = listMeasures.get(i);
                        try {
                            MeasureService measureService = new MeasureService(getHelper());
                            Measure measure = measureService.findById(measureChecked.getId());
                            measureChecked.setName(measure.getName());
                            measureChecked.setUnit(measure.getUnit());
                        } catch(RuntimeException e) {
                            e.printStackTrace();
                            listMeasures.remove(measureChecked);
                        }
                    }
                }
                updateMeasures();
            } break;
            case RequestCodes.IMAGE_FULLSCREEN: {
               if(resultCode == Activity.RESULT_OK) {
                   // Only an explicit deleted flag from the full-screen viewer clears the image;
                   // any other result leaves it as it is.
                   boolean deleted = intent.getBooleanExtra("deleted", false);
                   if(deleted) {
                       exercise.setRawImage(null);
                       updateImage();
                   }
               }
            } break;
            case RequestCodes.IMAGE_CAPTURE: {
                if(resultCode == Activity.RESULT_OK) {
                    // cameraPhotoUri was set before the camera was launched and is restored after
                    // recreation. The photo is read from its resolved file path and, because
                    // deleteAfter is true, the file is removed afterwards.
                    if(cameraPhotoUri != null) {
                        String path = FileUtils.getRealPathFromURI(getContext(), cameraPhotoUri);

                        loadRawBitmap(path, true);
                    }
                }
            } break;
            case RequestCodes.PICK_IMAGE: {
                if(resultCode == Activity.RESULT_OK && intent != null) {
                    ArrayList<Image> imagesPaths = intent.getParcelableArrayListExtra("images");

                    // Only the first returned image is used; the gallery was opened with a pick
                    // limit of 1.
                    if(imagesPaths.size() > 0) {
                        String path = imagesPaths.get(0).path;

                        loadRawBitmap(path, false);
                    }
                }
            }
        }
    }

    /**
     * Reads the file at path into bytes off the main thread behind a preloader, then stores them
     * in the exercise. deleteAfter is true only for camera captures, whose file is removed after
     * reading, whether or not reading succeeded, as long as write permission is held.
     */
    private void loadRawBitmap(final String path, final boolean deleteAfter) {
        preloader = Dialogs.showPreloader(getContext());

        new RawBitmapLoaderTask() {
            @Override
            protected void onPostExecute(byte[] rawBitmap) {
                super.onPostExecute(rawBitmap);

                Dialogs.cancelPreloader(preloader);

                // A null result means the background task caught a failure while reading.
                if(rawBitmap == null) {
                    UiUtils.showSnack(getActivity(), R.string.message_error_saving_image);
                } else {
                    exercise.setRawImage(rawBitmap);
                    updateImage();
                }

                if(deleteAfter && Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    FileUtils.deleteFileIfExists(path);
                }
            }
        }.execute(path);
    }

    /**
     * Returns the bytes for the single path passed to execute, or null when reading throws
     * anything. Because it catches Throwable, Errors such as running out of memory are included,
     * so onPostExecute can report the failure instead of the app crashing.
     */
    private class RawBitmapLoaderTask extends AsyncTask<String, Void, byte[]> {

        @Override
        protected byte[] doInBackground(String... params) {
            byte[] rawImage;
            try {
                rawImage = FileUtils.getRawImage(params[0]);
            } catch(Throwable e) {
                e.printStackTrace();
                rawImage = null;
            }

            return rawImage;
        }
    }

    /**
     * Saves the exercise and the URI of the photo being taken by camera.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read back in onCreate. The camera URI is kept because the fragment
        // can be recreated while the camera app is in front.
        outState.putParcelable("exercise", exercise);
        outState.putParcelable("photo_uri", cameraPhotoUri);
        outState.putSerializable("mode", mode);

        super.onSaveInstanceState(outState);
    }

    /**
     * Initializes parameter 'Title'.
     *
     * @param v Fragment's view.
     */
    private void initTitle(View v) {
        LinearLayout title = (LinearLayout) v.findViewById(R.id.title);
        // The editor starts with the exercise's current name.
        editorTitle = UiUtils.getTitleEditor(title, exercise.getName(), R.string.hint_exercise_name);

        AdapterAutoComplete adapter = new AdapterAutoComplete(getActivity(),
                R.layout.item_dropdown, getExercisesFromReferenceBook());
        editorTitle.setAdapter(adapter);
    }

    /**
     * Collects every reference-book exercise name and sorts them in natural String order, which
     * puts uppercase letters before lowercase ones for ASCII names.
     */
    private ArrayList<String> getExercisesFromReferenceBook() {
        ArrayList<String> listExercises = new ArrayList<>();

        ApplicationGB app = ApplicationGB.getInstance();
        ReferenceBookStorage refBook = app.getReferenceBook();

        List<ExerciseRefBook> exercises = refBook.getAllExercises();
        for(ExerciseRefBook ex : exercises) {
            listExercises.add(ex.getName());
        }

        Collections.sort(listExercises);

        return listExercises;
    }

    /**
     * Initializes parameter 'Comment'.
     *
     * @param v Fragment's view.
     */
    private void initParameterComment(View v) {
        FrameLayout parameter = (FrameLayout) v.findViewById(R.id.parameter_comment);
        parameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout layout = (LinearLayout) UiUtils.getViewById(getActivity(),
                        R.layout.dialog_editor_text);
                final EditText editorName = (EditText) layout.findViewById(R.id.editor_field_name);
                editorName.setHint(R.string.hint_exercise_comment);

                String comment = exercise.getComment();
                editorName.setText(comment);
                editorName.setHorizontallyScrolling(false);
                // Lets a long comment wrap onto as many lines as it needs instead of scrolling
                // sideways.
                editorName.setMaxLines(Integer.MAX_VALUE);

                // The positive button reads Add when there is no comment yet and Save otherwise;
                // getComment must return a non-null value here because isEmpty is called on it.
                AlertDialog dialog = Dialogs.showViewDialog(getActivity(),
                        FragmentExerciseAdd.this.getString(R.string.dialog_title_comment), layout,
                        comment.isEmpty() ? getString(R.string.dialog_button_add) : getString(R.string.dialog_button_save),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is stored exactly as typed, so an empty input stores an empty
                        // comment.
                        exercise.setComment(editorName.getText().toString());
                        updateComment();
                    }
                });
                UiUtils.showDialogKeyboardAndLockScreen(getActivity(), editorName, dialog);
            }
        });

        itemValueComment = UiUtils.initParameter(parameter, R.drawable.ic_comment_text_outline_green_24dp,
                R.string.parameter_comment, UiUtils.getInfoListener(getActivity(),
                        R.string.dialog_message_parameter_info_exercise_comment));

        updateComment();
    }

    /**
     * Initializes parameter 'Description'
     *
     * @param v Fragment's view.
     */
    private void initParameterDescription(View v) {
        FrameLayout parameter = (FrameLayout) v.findViewById(R.id.parameter_description);
        parameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View layout = UiUtils.getViewById(getActivity(), R.layout.dialog_editor_text_multiline);
                final EditText editor = (EditText) layout.findViewById(R.id.editor_field);

                String description = exercise.getDescription();
                editor.setText(description);
                // Places the cursor after the existing text so that typing appends to it.
                editor.setSelection(editor.getText().length());

                AlertDialog dialog = Dialogs.showViewDialog(getActivity(),
                        FragmentExerciseAdd.this.getString(R.string.dialog_title_description), layout,
                        description.isEmpty() ? getString(R.string.dialog_button_add) : getString(R.string.dialog_button_save),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exercise.setDescription(editor.getText().toString());
                        updateDescription();
                    }
                });
                UiUtils.showDialogKeyboardAndLockScreen(getActivity(), editor, dialog);
            }
        });

        itemValueDescription = UiUtils.initParameter(parameter, R.drawable.ic_clipboard_text_green_24dp,
                R.string.parameter_description, UiUtils.getInfoListener(getActivity(),
                        R.string.dialog_message_parameter_info_exercise_description));

        updateDescription();
    }

    /**
     * Initializes parameter 'Group'.
     *
     * @param v Fragment's view.
     */
    private void initParameterGroup(View v) {
        FrameLayout parameter = (FrameLayout) v.findViewById(R.id.parameter_group);
        parameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityGroups.class);
                // ActivityGroups receives the current group; its answer comes back under
                // RequestCodes.GROUP.
                intent.putExtra("group", exercise.getGroup());
                startActivityForResult(intent, RequestCodes.GROUP);
            }
        });

        itemValueGroup = UiUtils.initParameter(parameter, R.drawable.ic_format_list_bulleted_green_24dp,
                R.string.parameter_group, UiUtils.getInfoListener(getActivity(),
                        R.string.dialog_message_parameter_info_exercise_group));

        updateGroup();
    }

    /**
     * Initializes parameter 'List Measures'.
     *
     * @param v Fragment's view.
     */
    private void initParameterListMeasures(View v) {
        FrameLayout parameterList = (FrameLayout) v.findViewById(R.id.parameter_list_measures);
        parameterList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityMeasures.class);
                // The cast requires getListMeasures to return an ArrayList; the edited list comes
                // back under RequestCodes.LIST_MEASURES.
                intent.putParcelableArrayListExtra("list_measures", (ArrayList<? extends Parcelable>) exercise.getListMeasures());
                startActivityForResult(intent, RequestCodes.LIST_MEASURES);
            }
        });

        itemValueMeasures = UiUtils.initParameterList(parameterList, R.drawable.ic_scale_green_24dp,
                R.string.parameter_measures, UiUtils.getInfoListener(getActivity(),
                        R.string.dialog_message_parameter_info_exercise_measures));

        // Placeholder that updateMeasures shows when the exercise has no measures.
        parameterValueEmpty = (TextView) parameterList.findViewById(R.id.parameter_value_empty);
        parameterValueEmpty.setText(R.string.no_measures);

        updateMeasures();
    }

    /**
     * Initializes parameter 'Rest'.
     *
     * @param v Fragment's view.
     */
    private void initParameterRest(View v) {
        FrameLayout parameter = (FrameLayout) v.findViewById(R.id.parameter_rest);
        parameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout layout = (LinearLayout) UiUtils.getViewById(getActivity(),
                        R.layout.dialog_editor);
                // A rest of 0 opens the editor empty rather than showing 0.
                int t = exercise.getRest();
                final EditText editor = UiUtils.getDialogEditor(layout,
                        t != 0 ? String.valueOf(t) : "", 3, InputType.TYPE_CLASS_NUMBER, false);

                AlertDialog dialog = Dialogs.showViewDialog(getActivity(),
                        FragmentExerciseAdd.this.getString(R.string.timer_title), layout,
                        FragmentExerciseAdd.this.getString(R.string.dialog_button_ok),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        String value = editor.getText().toString();
                        // An empty input resets rest to 0, which updateRest shows as the default
                        // text; otherwise the number must be from 1 to 600. For example, 45 is
                        // stored, while 900 shows an out-of-range message and 12a a format
                        // message, and both leave the old rest unchanged.
                        if(!value.isEmpty()) {
                            try {
                                int t = Integer.parseInt(value);
                                if(t >= 1 && t <= 600) {
                                    exercise.setRest(t);
                                    updateRest();
                                } else {
                                    UiUtils.showSnack(getActivity(), R.string.message_value_range_out);
                                }
                            } catch(NumberFormatException e) {
                                UiUtils.showSnack(getActivity(), R.string.message_wrong_value_format);
                            }
                        } else {
                            exercise.setRest(0);
                            updateRest();
                        }
                    }
                });
                UiUtils.showDialogKeyboardAndLockScreen(getActivity(), editor, dialog);
            }
        });

        itemValueRest = UiUtils.initParameter(parameter, R.drawable.ic_timelapse_green_24dp, R.string.parameter_rest,
                UiUtils.getInfoListener(getActivity(), R.string.dialog_message_parameter_info_exercise_rest));

        updateRest();
    }

    /**
     * Initializes parameter 'Image'.
     *
     * @param v Fragment's view.
     */
    private void initParameterImage(View v) {
        FrameLayout parameter = (FrameLayout) v.findViewById(R.id.parameter_image);
        parameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no image, the tap offers ways to add one; with an image, it opens the
                // full-screen viewer, whose result can delete it.
                if(exercise.getRawImage() == null) {
                    showDialogFooter();
                } else {
                    openFullscreenPicture();
                }
            }
        });

        itemValueImage = UiUtils.initParameter(parameter, R.drawable.ic_image_green_24dp, R.string.parameter_image,
                UiUtils.getInfoListener(getActivity(), R.string.dialog_message_parameter_info_exercise_image));

        updateImage();
    }

    private void openFullscreenPicture() {
        Intent intent = new Intent(getActivity(), ActivityExerciseImageFullscreen.class);

        // The whole image byte array travels as an intent extra.
        intent.putExtra("image", exercise.getRawImage());
        startActivityForResult(intent, RequestCodes.IMAGE_FULLSCREEN);
    }

    private void showDialogFooter() {
        View view = UiUtils.getViewById(getActivity(), R.layout.dialog_footer_pictures);

        initDialogFooterItem(view, R.id.item_take_photo, R.drawable.ic_camera_green_24dp,
                R.string.dialog_footer_item_take_photo);
        initDialogFooterItem(view, R.id.item_load_from_gallery, R.drawable.ic_folder_image_green_24dp,
                R.string.dialog_footer_item_load_from_gallery);

        dialogFooter = Dialogs.showDialogFooter(getContext(), view, R.string.dialog_title_add_image);
    }

    private void initDialogFooterItem(View view, int resIdItem, int resIdItemIcon,
                                      int resIdName) {
        View item = view.findViewById(resIdItem);

        ImageView itemIcon = (ImageView) item.findViewById(R.id.item_icon);
        itemIcon.setImageResource(resIdItemIcon);

        TextView itemName = (TextView) item.findViewById(R.id.item_name);
        itemName.setText(resIdName);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture actions run only when SystemUtils.checkFunctionalityStatus allows
                // them for the stored preferences; otherwise the subscription screen is opened.
                if(SystemUtils.checkFunctionalityStatus(preferencesSystem)) {
                    // The clicked view's id is the resIdItem this listener was attached to, which
                    // selects the action.
                    switch(v.getId()) {
                        case R.id.item_load_from_gallery: {
                            AnalyticsSender.get().logEvent("SCR_EXERCISE_ADD_TAKE_PICTURE");

                            loadPictureFromGallery();
                        } break;
                        case R.id.item_take_photo: {
                            AnalyticsSender.get().logEvent("SCR_EXERCISE_ADD_FROM_GALLERY");

                            takePhotoFromCamera();
                        } break;
                    }
                } else {
                    SystemUtils.loadSubscriptionActivity(getActivity());
                }
                // The footer dialog is dismissed in every branch, including after a redirect to
                // the subscription screen.
                dialogFooter.dismiss();
            }
        });
    }

    private void loadPictureFromGallery() {
        Intent intent = new Intent(getContext(), ActivitySelectAlbum.class);
        intent.putExtra("pick_limit", 1);

        startActivityForResult(intent, RequestCodes.PICK_IMAGE);
    }

    private void takePhotoFromCamera() {
        // Storing the photo needs external-storage write permission. Without it, permission is
        // requested, and the camera starts only if it is granted.
        if(Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            dispatchTakePictureIntent();
        } else {
            Nammu.askForPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    dispatchTakePictureIntent();
                }

                @Override
                public void permissionRefused() {
                    UiUtils.showToast(getActivity(), R.string.message_sd_access_denied);
                }
            });
        }
    }

    private void dispatchTakePictureIntent() {
        ContentValues values = new ContentValues();
        // Inserting an empty row into the external image store gives the content URI that the
        // camera app is told to write to. It is kept in a field because the IMAGE_CAPTURE branch
        // of onActivityResult reads it from there.
        cameraPhotoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create a path for photo's creation
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);

        // Continue only if a camera app can handle the intent
        if(takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, RequestCodes.IMAGE_CAPTURE);
        } else {
            UiUtils.showSnack(getActivity(), R.string.message_error_opening_camera);
        }
    }

    private void updateComment() {
        String comment = Formatter.formatParameterValue(getActivity(), exercise.getComment(), R.string.no_comment);
        itemValueComment.setText(comment);
    }

    private void updateDescription() {
        String description = Formatter.formatParameterValue(getActivity(), exercise.getDescription(), R.string.no_description);
        itemValueDescription.setText(description);
    }

    private void updateGroup() {
        // A null group is passed as an empty name, with the no-group text as the fallback, instead
        // of calling getName on null.
        String group = Formatter.formatParameterValue(getActivity(), exercise.getGroup() != null ? exercise.getGroup().getName() : "", R.string.no_group);
        itemValueGroup.setText(group);
    }

    private void updateMeasures() {
        List<Measure> listMeasures = exercise.getListMeasures();
        // The row is rebuilt from scratch on every call, so repeated updates do not duplicate
        // labels.
        itemValueMeasures.removeAllViews();

        if(!listMeasures.isEmpty()) {
            parameterValueEmpty.setVisibility(View.GONE);

            // Sorting happens in place, so the exercise's own measure list is left ordered by
            // name.
            Collections.sort(listMeasures, ComparatorFabric.getMeasureByName());
            for(Measure measure : listMeasures) {
                TextView parameterValueName = (TextView) UiUtils.getViewById(getActivity(),
                        R.layout.parameter_list_value_measures);
                parameterValueName.setText(Formatter.formatMeasureTitle(measure));
                itemValueMeasures.addView(parameterValueName);
            }
        } else {
            parameterValueEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void updateRest() {
        int t = exercise.getRest();
        // 0 means no rest is set and shows the default text; otherwise the seconds fill the
        // rest_sec format, so 45 yields that string with 45 inserted.
        itemValueRest.setText(t != 0 ? String.format(getString(R.string.rest_sec), t) : getString(R.string.rest_default));
    }

    private void updateImage() {
        if(exercise.getRawImage() != null) {
            itemValueImage.setText(R.string.image_attached);
        } else {
            itemValueImage.setText(R.string.no_image);
        }
    }

    /**
     * Returns true when the title field holds any text, even if it is only spaces, and false only
     * when it is empty.
     */
    public boolean checkTitleNameIfEmpty() {
        String name = editorTitle.getText().toString();
        return !name.isEmpty();
    }

    /**
     * Scans every stored exercise for a name exactly equal to the title field, with case counted,
     * and returns true on the first match. Only in EDIT mode is the exercise being edited skipped,
     * so an unchanged name passes. In NEW and COPY modes any match counts; for example, a copy
     * left with its source's name returns true.
     */
    public boolean checkTitleNameIfExist() {
        ExerciseService exerciseService = new ExerciseService(getHelper());
        List<Exercise> listExercises = exerciseService.findAll();
        for(Exercise exercise : listExercises) {
            if(exercise.getName().equals(editorTitle.getText().toString())) {
                if(mode == Mode.EDIT) {
                    // The loop variable shadows the field, so this.exercise is the one being
                    // edited.
                    if(exercise.getId() == this.exercise.getId()) {
                        continue;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one measure is attached.
     */
    public boolean checkMeasures() {
        List<Measure> listMeasures = exercise.getListMeasures();
        return !listMeasures.isEmpty();
    }

    /**
     * The title is copied in here because, unlike the other values, it is not written to the
     * exercise while editing; the returned object is the same instance the rows edit.
     */
    public Exercise getExercise() {
        exercise.setName(editorTitle.getText().toString());
        return exercise;
    }
}
