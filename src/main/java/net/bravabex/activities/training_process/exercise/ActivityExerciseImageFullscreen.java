/*
 * Shows one exercise image full screen from the bytes in the "image" extra, loaded with Glide over
 * a black placeholder. The share menu is always hidden. The toolbar is hidden when "has_toolbar"
 * is false; otherwise the base class's menu timer is started. Taps on the image go to
 * onImageClick, and the delete hook asks for confirmation before finishing.
 */
package net.bravabex.activities.training_process.exercise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.bravabex.R;
import net.bravabex.activities.ActivityBaseFullscreen;
import net.bravabex.ui.Dialogs;

public class ActivityExerciseImageFullscreen extends ActivityBaseFullscreen {

    private ImageView imageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity(R.layout.activity_exercise_image_fullscreen, "");

        // get data from intent
        Intent intent   = getIntent();
        byte[] rawImage = intent.getByteArrayExtra("image");
        // hasToolbar, hasShareMenu, toolbar and menuShare belong to the base class; this screen
        // always turns sharing off.
        hasToolbar = intent.getBooleanExtra("has_toolbar", true);
        hasShareMenu = false;

        // Must run first: it assigns imageView, toolbar and menuShare, which the Glide call and
        // the visibility changes below use.
        initViews();

        Glide.with(this)
                .load(rawImage)
                .crossFade()
                .placeholder(android.R.color.black)
                .into(imageView);

        menuShare.setVisibility(View.GONE);

        if (!hasToolbar) {
            toolbar.setVisibility(View.GONE);
        } else {
            resetMenuTimer();
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.toolbar_gradient);

        menuShare = findViewById(R.id.menu_share);

        imageView = findViewById(R.id.fullscreen_picture);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick();
            }
        });

    }

    @Override
    protected void onDeleteImage() {
        // Only asks for confirmation. Nothing is deleted here; RESULT_OK with the "deleted" extra
        // leaves the removal to the caller.
        Dialogs.showMessageDialog(
                this,
                "",
                getString(R.string.dialog_message_delete_image),
                getString(R.string.dialog_button_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // report deletion to the caller
                        Intent intent = new Intent();
                        intent.putExtra("deleted", true);
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                });
    }

}
