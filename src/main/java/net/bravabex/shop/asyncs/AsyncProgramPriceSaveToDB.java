/*
 * Writes store prices into the cached programs: for each ProgramPayable to SkuDetails entry of the
 * first map argument, the matching ProgramBAAS is loaded from the local datastore, given
 * priceMicros and priceString, and all of them are pinned together at the end. There is no
 * listener; a ParseException is only printed.
 */
package net.bravabex.shop.asyncs;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bravabex.billing.google_utils.SkuDetails;
import net.bravabex.shop.baas.ProgramBAAS;
import net.bravabex.view_models.ProgramPayable;

public class AsyncProgramPriceSaveToDB extends AsyncTask<Map<ProgramPayable, SkuDetails>, Void, Void> {

    @Override
    protected Void doInBackground(Map<ProgramPayable, SkuDetails>... params) {
        try {
            List<ParseObject> programs = new ArrayList<>();

            // get program BAAS objects (and change their price)
            for (Map.Entry<ProgramPayable, SkuDetails> pair : params[0].entrySet()) {

                ProgramPayable programPayable = pair.getKey();
                SkuDetails details = pair.getValue();

                ParseQuery<ProgramBAAS> query = ParseQuery.getQuery(ProgramBAAS.class);
                query.fromLocalDatastore();
                ProgramBAAS programBAAS = query.get(programPayable.getBAASId());

                //update BAAS prices:
                long priceMicros = (details != null) ? details.getPriceAmountMicros() : 0;
                programBAAS.put("priceMicros", priceMicros);
                String priceString = (details != null && details.getPrice() != null) ? details.getPrice() : "";
                programBAAS.put("priceString", priceString);

                programs.add(programBAAS);
            }

            // save all updated program BAAS objects locally
            ParseObject.pinAll(programs);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

}
