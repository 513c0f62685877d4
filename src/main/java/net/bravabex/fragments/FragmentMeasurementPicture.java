/*
 * Shows one stored picture full screen. onCreateView reads the file path from the "picture_path"
 * argument and loads it with Glide into a zoomable view, and a tap is forwarded to the host
 * activity. The host can later delete the file or release the loaded image.
 */
package net.bravabex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import net.bravabex.R;
import net.bravabex.activities.ActivityBaseFullscreen;
import net.bravabex.ui.view.ScaleImageView;
import net.bravabex.utils.FileUtils;

public class FragmentMeasurementPicture extends FragmentBase {

    private ScaleImageView image;
    private String         path;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_picture_fullscreen, container, false);

        image = (ScaleImageView) v.findViewById(R.id.fullscreen_picture);
        // The cast means the host activity must be an ActivityBaseFullscreen; any other host fails
        // with a ClassCastException on the first tap.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityBaseFullscreen) getActivity()).onImageClick();
            }
        });
        path = getArguments().getString("picture_path");
        loadImage();

        return v;
    }

    private void loadImage() {
        // Shows black until the file is decoded, then cross-fades to the picture.
        Glide.with(getContext())
             .load(path)
             .crossFade()
             .placeholder(android.R.color.black)
             .into(image);
    }

    /**
     * Uses the path read in onCreateView, so it must be called only after the view has been
     * created.
     */
    public void deletePicture() {
        FileUtils.deleteFileIfExists(path);
    }

    public void clearImage() {
        Glide.clear(image);
    }

}
