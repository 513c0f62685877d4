/*
 * Shows a fixed explanatory layout for one of three exercise types; the type is passed through
 * newInstance's arguments and read in onCreate.
 */
package net.bravabex.fragments.reference_book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.bravabex.R;
import net.bravabex.fragments.FragmentBase;

public class FragmentTypeInfo
        extends FragmentBase {

    public enum TypeExercise { BASE, FORMING, ISOLATION }

    private TypeExercise type;

    /**
     * The enum is stored as a Serializable so that it comes back with the arguments when the
     * fragment is recreated.
     */
    public static FragmentTypeInfo newInstance(TypeExercise type) {
        FragmentTypeInfo fragment = new FragmentTypeInfo();
        Bundle args = new Bundle();
        args.putSerializable("type_exercise", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = (TypeExercise) getArguments().getSerializable("type_exercise");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId;
        // BASE and FORMING get their own layouts, and every other value, ISOLATION included, falls
        // to the isolating layout. A null type from missing arguments throws NullPointerException
        // here.
        switch (type) {
            case BASE:
                layoutId = R.layout.fragment_type_base;
                break;
            case FORMING:
                layoutId = R.layout.fragment_type_forming;
                break;
            default:
                layoutId = R.layout.fragment_type_isolating;
                break;
        }
        View v = inflater.inflate(layoutId, container, false);

        return v;
    }
}
