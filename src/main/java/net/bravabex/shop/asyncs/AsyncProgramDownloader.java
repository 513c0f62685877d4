/*
 * Loads the list of purchasable programs for the current language on a background thread, wrapping
 * each locale row with its program and popularity into a ProgramPayable. queryAllProducts picks
 * the local cache or the server, convertFromBAASList builds the view models and pins server
 * results to the local datastore, and onPostExecute hands the list or the caught exception to the
 * listener. The _fromNetwork flag is shared between those steps: it starts as the caller's choice
 * and is set to true once the server was queried, and that value decides whether pinning happens.
 */
package net.bravabex.shop.asyncs;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.shop.baas.PopularityBAAS;
import net.bravabex.shop.baas.ProgramBAAS;
import net.bravabex.shop.baas.ProgramLocaleBAAS;
import net.bravabex.utils.LanguageUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.view_models.ProgramPayable;

public class AsyncProgramDownloader extends AsyncTask<Void, Void, List<ProgramPayable>> {

    public interface OnProgramDownloadFinishedListener {
        void onDownloadFinished(List<ProgramPayable> programs, Exception ex);
    }

    /**
     * Holds any failure from doInBackground so onPostExecute can pass it on; when it is set, the
     * program list handed over is null.
     */
    private Exception _ex = null;
    private OnProgramDownloadFinishedListener _listener = null;

    /**
     * When true, the cache and the connectivity check are skipped; it also marks results that are
     * pinned after conversion.
     */
    private boolean _fromNetwork = false;

    public AsyncProgramDownloader(OnProgramDownloadFinishedListener listener, boolean fromNetwork) {
        _listener = listener;
        _fromNetwork = fromNetwork;
    }

    @Override
    protected List<ProgramPayable> doInBackground(Void... noparams) {
        List<ProgramPayable> programsPayable = null;
        try {
            List<ProgramLocaleBAAS> programLocales = queryAllProducts();
            programsPayable = convertFromBAASList(programLocales);

        } catch (Exception ex) {
            // Any exception ends here, including the missing-connection one, and programsPayable
            // stays null, so the listener receives (null, ex).
            _ex = ex;
        }

        return programsPayable;
    }

    private List<ProgramLocaleBAAS> queryAllProducts() throws Exception {
        String currentLang = LanguageUtils.getLanguageForParse();

        List<ProgramLocaleBAAS> cachedPrograms;

        // With a cache hit of, say, 5 locales, they are returned and _fromNetwork stays false, so
        // nothing is re-pinned. An empty cache falls through to the connectivity check and then to
        // the server query.
        if (!_fromNetwork) {  // get from cache
            cachedPrograms = getCachedPrograms(currentLang);
            if (cachedPrograms.size() > 0) {
                return cachedPrograms;
            }

            // check connection
            boolean isNetworkAvailable = SystemUtils.isNetworkAvailable(ApplicationGB.getContext());
            if (!isNetworkAvailable) {
                throw new Exception("No internet connection");
            }
        }

        // get from Network
        ParseQuery<ProgramLocaleBAAS> query = ParseQuery.getQuery(ProgramLocaleBAAS.class);
        query.whereEqualTo("localeType", currentLang);
        query.include("programPointer");
        query.include("programPointer.popularityPointer");

        cachedPrograms = query.find();
        // Marks the result as fresh so convertFromBAASList pins it for later cache reads.
        _fromNetwork = true;
        return cachedPrograms;
    }

    /**
     * Gets all programs **cached locally**, which are available in specified language.
     */
    private List<ProgramLocaleBAAS> getCachedPrograms(String currentLanguage) throws ParseException {
        ParseQuery<ProgramLocaleBAAS> query = ParseQuery.getQuery(ProgramLocaleBAAS.class);
        query.whereEqualTo("localeType", currentLanguage);
        // query needs to include related tables (by pointer) - to get them from cache
        query.include("programPointer");
        query.include("programPointer.popularityPointer");

        query.fromLocalDatastore();

        List<ProgramLocaleBAAS> programLocaleBAASList = query.find();
        return programLocaleBAASList;
    }


    private List<ProgramPayable> convertFromBAASList(List<ProgramLocaleBAAS> programLocales) throws ParseException {
        List<ProgramPayable> programsPayable = new ArrayList<>(programLocales.size());

        // Three objects are collected per locale (locale, program, popularity), so 4 locales yield
        // 12 pinned objects.
        List<ParseObject> objectsToPin = new ArrayList<>(programLocales.size() * 3); // w/o images
        for (ProgramLocaleBAAS programLocaleBAAS : programLocales) {
            // get program
            ProgramBAAS programBAAS = (ProgramBAAS) programLocaleBAAS.get("programPointer");

            // popularity of the program
            PopularityBAAS popularityBAAS = (PopularityBAAS) programBAAS.get("popularityPointer");

            ProgramPayable programPayable = new ProgramPayable(programBAAS, programLocaleBAAS, popularityBAAS);
            programsPayable.add(programPayable);

            objectsToPin.add(programLocaleBAAS);
            objectsToPin.add(programBAAS);
            objectsToPin.add(popularityBAAS);
        }

        // Only server results are pinned; cached ones were read from the local datastore.
        if (_fromNetwork) {
            ParseObject.pinAll(objectsToPin);
        }

        return programsPayable;
    }

    @Override
    protected void onPostExecute(List<ProgramPayable> programs) {
        // Runs on the UI thread; with no listener the result is dropped.
        if (_listener != null) {
            _listener.onDownloadFinished(programs, _ex);
        }
    }

}
