/*
 * Picks payable programs that fit the user's sex, level, aim and age, loosening the criteria when
 * nothing fits. A program first has to pass all four checks. If none does, the list is filled from
 * sex alone, then from age alone, then level alone, then aim alone, stopping at the first
 * criterion that yields any program. In every check an empty program field matches any selection,
 * and some range values cover two selections.
 */
package net.bravabex.activities.shop;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.view_models.ProgramPayable;

/**
 * Program finder. It is used to find best programs for users by predefined criteria.
 */
public class ProgramFinder {

    /**
     * Returns a new list in input order. It is empty only if no program passes even one criterion
     * on its own, or if the input is empty.
     */
    public static List<ProgramPayable> getFilteredPrograms(List<ProgramPayable> programsPayable,
                                                           String sex, String level, String aim, String age) {

        List<ProgramPayable> filteredPrograms = new ArrayList<>();

        for (ProgramPayable program : programsPayable) {
            if (programMatches(program, sex, level, aim, age)) {
                filteredPrograms.add(program);
            }
        }

        // Each fallback stage runs only when every earlier stage found nothing, giving the
        // priority sex, age, level, aim.
        if (filteredPrograms.isEmpty()) {
            for (ProgramPayable program : programsPayable) {
                if (programMatchesSex(program, sex)) {
                    filteredPrograms.add(program);
                }
            }
        }

        if (filteredPrograms.isEmpty()) {
            for (ProgramPayable program : programsPayable) {
                if (programMatchesAge(program, age)) {
                    filteredPrograms.add(program);
                }
            }
        }

        if (filteredPrograms.isEmpty()) {
            for (ProgramPayable program : programsPayable) {
                if (programMatchesLevel(program, level)) {
                    filteredPrograms.add(program);
                }
            }
        }

        if (filteredPrograms.isEmpty()) {
            for (ProgramPayable program : programsPayable) {
                if (programMatchesAim(program, aim)) {
                    filteredPrograms.add(program);
                }
            }
        }

        return filteredPrograms;
    }

    private static boolean programMatches(ProgramPayable program, String sex, String level, String aim, String age) {
        return programMatchesSex(program, sex) &&
                programMatchesAim(program, aim) &&
                programMatchesLevel(program, level) &&
                programMatchesAge(program, age);
    }

    private static boolean programMatchesSex(ProgramPayable program, String sex) {
        // Program fields must be non-null because equals and isEmpty are called on them. An empty
        // sex means the program suits anyone.
        return program.getSex().equals(sex) || program.getSex().isEmpty();
    }

    private static boolean programMatchesAge(ProgramPayable program, String age) {
        return ageMatches(program.getAge(), age);
    }

    private static boolean programMatchesLevel(ProgramPayable program, String level) {
        return levelMatches(program.getLevel(), level);
    }

    private static boolean programMatchesAim(ProgramPayable program, String aim) {
        return program.getAim().equals(aim) || program.getAim().isEmpty();
    }

    /**
     * A range level matches either end. For example, "NOVICE-MIDDLE" accepts a selected "NOVICE"
     * or "MIDDLE" but not "PROFESSIONAL". The reverse does not hold: a program level of "MIDDLE"
     * does not match a selected "NOVICE-MIDDLE".
     */
    private static boolean levelMatches(String programLevel, String selectedLevel) {
        return programLevel.equals(selectedLevel) ||
                programLevel.isEmpty() ||
                (programLevel.equals("NOVICE-MIDDLE") &&
                        (selectedLevel.equals("NOVICE") || selectedLevel.equals("MIDDLE"))) ||
                (programLevel.equals("MIDDLE-PROFESSIONAL") &&
                        (selectedLevel.equals("MIDDLE") || selectedLevel.equals("PROFESSIONAL")));
    }

    /**
     * A program age of "18-40" accepts a selected "18-25" or "26-40". Any other program age must
     * be empty or equal the selection exactly.
     */
    private static boolean ageMatches(String programAge, String selectedAge) {
        return programAge.equals(selectedAge) ||
                programAge.isEmpty() ||
                (programAge.equals("18-40") && (selectedAge.equals("18-25") || selectedAge.equals("26-40")));
    }
}
