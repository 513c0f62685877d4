/*
 * Displays a release-info screen whose header text, body text and image come from resource ids set
 * through the setters before the view is created. onCreateView inflates the layout and fills in
 * only the ids that were set, skipping any left at 0. When the arguments carry "preview_last_page"
 * as true, it shows a button that logs an analytics event and finishes the host activity.
 */
package net.bravabex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.bravabex.R;

public class FragmentReleaseInfo extends FragmentBase {

    private int _resHeaderId = 0;
    private int _resInfoId = 0;
    private int _resImageId = 0;

    /**
     * Retaining the instance across configuration changes keeps the ids from the setters, since
     * they are held only in fields and never written to a bundle.
     */
    public FragmentReleaseInfo() {
        setRetainInstance(true);
    }

    public void setHeaderResource(int resHeaderId) {
        _resHeaderId = resHeaderId;
    }

    public void setInfoResource(int resInfoId) {
        _resInfoId = resInfoId;
    }

    public void setImageResource(int resImageId) {
        _resImageId = resImageId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_release_info, container, false);

        // An id of 0 means "not set", so the layout's default content stays in place.
        if (_resHeaderId != 0) {
            TextView header = (TextView) view.findViewById(R.id.release_info_header);
            header.setText(getString(_resHeaderId));
        }

        if (_resInfoId != 0) {
            TextView info = (TextView) view.findViewById(R.id.release_info_info);
            info.setText(getString(_resInfoId));
        }

        if (_resImageId != 0) {
            ImageView image = (ImageView) view.findViewById(R.id.release_info_image);
            // An OutOfMemoryError while loading the image is caught and printed, so the screen
            // still appears, just without the image.
            try {
                image.setImageResource(_resImageId);
            }
            catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        }

        Bundle args = getArguments();
        // Missing arguments, or a missing key, count as false, and the button keeps its visibility
        // from the layout.
        if (args != null && args.getBoolean("preview_last_page", false)){
            Button button = (Button) view.findViewById(R.id.release_info_button);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("SCR_RELEASE_PREVIEW_END");
                    getActivity().finish();
                }
            });
        }

        return view;
    }

}
