/*
 * Lists every stored complex grouped under program separators, with an optional subscription
 * header, and routes taps to editing, copying, deleting or the subscription screen. onCreate reads
 * the subscription flag before onCreateView builds the recycler, and onResume re-reads it and
 * rebuilds the rows. The items list belongs to this fragment and is shared by reference with the
 * adapter, so updateItems refills it in place and only notifies the adapter. Edit and copy both
 * load the complex's exercises from the database and pass a new Complex to ActivityComplexAdd
 * under the "complex" extra.
 */
package net.bravabex.fragments.training_process;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.training_process.complex.ActivityComplexAdd;
import net.bravabex.adapters.training_process.complex.AdapterComplex;
import net.bravabex.db.daox.ComplexService;
import net.bravabex.fragments.FragmentBase;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Complex;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Program;
import net.bravabex.view_models.Separator;

/**
 * Отображение всех доступных комплексов
 */
public class FragmentComplexes extends FragmentBase {

    /**
     * Backing list handed to the adapter; it is cleared and refilled, never replaced, so the
     * adapter always sees the current rows.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private AdapterComplex adapter;
    /**
     * True when the subscription preference is off; set in onCreate and onResume, and read both
     * when click listeners are registered and when the header row is built.
     */
    protected boolean isFreeUser = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, because initRecycler decides from isFreeUser whether to
        // register the subscription click listener.
        updateSubscriptionStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_complexes, container, false);

        initRecycler(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the flag so the header row built in getListComplexes matches the current
        // subscription; the listeners registered in initRecycler are not changed here.
        updateSubscriptionStatus();
        updateItems();
    }

    /**
     * Reloads from the database on every call; if the adapter does not exist yet (before
     * onCreateView), the list is filled without any notification.
     */
    public void updateItems() {
        if (!items.isEmpty()) {
            items.clear();
        }

        items.addAll(getListComplexes());

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateSubscriptionStatus() {
        isFreeUser = !preferencesSystem.isSubscriptionEnabled();
    }

    private void initRecycler(View v) {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) v.findViewById(R.id.recycler_view);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity());
        recyclerView.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setEmptyView(UiUtils.getEmptyView(getActivity(),
                R.drawable.ic_empty_state_complex_green_yellow_130dp,
                R.string.empty_complexes));

        // Listener id 0 opens the tapped complex for editing, id 2 (free users only) opens the
        // subscription screen, and id 1 shows the popup menu for the row.
        adapter = new AdapterComplex(items);
        // Нажатие на комплекс
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Complex complex = (Complex) SystemUtils.getObjectByView(recyclerView, v, items);
                loadActivityComplexAdd(complex, false);
            }
        });
        if (isFreeUser) {
            // Нажатие на предложение подписки
            adapter.setOnClickListener(
                    2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemUtils.loadSubscriptionActivity(getContext());
                }
            });
        }
        // Нажатие на кнопку меню комплекса
        adapter.setOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UiUtils.showPopup(getActivity(), v, R.menu.popup_complex,
                        new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The complex is looked up only when a menu item is picked, using
                                // the row view stored in the menu button's tag.
                                final Complex complex = (Complex) SystemUtils.getObjectByView(
                                        recyclerView, (View) v.getTag(), items);
                                boolean handled = false;

                                switch (item.getItemId()) {
                                    case R.id.popup_item_edit:
                                        loadActivityComplexAdd(complex, false);
                                        handled = true;
                                        break;
                                    case R.id.popup_item_copy:
                                        loadActivityComplexAdd(complex, true);
                                        handled = true;
                                        break;
                                    case R.id.popup_item_delete:
                                        // Deletion happens only after the dialog button is
                                        // pressed; updateItems then reloads the rows, so the
                                        // removed complex and any separator left with no complexes
                                        // disappear.
                                        Dialogs.showMessageDialog(getActivity(),
                                                complex.getName(),
                                                getString( 
                                                        R.string.dialog_message_delete_complex),
                                                getString(R.string.dialog_button_delete),
                                                new DialogInterface.OnClickListener(){
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog, int which){
                                                        ComplexService complexService =
                                                                new ComplexService(getHelper());
                                                        complexService.delete(complex);
                                                        updateItems();
                                                    }
                                                });
                                        handled = true;
                                        break;
                                }

                                return handled;
                            }
                        });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the adapter rows: view type 5 for the subscription header, shown only to free users
     * without unlocked functionality, then complexes sorted by program as type 1 rows with type 0
     * separators between groups.
     */
    private List<AdapterItem> getListComplexes() {
        List<AdapterItem> items = new ArrayList<>();

        // Заголовок с предложением подписки
        if (isFreeUser && !preferencesSystem.isFunctionalityUnlock()){
            items.add(new AdapterItem(new Object(), 5));
        }

        ComplexService complexService = new ComplexService(getHelper());
        List<Complex> listComplexes = complexService.findAll();

        Collections.sort(listComplexes, ComparatorFabric.getComplexByProgram());

        List<Object> list = new ArrayList<>();
        list.addAll(listComplexes);

        addSeparators(list);

        for (Object object : list) {
            if (object instanceof Complex) {
                items.add(new AdapterItem(object, 1));
            } else {
                items.add(new AdapterItem(object, 0));
            }
        }

        return items;
    }

    /**
     * Inserts a Separator before each run of complexes sharing a program name; complexes without a
     * program use the separator_without_program text. If the list is empty or its first complex
     * has no program, no separators are added at all. Example: [A(P1), B(P1), C(P2)] becomes
     * [S(P1), A, B, S(P2), C].
     */
    private void addSeparators(List<Object> list) {
        String programTemp = null;

        if (!list.isEmpty() && ((Complex) list.get(0)).getProgram() != null) {
            for (int i = 0; i < list.size(); i++) {
                Complex complex = ((Complex) list.get(i));
                Program program = complex.getProgram();

                String programName;
                if (program != null) {
                    programName = program.getName();
                } else {
                    programName = getString(R.string.separator_without_program);
                }

                if (programTemp == null || !programName.equals(programTemp)) {
                    programTemp = programName;
                    Separator separator = new Separator(programName);
                    // Inserting at i shifts the current complex to i+1; the post-increment plus
                    // the loop increment step past it, and the bound follows the growing size. For
                    // [A(P1), B(P2)]: S1 goes in at 0, i becomes 1 (A), the loop moves to 2 (B),
                    // S2 goes in at 2, and the loop stops at 4.
                    list.add(i++, separator);
                }
            }
        }
    }

    /**
     * Exercises are attached to the listed complex itself before it goes through the Complex copy
     * constructor, so the new object carries them to ActivityComplexAdd.
     */
    private void loadActivityComplexAdd(Complex complex, boolean copy) {
        setListExercises(complex);
        Complex complexNew = new Complex(complex);
        if (copy) {
            // For a copy the id becomes 0L, so the object passed on no longer holds the source
            // complex's id.
            complexNew.setId(0L);
        }

        Intent intent = new Intent(getActivity(), ActivityComplexAdd.class);
        intent.putExtra("complex", complexNew);
        startActivity(intent);
    }

    /**
     * Loads the complex's exercises by its id and adds them to the given object, changing the
     * instance held in items.
     */
    private void setListExercises(Complex complex){
        ComplexService complexService = new ComplexService(getHelper());

        List<Exercise> listExercises =
                complexService.findExercisesByComplexId(complex.getId());

        complex.addExercises(listExercises);
    }
}
