/*
 * Finds the programs listed as similar to one program, all from the local datastore. It first
 * reads the program by id to get its similar-program ids. It then loads every cached locale in the
 * current language and keeps the ones whose program id is in that list, wrapping each as a
 * ProgramPayable. Only programs already pinned locally can appear. The result and any exception go
 * to the listener on the UI thread.
 */
package net.bravabex.shop;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.utils.LanguageUtils;
import net.bravabex.view_model.ProgramPayable;

public class AsyncProgramPreviewSimilarDownloader
        extends AsyncTask<String, Void, Void> {
    public interface OnSimilarDownloadFinishedListener {
        void onDownloadSimilarFinished(List<ProgramPayable> programsSimilar, Exception ex);
    }

    private Exception _ex = null;
    private OnSimilarDownloadFinishedListener _listener = null;
    /**
     * Starts as an empty list, so the listener gets an empty list rather than null when a failure
     * happens before the assignment.
     */
    private List<ProgramPayable> _programsSimilar = new ArrayList<>();

    public AsyncProgramPreviewSimilarDownloader(OnSimilarDownloadFinishedListener listener) {
        this._listener = listener;
    }

    @Override
    protected Void doInBackground(String... objectId) {
        try {
            ParseQuery<ProgramBAAS> querySimilar = ParseQuery.getQuery(ProgramBAAS.class);
            querySimilar.fromLocalDatastore();
            ProgramBAAS program = querySimilar.get(objectId[0]);
            List<String> ids = program.getSimilarProgramIds();
            // A failure in findSimilar leaves the empty initial list in place.
            _programsSimilar = findSimilar(ids);
        } catch (Exception ex) {
            _ex = ex;
        }
        return null;
    }

    private List<ProgramPayable> findSimilar(List<String> similarIds) throws ParseException {
        List<ProgramLocaleBAAS> locales = queryAllProductLocalesFromCache();
        List<ProgramPayable> programs = querySimilarPrograms(locales, similarIds);
        return programs;
    }

    private List<ProgramLocaleBAAS> queryAllProductLocalesFromCache() throws ParseException {
        ParseQuery<ProgramLocaleBAAS> queryProgram = ParseQuery.getQuery(ProgramLocaleBAAS.class);
        queryProgram.whereEqualTo("localeType", LanguageUtils.getLanguageForParse());
        queryProgram.include("programPointer");
        queryProgram.include("programPointer.popularityPointer");
        queryProgram.fromLocalDatastore();
        return queryProgram.find();
    }

    /**
     * Linear scan that keeps each locale whose program objectId is in similarIds. For ids [A, C]
     * and cached locales for A, B and C, it returns payables for A and C. Order follows the locale
     * query, not similarIds; ids with no cached locale are simply absent, and duplicate ids add
     * nothing extra.
     */
    public static List<ProgramPayable> querySimilarPrograms(List<ProgramLocaleBAAS> programLocales, List<String> similarIds) throws ParseException {
        List<ProgramPayable> programsPayable = new ArrayList<>();
        for (ProgramLocaleBAAS programLocaleBAAS : programLocales) {
            ProgramBAAS programBAAS = (ProgramBAAS) programLocaleBAAS
                    .get("programPointer");
            // Popularity is read from the pointer included by the locale query, for every locale,
            // before the id filter runs.
            PopularityBAAS popularityBAAS = (PopularityBAAS) programBAAS
                    .get("popularityPointer");
            String id = programBAAS.getObjectId();
            if (similarIds.contains(id)) {
                ProgramPayable programPayable = new ProgramPayable(programBAAS, programLocaleBAAS, popularityBAAS);
                programsPayable.add(programPayable);
            }
        }
        return programsPayable;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        if (_listener != null) {
            _listener.onDownloadSimilarFinished(_programsSimilar, _ex);
        }
    }
}
