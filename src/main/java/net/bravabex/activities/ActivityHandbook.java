/*
 * Shows the reference handbook as swipeable tabs: an expandable list of muscle groups with their
 * exercises and, when StaticGB.checkLanguageEn is false and the activity is started normally, six
 * article lists (programs, workouts, food, products, supplements, other). Each list is parsed from
 * a string-array resource, sorted by name, and opens a detail activity on tap. When started with
 * the visible extra set to VISIBLE, only the exercises page is shown. In that mode, ids of
 * exercises added on detail screens are gathered in onActivityResult and returned from
 * onBackPressed. Muscle data, expanded groups, the program list, the sex choice, collected ids and
 * the current tab survive recreation through the instance-state methods, and the tab and sex
 * choice are also stored in preferences on destroy.
 */
package net.bravabex.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.bravabex.DialogsGB;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.ArticlesAdapter;
import net.bravabex.adapters.ExpandableAdapter;
import net.bravabex.adapters.ViewPagerTabsAdapter;
import net.bravabex.models.Articles;
import net.bravabex.models.Exers;
import net.bravabex.models.Muscles;

public class ActivityHandbook extends ActivityAdGB {

	// Сохраняются после смены ориентации
	private ArrayList<Muscles> listMuscles = new ArrayList<Muscles>();
	// Массив int'ов с текущими позициями развернутых групп
	private ArrayList<Integer> listExpandGroupPosition = new ArrayList<Integer>();

	/**
	 * Article lists, one per non-exercise tab; only listProgs is saved in instance state, while
	 * the others are refilled from resources on every onCreate.
	 */
	private ArrayList<Articles> listProgs = new ArrayList<Articles>();
	private ArrayList<Articles> listWorks = new ArrayList<Articles>();
	private ArrayList<Articles> listFood = new ArrayList<Articles>();
	private ArrayList<Articles> listProducts = new ArrayList<Articles>();
	private ArrayList<Articles> listSupplements = new ArrayList<Articles>();
	private ArrayList<Articles> listOther = new ArrayList<Articles>();

	/**
	 * Bundle keys written in onSaveInstanceState and read back in initExercisesPage,
	 * initProgramsPage, toggleLists and onRestoreInstanceState.
	 */
	private static final String STATE_LIST_MUSCLES = "listMuscles";
	private static final String STATE_LIST_EXPAND_GROUP_POSITION = "listExpandGroupPosition";
	private static final String STATE_LIST_PROGS = "listProgs";
	// Видимость нижней панели, переданная вызвавшей активити
	private int visible;

	// Пол пользователя для списка программ
	private boolean isMan;
	private ExpandableListView expandableListView;
	private ArticlesAdapter adapterProgs;
	private ViewPager viewPagerTab;
	private static final String STATE_VIEWPAGERSELECTION = "viewPagerSelection";
	/**
	 * Private preferences holding tabSelection and progsSex across launches; the editor is only
	 * obtained in onDestroy.
	 */
	private SharedPreferences preferencesSystem;
	private SharedPreferences.Editor editor;
	private ImageButton progsMan;
	private ImageButton progsWoman;
	// Флаг true на время раскрытия групп при восстановлении состояния
	private boolean checkInstanceState = false;

	// Требуется для добавления упражнения из справочника в список или тренировку
	private static final String STATE_LIST_IDS = "listIds";
	private static final String STATE_IS_MAN = "isMan";

	private ArrayList<Integer> listIds = new ArrayList<Integer>();
	/**
	 * Request code for ActivityHandbookExInfo, whose results carry the ids accumulated into
	 * listIds.
	 */
	private static final int REQUEST_ADD_FROM_HANDBOOK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handbook);

		preferencesSystem = getSharedPreferences("preferencesSystem",
				MODE_PRIVATE);

		TextView headerHandbook = (TextView) findViewById(R.id.header_handbook);
		StaticGB.setFontHeaderFooter(getApplicationContext(), headerHandbook);

		viewPagerTab = (ViewPager) findViewById(R.id.pagerTab);
		ArrayList<View> pagesTab = new ArrayList<View>();

		View pageExercisesTab = getLayoutInflater().inflate(
				R.layout.tabs_exercises, null);
		initExercisesPage(pageExercisesTab, savedInstanceState);
		pagesTab.add(pageExercisesTab);

		/*
		 * Количество страниц в tabs зависит от того, открыта ли активити
		 * стандартным способом или была вызвана из другого активити
		 */

		// Условие выполняется при невызове активити из другого активити
		visible = getIntent().getIntExtra("visible", View.GONE);
		// This branch gives seven pages in total; otherwise the pager holds only the exercises
		// page.
		if (!StaticGB.checkLanguageEn(this) && visible == View.GONE) {

			View pageProgramsTab = getLayoutInflater().inflate(
					R.layout.tabs_programs, null);
			initProgramsPage(pageProgramsTab, savedInstanceState);
			pagesTab.add(pageProgramsTab);

			View pageWorkoutsTab = getLayoutInflater().inflate(
					R.layout.tabs_workouts, null);
			initWorkoutsPage(pageWorkoutsTab);
			pagesTab.add(pageWorkoutsTab);

			View pageFoodTab = getLayoutInflater().inflate(R.layout.tabs_food,
					null);
			initFoodPage(pageFoodTab);
			pagesTab.add(pageFoodTab);

			View pageProductsTab = getLayoutInflater().inflate(
					R.layout.tabs_products, null);
			initProductsPage(pageProductsTab);
			pagesTab.add(pageProductsTab);

			View pageSupplementsTab = getLayoutInflater().inflate(
					R.layout.tabs_supplements, null);
			initSupplementsPage(pageSupplementsTab);
			pagesTab.add(pageSupplementsTab);

			View pageOtherTab = getLayoutInflater().inflate(R.layout.tabs_other,
					null);
			initOtherPage(pageOtherTab);
			pagesTab.add(pageOtherTab);

		}

		ViewPagerTabsAdapter pagerTabsAdapter = new ViewPagerTabsAdapter(this,
				pagesTab);
		viewPagerTab.setAdapter(pagerTabsAdapter);
		// With at most seven pages, a limit of six keeps every page alive from any position, so
		// list views and their adapters are not torn down while swiping.
		viewPagerTab.setOffscreenPageLimit(6);

		TabPageIndicator indicatorTab = (TabPageIndicator) findViewById(R.id.indicatorTab);
		indicatorTab.setViewPager(viewPagerTab);

		// The stored tab is applied first; onRestoreInstanceState runs later and overrides it with
		// the tab saved before recreation.
		int tabSelected = preferencesSystem.getInt("tabSelection", 0);
		viewPagerTab.setCurrentItem(tabSelected);

		// Для английского языка или при вызове из другого активити показываются
		// только упражнения: заголовок Упражнения и без вкладок, а при вызове
		// из другого активити ещё и без рекламы
		if (StaticGB.checkLanguageEn(this) || visible == View.VISIBLE) {
			headerHandbook.setText(R.string.header_handbook_exercises);
			indicatorTab.setVisibility(View.GONE);
			if (visible == View.VISIBLE) {
				showAd = false;
			}
		}

	}

	private void initExercisesPage(View pageExercisesTab,
			Bundle savedInstanceState) {

		// Находим ExpandableListView
		expandableListView = (ExpandableListView) pageExercisesTab
				.findViewById(R.id.expandableListViewHandbook);

		// On a fresh start, groups are built from the resource. Each entry has the form
		// id:name;exercises, where exercises is a comma list of items made of a prefix character,
		// id, type and name joined by colons. For example, "4:Chest;x10:1:Press,x11:3:Fly" gives
		// group 4 "Chest" with exercises 10 (type 1) and 11 (type 3).
		if (savedInstanceState == null) {

			// Наполняем массив каждой мышечной группы - описание и упражнения
			String[] arrayMuscleExers = getResources().getStringArray(
					R.array.arrayMuscleExers);

			for (int i = 0; i < arrayMuscleExers.length; i++) {

				String[] muscleParts = arrayMuscleExers[i].split(";");

				String[] idAndName = muscleParts[0].split(":");
				int idMuscle = Integer.parseInt(idAndName[0]);
				String nameMuscle = idAndName[1];

				// Присвоение id соответствующего изображения
				Muscles muscle = new Muscles(idMuscle, nameMuscle,
						getPicId(idMuscle), false);

				String[] exerStrings = muscleParts[1].split(",");
				ArrayList<Exers> listExers = new ArrayList<Exers>();

				for (int j = 0; j < exerStrings.length; j++) {

					String[] exerParts = exerStrings[j].split(":");

					// Удаляем первый символ из идентификатора
					exerParts[0] = exerParts[0].substring(1);

					int idExer = Integer.parseInt(exerParts[0]);
					int type = Integer.parseInt(exerParts[1]);

					// Тип упражнения
					if (type == 1) {
						type = R.drawable.exer_base;
					} else if (type == 2) {
						type = R.drawable.exer_forming;
					} else {
						type = R.drawable.exer_isolating;
					}

					String nameExer = exerParts[2];
					// Create a new Exercise objects (id, type, name)
					Exers exer = new Exers(idExer, type, nameExer);

					listExers.add(exer);

				}

				// Exercises are sorted within each group, so child positions reported by the list
				// view map to this order.
				sortListExers(listExers);

				// Присвоение созданного дочернего списка группе и добавление
				// группы в список
				muscle.setListExers(listExers);

				listMuscles.add(muscle);

			}

			// The group positions used by the click, expand and collapse listeners are indices
			// into this sorted list.
			sortListMuscles(listMuscles);

		} else {
			// The restored list keeps the order and expand flags it had when saved, so the saved
			// group positions still match.
			listMuscles = (ArrayList<Muscles>) savedInstanceState
					.getParcelableArrayList(STATE_LIST_MUSCLES);

		}

		final ExpandableAdapter adapter = new ExpandableAdapter(this,
				listMuscles);
		expandableListView.setAdapter(adapter);

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {

						// Запуск активити с информацией о выбранном упражнении
						Intent intent = new Intent(getApplicationContext(),
								ActivityHandbookExInfo.class);

						// Both positions index directly into listMuscles and its exercise list,
						// which relies on the adapter showing them in the same order.
						Muscles muscle = listMuscles.get(groupPosition);
						@SuppressWarnings("unchecked")
						ArrayList<Exers> listExers = muscle.getListExers();
						Exers exer = listExers.get(childPosition);

						intent.putExtra("nameExers", exer.getName());

						intent.putExtra("idGroup", muscle.getId());
						intent.putExtra("idChild", exer.getId());

						intent.putExtra("nameGroup", muscle.getName());

						// Passes on the caller's visible flag and button-text id so the detail
						// screen shows its add panel only in add mode.
						intent.putExtra("visible", visible);

						intent.putExtra("addExercises",
								getIntent().getIntExtra("addExercises", 0));

						startActivityForResult(intent, REQUEST_ADD_FROM_HANDBOOK);

						return false;
					}
				});

		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					public void onGroupExpand(int groupPosition) {
						// Skipped while onRestoreInstanceState re-expands saved groups, because
						// their positions are already in the restored list and would otherwise be
						// duplicated.
						if (!checkInstanceState) {
							listExpandGroupPosition.add(groupPosition);
						}
						setIndicator(groupPosition, true);
					}
				});

		expandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					public void onGroupCollapse(int groupPosition) {
						// Removes only the first entry equal to the position; remove(i) takes the
						// int index here, not the value.
						for (int i = 0; i < listExpandGroupPosition.size(); i++) {
							if (groupPosition == listExpandGroupPosition.get(i)) {
								listExpandGroupPosition.remove(i);
								break;
							}
						}
						setIndicator(groupPosition, false);
					}
				});

		if (StaticGB.checkLanguageEn(this)) {
			TextView enDescription = (TextView) pageExercisesTab
					.findViewById(R.id.enDescription);
			enDescription.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * String.compareTo orders by UTF-16 code units, so sorting is case-sensitive and not
	 * locale-aware: "Zeta" sorts before "alpha".
	 */
	private void sortListMuscles(ArrayList<Muscles> list) {
		Collections.sort(list, new Comparator<Muscles>() {
			@Override
			public int compare(Muscles muscle1, Muscles muscle2) {
				return muscle1.getName().compareTo(muscle2.getName());
			}
		});
	}
	
	private void sortListExers(ArrayList<Exers> list) {
		Collections.sort(list, new Comparator<Exers>() {
			@Override
			public int compare(Exers exer1, Exers exer2) {
				return exer1.getName().compareTo(exer2.getName());
			}
		});
	}

	/**
	 * Stores the expanded state on the model itself, so it travels with listMuscles through the
	 * saved-state bundle.
	 */
	private void setIndicator(int groupPosition, boolean isExpand) {
		Muscles muscle = listMuscles.get((int) groupPosition);
		muscle.setExpand(isExpand);
	}

	// Получение ID изображения мышечной группы по её id
	private int getPicId(int idMuscle) {

		// Resolves the drawable by name at run time; for example, idMuscle 7 looks up
		// group_muscles_pic_7, and getIdentifier returns 0 when no drawable has that name.
		int resId;

		String resName = "group_muscles_pic_" + idMuscle;

		resId = getResources().getIdentifier(resName, "drawable",
				this.getPackageName());

		return resId;

	}

	/**
	 * Helper for the three public View handlers below, each of which passes a title and a body
	 * string resource for one exercise type.
	 */
	@SuppressWarnings("deprecation")
	private void infoGroupeMuscles(String name, String info) {
		DialogsGB.alertDialogTypeVII(dialog_info, this, name, info);
	}

	public void butBaseButton(View v) {
		infoGroupeMuscles(
				getString(R.string.handbook_ex_header_base),
				getString(R.string.handbook_ex_base));
	}

	public void butFormingButton(View v) {
		infoGroupeMuscles(
				getString(R.string.handbook_ex_header_forming),
				getString(R.string.handbook_ex_forming));
	}

	public void butIsolatingButton(View v) {
		infoGroupeMuscles(
				getString(R.string.handbook_ex_header_isolating),
				getString(R.string.handbook_ex_isolating));
	}

	/**
	 * Parses entries of the form id:name or id:name:comment; for example, "12:Diet:basics" gives
	 * id 12, name Diet and comment basics, and with four or more colon-separated parts the comment
	 * stays empty. Entries are appended without clearing the list, and then the whole list is
	 * sorted.
	 */
	private void initAndSortArticles(int id, final ArrayList<Articles> list) {

		String[] arrayArticles = getResources().getStringArray(id);
		for (int i = 0; i < arrayArticles.length; i++) {

			String[] parts = arrayArticles[i].split(":");

			int idAr = Integer.parseInt(parts[0]);
			String nameAr = parts[1];
			String commentAr = "";

			// Комментарий при его наличии (третья часть строки)
			if (parts.length == 3) {
				commentAr = parts[2];
			}

			Articles article = new Articles(idAr, nameAr, commentAr);
			list.add(article);

		}
		sortListArticles(list);
	}
	
	/**
	 * Ties on name are broken by comment, so two entries both named Split are ordered by their
	 * comment text.
	 */
	private void sortListArticles(final ArrayList<Articles> list) {
		Collections.sort(list, new Comparator<Articles>() {
			@Override
			public int compare(Articles article1, Articles article2) {
				int result = article1.getName().compareTo(article2.getName());
				if (result == 0) {
					result = article1.getComment().compareTo(
							article2.getComment());
				}
				return result;
			}
		});
	}

	/**
	 * The sex comes from saved state after recreation, or else from preferences with a default of
	 * true; it must be set before toggleButtonsAndLists picks the program array.
	 */
	private void initProgramsPage(View pageProgramsTab,
			Bundle savedInstanceState) {
		progsMan = (ImageButton) pageProgramsTab.findViewById(R.id.progsMan);
		progsWoman = (ImageButton) pageProgramsTab
				.findViewById(R.id.progsWoman);

		ListView listView = (ListView) pageProgramsTab
				.findViewById(R.id.listViewPrograms);

		adapterProgs = new ArticlesAdapter(this, R.layout.articles_listitem,
				listProgs);
		listView.setAdapter(adapterProgs);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent intent = new Intent(getApplicationContext(),
						ActivityHandbookPrInfo.class);
				Articles article = listProgs.get(position);

				intent.putExtra("nameArticles", article.getTitle());
				intent.putExtra("progsSex", isMan);
				intent.putExtra("idArticles", article.getId());

				startActivity(intent);

			}
		});

		if (savedInstanceState == null) {
			isMan = preferencesSystem.getBoolean("progsSex", true);
		} else {
			isMan = savedInstanceState.getBoolean(STATE_IS_MAN);
		}

		toggleButtonsAndLists(savedInstanceState);
	}

	private void toggleButtonsAndLists(Bundle savedInstanceState) {
		if (isMan) {
			progsMan.setImageResource(R.drawable.progs_man_enable);
			progsWoman.setImageResource(R.drawable.progs_woman_disable);
		} else {
			progsMan.setImageResource(R.drawable.progs_man_disable);
			progsWoman.setImageResource(R.drawable.progs_woman_enable);
		}

		toggleLists(savedInstanceState);
	}

	/**
	 * With a bundle, the saved programs are appended to listProgs, which is still empty because
	 * the field is new in each activity instance; without a bundle, the list is rebuilt from the
	 * array that matches isMan.
	 */
	private void toggleLists(Bundle savedInstanceState) {

		if (savedInstanceState == null) {

			// Предотвращение повторного заполнения списка программ
			if (!listProgs.isEmpty()) {
				listProgs.clear();
			}

			initAndSortArticles(isMan ? R.array.arrayProgsMan
					: R.array.arrayProgsWoman, listProgs);

		} else {
			ArrayList<Articles> listProgsSaved = savedInstanceState
					.getParcelableArrayList(STATE_LIST_PROGS);
			listProgs.addAll(listProgsSaved);
		}

		// listProgs was filled after the adapter received it, so the adapter is notified to
		// refresh.
		adapterProgs.notifyDataSetChanged();
	}

	/**
	 * Sex button handlers; passing null makes toggleLists reload from resources rather than from a
	 * bundle.
	 */
	public void butManButton(View v) {
		isMan = true;
		toggleButtonsAndLists(null);
	}

	public void butWomanButton(View v) {
		isMan = false;
		toggleButtonsAndLists(null);
	}

	/**
	 * Common setup for the five article tabs. It fills and sorts the given list and binds it to
	 * the list view. On tap it opens ActivityHandbookArsInfo with the title, the id and a code
	 * naming the article set the item came from.
	 */
	private void initPages(View pageTab, int listVievId, int arrayId,
			final ArrayList<Articles> list, final String code) {

		ListView listView = (ListView) pageTab.findViewById(listVievId);

		initAndSortArticles(arrayId, list);
		ArticlesAdapter adapter = new ArticlesAdapter(this,
				R.layout.articles_listitem, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent intent = new Intent(getApplicationContext(),
						ActivityHandbookArsInfo.class);
				Articles article = list.get(position);

				intent.putExtra("nameArticles", article.getTitle());
				intent.putExtra("codeArticles", code);
				intent.putExtra("idArticles", article.getId());

				startActivity(intent);

			}
		});
	}

	private void initWorkoutsPage(View pageWorkoutsTab) {
		initPages(pageWorkoutsTab, R.id.listViewWorkouts, R.array.arrayWorks,
				listWorks, "workouts");
	}

	private void initFoodPage(View pageFoodTab) {
		initPages(pageFoodTab, R.id.listViewFood, R.array.arrayFood, listFood,
				"food");
	}

	private void initProductsPage(View pageProductsTab) {
		initPages(pageProductsTab, R.id.listViewProducts,
				R.array.arrayProducts, listProducts, "products");
	}

	private void initSupplementsPage(View pageSupplementsTab) {
		initPages(pageSupplementsTab, R.id.listViewSupplements,
				R.array.arraySupplements, listSupplements, "supplements");
	}

	private void initOtherPage(View pageOtherTab) {
		initPages(pageOtherTab, R.id.listViewOther, R.array.arrayOther,
				listOther, "other");
	}

	/**
	 * Collects ids sent back by ActivityHandbookExInfo when it finishes in add mode; ids from
	 * several detail visits add up here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		switch (requestCode) {
		case REQUEST_ADD_FROM_HANDBOOK:
			if (resultCode == RESULT_OK) {
				// Накопление id упражнений, добавленных из справочника
				listIds.addAll(i.getIntegerArrayListExtra("idsExercises"));
			}
			break;

		}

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

	/**
	 * Saves the muscles with their expand flags, the expanded positions, collected ids, current
	 * tab, sex and program list. The other article lists are not saved because onCreate rebuilds
	 * them.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		savedInstanceState.putParcelableArrayList(STATE_LIST_MUSCLES,
				listMuscles);
		savedInstanceState.putSerializable(STATE_LIST_EXPAND_GROUP_POSITION,
				listExpandGroupPosition);
		savedInstanceState.putIntegerArrayList(STATE_LIST_IDS, listIds);

		savedInstanceState.putInt(STATE_VIEWPAGERSELECTION,
				viewPagerTab.getCurrentItem());
		savedInstanceState.putBoolean(STATE_IS_MAN, isMan);
		savedInstanceState.putParcelableArrayList(STATE_LIST_PROGS, listProgs);

		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Runs after onCreate, so expandableListView and its adapter already exist with the restored
	 * listMuscles when the groups are expanded here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		listExpandGroupPosition = (ArrayList<Integer>) savedInstanceState
				.getSerializable(STATE_LIST_EXPAND_GROUP_POSITION);
		/*
		 * Раскрытие сохранённых групп без повторного добавления их позиций в
		 * список
		 */
		checkInstanceState = true;
		for (int i = 0; i < listExpandGroupPosition.size(); i++) {
			int groupPosition = (int) listExpandGroupPosition.get(i);
			expandableListView.expandGroup(groupPosition);
		}
		checkInstanceState = false;

		// Replaces the new empty list with the ids gathered before recreation.
		listIds = savedInstanceState.getIntegerArrayList(STATE_LIST_IDS);

		viewPagerTab.setCurrentItem(savedInstanceState
				.getInt(STATE_VIEWPAGERSELECTION));
	}

	/**
	 * Persists the tab and sex only when the activity was started normally, so add mode never
	 * changes the stored choice; commit writes synchronously.
	 */
	@Override
	protected void onDestroy() {
		if (visible == View.GONE) {
			editor = preferencesSystem.edit();
			editor.putInt("tabSelection", viewPagerTab.getCurrentItem());
			editor.putBoolean("progsSex", isMan);
			editor.commit();
		}
		super.onDestroy();
	}
}
