/*
 * Maps stored workouts, their exercise links, sets and measures between ORMLite database rows and
 * the app's view models. Every method fetches its DAO from the shared helper and builds plain
 * Workout, Exercise and WorkoutHistory objects from the rows. Reads mostly use ORMLite query
 * builders; two date-range lookups run raw SQL through a Cursor. Writes go through createOrUpdate,
 * update or delete, often inside callBatchTasks so a loop of link writes runs as one batch. Links
 * between a workout and its exercises live in a separate table keyed by id_wo and id_ex.
 */
package net.bravabex.db.daox;

import android.database.Cursor;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.models.ComplexDb;
import net.bravabex.db.models.ExerciseDb;
import net.bravabex.db.models.GroupDb;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.db.models.WorkoutExerciseDb;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.Group;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;
import net.bravabex.view_models.WorkoutHistory;

public class WorkoutService {
	/**
	 * Helper that every method uses to get DAOs and the readable database; set once in the
	 * constructor and never replaced.
	 */
	private ORMDBHelper ormdbHelper;
	
	public WorkoutService(ORMDBHelper ormdbHelper){
		this.ormdbHelper = ormdbHelper;
	}
	
	/**
	 * Возвращает список тренировок
	 */
	public List<Workout> findAll() {
		// Unlike most readers here there is no try block, so a database error surfaces as the
		// runtime exception the RuntimeExceptionDao throws.
		RuntimeExceptionDao<WorkoutDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
		List<WorkoutDb> workoutDbs = dao.queryForAll();
		List<Workout> workouts = Workout.buildFromWorkoutDbList(workoutDbs); 
		return workouts;
	}
	
	/**
	 * Возвращает список всех выполненных тренировок с указанием только даты
	 */
	public List<Workout> findFinishedWorkouts() {
		List<Workout> list;
		RuntimeExceptionDao<WorkoutDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
		try {
			// Only the date column is selected, so the other fields of each WorkoutDb keep their
			// default values; that is why only the date is copied into each new Workout.
			List<WorkoutDb> workoutsDb = dao
					.queryBuilder()
					.selectColumns("date")
					.where()
						.eq("finished", WorkoutDb.FinishedState.FINISHED)
					.query();
			list = new ArrayList<Workout>();
			for (WorkoutDb workoutDb : workoutsDb) {
				Workout workout = new Workout();
				workout.setDate(workoutDb.getDate());
				list.add(workout);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<Workout>(0);
		}
		
		return list;
	}

	/**
	 * Возвращает начатую тренировку + упражнения
	 */
	public Workout findStartedWorkout() {
		Workout workout = null;
		RuntimeExceptionDao<WorkoutDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
		try {
			// Only the first row in the STARTED state is used; if several exist, which one comes
			// back depends on the database's row order.
			WorkoutDb workoutDb = dao
					.queryBuilder()
					.where()
						.eq("finished", WorkoutDb.FinishedState.STARTED)
					.queryForFirst();
			// Throwing here sends the "no started workout" case through the same catch as a real
			// SQL error, so both end with a null result.
			if (workoutDb == null) {
				throw new SQLException();
			}
			workout = new Workout(workoutDb.getId(), 
									workoutDb.getDate(),
									workoutDb.getTime(),
									workoutDb.getComplexId(),
									workoutDb.getFinished(),
									workoutDb.getComment(),
									"",
									workoutDb.getName());
			
			// The exercises are loaded only after the workout row is found, because their query
			// filters on this id.
			long workoutId = workout.getId();
			
			RuntimeExceptionDao<ExerciseDb, Long> exerciseDao = this.ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);
			RuntimeExceptionDao<WorkoutExerciseDb, Long> workoutExerciseDao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);
			final QueryBuilder<WorkoutExerciseDb, Long> workoutExerciseBuilder = workoutExerciseDao.queryBuilder();
			workoutExerciseBuilder.where()
				.eq("id_wo", workoutId);
			final List<Exercise> listExercises = new ArrayList<>();
			// The join with the exercises table keeps only link rows whose exercise row exists, so
			// a link pointing at a deleted exercise is dropped.
			final List<WorkoutExerciseDb> workoutExerciseDbs = workoutExerciseBuilder.join(exerciseDao.queryBuilder()).query();
			for (WorkoutExerciseDb workoutExerciseDb: workoutExerciseDbs) {
				ExerciseDb exerciseDb = workoutExerciseDb.getExercise();
				// Name, comment, description, group, refId and rest come from the exercise row,
				// while number, set and note come from the link row of this workout.
				Exercise exercise = new Exercise(exerciseDb.getId(), exerciseDb.getName(), exerciseDb.getComment(), exerciseDb.getDescription());
				exercise.setNumber(workoutExerciseDb.getNumber());
				exercise.setSet(workoutExerciseDb.getSet());
				GroupDb groupDb = exerciseDb.getGroup();
				if(groupDb != null) {
					Group group = new Group(groupDb.getId(), groupDb.getName());
					exercise.setGroup(group);
				}
				exercise.setNote(workoutExerciseDb.getNote());
				// Every exercise loaded from a workout is marked as checked.
				exercise.setChecked(true);
				exercise.setRefId(exerciseDb.getRefId());
				exercise.setRest(exerciseDb.getRest());
				listExercises.add(exercise);
			}
			workout.addExercises(listExercises);
		} catch (SQLException e) {
			e.printStackTrace();
			workout = null;
		}
		return workout;
	}

	/**
	 * Builds the exercises of one workout the same way findStartedWorkout does. When isGettingNote
	 * is false each note is set to an empty string instead of the stored note. Unlike the list
	 * readers above, an SQLException gives null, not an empty list, so callers must handle null.
	 */
	public List<Exercise> findExercisesByWorkoutId(long workoutId, boolean isGettingNote) {
		List<Exercise> listExercises = null;
		RuntimeExceptionDao<ExerciseDb, Long> exerciseDao = this.ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);
		RuntimeExceptionDao<WorkoutExerciseDb, Long> workoutExerciseDao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);
		try {
			final QueryBuilder<WorkoutExerciseDb, Long> workoutExerciseBuilder = workoutExerciseDao.queryBuilder();
			workoutExerciseBuilder.where()
				.eq("id_wo", workoutId);
			listExercises = new ArrayList<>();
			final List<WorkoutExerciseDb> workoutExerciseDbs = workoutExerciseBuilder.join(exerciseDao.queryBuilder()).query();
			for (WorkoutExerciseDb workoutExerciseDb: workoutExerciseDbs) {
				ExerciseDb exerciseDb = workoutExerciseDb.getExercise();
				Exercise exercise = new Exercise(exerciseDb.getId(), exerciseDb.getName(), exerciseDb.getComment(), exerciseDb.getDescription());
				exercise.setNumber(workoutExerciseDb.getNumber());
				exercise.setSet(workoutExerciseDb.getSet());
				GroupDb groupDb = exerciseDb.getGroup();
				if(groupDb != null) {
					Group group = new Group(groupDb.getId(), groupDb.getName());
					exercise.setGroup(group);
				}
				exercise.setNote(isGettingNote ? workoutExerciseDb.getNote() : "");
				exercise.setChecked(true);
				exercise.setRefId(exerciseDb.getRefId());
				exercise.setRest(exerciseDb.getRest());
				listExercises.add(exercise);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// Exercises already added before the failure are discarded along with the list.
			listExercises = null;
		}
		return listExercises;
	}

	/**
	 * Возвращает список тренировок, которые не начаты
	 */
	public List<Workout> findNotStartedWorkouts() {
		List<Workout> list;
		RuntimeExceptionDao<WorkoutDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
		try {
			// The filter accepts rows whose state is FINISHED or PLANNED, so STARTED workouts are
			// the ones left out.
			List<WorkoutDb> workoutDbs = dao
					.queryBuilder()
					.where()
						.eq("finished", WorkoutDb.FinishedState.FINISHED)
						.or()
						.eq("finished", WorkoutDb.FinishedState.PLANNED)
					.query();
			if (workoutDbs == null) {
				throw new SQLException();
			}
			list = Workout.buildFromWorkoutDbList(workoutDbs);
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<>();
		}
		
		return list;
	}

	/**
	 * Возвращает список тренировок, которые не начаты, в интервале дат
	 */
	public List<Workout> findNotStartedWorkoutsBetweenDates(long from, long to, boolean ascendingByDate) {
		List<Workout> list;
		RuntimeExceptionDao<WorkoutDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
		try {
			// Rows are sorted by date, ascending when ascendingByDate is true and descending
			// otherwise. The date bounds are inclusive, as with SQL BETWEEN, so from 100 and to
			// 200 both match a workout dated exactly 200.
			List<WorkoutDb> workoutDbs = dao
					.queryBuilder()
					.orderBy("date", ascendingByDate)
					.where()
						.eq("finished", WorkoutDb.FinishedState.FINISHED)
						.or()
						.eq("finished", WorkoutDb.FinishedState.PLANNED)
						.and()
						.between("date", from, to)
					.query();
			if (workoutDbs == null) {
				throw new SQLException();
			}
			list = Workout.buildFromWorkoutDbList(workoutDbs);
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<>();
		}

		return list;
	}

	/**
	 * Возвращает список выполненных тренировок с указанием только id и даты в интервале дат from - to
	 */
	public List<Workout> findFinishedWorkoutsBetweenDates(long from, long to) {
		Cursor cursor = null;
		List<Workout> workouts = new ArrayList<>();
		try {
			// Both inner joins keep only workouts that have at least one link row whose exercise
			// exists, and a workout comes back once for each such link; with three linked
			// exercises its id and date appear three times.
			final String sql = "SELECT w.id, w.date FROM workouts w INNER JOIN workouts_exercises we ON we.id_wo=w.id INNER JOIN exercises e ON e.id=we.id_ex WHERE w.date >= ? AND w.date<= ? AND w.finished= ?";
			cursor = this.ormdbHelper.getReadableDatabase()
					.rawQuery(sql, new String[]{Long.toString(from), Long.toString(to), Integer.toString(WorkoutDb.FinishedState.FINISHED.ordinal())});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						Workout workout = new Workout();
						// Only id and date are read from each row; the rest of each Workout keeps
						// its defaults.
						workout.setId(cursor.getLong(cursor.getColumnIndex("id")));
						workout.setDate(cursor.getLong(cursor.getColumnIndex("date")));
						workouts.add(workout);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			// The cursor is closed even when the query or a read throws, and any such exception
			// still reaches the caller because there is no catch.
			if (cursor != null) {
				cursor.close();
			}
		}

		return workouts;
	}

	/**
	 * Возвращает список выполненных тренировок с упражнением exId с указанием только id и даты в интервале дат from - to
	 * @param exId упражнение
	 * @param from от
	 * @param to до
	 * @return список тренировок
	 */
	public List<Workout> findFinishedWorkoutsByExerciseIdBetweenDates(long exId, long from, long to) {
		Cursor cursor = null;
		List<Workout> workouts = new ArrayList<>();
		try {
			// Same query as the previous method with one more filter, we.id_ex, so only workouts
			// containing exercise exId are returned, once per matching link row.
			final String sql = "SELECT w.id, w.date FROM workouts w INNER JOIN workouts_exercises we ON we.id_wo=w.id INNER JOIN exercises e ON e.id=we.id_ex WHERE w.date >= ? AND w.date<= ? AND we.id_ex= ? AND w.finished= ?";
			cursor = this.ormdbHelper.getReadableDatabase()
					.rawQuery(sql, new String[]{Long.toString(from), Long.toString(to), Long.toString(exId), Integer.toString(WorkoutDb.FinishedState.FINISHED.ordinal())});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						Workout workout = new Workout();
						workout.setId(cursor.getLong(cursor.getColumnIndex("id")));
						workout.setDate(cursor.getLong(cursor.getColumnIndex("date")));
						workouts.add(workout);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return workouts;
	}

	public Workout findById(long id) {
		RuntimeExceptionDao<WorkoutDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
		// queryForEq returns a list, so a lookup by primary key gives either zero rows or one.
		List<WorkoutDb> workoutDbs = dao.queryForEq("id", id);
		
		// Any size other than exactly one, including an empty list, yields null.
		return (workoutDbs != null && workoutDbs.size() == 1 ? Workout.buildFromWorkoutDb(workoutDbs.get(0)) : null);
	}
	
	/**
	 * Возвращает все тренировки, в которых присутствует упражнение exerciseId
	 */
	public List<Workout> findWorkoutsByExerciseId(long exerciseId) {
		List<Workout> list;
		RuntimeExceptionDao<WorkoutExerciseDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);
		try {
			// A workout appears once for each link row it has with this exercise, and the list is
			// in the database's row order.
			List<WorkoutExerciseDb> woExDbs = dao
													.queryBuilder()
													.where()
														.eq("id_ex", exerciseId)
													.query();
			list = new ArrayList<>(woExDbs.size());
			for (WorkoutExerciseDb woExDb: woExDbs) {
				WorkoutDb workoutDb = woExDb.getWorkout();
				// Link rows that return no workout are skipped rather than added as empty entries.
				if(workoutDb != null){
					Workout workout = Workout.buildFromWorkoutDb(workoutDb);
					list.add(workout);
				}
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<>();
		}
		return list;
	}

	/**
	 * Возвращает тренировку, в которой присутствует упражнение exerciseId, учитывая номер тренировки
	 */
	public Workout findByIdAndExerciseId(long workoutId, long exerciseId) {
		Workout workout = null;
		RuntimeExceptionDao<WorkoutExerciseDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);
		try {
			// Only the first link matching both ids is used; when none exists, or on an
			// SQLException, the result stays null.
			WorkoutExerciseDb woExDb = dao
											.queryBuilder()
											.where()
											.eq("id_ex", exerciseId)
											.and()
											.eq("id_wo", workoutId)
											.queryForFirst();
			
			if(woExDb != null){
				WorkoutDb workoutDb = woExDb.getWorkout();
				workout = Workout.buildFromWorkoutDb(workoutDb);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return workout;
	}
	
	/**
	 * Builds one WorkoutHistory per exercise linked to the workout. Each exercise gets its
	 * measures, the sets recorded for this workout and exercise, and the measures of those sets.
	 * If an SQLException occurs midway, the histories built so far are still returned.
	 */
	public List<WorkoutHistory> findWorkoutHistory(long workoutId) {
		List<WorkoutHistory> workoutHistories = new ArrayList<>();
		
		RuntimeExceptionDao<ExerciseDb, Long> exerciseDao = this.ormdbHelper.getRuntimeExceptionDao(ExerciseDb.class);
		RuntimeExceptionDao<WorkoutExerciseDb, Long> workoutExerciseDao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);
		 
		try {
			// Both services share this class's helper and are created once per call, outside the
			// loop.
			SetService setService = new SetService(ormdbHelper);
			MeasureService measureService = new MeasureService(ormdbHelper);
			
			final QueryBuilder<WorkoutExerciseDb, Long> workoutExerciseBuilder = workoutExerciseDao.queryBuilder();
			workoutExerciseBuilder.where()
				.eq("id_wo", workoutId);
			final List<WorkoutExerciseDb> workoutExerciseDbs = workoutExerciseBuilder.join(exerciseDao.queryBuilder()).query();
			for (WorkoutExerciseDb workoutExerciseDb: workoutExerciseDbs) {

				ExerciseDb exerciseDb = workoutExerciseDb.getExercise();
				Exercise exercise = new Exercise(exerciseDb.getId(), exerciseDb.getName(), exerciseDb.getComment(), exerciseDb.getDescription());
				exercise.setNumber(workoutExerciseDb.getNumber());
				exercise.setSet(workoutExerciseDb.getSet());
				GroupDb groupDb = exerciseDb.getGroup();
				if(groupDb != null) {
					Group group = new Group(groupDb.getId(), groupDb.getName());
					exercise.setGroup(group);
				}
				
				// These are the measures defined for the exercise, separate from the values
				// recorded in sets below.
				List<Measure> listMeasures = measureService.findMeasuresByExerciseId(exercise.getId());
				exercise.addMeasures(listMeasures);
				
				WorkoutHistory workoutHistory = new WorkoutHistory(exercise, workoutExerciseDb.getNote());
		
				// find sets and measures
				Map<Long, Set> sets = setService.findByWorkoutAndExercise(workoutId, exerciseDb.getId());
				// The sets come as a map from set id to Set; the values go into the history and
				// the keys are reused to look up the measures recorded for exactly those sets.
				workoutHistory.addAllToListSets(sets.values());
				workoutHistory.addListAllMeasures(measureService.findMeasuresBySetIds(sets.keySet()));
				
				workoutHistories.add(workoutHistory);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return workoutHistories;
	}
	
	/**
	 * Создание новой тренировки с упражнениями либо обновление информации о тренировке
	 * (вместе с упражнениями)
	 */
	public void upsert(final Workout item) {
		final RuntimeExceptionDao<WorkoutDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
		WorkoutDb workoutDb = new WorkoutDb(item.getId(), item.getDate(), item.getDuration(), item.getComment(), item.getFinished(), item.getName(), item.getComplexId());
		// createOrUpdate updates the row when the id already exists and inserts it otherwise.
		dao.createOrUpdate(workoutDb);

		// The id held by workoutDb after createOrUpdate is copied back, so a new workout's item
		// holds its database id before the link rows below refer to it.
		item.setId(workoutDb.getId());
		// With an empty exercise list, no batch call is made and existing link rows are left
		// unchanged.
		if(!item.getListExercises().isEmpty()) {
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					RuntimeExceptionDao<WorkoutExerciseDb, Long> workoutExercisesDao = ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);
					for (Exercise exercise : item.getListExercises()) {
						ExerciseDb exerciseDb = new ExerciseDb();
						exerciseDb.setId(exercise.getId());
						// The ExerciseDb carries only an id, which is all the link row needs for
						// its foreign key; the WorkoutDb is the one just saved.
						WorkoutExerciseDb workoutExerciseDb = new WorkoutExerciseDb(exercise.getNumber(), exercise.getNote(), exercise.getSet(), workoutDb, exerciseDb);
						workoutExercisesDao.createOrUpdate(workoutExerciseDb);
					}
					return null;
				}
			});
		}
	}

	public void updateWorkoutOnly(Workout item){
		RuntimeExceptionDao<WorkoutDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
		WorkoutDb workoutDb = new WorkoutDb(item.getId(), item.getDate(), item.getDuration(), item.getComment(), item.getFinished(), item.getName(), item.getComplexId());
		// Only the workouts row is written; link rows are untouched, and update changes nothing
		// when no row has this id.
		dao.update(workoutDb);
	}

	/**
	 * Массовое добавление тренировок
	 */
	public void bulkUpsert(final List<Workout> items) {
		final RuntimeExceptionDao<WorkoutDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
		// Everything for all items, workouts and their link rows, is written inside this one outer
		// batch call.
		dao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				for (final Workout item : items) {
					final WorkoutDb workoutDb = new WorkoutDb(item.getId(), item.getDate(), item.getDuration(), item.getComment(), item.getFinished(), item.getName(), item.getComplexId());
					dao.createOrUpdate(workoutDb);
					// As in upsert, the id is written back before this item's link rows are built
					// so they point at the saved workout.
					item.setId(workoutDb.getId());

					// Each item's link rows are written right after its own workout, so a later
					// failure leaves earlier items already processed.
					if(!item.getListExercises().isEmpty()) {
						dao.callBatchTasks(new Callable<Void>() {
							@Override
							public Void call() throws Exception {
								RuntimeExceptionDao<WorkoutExerciseDb, Long> workoutExercisesDao = ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);
								for (Exercise exercise : item.getListExercises()) {
									ExerciseDb exerciseDb = new ExerciseDb();
									exerciseDb.setId(exercise.getId());
									WorkoutExerciseDb workoutExerciseDb = new WorkoutExerciseDb(exercise.getNumber(), exercise.getNote(), exercise.getSet(), workoutDb, exerciseDb);
									workoutExercisesDao.createOrUpdate(workoutExerciseDb);
								}
								return null;
							}
						});
					}
				}
				return null;
			}
		});
	}

	/**
	 * Массовое обновление только тренировки
	 */
	public void bulkUpdateWorkoutOnly(final List<Workout> items){
		final RuntimeExceptionDao<WorkoutDb, Long> dao = ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
		// Only workout rows are updated, one per item, all in one batch call; exercise links are
		// not touched.
		dao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				for (final Workout item : items) {
					final WorkoutDb workoutDb = new WorkoutDb(item.getId(), item.getDate(), item.getDuration(), item.getComment(), item.getFinished(), item.getName(), item.getComplexId());
					dao.update(workoutDb);
				}
				return null;
			}
		});
	}
	
	public void delete(Workout workout) {
		// Only the workout's id is used.
		deleteById(workout.getId());
	}

	public void deleteById(long id) {
		RuntimeExceptionDao<WorkoutDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
		dao.deleteById(id);
	}
	
	/**
	 * Удаление упражнения из тренировки, в которой оно есть
	 */
	public void deleteWorkoutExercise(long workoutId, long exerciseId) {
		RuntimeExceptionDao<WorkoutExerciseDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);
		DeleteBuilder<WorkoutExerciseDb, Long> deleteBuilder = dao.deleteBuilder();
		try {
			// Removes only the link rows pairing this workout and this exercise; the exercise
			// itself and the workout row stay.
			deleteBuilder.where()
				.eq("id_wo", workoutId)
				.and()
				.eq("id_ex", exerciseId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Удаление ранее добавленных упражнений из тренировки
	 */
	public void deleteWorkoutExercises(final Workout workout, final List<Exercise> exercises) {
		final RuntimeExceptionDao<WorkoutExerciseDb, Long> workoutExercisesDao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);
		workoutExercisesDao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// Gathering the ids in a set collapses duplicates, so the same exercise listed
				// twice yields one value in the IN clause.
				final java.util.Set<Long> exIds = new HashSet<Long>();
				for (final Exercise exercise : exercises) {
					exIds.add(exercise.getId());
				}
				DeleteBuilder<WorkoutExerciseDb, Long> deleteBuilder = workoutExercisesDao.deleteBuilder();
				// One delete statement covers all listed exercises for this workout.
				deleteBuilder.where()
					.eq("id_wo", workout.getId())
					.and()
					.in("id_ex", exIds );
				deleteBuilder.delete();
				
				return null;
			}
		});
	}
	
	public void upsertWorkoutExercise(final Workout workout, final Exercise exercise) {
		RuntimeExceptionDao<WorkoutExerciseDb, Long> workoutExercisesDao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);
		// Both ends of the link are built from ids alone, so the workout and exercise are assumed
		// to already exist.
		ExerciseDb exerciseDb = new ExerciseDb(exercise.getId());
		WorkoutDb workoutDb = new WorkoutDb(workout.getId());
		WorkoutExerciseDb workoutExerciseDb = new WorkoutExerciseDb(exercise.getNumber(), exercise.getNote(), exercise.getSet(), workoutDb, exerciseDb);
		workoutExercisesDao.createOrUpdate(workoutExerciseDb);
	}

	public void bulkUpsertWorkoutExercise(final Workout workout, final List<Exercise> exercises) {
		final RuntimeExceptionDao<WorkoutExerciseDb, Long> workoutExercisesDao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutExerciseDb.class);
		workoutExercisesDao.callBatchTasks(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// One id-only WorkoutDb is shared by every link row written in this batch.
				final WorkoutDb workoutDb = new WorkoutDb(workout.getId());
				for (final Exercise exercise : exercises) {
					final ExerciseDb exerciseDb = new ExerciseDb(exercise.getId());
					final WorkoutExerciseDb workoutExerciseDb = new WorkoutExerciseDb(exercise.getNumber(), exercise.getNote(), exercise.getSet(), workoutDb, exerciseDb);
					workoutExercisesDao.createOrUpdate(workoutExerciseDb);
				
				}
				return null;
			}
		});
	}
	
	/**
	 * Определение, что есть начатые тренировки
	 */
	public boolean existsStartedWorkouts() {
		boolean result = false;
		
		RuntimeExceptionDao<WorkoutDb, Long> dao = this.ormdbHelper.getRuntimeExceptionDao(WorkoutDb.class);
		try {
			// An SQLException leaves the result false, so an error reads the same as having no
			// started workout.
			WorkoutDb workoutDb = dao
					.queryBuilder()
					.where()
					.eq("finished", WorkoutDb.FinishedState.STARTED)
					.queryForFirst();
			if (workoutDb != null) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public Workout getTempWorkout(Workout workout) {
		// Copies the given workout through its copy constructor, then fills it with the stored
		// exercises, notes included.
		Workout workoutTemp = new Workout(workout);
		List<Exercise> listExercisesTemp = findExercisesByWorkoutId(workout.getId(), true);
		workoutTemp.addExercises(listExercisesTemp);
		
		// Sets are read for each exercise under the given workout's id and added to the same
		// Exercise objects that were passed to workoutTemp above.
		for (Exercise exercise : listExercisesTemp) {
			SetService setService = new SetService(ormdbHelper);
			final Map<Long, Set> sets = setService.findByWorkoutAndExercise(workout.getId(), exercise.getId());
			
			Collection<Set> listSets = sets.values();
			exercise.addSets(listSets);
		}
		
		return workoutTemp;
	}
	
	public void fillWithColors(List<Workout> listWorkouts) {
		ComplexService complexService = new ComplexService(ormdbHelper);
		List<ComplexDb> complexesDbWithColor = complexService.findAllWithColor();
		// With no coloured complexes, the loops are skipped and every workout keeps its color.
		if (complexesDbWithColor.size() > 0) {
			for (Workout workout : listWorkouts) {
				long complexId = workout.getComplexId();
				// Each workout scans all coloured complexes, and the last one whose id equals its
				// complexId sets the color. With complexes 3 and 5, a workout with complexId 5
				// takes complex 5's color, and one with complexId 7 keeps its own.
				for (ComplexDb complex : complexesDbWithColor) {
					if (complexId == complex.getId()) {
						workout.setColor(complex.getColor());
					}
				}
			}
		}
	}
}
