/*
 * Adds one to a program's popularity counter on a background thread. doInBackground uses only the
 * first program passed, loads its ProgramBAAS through queryProgramBAAS, takes the linked
 * PopularityBAAS, increments it and saves it.
 */
package net.bravabex.shop.asyncs;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseQuery;

import net.bravabex.shop.baas.PopularityBAAS;
import net.bravabex.shop.baas.ProgramBAAS;
import net.bravabex.view_models.ProgramPayable;

public class AsyncPopularityUpdater extends AsyncTask<ProgramPayable, Void, Void> {

    @Override
    protected Void doInBackground(ProgramPayable... programs) {
        // Any exception, such as a lookup failure or a missing pointer, is printed and ignored,
        // and the task always returns null.
        try {
            ProgramPayable programPayable = programs[0];
            PopularityBAAS popularityBAAS = (PopularityBAAS) queryProgramBAAS(programPayable.getBAASId())
                    .get("popularityPointer");
            popularityBAAS.increaseValue();
            popularityBAAS.save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private ProgramBAAS queryProgramBAAS(String id) throws ParseException {
        ParseQuery queryProgram = ParseQuery.getQuery(ProgramBAAS.class);
        // The lookup reads the local datastore, and include fetches the popularity object in the
        // same query so the pointer arrives populated.
        queryProgram.fromLocalDatastore();
        queryProgram.include("popularityPointer");
        ProgramBAAS programBAAS = (ProgramBAAS)queryProgram.get(id);
        return programBAAS;
    }

}
