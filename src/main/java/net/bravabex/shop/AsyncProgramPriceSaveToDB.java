/*
 * Stores Play billing prices on cached programs. For each ProgramPayable-to-SkuDetails entry of
 * the first map, it loads the ProgramBAAS from the local datastore and puts the price in micros
 * and the formatted price string. All updated programs are then pinned together.
 */
package net.bravabex.shop;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bravabex.billing.google_utils.SkuDetails;
import net.bravabex.view_model.ProgramPayable;

public class AsyncProgramPriceSaveToDB extends AsyncTask<Map<ProgramPayable, SkuDetails>, Void, Void> {
    @Override
    protected Void doInBackground(Map<ProgramPayable, SkuDetails>... mapParam) {
        try {
            List<ParseObject> programs = new ArrayList<>();

            for (Map.Entry<ProgramPayable, SkuDetails> pair : mapParam[0].entrySet()) {
                ProgramPayable programPayable = pair.getKey();
                SkuDetails details = pair.getValue();

                ParseQuery<ProgramBAAS> queryProgram = ParseQuery.getQuery(ProgramBAAS.class);
                queryProgram.fromLocalDatastore();
                ProgramBAAS programBAAS = queryProgram.get(programPayable.getBAASId());
                // Micros are the price times 1,000,000, so 1.99 is stored as 1990000.
                programBAAS.put("priceMicros", details.getPriceAmountMicros());
                programBAAS.put("priceString", details.getPrice());

                programs.add(programBAAS);
            }

            // Pinning happens once after the loop, so a ParseException from any lookup aborts the
            // batch and none of the prices are pinned.
            ParseObject.pinAll(programs);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
