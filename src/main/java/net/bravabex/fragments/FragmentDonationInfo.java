/*
 * Shows one donation screen with an optional image and an optional text, chosen by resource ids
 * that the setters store before the view is built.
 */
package net.bravabex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravabex.R;

public class FragmentDonationInfo extends FragmentBase {
    private int _resInfoId = 0;
    private int _resImageId = 0;

    /**
     * Retaining the instance keeps the two ids across configuration changes, since they live only
     * in fields and not in the arguments bundle.
     */
    public FragmentDonationInfo() {
        setRetainInstance(true);
    }

    public void setInfoResource(int resInfoId){
        _resInfoId = resInfoId;
    }

    public void setImageResource(int resImageId){
        _resImageId = resImageId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_donation_info, container, false);

        // Zero means no resource was set, so the view keeps whatever the layout defines for it.
        if (_resImageId != 0) {
            ImageView imgView = (ImageView) view.findViewById(R.id.image_view_donation_info);
            imgView.setImageResource(_resImageId);
        }

        if (_resInfoId != 0) {
            TextView textView = (TextView) view.findViewById(R.id.text_view_donation_info);
            String text = getString(_resInfoId);
            textView.setText(text);
        }

        return view;
    }
}
