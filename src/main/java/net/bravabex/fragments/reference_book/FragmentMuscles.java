/*
 * Shows a grid of the reference book's muscle groups, sorted by name, each with an icon picked by
 * group id. The groups come from the application-wide ReferenceBookStorage. A tap logs an
 * analytics event and opens ActivityMuscleExercises for that group, passing on flags that depend
 * on which activity hosts this fragment.
 */
package net.bravabex.fragments.reference_book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.ReferenceBookStorage;
import net.bravabex.activities.reference_book.ActivityMuscleExercises;
import net.bravabex.activities.training_process.exercise.ActivityExerciseAdd;
import net.bravabex.adapters.reference_book.AdapterMuscle;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.fragments.FragmentBase;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.GroupRefBook;
import net.bravabex.view_models.Muscle;

public class FragmentMuscles
        extends FragmentBase {

    private List<AdapterItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_muscles, container, false);
        initRecycler(v);
        return v;
    }

    private void initRecycler(View v) {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) v.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // The column count comes from SystemUtils.getSpanCount for the current activity.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), SystemUtils.getSpanCount(getActivity()));
        recyclerView.setLayoutManager(manager);

        // Filled before the adapter is built; the adapter and the click listener share this list,
        // so getObjectByView can map the tapped cell back to its Muscle.
        updateItems();
        AdapterMuscle adapter = new AdapterMuscle(items);
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Muscle muscle = (Muscle) SystemUtils.getObjectByView(recyclerView, v, items);

                Map<String, String> params = new HashMap<>(1);
                // The event carries the group id, as a string, under a single key.
                params.put("SCR_REFERENCE_BOOK_MUSCLE_TYPE", String.valueOf(muscle.getId()));
                AnalyticsSender.get().logEvent("SCR_REFERENCE_BOOK_MUSCLES", params);

                Intent intent = new Intent(getActivity(), ActivityMuscleExercises.class);
                intent.putExtra("muscle_id", muscle.getId());
                intent.putExtra("name_id", muscle.getName());
                // True only when the host is exactly ActivityExerciseAdd; comparing classes with
                // equals excludes subclasses.
                intent.putExtra("footer_button", getActivity().getClass().equals(ActivityExerciseAdd.class));
                // Forwards the host's own flag, defaulting to false when the host's intent lacks
                // it.
                intent.putExtra("save_ids_in_temp_list", getActivity().getIntent().getBooleanExtra("save_ids_in_temp_list", false));
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void updateItems() {
        if (!items.isEmpty()) items.clear();
        items.addAll(getListMuscles());
    }

    private List<AdapterItem> getListMuscles() {
        List<Muscle> listMuscles = new ArrayList<>();
        ApplicationGB appl = ApplicationGB.getInstance();
        ReferenceBookStorage refBook = appl.getReferenceBook();
        List<GroupRefBook> groups = refBook.getAllGroups();
        for (GroupRefBook group : groups) {
            int muscleId = group.getId();
            String muscleName = group.getName();
            // Groups with ids outside 1 to 10 get icon 0, meaning no drawable.
            Muscle muscle = new Muscle(muscleId, getIconById(muscleId), muscleName);
            listMuscles.add(muscle);
        }

        Collections.sort(listMuscles, ComparatorFabric.getMuscleByName());
        return UiUtils.convertToAdapterItems(listMuscles);
    }

    /**
     * Maps the fixed group ids 1 to 10 to their 60dp drawables, so id 3 gives the back icon; any
     * other id matches no case and returns 0.
     */
    private int getIconById(int muscleId) {
        int icon = 0;
        switch (muscleId) {
            case 1:
                icon = R.drawable.ic_muscle_chest_60dp;
                break;
            case 2:
                icon = R.drawable.ic_muscle_press_60dp;
                break;
            case 3:
                icon = R.drawable.ic_muscle_back_60dp;
                break;
            case 4:
                icon = R.drawable.ic_muscle_shoulders_60dp;
                break;
            case 5:
                icon = R.drawable.ic_muscle_shin_60dp;
                break;
            case 6:
                icon = R.drawable.ic_muscle_hips_60dp;
                break;
            case 7:
                icon = R.drawable.ic_muscle_biceps_60dp;
                break;
            case 8:
                icon = R.drawable.ic_muscle_triceps_60dp;
                break;
            case 9:
                icon = R.drawable.ic_muscle_forearm_60dp;
                break;
            case 10:
                icon = R.drawable.ic_muscle_butt_60dp;
                break;
        }
        return icon;
    }
}
