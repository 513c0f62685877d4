/*
 * Shows one exercise's description from bundled HTML assets. When started with the visible extra
 * set to VISIBLE, it offers a button that opens the exercise add/edit form prefilled with the
 * exercise's name and group. When that form returns OK, the new exercise and its measure links are
 * written to the database and its id is kept in listIds. The activity then finishes at once,
 * returning the ids to its caller.
 */
package net.bravabex.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.R;
import net.bravabex.StaticGB;

public class ActivityHandbookExInfo extends ActivityHandbookInfo {
	
	private String nameExercise;
	// Видимость нижней панели с кнопкой добавления, переданная вызвавшей
	// активити
	private int visible;
	private DBAdapter dbAdapter;
	private int addExercises;

	// Требуется для добавления упражнения из справочника в список или тренировку
	private static final String STATE_LIST_IDS = "listIds";

	private ArrayList<Integer> listIds = new ArrayList<Integer>();
	private static final int REQUEST_ADD_EXERCISES = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.handbook_ex_info);
		
		dbAdapter = DataBaseGB.getDBAdapter(this);

		TextView nameExersHandbookExInfo = (TextView) findViewById(R.id.nameExersHandbookExInfo);
		StaticGB.setFontHeaderFooter(getApplicationContext(), nameExersHandbookExInfo);

		nameExercise = getIntent().getExtras().getString("nameExers");
		nameExersHandbookExInfo.setText(nameExercise);
		
		int group = getIntent().getExtras().getInt("idGroup");
		int child = getIntent().getExtras().getInt("idChild");

		initWebView(R.id.webViewEx);
		// The path is built from the group and exercise ids: group 5 and child 12 load
		// handbook/exercises/5/html/12.html, or exercises-en/5/html/12.html when
		// StaticGB.checkLanguageEn is true.
		webView.loadUrl("file:///android_asset/handbook/exercises"
				+ (!StaticGB.checkLanguageEn(this) ? "" : "-en") + "/" + group + "/html/"
				+ child + ".html");

		// Нижняя панель с кнопкой добавления показывается только при вызове
		// из другого активити
		visible = getIntent().getIntExtra("visible", View.GONE);
		LinearLayout layoutBottomHandbookExInfo = (LinearLayout) findViewById(R.id.layoutBottomHandbookExInfo);
		layoutBottomHandbookExInfo.setVisibility(visible);

		Button butAddExercisesHandbookExInfo = (Button) findViewById(R.id.butAddExercisesHandbookExInfo);
		StaticGB.setFontHeaderFooter(getApplicationContext(), butAddExercisesHandbookExInfo);

		if (visible == View.VISIBLE) {
			// Текст кнопки зависит от того, куда добавляется упражнение
			addExercises = getIntent().getIntExtra("addExercises", 0);
			// addExercises is a string resource id chosen by the caller; it serves as the button
			// text and later picks the confirmation message.
			butAddExercisesHandbookExInfo.setText(addExercises);
		}
	}
	
	public void addExercisesButton(View v) {
		// Открытие формы добавления упражнения с заполненными названием и группой
		Intent intent = new Intent(this,
				ActivityExercisesAddEdit.class);

		intent.putExtra("flag", 3);

		intent.putExtra("nameExercises", nameExercise);

		intent.putExtra("nameGroup", getIntent()
				.getStringExtra("nameGroup"));

		startActivityForResult(intent, REQUEST_ADD_EXERCISES);
	}

	@Override
	public void onBackPressed() {
		// При вызове из другого активити возвращаются id добавленных упражнений
		if (visible == View.VISIBLE) {
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra("idsExercises", listIds);
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case REQUEST_ADD_EXERCISES:
			if (resultCode == RESULT_OK) {
				String nameEx = intent.getStringExtra("nameExercises");
				String commentEx = intent.getStringExtra("commentExercises");
				long idGr = intent.getLongExtra("groupExercises", 0);
				long[] arrayIdsMeasures = intent.getLongArrayExtra("arrayIdsMeasures");
				
				ContentValues valuesEx = new ContentValues();
				putValuesContentExercises(valuesEx, nameEx, commentEx, idGr);
				
				// insert returns the new row id, which is then used to link each selected measure
				// id to this exercise.
				long idEx = dbAdapter.insert("exercises", null, valuesEx);
				insertValuesInTableExMe(arrayIdsMeasures, idEx, dbAdapter);
				
				// Запоминание id нового упражнения для возврата вызвавшему
				// активити
				if (getIntent().getIntExtra("visible", View.GONE) == View.VISIBLE) {
					// The row id is narrowed to int to fit listIds.
					listIds.add((int) idEx);
				}
				
				// Any target id other than the exercises-list text, including 0 when none was
				// passed, selects the workout message.
				if (addExercises == R.string.handbook_ex_info_but_add_exercise_exercises) {
					toast(R.string.handbook_ex_add_list);
				} else {
					toast(R.string.handbook_ex_add_workout);
				}
				
				// Finishing right away returns listIds to ActivityHandbook, so each visit to this
				// screen reports at most one new id.
				onBackPressed();
				
			}
			break;

		}
	}
	
	/**
	 * listIds is kept across recreation so that an id added before rotation is still returned.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		savedInstanceState.putIntegerArrayList(STATE_LIST_IDS, listIds);

		super.onSaveInstanceState(savedInstanceState);
	}

	// Восстановление после смены ориентации
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		listIds = savedInstanceState.getIntegerArrayList(STATE_LIST_IDS);
	}
}
