/* Stand-in for the MPAndroidChart library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Formats the value label drawn at a point of a data set.
 */
public interface ValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex,
                             ViewPortHandler viewPortHandler);
}
