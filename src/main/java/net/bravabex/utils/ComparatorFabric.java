/*
 * Builds comparators for sorting the app's view models, and each call returns a new stateless
 * instance. Text keys use String.compareTo, which is case-sensitive and orders by character code.
 * Numeric and date keys use explicit greater-than and less-than tests rather than subtraction, so
 * large long values cannot overflow the result. Several comparators break ties by name or title,
 * so sorting is stable in content even when the primary keys are equal. A null getter result that
 * is not handled explicitly throws NullPointerException during the sort.
 */
package net.bravabex.utils;

import java.util.Comparator;

import net.bravabex.view_models.Article;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Complex;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ExerciseHistory;
import net.bravabex.view_models.ExerciseRefBook;
import net.bravabex.view_models.Group;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Measurement;
import net.bravabex.view_models.Muscle;
import net.bravabex.view_models.Note;
import net.bravabex.view_models.Program;
import net.bravabex.view_models.ProgramPayable;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.TrainingDay;
import net.bravabex.view_models.Workout;
import net.bravabex.view_models.WorkoutHistory;

public class ComparatorFabric {
    /**
     * Sorts exercises alphabetically by name.
     */
    public static Comparator<Exercise> getExerciseByName() {
        return new Comparator<Exercise>() {
            @Override
            public int compare(Exercise e1, Exercise e2) {
                return e1.getName().compareTo(e2.getName());
            }
        };
    }

    /**
     * Sorts exercises by ascending number, but a number of 0 goes after every nonzero number. For
     * example, numbers 3, 0 and 1 sort as 1, 3, 0. Equal numbers, including two zeros, fall back
     * to the name.
     */
    public static Comparator<Exercise> getExerciseByNumber() {
        return new Comparator<Exercise>() {
            @Override
            public int compare(Exercise e1, Exercise e2) {
                int res;
                int n1 = e1.getNumber();
                int n2 = e2.getNumber();
                if (n1 == 0 && n2 == 0)
                    res = e1.getName().compareTo(e2.getName());
                else if (n1 == 0)
                    res = 1;
                else if (n2 == 0)
                    res = -1;
                else if (n1 > n2)
                    res = 1;
                else if (n1 < n2)
                    res = -1;
                else
                    res = e1.getName().compareTo(e2.getName());
                return res;
            }
        };
    }

    /**
     * Groups exercises by group name, with exercises that have no group placed last. Within one
     * group, and among exercises with no group, they are ordered by exercise name.
     */
    public static Comparator<Exercise> getExerciseByGroup() {
        return new Comparator<Exercise>() {
            @Override
            public int compare(Exercise e1, Exercise e2) {
                int res;
                Group g1 = e1.getGroup();
                Group g2 = e2.getGroup();
                if (g1 == null && g2 == null)
                    res = e1.getName().compareTo(e2.getName());
                else if (g1 == null)
                    res = 1;
                else if (g2 == null)
                    res = -1;
                else {
                    res = g1.getName().compareTo(g2.getName());
                    if (res == 0)
                        res = e1.getName().compareTo(e2.getName());
                }
                return res;
            }
        };
    }

    /**
     * Same scheme as the group comparator: sorts by program name, puts complexes without a program
     * last, and breaks ties by the complex's own name.
     */
    public static Comparator<Complex> getComplexByProgram() {
        return new Comparator<Complex>() {
            @Override
            public int compare(Complex c1, Complex c2) {
                int res;
                Program p1 = c1.getProgram();
                Program p2 = c2.getProgram();
                if (p1 == null && p2 == null)
                    res = c1.getName().compareTo(c2.getName());
                else if (p1 == null)
                    res = 1;
                else if (p2 == null)
                    res = -1;
                else {
                    res = p1.getName().compareTo(p2.getName());
                    if (res == 0)
                        res = c1.getName().compareTo(c2.getName());
                }
                return res;
            }
        };
    }

    public static Comparator<Group> getGroupByName() {
        return new Comparator<Group>() {
            @Override
            public int compare(Group g1, Group g2) {
                return g1.getName().compareTo(g2.getName());
            }
        };
    }

    /**
     * Sorts by name, then by unit, so entries that share a name but differ in unit still have a
     * fixed order.
     */
    public static Comparator<Measure> getMeasureByName() {
        return new Comparator<Measure>() {
            @Override
            public int compare(Measure m1, Measure m2) {
                int res = m1.getName().compareTo(m2.getName());
                if (res == 0)
                    res = m1.getUnit().compareTo(m2.getUnit());
                return res;
            }
        };
    }

    /**
     * Ascending by system id; equal ids compare as 0, so their order comes from the sort
     * algorithm.
     */
    public static Comparator<Measure> getMeasureBySysId() {
        return new Comparator<Measure>() {
            @Override
            public int compare(Measure m1, Measure m2) {
                if (m1.getSysId() > m2.getSysId())
                    return 1;
                else if (m1.getSysId() < m2.getSysId())
                    return -1;
                else
                    return 0;
            }
        };
    }

    public static Comparator<Program> getProgramByName() {
        return new Comparator<Program>() {
            @Override
            public int compare(Program p1, Program p2) {
                return p1.getName().compareTo(p2.getName());
            }
        };
    }

    /**
     * Sorts paid programs by title; the comparison is case-sensitive.
     */
    public static Comparator<ProgramPayable> getMyProgramByTitle() {
        return new Comparator<ProgramPayable>() {
            @Override
            public int compare(ProgramPayable p1, ProgramPayable p2) {
                return p1.getTitle().compareTo(p2.getTitle());
            }
        };
    }

    /**
     * Ascending by day number, with no secondary key.
     */
    public static Comparator<TrainingDay> getTrainingDayByNumber() {
        return new Comparator<TrainingDay>() {
            @Override
            public int compare(TrainingDay d1, TrainingDay d2) {
                if (d1.getNumber() > d2.getNumber())
                    return 1;
                else if (d1.getNumber() < d2.getNumber())
                    return -1;
                else
                    return 0;
            }
        };
    }

    public static Comparator<Article> getArticleByName() {
        return new Comparator<Article>() {
            @Override
            public int compare(Article a1, Article a2) {
                return a1.getName().compareTo(a2.getName());
            }
        };
    }

    public static Comparator<ExerciseRefBook> getExerciseRefBookByName() {
        return new Comparator<ExerciseRefBook>() {
            @Override
            public int compare(ExerciseRefBook a1, ExerciseRefBook a2) {
                return a1.getName().compareTo(a2.getName());
            }
        };
    }

    public static Comparator<Muscle> getMuscleByName() {
        return new Comparator<Muscle>() {
            @Override
            public int compare(Muscle m1, Muscle m2) {
                return m1.getName().compareTo(m2.getName());
            }
        };
    }

    /**
     * Descending by date: the newest measurement comes first, the reverse of the workout ASC
     * comparator.
     */
    public static Comparator<Measurement> getMeasurementByDate() {
        return new Comparator<Measurement>() {
            @Override
            public int compare(Measurement m1, Measurement m2) {
                if (m1.getDate() > m2.getDate())
                    return -1;
                else if (m1.getDate() < m2.getDate())
                    return 1;
                else
                    return 0;
            }
        };
    }

    /**
     * Same name-then-unit ordering as the measure comparator, applied to body measures.
     */
    public static Comparator<BodyMeasure> getBodyMeasureByName() {
        return new Comparator<BodyMeasure>() {
            @Override
            public int compare(BodyMeasure b1, BodyMeasure b2) {
                int res = b1.getName().compareTo(b2.getName());
                if (res == 0)
                    res = b1.getUnit().compareTo(b2.getUnit());
                return res;
            }
        };
    }

    /**
     * Ascending by set number.
     */
    public static Comparator<Set> getSetByNumber() {
        return new Comparator<Set>() {
            @Override
            public int compare(Set s1, Set s2) {
                if (s1.getNumber() > s2.getNumber())
                    return 1;
                else if (s1.getNumber() < s2.getNumber())
                    return -1;
                else
                    return 0;
            }
        };
    }

    /**
     * Oldest workout first.
     */
    public static Comparator<Workout> getWorkoutByDateASC() {
        return new Comparator<Workout>() {
            @Override
            public int compare(Workout w1, Workout w2) {
                if (w1.getDate() > w2.getDate())
                    return 1;
                else if (w1.getDate() < w2.getDate())
                    return -1;
                else
                    return 0;
            }
        };
    }

    /**
     * Newest workout first, by inverting the ASC result.
     */
    public static Comparator<Workout> getWorkoutByDateDESC() {
        return new Comparator<Workout>() {
            @Override
            public int compare(Workout w1, Workout w2) {
                if (w1.getDate() > w2.getDate())
                    return -1;
                else if (w1.getDate() < w2.getDate())
                    return 1;
                else
                    return 0;
            }
        };
    }

    /**
     * Orders history entries by their workout's date, newest first. Each entry must have a
     * workout, or the comparison throws NullPointerException.
     */
    public static Comparator<ExerciseHistory> getExerciseHistoryByWorkoutDateDESC() {
        return new Comparator<ExerciseHistory>() {
            @Override
            public int compare(ExerciseHistory eh1, ExerciseHistory eh2) {
                Workout w1 = eh1.getWorkout();
                Workout w2 = eh2.getWorkout();
                if (w1.getDate() > w2.getDate())
                    return -1;
                else if (w1.getDate() < w2.getDate())
                    return 1;
                else
                    return 0;
            }
        };
    }

    /**
     * Orders by the linked exercise's number, ascending. Unlike the exercise-by-number comparator,
     * a number of 0 is not pushed to the end here; it sorts first.
     */
    public static Comparator<WorkoutHistory> getWorkoutHistoryByExerciseNumberASC() {
        return new Comparator<WorkoutHistory>() {
            @Override
            public int compare(WorkoutHistory wh1, WorkoutHistory wh2) {
                Exercise e1 = wh1.getExercise();
                Exercise e2 = wh2.getExercise();
                if (e1.getNumber() > e2.getNumber())
                    return 1;
                else if (e1.getNumber() < e2.getNumber())
                    return -1;
                else
                    return 0;
            }
        };
    }

    /**
     * Newest note first.
     */
    public static Comparator<Note> getNoteByDate() {
        return new Comparator<Note>() {
            @Override
            public int compare(Note n1, Note n2) {
                if (n1.getDate() > n2.getDate())
                    return -1;
                else if (n1.getDate() < n2.getDate())
                    return 1;
                else
                    return 0;
            }
        };
    }

    /**
     * Cheapest first by price in micros; equal prices fall back to title.
     */
    public static Comparator<ProgramPayable> getProgramsByPriceMinMax() {
        return new Comparator<ProgramPayable>() {
            @Override
            public int compare(ProgramPayable p1, ProgramPayable p2) {
                int result;
                if (p1.getPriceMicros() > p2.getPriceMicros())
                    result = 1;
                else if (p1.getPriceMicros() < p2.getPriceMicros())
                    result = -1;
                else
                    result = p1.getTitle().compareTo(p2.getTitle());

                return result;
            }
        };
    }

    /**
     * Most expensive first; equal prices still sort by ascending title, not reversed.
     */
    public static Comparator<ProgramPayable> getProgramsByPriceMaxMin() {
        return new Comparator<ProgramPayable>() {
            @Override
            public int compare(ProgramPayable p1, ProgramPayable p2) {
                int result;
                if (p1.getPriceMicros() > p2.getPriceMicros())
                    result = -1;
                else if (p1.getPriceMicros() < p2.getPriceMicros())
                    result = 1;
                else
                    result = p1.getTitle().compareTo(p2.getTitle());

                return result;
            }
        };
    }

    /**
     * Most popular first; ties sort by ascending title.
     */
    public static Comparator<ProgramPayable> getProgramsByPopularity() {
        return new Comparator<ProgramPayable>() {
            @Override
            public int compare(ProgramPayable p1, ProgramPayable p2) {
                int result;
                if (p1.getPopularity() > p2.getPopularity())
                    result = -1;
                else if (p1.getPopularity() < p2.getPopularity())
                    result = 1;
                else
                    result = p1.getTitle().compareTo(p2.getTitle());

                return result;
            }
        };
    }
}
