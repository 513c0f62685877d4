package net.bravabex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.bravabex.utils.LanguageUtils;

public class LocalizedFragment extends Fragment {
    @Override
    public void onAttach(Context context) {     // Attach with a context carrying the app locale
        // Attach with a context carrying the app locale
        super.onAttach(LanguageUtils.updateBaseContextLocale(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Re-apply the app locale before creation
        LanguageUtils.updateBaseContextLocale(getContext());    // Re-apply the app locale before creation
        super.onCreate(savedInstanceState);
    }
}
