/*
 * Finds programs listed as similar to a given one using only local data: the similar ids come from
 * the cached ProgramBAAS, then every cached locale row in the current language is scanned, and
 * those whose program id is in that list become ProgramPayable objects. The result or the caught
 * exception goes to the listener in onPostExecute.
 */
package net.bravabex.shop.asyncs;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.shop.baas.PopularityBAAS;
import net.bravabex.shop.baas.ProgramBAAS;
import net.bravabex.shop.baas.ProgramLocaleBAAS;
import net.bravabex.utils.LanguageUtils;
import net.bravabex.view_models.ProgramPayable;

public class AsyncProgramPreviewSimilarDownloader extends AsyncTask<String, Void, Void> {

    public interface OnSimilarDownloadFinishedListener {
        void onDownloadSimilarFinished(List<ProgramPayable> programsSimilar, Exception ex);
    }

    private Exception _ex = null;
    private OnSimilarDownloadFinishedListener _listener = null;

    /**
     * Starts as an empty list, so if the lookup fails the listener receives an empty list rather
     * than null, together with the exception.
     */
    private List<ProgramPayable> _programsSimilar = new ArrayList<>();

    public AsyncProgramPreviewSimilarDownloader(OnSimilarDownloadFinishedListener listener) {
        _listener = listener;
    }

    @Override
    protected Void doInBackground(String... objectId) {
        try {
            // get ids of similar programs from the cached program
            ParseQuery<ProgramBAAS> query = ParseQuery.getQuery(ProgramBAAS.class);
            query.fromLocalDatastore();
            ProgramBAAS programBAAS = query.get(objectId[0]);
            List<String> ids = programBAAS.getSimilarProgramIds();

            //now find similar programs:
            _programsSimilar = findSimilar(ids);
        }
        catch (Exception ex) {
            _ex = ex;
        }

        return null;
    }

    private List<ProgramPayable> findSimilar(List<String> similarIds) throws ParseException {
        // Only locales already in the local datastore for the current language are searched, so a
        // similar program that was never cached, or lacks a locale in this language, is left out.
        List<ProgramLocaleBAAS> locales = queryAllProductLocalesFromCache();

        List<ProgramPayable> programs = querySimilarPrograms(locales, similarIds);

        return programs;
    }

    private List<ProgramLocaleBAAS> queryAllProductLocalesFromCache() throws ParseException {
        // get cached program locales
        ParseQuery<ProgramLocaleBAAS> query = ParseQuery.getQuery(ProgramLocaleBAAS.class);
        query.whereEqualTo("localeType", LanguageUtils.getLanguageForParse());
        query.include("programPointer");
        query.include("programPointer.popularityPointer");
        query.fromLocalDatastore();

        return query.find();
    }

    /**
     * The result follows the order of programLocales, not of similarIds: with ids [B, A] and
     * cached locales for A, B and C, the output is A then B.
     */
    public static List<ProgramPayable> querySimilarPrograms(List<ProgramLocaleBAAS> programLocales, List<String> similarIds) throws ParseException {
        List<ProgramPayable> programsPayable = new ArrayList<>();

        for (ProgramLocaleBAAS programLocaleBAAS : programLocales) {
            // get programs
            ProgramBAAS programBAAS = (ProgramBAAS) programLocaleBAAS.get("programPointer");

            // popularity of the program
            PopularityBAAS popularityBAAS = (PopularityBAAS) programBAAS.get("popularityPointer");

            String id = programBAAS.getObjectId();
            // contains is a linear search of similarIds, repeated for every locale.
            if (similarIds.contains(id)) {
                ProgramPayable programPayable = new ProgramPayable(programBAAS, programLocaleBAAS, popularityBAAS);
                programsPayable.add(programPayable);
            }
        }

        return programsPayable;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        if(_listener != null) {
            _listener.onDownloadSimilarFinished(_programsSimilar, _ex);
        }
    }

}
