/*
 * Declares a single name() method returning a string; the questionnaire screens here return
 * identifiers such as "YOUR_HEIGHT" from a method of this shape.
 */
package net.bravabex.activities.questionnaire;

public interface Named {
    public String name();
}
