/*
 * Gathers the static helpers that the app's screens share: preference keys, lazily cached fonts
 * and system-service handles, one progress dialog, chart setup and drawing, database backup to
 * external storage or Google Drive, and CSV export of workouts, exercises and body measurements.
 * The data path for export starts with database cursors. These fill Workouts, Exercises, Sets and
 * Measures objects (getDataWorkouts, getDataExercises), which are then flattened into CSV rows and
 * written on a background thread. Charts need createGraphic to style the plot before drawSeries
 * sets its bounds and adds series. showProgressBar must run before hideProgressBar, because the
 * two share the single static dialog field. Date, number and file-name formatting all follow the
 * JVM default locale, which setLocale replaces.
 */
package net.bravabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplot.Plot;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.MetadataChangeSet;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.bravabex.activities.ActivitySettings;
import net.bravabex.models.Exercises;
import net.bravabex.models.Measurements;
import net.bravabex.models.Measures;
import net.bravabex.models.Sets;
import net.bravabex.models.Workouts;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;

/**
 * Every member is static, so each field below is process-wide state seen by all callers on any
 * thread.
 */
public class StaticGB {
	/**
	 * Name of the system preferences file, followed by the keys stored in it. The clear* and
	 * setUnfinished helpers write these keys, and export and checkFunctionality read them.
	 */
	public static final String PREFERENCES_SYSTEM_FILENAME = "preferencesSystem";
	/**
	 * export runs only when this key holds 1; setUnfinished writes 0.
	 */
	public static final String PREFERENCES_SYSTEM_FINISHED = "finished";
	public static final String PREFERENCES_SYSTEM_LANGUAGE = "language";
	/**
	 * checkFunctionality treats the value 1 under this key as enabled; any other value, or a
	 * missing key, counts as disabled.
	 */
	public static final String PREFERENCES_SYSTEM_FUNCTIONALITY = "functionality";
	public static final String PREFERENCES_SYSTEM_VERSION_CODE = "versionCode";
	public static final String PREFERENCES_SYSTEM_IS_CORRECT_FINISHED = "isCorrectFinished";
	public static final String PREFERENCES_SYSTEM_TIMETIMER = "timeTimer";
	public static final String PREFERENCES_SYSTEM_STARTTIMESTOPWATCH = "startTimeStopwatch";
	public static final String PREFERENCES_SYSTEM_STOPTIMETIMER = "stopTimeTimer";
	public static final String PREFERENCES_SYSTEM_STOPWATCH_DELTA_TIME = "stopwatchDeltaTime";
	public static final String PREFERENCES_SYSTEM_STOPWATCH_SHOW_TIME = "stopwatchShowTime";
	public static final String PREFERENCES_SYSTEM_STOPWATCH_PAUSE_TIME = "stopwatchPauseTime";
	public static final String PREFERENCES_SYSTEM_STOPWATCH_START_TIME = "stopwatchStartTime";

	/**
	 * Chooses which branch of export builds the rows and which file name it uses.
	 */
	public static enum Export {WORKOUTS, EXERCISES, MEASUREMENTS};

	/**
	 * These hold string resource ids, not text; pass them to toast(Context, int) or getString.
	 */
	public static final int empty = R.string.empty_field;
	public static final int format = R.string.wrong_format;
	public static final int range = R.string.out_range;
	
	/**
	 * Extension that getBackupName appends to every backup file name.
	 */
	public static final String fileExtension = ".gb";
	public static final String gbEmail = "support@fitness-app.example";
	
	/**
	 * Root of external storage, resolved once when the class loads; every backup and export path
	 * below is built relative to it.
	 */
	public static final File sdDirectory = Environment.getExternalStorageDirectory();

	/**
	 * Each typeface is created from assets on the first call of its setter and reused after that;
	 * setters that name the same font file still keep separate cached copies.
	 */
	private static Typeface tpFontListItem = null;
	private static Typeface tpFontListItemValue = null;
	private static Typeface tpFontHeaderFooter = null;
	private static Typeface tpFontHomeButtons = null;
	private static Typeface tpFontSortButton = null;
	private static Typeface tpFontListItemSeparator = null;
	private static Typeface tpFontTimeTimer = null;
	private static Typeface tpFontNumberSet = null;
	private static Typeface tpFontQuotes = null;
	private static Typeface tpFontSetCount = null;
	private static Typeface tpFontStopwatch = null;
	
	/**
	 * The lock and audio handles are created on first request and cached, so the Context and tag
	 * of that first caller stay in effect for the life of the process.
	 */
	private static KeyguardManager.KeyguardLock keyguardLock = null;
	private static PowerManager.WakeLock wakeLock = null;
	/**
	 * Replaced by each showProgressBar call; hideProgressBar dismisses whichever dialog was stored
	 * most recently.
	 */
	private static Dialog dialog;
	private static AudioManager audioManager = null;
	
	/**
	 * MIME type written into the Drive metadata of each uploaded backup.
	 */
	public static String mimeType = "application/octet-stream";
	/**
	 * isConnect and errorCode are set only by connectionFailed, on the workout path when Play
	 * Services offers no resolution.
	 */
	public static boolean isConnect = false;
	public static int errorCode = 0;
	
    /**
     * Builds a transparent, untitled, non-cancelable dialog from the progress layout;
     * requestWindowFeature has to come before setContentView, as Android requires for window
     * features.
     */
    private static void createProgressBar(Context context){
        dialog = new Dialog(context, R.style.ProgressBarDialogTheme);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
	
	/**
	 * Each call creates a new dialog and overwrites the static field, so show and hide calls need
	 * to alternate for hide to reach the visible dialog.
	 */
	public static void showProgressBar(Context context){
		createProgressBar(context);
        dialog.show(); 
    }

    /**
     * Needs a prior showProgressBar call, because the dialog field starts out null.
     */
    public static void hideProgressBar(){ 
        dialog.dismiss();
    }
    
	/**
	 * Shows a long toast with centred text; the centring works by finding the default toast view's
	 * android.R.id.message TextView.
	 */
	public static void toast(Context context, String text){
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
		toast.show();
	}
	
	public static void toast(Context context, int res) {
		toast(context, context.getString(res));
	}

	/**
	 * Builds "d MMMM yyyy / EEE / HH:mm" in the default locale, so the result holds the full date,
	 * an abbreviated weekday and a 24-hour time, joined by " / ".
	 */
	public static String dateToString(long date, Context context) {
		Date d = new Date(date);
		SimpleDateFormat sdfDate = new SimpleDateFormat("d MMMM yyyy", getLocale());
	    SimpleDateFormat sdfDayOfWeek = new SimpleDateFormat("EEE", getLocale());
	    char[] stringArray = sdfDayOfWeek.format(d).toCharArray();
	    // Upper-cases only the first letter of the weekday abbreviation, whatever case the locale
	    // returns.
	    stringArray[0] = Character.toUpperCase(stringArray[0]);
	    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", getLocale());
		String separator = " / ";
		String sDate = sdfDate.format(d);
		// When the language preference is not English, the date part, month name included, is
		// lower-cased with the default locale's rules; the weekday keeps its capital.
		if(!checkLanguageEn(context)) sDate = sDate.toLowerCase(getLocale());
	    return new StringBuilder().append(sDate).append(separator).append(new String(stringArray)).append(separator).append(sdfTime.format(d)).toString();
	}

	/**
	 * All setFont* methods work the same way: the context is used only on the first call to load
	 * the asset, and later calls reuse the cached Typeface.
	 */
	public static void setFontListItem(Context context, TextView tv){
		if(tpFontListItem == null) tpFontListItem = getFont(context, "fonts/RobotoLight.ttf");
		tv.setTypeface(tpFontListItem);
	}
	
	public static void setFontListItemValue(Context context, TextView tv){
		if(tpFontListItemValue == null) tpFontListItemValue = getFont(context, "fonts/RobotoBold.ttf");
		tv.setTypeface(tpFontListItemValue);
	}
	
	public static void setFontHeaderFooter(Context context, TextView tv){
		if(tpFontHeaderFooter == null) tpFontHeaderFooter = getFont(context, "fonts/Champagne&LimousinesBold.ttf");
		tv.setTypeface(tpFontHeaderFooter);
	}
	
	public static void setFontHomeButtons(Context context, TextView tv){
		if(tpFontHomeButtons == null) tpFontHomeButtons = getFont(context, "fonts/RobotoLight.ttf");
		tv.setTypeface(tpFontHomeButtons);
	}
	
	public static void setFontSortButton(Context context, TextView tv){
		if(tpFontSortButton == null) tpFontSortButton = getFont(context, "fonts/RobotoLight.ttf");
		tv.setTypeface(tpFontSortButton);
	}
	
	public static void setFontListItemSeparator(Context context, TextView tv){
		if(tpFontListItemSeparator == null) tpFontListItemSeparator = getFont(context, "fonts/RobotoMedium.ttf");
		tv.setTypeface(tpFontListItemSeparator);
	}
	
	public static void setFontTimer(Context context, TextView tv){
		if(tpFontTimeTimer == null) tpFontTimeTimer = getFont(context, "fonts/RobotoMedium.ttf");
		tv.setTypeface(tpFontTimeTimer);
	}
	
	public static void setFontNumberSet(Context context, TextView tv){
		if(tpFontNumberSet == null) tpFontNumberSet = getFont(context, "fonts/RobotoLight.ttf");
		tv.setTypeface(tpFontNumberSet);
	}
	
	public static void setFontSetCount(Context context, TextView tv){
		if(tpFontSetCount == null) tpFontSetCount = getFont(context, "fonts/RobotoLight.ttf");
		tv.setTypeface(tpFontSetCount);
	}
	
	public static void setFontQuotes(Context context, TextView tv){
		if(tpFontQuotes == null) tpFontQuotes = getFont(context, "fonts/RobotoLightCondensed.ttf");
		tv.setTypeface(tpFontQuotes);
	}
	
	public static void setFontStopwatch(Context context, TextView tv){
		if(tpFontStopwatch == null) tpFontStopwatch = getFont(context, "fonts/Digital-7Mono.ttf");
		tv.setTypeface(tpFontStopwatch);
	}

	/**
	 * Creates a fresh Typeface from the asset on every call; the setters above cache the result.
	 */
	private static Typeface getFont(Context context, String path) {
		return Typeface.createFromAsset(context.getAssets(), path);
	}
	
	/**
	 * Styles a MultitouchGraphic once, before drawSeries supplies data. It sets height from screen
	 * width, removes margins, hides the title, axis titles and legend, formats domain values as
	 * day and short month and range values with up to two decimals, and sets grid and label
	 * colours and sizes.
	 */
	@SuppressLint("InlinedApi")
	public static void createGraphic(MultitouchGraphic graphic, Context context) {
		Format rangeFormat = new DecimalFormat("#.##");
		// Domain values are read as epoch milliseconds and shown as the two-digit day plus the
		// first three characters of the month name in the default locale.
		Format domainFormat = new Format() {
			public StringBuffer format(Object object, StringBuffer buffer, FieldPosition position) {
				long time = ((Number)object).longValue();
				Date date = new Date(time);
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd", StaticGB.getLocale());
				SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", StaticGB.getLocale());
				StringBuffer format = new StringBuffer();
				format.append(dateFormat.format(date));
				format.append(" ");
				format.append(monthFormat.format(date).substring(0, 3));
				return format;
			}
	
			@Override
			public Object parseObject(String string, ParsePosition position) {
				return null;
			}
		};
	
		// The chart is three quarters as tall as the screen is wide; a 1080-pixel-wide display
		// gives an 810-pixel-tall chart.
		final int DISPLAY_WIDTH = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		final int DISPLAY_HEIGHT = (int) (DISPLAY_WIDTH * 0.75);
		
		// создание графика
		graphic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DISPLAY_HEIGHT));
		graphic.setBorderStyle(Plot.BorderStyle.SQUARE, null, null);
		graphic.setBorderPaint(null);
		Paint background = new Paint();
		background.setColor(context.getResources().getColor(R.color.graphic_bg));
		graphic.setBackgroundPaint(background);
		// Zero margins and padding on the plot itself; only the graph widget's grid padding,
		// loaded next from dimensions, separates the grid from its edges.
		float value = 0;
		graphic.setPlotMarginLeft(value);
		graphic.setPlotMarginRight(value);
		graphic.setPlotMarginTop(value);
		graphic.setPlotMarginBottom(value);
		graphic.setPlotPaddingLeft(value);
		graphic.setPlotPaddingRight(value);
		graphic.setPlotPaddingTop(value);
		graphic.setPlotPaddingBottom(value);
		value = context.getResources().getDimension(R.dimen.graphic_grid_padding);
	    graphic.getGraphWidget().setGridPaddingLeft(value);
	    graphic.getGraphWidget().setGridPaddingRight(value);
	    graphic.getGraphWidget().setGridPaddingTop(value);
	    graphic.getGraphWidget().setGridPaddingBottom(value);
	    // Left padding grows exponentially with the display's pixels per inch: at 160 it is
	    // e^((160+423)/192) = e^3.04 ≈ 20.8, and at 480 it is e^(903/192) ≈ 110.
	    value = (float) Math.pow(Math.E, (StaticGB.getDevicePPI(context) + 423) / 192);
		graphic.getGraphWidget().setPaddingLeft(value);
		// Bottom padding follows the same pattern: 160 gives e^(268/155) ≈ 5.6, and 480 gives
		// e^(588/155) ≈ 44.4.
		value = (float) Math.pow(Math.E, (StaticGB.getDevicePPI(context) + 108) / 155);
		graphic.getGraphWidget().setPaddingBottom(value);
		value = context.getResources().getDimension(R.dimen.graphic_padding_right);
		graphic.getGraphWidget().setPaddingRight(value);
		value = context.getResources().getDimension(R.dimen.graphic_padding_top);
		graphic.getGraphWidget().setPaddingTop(value);
		graphic.getTitleWidget().setVisible(false);
		graphic.getDomainLabelWidget().setVisible(false);
		graphic.getRangeLabelWidget().setVisible(false);
		graphic.getLegendWidget().setVisible(false);
		// The four widgets hidden above are also taken out of the layout manager, so of the plot's
		// standard widgets only the graph widget remains in the layout.
		graphic.getLayoutManager().remove(graphic.getTitleWidget());
		graphic.getLayoutManager().remove(graphic.getDomainLabelWidget());
		graphic.getLayoutManager().remove(graphic.getRangeLabelWidget());
		graphic.getLayoutManager().remove(graphic.getLegendWidget());
		graphic.setDomainValueFormat(domainFormat);
		graphic.setRangeValueFormat(rangeFormat);		
		// One label per tick on both axes, so every subdivision set in drawSeries gets a label.
		graphic.setTicksPerDomainLabel(1);
		graphic.setTicksPerRangeLabel(1);
		
		// With the graph widget's own backgrounds cleared, the background paint set on the plot
		// above is the one that shows.
		graphic.getGraphWidget().setBackgroundPaint(null);
		graphic.getGraphWidget().setGridBackgroundPaint(null);
	    int paintColor = Color.LTGRAY;
		graphic.getGraphWidget().getDomainGridLinePaint().setColor(paintColor);
		graphic.getGraphWidget().getRangeGridLinePaint().setColor(paintColor);
	    paintColor = Color.BLACK;
		graphic.getGraphWidget().getDomainOriginLinePaint().setColor(paintColor);
		graphic.getGraphWidget().getRangeOriginLinePaint().setColor(paintColor);
	    float textSize = context.getResources().getDimension(R.dimen.graphic_text_size);
		graphic.getGraphWidget().getDomainLabelPaint().setTextSize(textSize);
		graphic.getGraphWidget().getRangeLabelPaint().setTextSize(textSize);
		graphic.getGraphWidget().getDomainOriginLabelPaint().setTextSize(textSize);
		graphic.getGraphWidget().getRangeOriginLabelPaint().setTextSize(textSize);
		paintColor = Color.DKGRAY;
	    graphic.getGraphWidget().getDomainLabelPaint().setColor(paintColor);
	    graphic.getGraphWidget().getRangeLabelPaint().setColor(paintColor);
	    graphic.getGraphWidget().getDomainOriginLabelPaint().setColor(paintColor);
	    graphic.getGraphWidget().getRangeOriginLabelPaint().setColor(paintColor);
	}
	
	/**
	 * Adds one data series to a plot already styled by createGraphic and fixes its axis bounds to
	 * the data. The series argument is overwritten and never read, so callers must use the
	 * returned series. The x and y lists are expected to be parallel: x values in epoch
	 * milliseconds, y values as floats.
	 */
	public static XYSeries drawSeries(MultitouchGraphic graphic, ArrayList<Long> seriesX, ArrayList<Float> seriesY, 
			XYSeries series, final Context context, boolean isListEmpty, boolean labels, boolean trend) {
		// These defaults apply when both lists are empty: the domain is 0..0 and the range is
		// -1..1.
		long longMinX = 0, longMaxX = 0;
		float floatMinY = -1, floatMaxY = 1;
		if(seriesX.isEmpty() && seriesY.isEmpty()){
			graphic.finalTouchHandling();
			if(!isListEmpty) toast(context, R.string.no_data_for_period);
		}else if(seriesX.size() != 1 && seriesY.size() != 1){
			graphic.initTouchHandling();
			longMinX = Collections.min(seriesX);
			longMaxX = Collections.max(seriesX);
			floatMinY = Collections.min(seriesY);
			floatMaxY = Collections.max(seriesY);
			// Flat data is stretched to include zero: all values of 50 give a range of 0..50, all
			// values of -3 give -3..0, and all zeros give 0..0.
			if(floatMinY == floatMaxY){
				if(floatMinY > 0 && floatMaxY > 0){
					floatMinY = 0;
				}else{
					floatMaxY = 0;
				}
			}
		}else{
			graphic.finalTouchHandling();
			// A single point is drawn against zero: 80 gives 0..80, -5 gives -5..0, and 0 gives
			// 0..0.
			float value = seriesY.get(0);
			if(value > 0){
				floatMinY = 0;
				floatMaxY = value;
			}else{
				floatMinY = value;
				floatMaxY = 0;
			}
		}
		// The number of y subdivisions comes from the rounded span. The default is 5, a span of 3
		// or 4 uses the span itself, a span below 3 uses 3, and a single point uses 2. For
		// example, 10.4..13.6 rounds to 10..14, so the span is 4 and there are 4 steps; a span of
		// 20 keeps 5. The domain always has 5 subdivisions.
		int quantityStepY;
		int roundMinY = Math.round(floatMinY);
		int roundMaxY = Math.round(floatMaxY);
		double quantityStepX = 5.0;
		quantityStepY = 5;
		int calculateStep = roundMaxY - roundMinY;
		if(calculateStep >= 3 && calculateStep < quantityStepY){
			quantityStepY = calculateStep;
		}else if(calculateStep < 3){
			quantityStepY = 3;
		}
		if(seriesX.size() == 1 || seriesY.size() == 1){
			quantityStepY = 2;
		}
        
	    graphic.setDomainStep(XYStepMode.SUBDIVIDE, quantityStepX);
	    graphic.setRangeStep(XYStepMode.SUBDIVIDE, quantityStepY);
	    graphic.setDomainBoundaries(longMinX, longMaxX, BoundaryMode.FIXED);
	    graphic.setRangeBoundaries(floatMinY, floatMaxY, BoundaryMode.FIXED);	  
	    
	    // Values that show no decimal separator at one-decimal precision are stored as rounded
	    // integers, so 80.02 formats as "80" and becomes Integer 80, while 80.5 stays a float. The
	    // rounded value is also the one plotted. Both "," and "." are checked because
	    // DecimalFormat uses the default locale's separator.
	    ArrayList<Number> formatedSeriesY = new ArrayList<Number>();
	    DecimalFormat format = new DecimalFormat("#.#");
		for(int i = 0; i < seriesY.size(); i++){
			float value = seriesY.get(i);
			String v = format.format(value);
			if(v.contains(",") || v.contains(".")) formatedSeriesY.add(value);
			else formatedSeriesY.add(Math.round(value));
		}
	    series = new SimpleXYSeries(seriesX, formatedSeriesY, null);
	    PointLabelFormatter pointLabelFormatter = null;
	    // When labels is false a null label formatter is passed, and no point labels are
	    // configured.
	    if(labels) pointLabelFormatter = new PointLabelFormatter(context.getResources().getColor(R.color.graphic_text));
	    LineAndPointFormatter seriesFormat = new LineAndPointFormatter(context.getResources().getColor(R.color.graphic_line), 
				context.getResources().getColor(R.color.graphic_point), null, pointLabelFormatter);
		graphic.addSeries(series, seriesFormat);
	    // The trend is added after the main series and before the single redraw, so both appear in
	    // the same frame.
	    if(trend) drawTrend(seriesX, seriesY, graphic, context);
	    graphic.redraw();
	    return series;
	}
	
	/**
	 * Draws a three-point moving average in the trend colour over the same x values, only when
	 * there are at least three points. The first and last values are kept as they are. Every
	 * average uses the raw values, not earlier averages: for 10, 20, 60, 30 the trend is 10, 30,
	 * 36.67, 30.
	 */
	private static void drawTrend(final ArrayList<Long> seriesX, final ArrayList<Float> seriesY, MultitouchGraphic graphic, final Context context){
		if(seriesX.size() > 2){
			Float firstNumbersSeriesY, lastNumbersSeriesY, centralNumbersSeriesY = null;
			ArrayList<Float> trendY = new ArrayList<Float>();
		    trendY.add(seriesY.get(0));
		    for(int i = 1; i < seriesY.size()-1; i++){
		    	firstNumbersSeriesY = seriesY.get(i-1);
		    	centralNumbersSeriesY = seriesY.get(i);
		    	lastNumbersSeriesY = seriesY.get(i+1);
		    	centralNumbersSeriesY = (firstNumbersSeriesY + centralNumbersSeriesY + lastNumbersSeriesY) / 3;
			    trendY.add(centralNumbersSeriesY);
		    }
		    trendY.add(seriesY.get(seriesY.size()-1));
			XYSeries trend = new SimpleXYSeries(seriesX, trendY, null);
			// The trend formatter has only a line colour; point, fill and label formatting are all
			// null.
			LineAndPointFormatter trendFormat = new LineAndPointFormatter(context.getResources().getColor(R.color.graphic_trend), 
					null, null, null);
			graphic.addSeries(trend, trendFormat);
		}
	}

	/**
	 * Converting one inch with COMPLEX_UNIT_IN returns the display's horizontal dots per inch
	 * (xdpi) from the resources' display metrics.
	 */
	public static double getDevicePPI(Context context){
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 1, context.getResources().getDisplayMetrics());
		return px;
	}
	
	/**
	 * The JVM default locale, which setLocale replaces; all date and number formatting in this
	 * class follows it.
	 */
	public static Locale getLocale(){
		return Locale.getDefault();
	}
	
	/**
	 * Only stages zeros on the given editor, including the key named for stopwatch start; the
	 * caller has to commit or apply.
	 */
	public static void clearTimeTimerPreferences(SharedPreferences.Editor editor){
		editor.putLong(PREFERENCES_SYSTEM_STARTTIMESTOPWATCH, 0);
		editor.putInt(PREFERENCES_SYSTEM_TIMETIMER, 0);
		editor.putLong(PREFERENCES_SYSTEM_STOPTIMETIMER, 0);
	}
	
	/**
	 * Stages zeros for the four stopwatch keys; the caller commits.
	 */
	public static void clearStopwatchPreferences(SharedPreferences.Editor editor){
		editor.putLong(PREFERENCES_SYSTEM_STOPWATCH_START_TIME, 0);
		editor.putLong(PREFERENCES_SYSTEM_STOPWATCH_PAUSE_TIME, 0);
		editor.putLong(PREFERENCES_SYSTEM_STOPWATCH_DELTA_TIME, 0);
		editor.putLong(PREFERENCES_SYSTEM_STOPWATCH_SHOW_TIME, 0);
	}
	
	/**
	 * Commits synchronously, so any later read of the finished flag, such as the check in export,
	 * already sees 0.
	 */
	public static void setUnfinished(SharedPreferences preferencesSystem){
		SharedPreferences.Editor editor = preferencesSystem.edit();
		editor.putInt(StaticGB.PREFERENCES_SYSTEM_FINISHED, 0);
		editor.commit();
	}
	
	/**
	 * Normalises a decimal string. It removes the sign, drops trailing zeros and a trailing point
	 * after a '.', strips leading zeros, then puts the minus back unless the result is "0".
	 * "-0050.500" becomes "-50.5", "0.50" becomes "0.5", "-0.0" becomes "0", and "100" stays "100"
	 * because it has no point. Only '.' counts as the decimal separator.
	 */
	public static String formatValue(String value){
    	boolean check = false;
    	if(value.startsWith("-")){
    		value = value.substring(1, value.length());
    		check = true;
    	}
    	if(value.contains(".")){
        	while(value.endsWith("0")){
        		value = value.substring(0, value.length()-1);
        	}
        	if(value.endsWith(".")) value = value.substring(0, value.length()-1);
    	}
    	// The check on the second character stops before "0.", so a single zero in front of the
    	// point survives, as in "0.5".
    	while(value.length() > 1 && value.charAt(1) != '.' && value.startsWith("0")){
    		value = value.substring(1, value.length());
    	}
    	// Negative zero comes out as plain "0".
    	if(check && !value.equals("0")) value = "-" + value;
        return value;
    }
    
    /**
     * Returns true for null as well as for an empty string.
     */
    public static boolean isEmpty(String str){
   		return TextUtils.isEmpty(str);
    }
    
    /**
     * Compares raw pixel height, not dp, and uses the height reported in the current display
     * metrics.
     */
    public static boolean isHighHeight(Context context){
    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    	int heightPixels = metrics.heightPixels;
    	return (heightPixels > 480);
    }
    
    /**
     * Returns 0 if the package manager cannot find this package.
     */
    public static int getVersionCode(Context context){
		PackageInfo packageInfo;
		int versionCode = 0;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		return versionCode;
	}
    
    /**
     * The lock is created once, tagged with the class name of the first caller's context; later
     * calls ignore their context and return the cached lock.
     */
    public static KeyguardManager.KeyguardLock getKeyguardLock(Context context){
    	if(keyguardLock==null) {
    		KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        	keyguardLock = keyguardManager.newKeyguardLock(context.getClass().getName()); 
    	}  	
    	return keyguardLock;
    }
    
    /**
     * A full wake lock with ACQUIRE_CAUSES_WAKEUP, which turns the screen on when acquired; it is
     * created once, and acquiring and releasing it is left to the callers.
     */
    public static PowerManager.WakeLock getWakeLock(Context context){
    	if(wakeLock==null) {
    		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, 
    				context.getClass().getName()); 
    	}  	
    	return wakeLock;
    }
    
    /**
     * Inflates the editors layout with no parent; initEditor then looks up its editor and caption
     * views.
     */
    public static LinearLayout initLinearLayout(Activity activity){
        LayoutInflater li = activity.getLayoutInflater();
        LinearLayout layout = (LinearLayout) li.inflate(R.layout.editors, null);
        return layout;
    }
    
    /**
     * Replaces any existing input filters with a single length limit of maxLength. When visible is
     * true the caption view is shown; when it is false the caption keeps the visibility the layout
     * gives it.
     */
    public static EditText initEditor(LinearLayout layout, String text, int maxLength, int inputType, boolean visible){
        final EditText editor = (EditText) layout.findViewById(R.id.editor);
        editor.setText(text);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        editor.setFilters(filters);
        editor.setInputType(inputType);
        if(visible) {
        	TextView tvEditor = (TextView) layout.findViewById(R.id.textEditor);
        	tvEditor.setVisibility(View.VISIBLE);
        }
        return editor;
    }
    
    /**
     * Makes the keyboard's Done action press the dialog's positive button. Call this only after
     * the dialog is shown, because AlertDialog creates its buttons then and getButton returns null
     * before that. The listener returns true for every editor action, not only Done, so all of
     * them are consumed.
     */
    public static void initPositiveButtonAndShowKeyboard(final EditText editor, final AlertDialog dialog, final Context context, final boolean isSettings) {
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);            
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                	positiveButton.performClick();
                }
                return true;
            }
        });
        // From API 11 the keyboard is requested through the dialog window's soft-input mode. Older
        // versions toggle the input method directly, except for settings dialogs, which get no
        // forced keyboard.
        if(isHighSDK()) {
        	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }else{
        	if(!isSettings) showKeyboard(context);
        }
    }
    
    /**
     * True from API 11 onward, since GINGERBREAD_MR1 is API 10.
     */
    public static boolean isHighSDK(){
    	return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
    }
    
    /**
     * True from API 21 (Lollipop) onward.
     */
    public static boolean isHighestSDK(){
    	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
	
	/**
	 * toggleSoftInput flips the current state, so calling it while the keyboard is already visible
	 * hides the keyboard.
	 */
	public static void showKeyboard(Context context){
	    ((InputMethodManager) context.getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	public static AudioManager getAudioManager(Context context){
		if(audioManager==null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		return audioManager;
	}
	
    /**
     * The copy runs on the calling thread; its toasts go through runOnUiThread, so this method may
     * be called from a background thread.
     */
    public static void exportDB(final Activity activity) {
		createFolderIfNotExists(getBackupDirectory(activity));
    	transferExport(activity);
    }
    
    /**
     * mkdirs also creates missing parent folders; its boolean result is not checked.
     */
    static void createFolderIfNotExists(File folder) {
	    if (!folder.exists()) folder.mkdirs();
	}
    
    /**
     * Resolves to <external storage>/<app name>/Backup/.
     */
    public static File getBackupDirectory(Activity activity) {
		 return new File(sdDirectory, getBackupFolder(activity));
	}

    /**
     * Copies the database file into the Backup folder under a time-stamped name, deleting any file
     * with that name first. The writability check is made on the storage root, not on the Backup
     * folder. An IOException is only printed, so the user sees no message in that case.
     */
    private static void transferExport(final Activity activity) {
		if (sdDirectory.canWrite()) {
	        final String backupDBName = getBackupName();
	        final String backupDBFolder = getBackupFolder(activity);
		    // The folder string ends in "/", so this gives "<app
		    // name>/Backup/DB_yyyy-MM-dd_HH-mm-ss.gb", relative to sdDirectory.
		    final String outFileName = backupDBFolder + backupDBName;
		    try {
		        deleteFileIfExists(getSDFile(outFileName));
				FileChannel src = new FileInputStream(getDBFile(activity)).getChannel();
		        FileChannel dst = new FileOutputStream(getSDFile(outFileName)).getChannel();
		        // Copies the source channel's full size, starting at position 0 of the
		        // destination.
		        dst.transferFrom(src, 0, src.size());
		        closeStreams(src, dst);
				toastOnUiThread(activity, activity.getString(R.string.base_write_successfully_directory) + backupDBFolder);
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		} else {
			toastOnUiThread(activity, activity.getString(R.string.file_write_unable) + getBackupFolder(activity));
		}
	}
	
	/**
	 * The boolean result of delete is not checked.
	 */
	public static void deleteFileIfExists(File file) {
	        if(file.exists()) file.delete();
	}

	public static File getSDFile(String fileName) {
	        return new File(sdDirectory, fileName);
	}
	 
	 /**
	  * Environment.getDataDirectory() is /data, so this resolves to
	  * /data/data/<package>/databases/<database name>.
	  */
	 public static File getDBFile(Activity activity) {
		 String currentDBPath = "data/" + activity.getPackageName() + "/databases/" + DBAdapter.getDBName();
		 File currentDB = new File(Environment.getDataDirectory(), currentDBPath);
		 return currentDB;
	}
	 
	public static String getBackupFolder(Activity activity) {
		 String backupFolder = activity.getString(R.string.app_name) + "/Backup/";
		 return backupFolder;
	}
	
	/**
	 * Posts the toast to the UI thread, so workers can report progress; the toast uses the
	 * application context.
	 */
	public static void toastOnUiThread(final Activity activity, final String toast){
        activity.runOnUiThread(new Runnable() {
        	public void run() {
    			toast(activity.getApplicationContext(), toast);
        	}
        });
	}
	
	public static void toastOnUiThread(final Activity activity, int res) {
		toastOnUiThread(activity, activity.getString(res));
	}
	
	public static void closeStreams(FileChannel src, FileChannel dst) throws IOException {
		src.close();
		dst.close();
	}
	
	/**
	 * Builds a local-time stamp "yyyy-MM-dd_HH-mm-ss" with two-digit fields. One is added to MONTH
	 * because Calendar months are zero-based, so index 2 prints as "03".
	 */
	public static String getDateTimeName() {
		Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.format(getLocale(), "%02d", calendar.get(Calendar.MONTH) + 1);
        String day = String.format(getLocale(), "%02d", calendar.get(Calendar.DAY_OF_MONTH));
        String hour = String.format(getLocale(), "%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.format(getLocale(), "%02d", calendar.get(Calendar.MINUTE));
        String second = String.format(getLocale(), "%02d", calendar.get(Calendar.SECOND));
        String separator = "-";
        return new StringBuilder().append(year).append(separator).append(month).append(separator).append(day).append("_").
        		append(hour).append(separator).append(minute).append(separator).append(second).toString();
	}
	
	/**
	 * The same stamp feeds both the local backup file name and the Drive file title, so both read
	 * as "DB_<stamp>.gb".
	 */
	public static String getBackupName() {
		 return "DB_" + getDateTimeName() + fileExtension;
	}
	    
    /**
     * The context must implement both GoogleApiClient callback interfaces, or the casts throw
     * ClassCastException. The client is limited to the Drive file scope and is built without
     * connecting.
     */
    public static GoogleApiClient createClient(Context context){
    	GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
        	.addApi(Drive.API)
        	.addScope(Drive.SCOPE_FILE)
        	.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) context)
        	.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) context)
        	.build();
    	return googleApiClient;
    }

	/**
	 * Runs after the client connects. It asynchronously requests new Drive contents, writes the
	 * whole database file into them, then launches Drive's create-file screen with
	 * REQUEST_CREATOR, so the result comes back to the activity's result handler. On every failure
	 * path the progress dialog is hidden, and when isWorkout is true the activity is finished.
	 */
	public static void connectionConnected(final GoogleApiClient googleApiClient, final Activity activity, final int REQUEST_CREATOR, final boolean isWorkout) {
		if (googleApiClient != null) {
			Drive.DriveApi.newDriveContents(googleApiClient)
			.setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
			    @Override
			    public void onResult(DriveApi.DriveContentsResult result) {
			        if (!result.getStatus().isSuccess()) {
			            hideProgressBarAndShowToast(activity, R.string.base_file_create_content_error);
						if(isWorkout) activity.finish();
			            return;
			        }
			        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
					        .setTitle(getBackupName())
					        .setMimeType(mimeType)
					        .build();
			        
			        try {
				        File dbFile = getDBFile(activity);
			        	InputStream inputStream = new FileInputStream(dbFile);
			        	// Reads the whole database into memory before writing it, so memory use
			        	// during upload equals the database size.
			        	byte[] dbBytes = IOUtils.toByteArray(inputStream);
			        	inputStream.close();
					    OutputStream outputStream = result.getDriveContents().getOutputStream();
					    outputStream.write(dbBytes);
					    outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
			            hideProgressBar();
						if(isWorkout) activity.finish();
						return;
					}
			        
			        // The create-file intent carries the backup title, MIME type and the contents
			        // just written; the user picks where the file goes in Drive.
			        IntentSender intentSender = Drive.DriveApi
			                .newCreateFileActivityBuilder()
			                .setInitialMetadata(metadataChangeSet)
			                .setInitialDriveContents(result.getDriveContents())
			                .build(googleApiClient);
			        // The progress dialog is hidden before Drive's screen opens, so it never sits
			        // behind that screen.
			        hideProgressBar();
			        try {
						activity.startIntentSenderForResult(
						        intentSender, REQUEST_CREATOR, null, 0, 0, 0);
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
						toast(activity, R.string.base_dialog_save_unable);
						if(isWorkout) activity.finish();
					}
			    }
			});
		} else {
            hideProgressBarAndShowToast(activity, R.string.base_service_connect_error);
			if(isWorkout) activity.finish();
		}
	}
	
	/**
	 * Handles a failed Play Services connection. If a resolution exists, such as choosing an
	 * account, it is started with REQUEST_RESOLUTION. Otherwise, on the workout path, the error
	 * code is stored in the static fields and the activity finishes; on other paths Play Services'
	 * error dialog is shown when one is available.
	 */
	public static void connectionFailed(ConnectionResult connectionResult, Activity activity, int REQUEST_RESOLUTION, boolean isWorkout) {
	    hideProgressBar();
	    if(connectionResult.hasResolution()){
	        try {
	            connectionResult.startResolutionForResult(activity, REQUEST_RESOLUTION);
	        } catch (IntentSender.SendIntentException e) {
	            e.printStackTrace();
	            toast(activity, R.string.base_dialog_selection_account);
	            if(isWorkout){
	            	StaticGB.hideProgressBar();
	            	activity.finish();
	            }
	        }
        }else if(isWorkout){
        	isConnect = true;
        	StaticGB.errorCode = connectionResult.getErrorCode();
        	activity.finish();
        }else {
        	Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), activity, 0);
        	if (errorDialog != null) errorDialog.show();
        }
	}
	
	/**
	 * Does nothing when the client is null.
	 */
	public static void connectionDisconnect(GoogleApiClient googleApiClient){
	    if (googleApiClient != null) {
	        googleApiClient.disconnect();
	    }
	}
	
	/**
	 * Hides the progress dialog first, so the toast is not covered by it.
	 */
	public static void hideProgressBarAndShowToast(Activity activity, int res) {
		hideProgressBar();
		toast(activity, res);
	}
	
	/**
	 * Creates a client from the context when none is passed, shows the progress dialog, and starts
	 * an asynchronous connect. The result then reaches the context's connection callbacks, which
	 * can hand off to connectionConnected or connectionFailed; both of these hide the dialog.
	 */
	public static void requestResolution(GoogleApiClient googleApiClient, Context context) {
		googleApiClient = googleApiClient == null ? StaticGB.createClient(context) : googleApiClient;
		StaticGB.showProgressBar(context);
		googleApiClient.connect();
	}

	/**
	 * True only when Play Services reports SUCCESS; states such as an update being required count
	 * as unavailable.
	 */
	public static boolean checkGooglePlayServicesAvailability(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}
    
    /**
     * Applies alpha 100 out of 255 to every state in the view's text colour list.
     */
    public static void setAlpha(TextView tv){
		ColorStateList csl = tv.getTextColors();
		tv.setTextColor(csl.withAlpha(100));
    }
    
	/**
	 * Does nothing for null; stop is called only while playing, while release is always called.
	 */
	public static void stopAndRelease(MediaPlayer mediaPlayer){
		if (mediaPlayer != null) {
	         if (mediaPlayer.isPlaying()) {
	         	mediaPlayer.stop();
	         }
	         mediaPlayer.release();
		}
	}
	
	/**
	 * Workload is the sum over all sets of the product of that set's measure values. Sets of 80×10
	 * and 60×12 give 800 + 720 = 1520. A value that does not parse counts as 0 and zeroes its
	 * whole set, while a set with no measures contributes 1, because each product starts at 1.
	 */
	public static BigDecimal calculateWorkload(ArrayList<Sets> listSets){
		BigDecimal totalWorkload = new BigDecimal("0");
		for(int i = 0; i < listSets.size(); i++){
			Sets set = listSets.get(i);
			ArrayList<Measures> listMeasures = set.getListMeasures();
			BigDecimal workloadOneSet = new BigDecimal("1");
			for(int j = 0; j < listMeasures.size(); j++){
				Measures measure = listMeasures.get(j);
				BigDecimal val;
				try {
					val = new BigDecimal(measure.getValue());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					val = new BigDecimal("0");
				}
				workloadOneSet = workloadOneSet.multiply(val);
			}
			totalWorkload = totalWorkload.add(workloadOneSet);
		}
		return totalWorkload;
	}
	
	/**
	 * Sorts sets in ascending order of set number; Collections.sort is stable, so sets with equal
	 * numbers keep their order.
	 */
	public static void sortListSets(ArrayList<Sets> listSets){
		Collections.sort(listSets, new Comparator<Sets>() {
			@Override
			public int compare(Sets o1, Sets o2) {
				return o1.getNumber() > o2.getNumber() ? 1 : 
					o1.getNumber() < o2.getNumber() ? -1 : 0;
			}
		});
	}
	
	/**
	 * Sorts by name and then by unit, using case-sensitive String.compareTo.
	 */
	public static void sortListAllMeasures(ArrayList<Measures> list){
		Collections.sort(list, new Comparator<Measures>() {
			@Override
			public int compare(Measures o1, Measures o2) {
				int result = o1.getName().compareTo(o2.getName());
				if(result == 0) result = o1.getUnit().compareTo(o2.getUnit());
				return result;
			}
		});
	}

	/**
	 * Builds the history of one exercise. For each workouts_exercises row that links the exercise,
	 * it loads the linked workout only if _finished is 1. Each workout is filled with the sets
	 * stored under that link row, and each set with its measure values. The results are appended
	 * to list, which is then sorted newest first over everything it holds, prior contents
	 * included. Finally each workout gets a sorted list of the distinct measures its sets use.
	 */
	public static void getDataExercises(long idEx, ArrayList<Object> list, Context context) {
		DBAdapter dba = DataBaseGB.getDBAdapter(context);
		Cursor cursorWoEx = dba.getCursor("workouts_exercises", "id_ex=" + idEx);
		if(cursorWoEx.moveToFirst()){
			int index;
			Cursor cursorWo, cursorSe, cursorSeMe, cursorMe;
			Workouts workout;
			Sets set;
			Measures measure;
			do {
				index = cursorWoEx.getColumnIndex("_id");
				long idWoEx = cursorWoEx.getLong(index);
				index = cursorWoEx.getColumnIndex("id_wo");
				long id_Wo = cursorWoEx.getLong(index);
				index = cursorWoEx.getColumnIndex("_notes");
				String noteEx = cursorWoEx.getString(index);
				cursorWo = dba.getCursor("workouts", "_id=" + id_Wo + " AND _finished=1");
				if(cursorWo.moveToFirst()){
					do {
						index = cursorWo.getColumnIndex("_id");
						long idWo = cursorWo.getLong(index);
						index = cursorWo.getColumnIndex("_dates");
						long dateWo = cursorWo.getLong(index);
						// The workout is built from its id and date plus the link row's note; the
						// remaining constructor arguments are zeros or null.
						workout = new Workouts(idWo, dateWo, 0, 0, null, noteEx, null);
						cursorSe = dba.getCursor("sets", "_id_wo_ex=" + idWoEx);
						if(cursorSe.moveToFirst()){
							do {
								index = cursorSe.getColumnIndex("_id");
								long idSe = cursorSe.getLong(index);
								index = cursorSe.getColumnIndex("_numbers");
								int numberSe = cursorSe.getInt(index);
								index = cursorSe.getColumnIndex("_dones");
								int doneSe = cursorSe.getInt(index);
								index = cursorSe.getColumnIndex("_comments");
								String commentSe = cursorSe.getString(index);
								ArrayList<Measures> listMeasures = new ArrayList<Measures>();
								// Each set's values come from sets_measures, and the name and unit
								// come from the measures row; a value whose measures row is
								// missing is dropped.
								cursorSeMe = dba.getCursor("sets_measures", "id_se=" + idSe);
								if(cursorSeMe.moveToFirst()){
									do {
										index = cursorSeMe.getColumnIndex("id_me");
										long id_Me = cursorSeMe.getLong(index);
										index = cursorSeMe.getColumnIndex("_values");
										String value = cursorSeMe.getString(index);	
										cursorMe = dba.getCursor("measures", "_id=" + id_Me);
										if(cursorMe.moveToFirst()){
											do {
												index = cursorMe.getColumnIndex("_id");
												long idMe = cursorMe.getLong(index);
												index = cursorMe.getColumnIndex("_names");
												String nameMe = cursorMe.getString(index);
												index = cursorMe.getColumnIndex("_units");
												String unitMe = cursorMe.getString(index);
												measure = new Measures(idMe, nameMe, unitMe, value, false);
												listMeasures.add(measure);
											} while (cursorMe.moveToNext());
										}
										cursorMe.close();
									} while (cursorSeMe.moveToNext());
								}
								set = new Sets(numberSe, doneSe, commentSe, listMeasures);
								workout.addSet(set);
								cursorSeMe.close();
							} while (cursorSe.moveToNext());
							// Sets are sorted by number only when the set cursor had rows.
							StaticGB.sortListSets(workout.getListSets());
						}
						list.add(workout);
						cursorSe.close();
					} while (cursorWo.moveToNext());
				}
				cursorWo.close();
			} while (cursorWoEx.moveToNext());
			StaticGB.sortListWorkoutsObjects(list);
			// Collects each distinct measure id across all sets in first-seen order, adds them to
			// the list returned by getListAllMeasures, then sorts by name and unit. The export
			// uses this list as its row labels.
			for(int r = 0; r < list.size(); r++){
				workout = (Workouts) list.get(r);
				ArrayList<Measures> listAllMeasures = workout.getListAllMeasures();
				ArrayList<Sets> listSets = workout.getListSets();	
				for(int i = 0; i < listSets.size(); i++){
					ArrayList<Measures> listMeasures = listSets.get(i).getListMeasures();
					for(int j = 0; j < listMeasures.size(); j++){
						measure = listMeasures.get(j);
						boolean is = false;
						for(int t = 0; t < listAllMeasures.size(); t++){
							if(measure.getId() == listAllMeasures.get(t).getId()){
								is = true;
								break;
							}
						}
						if(!is){
							listAllMeasures.add(measure);
						}
					}
				}
				StaticGB.sortListAllMeasures(listAllMeasures);
			}
		}
		cursorWoEx.close();
	}

	/**
	 * Sorts by date, newest first.
	 */
	public static void sortListWorkoutsObjects(ArrayList<Object> list) {
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return ((Workouts) o1).getDate() > ((Workouts) o2).getDate() ? -1 : 
					((Workouts) o1).getDate() < ((Workouts) o2).getDate() ? 1 : 0;
			}
		});
	}

	/**
	 * The counterpart of getDataExercises for one workout. It appends an Exercises object per
	 * linked exercise, carrying the link row's _numbers, _notes and _sets values and the sets
	 * stored under that link. It then sorts the list by link number and name and builds each
	 * exercise's sorted list of distinct measures.
	 */
	public static void getDataWorkouts(long idWo, ArrayList<Object> list, Context context) {
		DBAdapter dba = DataBaseGB.getDBAdapter(context);
		Cursor cursorWoEx = dba.getCursor("workouts_exercises", "id_wo=" + idWo);
		if(cursorWoEx.moveToFirst()){
			int index;
			Cursor cursorEx, cursorSe, cursorSeMe, cursorMe;
			Exercises exercise;
			Sets set;
			Measures measure;
			do {
				index = cursorWoEx.getColumnIndex("_id");
				long idWoEx = cursorWoEx.getLong(index);
				index = cursorWoEx.getColumnIndex("id_ex");
				long id_Ex = cursorWoEx.getLong(index);
				index = cursorWoEx.getColumnIndex("_numbers");
				int numberEx = cursorWoEx.getInt(index);
				index = cursorWoEx.getColumnIndex("_notes");
				String noteEx = cursorWoEx.getString(index);
				index = cursorWoEx.getColumnIndex("_sets");
				int setEx = cursorWoEx.getInt(index);
				cursorEx = dba.getCursor("exercises", "_id=" + id_Ex);
				if(cursorEx.moveToFirst()){
					do {
						index = cursorEx.getColumnIndex("_id");
						long idEx = cursorEx.getLong(index);
						index = cursorEx.getColumnIndex("_names");
						String nameEx = cursorEx.getString(index);
						index = cursorEx.getColumnIndex("_comments");
						String commentEx = cursorEx.getString(index);
						exercise = new Exercises(idEx, nameEx, commentEx, null, false, numberEx, noteEx, setEx);
						cursorSe = dba.getCursor("sets", "_id_wo_ex=" + idWoEx);
						if(cursorSe.moveToFirst()){
							do {
								index = cursorSe.getColumnIndex("_id");
								long idSe = cursorSe.getLong(index);
								index = cursorSe.getColumnIndex("_numbers");
								int numberSe = cursorSe.getInt(index);
								index = cursorSe.getColumnIndex("_dones");
								int doneSe = cursorSe.getInt(index);
								index = cursorSe.getColumnIndex("_comments");
								String commentSe = cursorSe.getString(index);
								ArrayList<Measures> listMeasures = new ArrayList<Measures>();
								cursorSeMe = dba.getCursor("sets_measures", "id_se=" + idSe);
								if(cursorSeMe.moveToFirst()){
									do {
										index = cursorSeMe.getColumnIndex("id_me");
										long id_Me = cursorSeMe.getLong(index);
										index = cursorSeMe.getColumnIndex("_values");
										String value = cursorSeMe.getString(index);	
										cursorMe = dba.getCursor("measures", "_id=" + id_Me);
										if(cursorMe.moveToFirst()){
											do {
												index = cursorMe.getColumnIndex("_id");
												long idMe = cursorMe.getLong(index);
												index = cursorMe.getColumnIndex("_names");
												String nameMe = cursorMe.getString(index);
												index = cursorMe.getColumnIndex("_units");
												String unitMe = cursorMe.getString(index);
												measure = new Measures(idMe, nameMe, unitMe, value, false);
												listMeasures.add(measure);
											} while (cursorMe.moveToNext());
										}
										cursorMe.close();
									} while (cursorSeMe.moveToNext());
								}
								set = new Sets(numberSe, doneSe, commentSe, listMeasures);
								exercise.addSet(set);
								cursorSeMe.close();
							} while (cursorSe.moveToNext());
							StaticGB.sortListSets(exercise.getListSets());
						}
						list.add(exercise);
						cursorSe.close();
					} while (cursorEx.moveToNext());
				}
				cursorEx.close();
			} while (cursorWoEx.moveToNext());
			// Sorts by link number, then by name, over the whole list.
			StaticGB.sortListExercisesWithNumbersObjects(list);
			for(int r = 0; r < list.size(); r++){
				exercise = (Exercises) list.get(r);
				ArrayList<Measures> listAllMeasures = exercise.getListAllMeasures();
				ArrayList<Sets> listSets = exercise.getListSets();	
				for(int i = 0; i < listSets.size(); i++){
					ArrayList<Measures> listMeasures = listSets.get(i).getListMeasures();
					for(int j = 0; j < listMeasures.size(); j++){
						measure = listMeasures.get(j);
						boolean is = false;
						for(int t = 0; t < listAllMeasures.size(); t++){
							if(measure.getId() == listAllMeasures.get(t).getId()){
								is = true;
								break;
							}
						}
						if(!is){
							listAllMeasures.add(measure);
						}
					}
				}
				StaticGB.sortListAllMeasures(listAllMeasures);
			}
		}
		cursorWoEx.close();
	}

	/**
	 * Sorts ascending by number; equal numbers fall back to case-sensitive name order.
	 */
	public static void sortListExercisesWithNumbersObjects(ArrayList<Object> list) {
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return ((Exercises) o1).getNumber() > ((Exercises) o2).getNumber() ? 1 : 
					((Exercises) o1).getNumber() < ((Exercises) o2).getNumber() ? -1 : 
						((Exercises) o1).getName().compareTo(((Exercises) o2).getName());
			}
		});
	}

	/**
	 * Writes a CSV export on a background thread. It requires functionality to be 1, or else it
	 * opens donations through an ActivitySettings cast, and the finished flag to be 1, or else it
	 * shows a toast. The file "<export name><stamp>.csv" goes in "<app name>/Export/". Toasts and
	 * hiding the progress dialog are posted to the UI thread, because Android views may only be
	 * touched there.
	 */
	public static void export(SharedPreferences preferencesSystem, final Activity activity, final Export export, final SharedPreferences preferences) {
		if(StaticGB.checkFunctionality(preferencesSystem)){
			if(preferencesSystem.getInt(StaticGB.PREFERENCES_SYSTEM_FINISHED, 0) == 1){
				StaticGB.showProgressBar(activity);
				new Thread(new Runnable() {
				    @Override
					public void run() {
						// The folder is created before the writability check, which is made on the
						// storage root.
						StaticGB.createFolderIfNotExists(getExportDirectory(activity));
				    	if (StaticGB.sdDirectory.canWrite()) {
					        final String exportFolder = getExportFolder(activity);
						    final String outFileName;
						    String fileName = null;
							List<String[]> strings = null;
						    switch (export) {
							case WORKOUTS:
								fileName = activity.getString(R.string.export_workouts);
						        strings = getExportWorkoutsExercisesStrings(activity, export, preferences);
								break;
							case EXERCISES:
								fileName = activity.getString(R.string.export_exercises);
								strings = getExportWorkoutsExercisesStrings(activity, export, preferences);
								break;
							case MEASUREMENTS:
								fileName = activity.getString(R.string.export_measurements);
								strings = getExportMeasurementsStrings(activity, preferences);
								break;
							default:
								break;
							}
							outFileName = exportFolder + fileName + getDateTimeName() + ".csv";
						    try {
						        deleteFileIfExists(getSDFile(outFileName));
								// Only the first character of the stored separator preference is
								// used as the CSV delimiter.
								String separator = preferences.getString(activity.getResources().getString(R.string.preferences_setting_separator_key), null);
								
								// non-English export is written in windows-1251
								Writer writer;
								if(StaticGB.checkLanguageEn(activity)) {
									writer = new FileWriter(getSDFile(outFileName));
								} else {
									writer = new FileWriterWithEncoding(getSDFile(outFileName), "windows-1251");
								}
								CSVWriter csvWriter = new CSVWriter(writer, separator.charAt(0));

						        // All rows are built in memory first and written at once; closing
						        // the CSVWriter also closes the underlying file writer.
						        csvWriter.writeAll(strings);
						        csvWriter.close();
								toastOnUiThread(activity, activity.getString(R.string.export_write_successfully) + exportFolder);
						    } catch (IOException e) {
						    	e.printStackTrace();
						    }
						} else {
							toastOnUiThread(activity, activity.getString(R.string.file_write_unable) + getExportFolder(activity));
						}
						// Runs after success, an IOException or an unwritable storage root, so the
						// progress dialog is hidden in each of these cases.
						activity.runOnUiThread(new Runnable() {
		                    @Override
							public void run() {
		                    	StaticGB.hideProgressBar();
		                    }
						});
					}
				}).start();
			}else {
				StaticGB.toast(activity, R.string.finish_current_workout);
			}
		}else {
			((ActivitySettings)activity).loadActivityDonations();
		}
    }
	
	static File getExportDirectory(Activity activity){
		return new File(sdDirectory, getExportFolder(activity));
	}
	
	/**
	 * The path is relative to sdDirectory and ends in "/", ready for a file name to be appended.
	 */
	static String getExportFolder(Activity activity){
		String exportFolder = activity.getString(R.string.app_name) + "/Export/";
		return exportFolder;
	}
	
	/**
	 * Replaces every '.' with the first character of the decimal-separator preference, so "12.5"
	 * becomes "12,5" when that preference is ",".
	 */
	private static String replace(String s, SharedPreferences preferences, Activity activity){
		String decimalSeparator = preferences.getString(activity.getResources().getString(R.string.preferences_setting_decimal_separator_key), null);
		return s.replace('.', decimalSeparator.charAt(0));
	}
	
	/**
	 * Flattens workouts or exercises into CSV rows. A workout record begins with its date, an
	 * optional name and comment, its duration and an optional "V = <total>". An exercise record
	 * begins with its name and an optional comment. Each nested entry then gets a title row, a
	 * set-number row and one row per measure. A workload row, the set comments and the note
	 * follow. One blank row separates entries, and two separate records.
	 */
	static List<String[]> getExportWorkoutsExercisesStrings(Activity activity, Export export, SharedPreferences preferences){
		boolean sum = preferences.getBoolean(activity.getResources().getString(R.string.preferences_history_sum_key), true);
		boolean workload = preferences.getBoolean(activity.getResources().getString(R.string.preferences_history_workload_key), true);
		List<String[]> strings = new ArrayList<String[]>();
		ArrayList<Object> listWoEx = null;
		boolean isWorkouts = false;
		if(export == Export.WORKOUTS){
			listWoEx = getWorkoutsList(activity);
			isWorkouts = true;
		}else{
			listWoEx = getExercisesList(activity);
		}
		for(int i = 0; i < listWoEx.size(); i++){
			Object obj = listWoEx.get(i);
			ArrayList<Object> list = new ArrayList<Object>();
			String noteEx;
			if(isWorkouts){
				// Workout headers have one cell each, so they sit in the first column while entry
				// rows start one column further right.
				strings.add(new String[]{StaticGB.dateToString(((Workouts) obj).getDate(), activity)});
				String nameWo = ((Workouts) obj).getName();
				if(!isEmpty(nameWo)) strings.add(new String[]{nameWo});
				String commentWo = ((Workouts) obj).getComment();
				if(!isEmpty(commentWo)) strings.add(new String[]{commentWo});
				strings.add(new String[]{timeToString(((Workouts) obj).getTime())});
				getDataWorkouts(((Workouts) obj).getId(), list, activity);
				if(workload && !list.isEmpty()){
					String t = StaticGB.getTotalWorkload(list);
					t = replace(t, preferences, activity);
					strings.add(new String[]{new StringBuilder().append("V = ").append(t).toString()});
				}
			}else{
				strings.add(new String[]{((Exercises) obj).getName()});
				String commentEx = ((Exercises) obj).getComment();
				if(!isEmpty(commentEx)) strings.add(new String[]{commentEx});
				getDataExercises(((Exercises) obj).getId(), list, activity);
			}
			// A single blank row separates a record's header from its entries, and is added only
			// when there are entries.
			if(!list.isEmpty()) strings.add(new String[0]);
			for(int j = 0; j < list.size(); j++){
				Object object = list.get(j);
				ArrayList<Sets> listSets;
				if(object instanceof Exercises){
					strings.add(new String[]{"", ((Exercises) object).getName()});
					int combiSet = ((Exercises) object).getSet();
					if(combiSet > 0){
						strings.add(new String[]{"", 
								new StringBuilder().append(activity.getString(R.string.export_combi_set)).append(String.valueOf(combiSet)).toString()});
					}
					listSets = ((Exercises) object).getListSets();
					noteEx = ((Exercises) object).getNote();
				}else{
					strings.add(new String[]{"", StaticGB.dateToString(((Workouts) object).getDate(), activity)});
					listSets = ((Workouts) object).getListSets();
					noteEx = ((Workouts) object).getNote();
				}
				if(!listSets.isEmpty()){
					// The set-number row has three leading empty cells, and each measure row has
					// two empty cells plus its label, so the values line up under their set
					// numbers.
					ArrayList<String> rowSets = new ArrayList<String>();
					rowSets.add("");
					rowSets.add("");
					rowSets.add("");
					for(int t = 0; t < listSets.size(); t++){
						Sets set = listSets.get(t);
						rowSets.add(String.valueOf(set.getNumber()));
						// When sums are enabled, a sum heading follows the last set number,
						// matching the total cell added to each measure row.
						if(checkSum(t, listSets, sum)) rowSets.add(activity.getString(R.string.sum));
					}
					strings.add(listToArray(rowSets));
					ArrayList<Measures> listAllMeasures;
					if(object instanceof Exercises){
						listAllMeasures = ((Exercises) object).getListAllMeasures();
					}else{
						listAllMeasures = ((Workouts) object).getListAllMeasures();
					}
					for(int r = 0; r < listAllMeasures.size(); r++){
						ArrayList<String> rowMeasureUnintValues = new ArrayList<String>();
						rowMeasureUnintValues.add("");
						rowMeasureUnintValues.add("");
						Measures measure = listAllMeasures.get(r);
						rowMeasureUnintValues.add(new StringBuilder().append(measure.getName()).append(" (").append(measure.getUnit()).append(")").toString());
						BigDecimal total = new BigDecimal("0");
						// For each set this writes the measure's value with the decimal character
						// replaced, or "-" when the set has no value for that measure; the "-" is
						// added only after the whole measure list has been checked.
						for(int k = 0; k < listSets.size(); k++){
							ArrayList<Measures> listMeasures = listSets.get(k).getListMeasures();
							for(int y = 0; y < listMeasures.size(); y++){
								if(measure.getId() == listMeasures.get(y).getId()){
									String v = listMeasures.get(y).getValue();
									v = replace(v, preferences, activity);
									rowMeasureUnintValues.add(v);
									BigDecimal val;
									try {
										// The total parses the stored value, not the replaced one,
										// and counts unparsable values as 0; values 80, 80 and 85
										// give a sum of 245.
										val = new BigDecimal(listMeasures.get(y).getValue());
									} catch (NumberFormatException e) {
										e.printStackTrace();
										val = new BigDecimal("0");
									}
									total = total.add(val);
									break;
								}else{
									if(y == listMeasures.size()-1) rowMeasureUnintValues.add("-");
								}
							}
							if(checkSum(k, listSets, sum)) {
								String t = StaticGB.formatValue(total.toString());
								t = replace(t, preferences, activity);
								rowMeasureUnintValues.add(t);
							}
						}
						strings.add(listToArray(rowMeasureUnintValues));
					}
					if(workload){
						// This row shows BigDecimal.toString without formatValue, unlike the
						// workout header total, so 80.0 × 10 prints as "800.0".
						BigDecimal total = calculateWorkload(listSets);
						String t = total.toString();
						t = replace(t, preferences, activity);
						strings.add(new String[]{"", "", new StringBuilder().append("V = ").append(t).toString()});
					}
					StringBuilder sListComments = new StringBuilder();
					// Comments are numbered by list position plus one; after sortListSets this
					// matches the set order.
					for(int v = 0; v < listSets.size(); v++){
						String comment = listSets.get(v).getComment();
						if(!isEmpty(comment)){
							if(sListComments.length() > 0) sListComments.append("\n");
							sListComments.append(new StringBuilder().append(v+1).append(" - ").append(comment).toString());
						}
					}
					if(sListComments.length() > 0) strings.add(new String[]{"", "", sListComments.toString()});
				}
				if(!isEmpty(noteEx)) strings.add(new String[]{"", "", noteEx});
				// One blank row between entries within a record.
				if(j != list.size()-1) strings.add(new String[0]);
			}
			// Two blank rows between top-level records.
			if(i != listWoEx.size()-1){
				strings.add(new String[0]);
				strings.add(new String[0]);
			}
		}
		return strings;
	}

	private static String[] listToArray(ArrayList<String> list) {
		return list.toArray(new String[list.size()]);
	}

	/**
	 * True only for the last set index, and only when sums are enabled.
	 */
	private static boolean checkSum(int number, ArrayList<Sets> listSets, boolean sum) {
		return (number == listSets.size()-1 && sum);
	}

	/**
	 * Loads workouts whose _finished is 1 or 2, newest first, with id, date, duration, comment and
	 * name set.
	 */
	private static ArrayList<Object> getWorkoutsList(Context context){
		ArrayList<Object> list = new ArrayList<Object>();
		int index;
		Cursor cursorWo = DataBaseGB.getDBAdapter(context).getCursor("workouts", "_finished=1 OR _finished=2");
		if(cursorWo.moveToFirst()){
			do {
				index = cursorWo.getColumnIndex("_id");
				long idWo = cursorWo.getLong(index);
				index = cursorWo.getColumnIndex("_dates");
				long dateWo = cursorWo.getLong(index);
				index = cursorWo.getColumnIndex("_times");
				long timeWo = cursorWo.getLong(index);
				index = cursorWo.getColumnIndex("_comments");
				String commentWo = cursorWo.getString(index);
				index = cursorWo.getColumnIndex("_names");
				String nameWo = cursorWo.getString(index);
				Workouts workout = new Workouts(idWo, dateWo, timeWo, 0, commentWo, null, nameWo);
				list.add(workout);
			} while (cursorWo.moveToNext());
			sortListWorkoutsObjects(list);
		}
		cursorWo.close();
		return list;
	}
	
	/**
	 * Loads every exercise, sorted by name, with only id, name and comment set.
	 */
	private static ArrayList<Object> getExercisesList(Context context){
		ArrayList<Object> list = new ArrayList<Object>();
		int index;
		Cursor cursorEx = DataBaseGB.getDBAdapter(context).getAllCursor("exercises");
		if(cursorEx.moveToFirst()){
			do {
				index = cursorEx.getColumnIndex("_id");
				long idEx = cursorEx.getLong(index);
				index = cursorEx.getColumnIndex("_names");
				String nameEx = cursorEx.getString(index);
				index = cursorEx.getColumnIndex("_comments");
				String commentEx = cursorEx.getString(index);
				Exercises exercise = new Exercises(idEx, nameEx, commentEx, null, false, 0, null, 0);
				list.add(exercise);
			} while (cursorEx.moveToNext());
			sortListExercises(list);
		}
		cursorEx.close();
		return list;
	}
	
	private static void sortListExercises(ArrayList<Object> list) {
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return ((Exercises) o1).getName().compareTo(((Exercises) o2).getName());
			}
		});
	}
	
	/**
	 * Formats a duration in milliseconds as H:MM:SS with unpadded hours. 3,725,000 ms is 3,725 s,
	 * which is 1 h, 2 min and 5 s, so the result is "1:02:05"; the leading space from %2d is
	 * removed.
	 */
	public static String timeToString(long time) {
		int seconds = (int) (time / 1000);
		int h = seconds / 3600;
		seconds = seconds - h * 3600;
		int m = seconds / 60;
		seconds = seconds % 60;
		int s = seconds;
		String timeString = String.format(getLocale(), "%2d:%02d:%02d", h, m, s);
		if(timeString.startsWith(" ")) timeString = timeString.substring(1);
		return timeString;
	}
	
	/**
	 * Each measurement record is a date row, an optional comment row, a blank row, then ["", name,
	 * value, unit] for each body measure, with the decimal character replaced. Values whose
	 * bodymeasures row is missing are skipped. Two blank rows separate records.
	 */
	static List<String[]> getExportMeasurementsStrings(Activity activity, SharedPreferences preferences) {
		List<String[]> strings = new ArrayList<String[]>();
		ArrayList<Object> listMea = StaticGB.getMeasurementsList(activity);
		int index;
		for(int i = 0; i < listMea.size(); i++){
			Measurements measurement = (Measurements) listMea.get(i);
			strings.add(new String[]{StaticGB.dateToString(measurement.getDate(), activity)});
			String commentMea = measurement.getComment();
			if(!isEmpty(commentMea)) strings.add(new String[]{commentMea});
			strings.add(new String[0]);
			Cursor cursorMeaBo = DataBaseGB.getDBAdapter(activity).getCursor("measurements_bodymeasures", 
					"id_mea=" + measurement.getId());
			if(cursorMeaBo.moveToFirst()){
				do {
					index = cursorMeaBo.getColumnIndex("id_bo");
					long id_Bo = cursorMeaBo.getLong(index);
					index = cursorMeaBo.getColumnIndex("_values");
					String value = cursorMeaBo.getString(index);	
					Cursor cursorBo = DataBaseGB.getDBAdapter(activity).getCursor("bodymeasures", "_id=" + id_Bo);
					if(cursorBo.moveToFirst()){
						index = cursorBo.getColumnIndex("_names");
						String nameBo = cursorBo.getString(index);
						index = cursorBo.getColumnIndex("_units");
						String unitBo = cursorBo.getString(index);
						value = replace(value, preferences, activity);
						strings.add(new String[]{"", nameBo, value, unitBo});
					}
					cursorBo.close();
				} while (cursorMeaBo.moveToNext());
			}
			cursorMeaBo.close();
			if(i != listMea.size()-1){
				strings.add(new String[0]);
				strings.add(new String[0]);
			}
		}
		return strings;
	}
	
	/**
	 * Loads every measurement, newest first.
	 */
	public static ArrayList<Object> getMeasurementsList(Context context){
		ArrayList<Object> list = new ArrayList<Object>();
		int index;
		Cursor cursorMea = DataBaseGB.getDBAdapter(context).getAllCursor("measurements");
		if(cursorMea.moveToFirst()){
			do {
				index = cursorMea.getColumnIndex("_id");
				long idMea = cursorMea.getLong(index);
				index = cursorMea.getColumnIndex("_dates");
				long dateMea = cursorMea.getLong(index);
				index = cursorMea.getColumnIndex("_comments");
				String commentMea = cursorMea.getString(index);
				Measurements measurement = new Measurements(idMea, dateMea, commentMea);
				list.add(measurement);
			} while (cursorMea.moveToNext());
			sortListMeasurements(list);
		}
		cursorMea.close();
		return list;
	}
	
	/**
	 * Sorts by date, newest first.
	 */
	public static void sortListMeasurements(ArrayList<Object> list) {
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return ((Measurements) o1).getDate() > ((Measurements) o2).getDate() ? -1 : 
					((Measurements) o1).getDate() < ((Measurements) o2).getDate() ? 1 : 0;
			}
		});
	}

	/**
	 * Sums calculateWorkload over a list that must contain only Exercises, as filled by
	 * getDataWorkouts, then normalises the result: 800.0 plus 720 gives 1520.0, which formatValue
	 * turns into "1520".
	 */
	public static String getTotalWorkload(ArrayList<Object> list) {
		BigDecimal totalWorkload = new BigDecimal("0");
		for(int i = 0; i < list.size(); i++){
			Exercises exercise = (Exercises) list.get(i);
			ArrayList<Sets> listSets = exercise.getListSets();
			totalWorkload = totalWorkload.add(calculateWorkload(listSets));
		}
		return formatValue(totalWorkload.toString());
	}

	/**
	 * Combined-set numbers 1 through 8 each get their own colour; any other value, including 0,
	 * uses the shared combi_sets colour.
	 */
	public static void setCombiSetColor(TextView tv, Context context, int combiSet) {
		int id;
		switch (combiSet) {
			case 1: 
				id = R.color.combi_set_1;
				break;
			case 2: 
				id = R.color.combi_set_2;
				break;
			case 3: 
				id = R.color.combi_set_3;
				break;
			case 4: 
				id = R.color.combi_set_4;
				break;
			case 5: 
				id = R.color.combi_set_5;
				break;
			case 6: 
				id = R.color.combi_set_6;
				break;
			case 7: 
				id = R.color.combi_set_7;
				break;
			case 8: 
				id = R.color.combi_set_8;
				break;
			default:
				id = R.color.combi_sets;
				break;
		}
		tv.setTextColor(context.getResources().getColor(id));
	}

	/**
	 * Starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP; the current process keeps
	 * running.
	 */
	public static void restartApp(Context context) {
		Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
	
	/**
	 * Forces the app language to "en" when the preference says English, and to "ru" otherwise. It
	 * sets the JVM default locale, so getLocale and every formatter here follow it, and updates
	 * the context's resources. Of newConfig, only the orientation is carried over; the returned
	 * Configuration holds just the locale and that orientation.
	 */
	public static Configuration setLocale(Context context, Configuration newConfig) {
		String languageCode;
		if(checkLanguageEn(context)) {
			languageCode = "en";
		} else {
			languageCode = "ru";
		}
		Locale locale = new Locale(languageCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		if(newConfig != null) {
			config.orientation = newConfig.orientation;
		}
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		res.updateConfiguration(config, dm);
		return config;
	}

	/**
	 * A missing language preference reads as "", which never equals the English value, so the app
	 * falls back to the non-English branch.
	 */
	public static boolean checkLanguageEn(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String language = preferences.getString(context.getString(R.string.preferences_language_key), "");
		return language.equals(context.getString(R.string.preferences_language_value2));
	}

	/**
	 * True only when the stored value is exactly 1; a missing key reads as 0.
	 */
	public static boolean checkFunctionality(SharedPreferences preferencesSystem) {
		boolean functionality = preferencesSystem.getInt(StaticGB.PREFERENCES_SYSTEM_FUNCTIONALITY, 0) == 1;
		return functionality;
	}
}
