/*
 * Background task that loads every program locale for the client's language through Parse and
 * turns each into a ProgramPayable. Each ProgramPayable combines the locale with its program and
 * popularity objects. Unless fromNetwork is set, the local datastore is tried first; an empty
 * cache falls through to the network only when a connection is available. After a network load all
 * three objects per locale are pinned locally, which lets the later fromLocalDatastore queries in
 * the shop tasks find them. The list, or null, and any exception reach the listener on the UI
 * thread.
 */
package net.bravabex.shop;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.utils.LanguageUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.view_model.ProgramPayable;

public class AsyncProgramDownloader
        extends AsyncTask<Void, Void, List<ProgramPayable>> {
    public interface OnProgramDownloadFinishedListener {
        void onDownloadFinished(List<ProgramPayable> programsToShop, Exception ex);
    }

    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * UI thread.
     */
    private Exception _ex = null;
    private OnProgramDownloadFinishedListener _listener = null;
    /**
     * queryAllProducts also sets this to true when it goes to the network, which tells
     * convertFromBAASList to pin the results.
     */
    private boolean _fromNetwork = false;

    public AsyncProgramDownloader(OnProgramDownloadFinishedListener listener, boolean fromNetwork) {
        this._listener = listener;
        this._fromNetwork = fromNetwork;
    }

    @Override
    protected List<ProgramPayable> doInBackground(Void... noparams) {
        List<ProgramPayable> programsPayable = null;

        try {
            //загружаем все локали программ на языке клиента
            List<ProgramLocaleBAAS> programLocales = queryAllProducts();
            //конвертируем в пригодные для отображения в UI
            programsPayable = convertFromBAASList(programLocales);
        } catch (Exception ex) {
            // On any failure the list stays null, so the listener gets null together with the
            // exception.
            _ex = ex;
        }

        return programsPayable;
    }

    private List<ProgramLocaleBAAS> queryAllProducts() throws Exception {
        List<ProgramLocaleBAAS> result;
        String currentLang = LanguageUtils.getLanguageForParse();

        // A non-empty cached result returns at once; an empty one leads to the network check
        // below.
        if (!_fromNetwork) {//сначала проверяем кэш
            result = getCachedPrograms(currentLang);
            if (result.size() > 0) {
                return result;
            }
            //если в кэше ничего нет и нет интернета, вываливаем exception
            boolean isNetworkAvailable = SystemUtils
                    .isNetworkAvailable(ApplicationGB.getContext());
            if (!isNetworkAvailable) {
                throw new Exception("No internet connection");
            }
        }

        //запрашиваем из сети
        _fromNetwork = true;
        ParseQuery<ProgramLocaleBAAS> queryProgram = ParseQuery.getQuery(ProgramLocaleBAAS.class);
        queryProgram.whereEqualTo("localeType", currentLang);
        queryProgram.include("programPointer");
        // Including the nested pointer fetches popularity in the same query, so
        // convertFromBAASList can read it with get() alone.
        queryProgram.include("programPointer.popularityPointer");

        result = queryProgram.find();
        return result;
    }

    private List<ProgramLocaleBAAS> getCachedPrograms(String currentLanguage) throws ParseException {
        ParseQuery<ProgramLocaleBAAS> queryProgram = ParseQuery.getQuery(ProgramLocaleBAAS.class);
        queryProgram.whereEqualTo("localeType", currentLanguage);
        queryProgram.include("programPointer");
        queryProgram.include("programPointer.popularityPointer");
        queryProgram.fromLocalDatastore();
        return queryProgram.find();
    }

    private List<ProgramPayable> convertFromBAASList(List<ProgramLocaleBAAS> programLocales) throws ParseException {
        List<ProgramPayable> programsPayable = new ArrayList<>(programLocales.size());
        // Each locale contributes three objects (locale, program, popularity), so 4 locales give
        // 12 objects to pin.
        List<ParseObject> objectsToPin = new ArrayList<>(programLocales.size() * 3);

        for (ProgramLocaleBAAS programLocaleBAAS : programLocales) {
            ProgramBAAS programBAAS = (ProgramBAAS) programLocaleBAAS
                    .get("programPointer");
            PopularityBAAS popularityBAAS = (PopularityBAAS) programBAAS
                    .get("popularityPointer");
            ProgramPayable programPayable = new ProgramPayable(programBAAS, programLocaleBAAS, popularityBAAS);
            programsPayable.add(programPayable);

            objectsToPin.add(programLocaleBAAS);
            objectsToPin.add(programBAAS);
            objectsToPin.add(popularityBAAS);
        }

        // Cached results are not pinned again; only a network load refreshes the local datastore.
        if (_fromNetwork) {//если обновили из сети, сохраняем в локальное хранилище
            //pin всех объектов в локальное хранилище
            ParseObject.pinAll(objectsToPin);
        }

        return programsPayable;
    }

    @Override
    protected void onPostExecute(List<ProgramPayable> programs) {
        if (_listener != null) {
            _listener.onDownloadFinished(programs, _ex);
        }
    }
}
