/*
 * Shows the subscription info screen, where a caller can swap in an image through setImageResource
 * before the view is built; an id of 0 keeps the layout's own image.
 */
package net.bravabex.fragments.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.bravabex.R;
import net.bravabex.fragments.LocalizedFragment;

public class FragmentSubscription extends LocalizedFragment {

    private int imageId = 0;

    public FragmentSubscription() {
        // A retained instance survives configuration changes, so the image id set by the caller is
        // still there when the view is rebuilt.
        setRetainInstance(true);
    }

    public void setImageResource(int resImageId) {
        imageId = resImageId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);

        // Zero is the unset value from the field initializer.
        if (imageId != 0) {
            ImageView imgView = view.findViewById(R.id.image_view_donation_info);
            imgView.setImageResource(imageId);
        }

        return view;
    }
}
