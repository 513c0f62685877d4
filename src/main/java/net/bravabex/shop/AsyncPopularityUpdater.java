package net.bravabex.shop;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseQuery;

import net.bravabex.view_model.ProgramPayable;

public class AsyncPopularityUpdater extends AsyncTask<ProgramPayable, Void, Void> {
    @Override
    protected Void doInBackground(ProgramPayable... popularitiesToUpdate) {
        try {
            //увеличиваем количество продаж одной программы на 1
            ProgramPayable programPayable = popularitiesToUpdate[0];
            //todo нужно где-то проверять, если нет интернета, то данная операция потеряется, а в базе на 1 продажу останется меньше
            ProgramBAAS program = queryProgramBAAS(programPayable.getBAASId());
            // This can be read here without a fetch because the query included popularityPointer.
            PopularityBAAS baasPopularity = (PopularityBAAS) program.get("popularityPointer");
            baasPopularity.increaseValue();
            baasPopularity.save(); //дожидаемся фактического сохранения в базе, увеличив популярность на 1
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * This reads only the local datastore, so the program must already have been pinned by
     * AsyncProgramDownloader.
     */
    private ProgramBAAS queryProgramBAAS(String id) throws ParseException {
        ParseQuery<ProgramBAAS> queryProgram = ParseQuery.getQuery(ProgramBAAS.class);
        queryProgram.fromLocalDatastore();
        queryProgram.include("popularityPointer");
        ProgramBAAS programBAAS = queryProgram.get(id);
        return programBAAS;
    }
}
