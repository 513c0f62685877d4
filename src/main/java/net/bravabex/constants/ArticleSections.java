/*
 * Groups six lowercase article-section keys as compile-time string constants, which javac copies
 * into each referencing class.
 */
package net.bravabex.constants;

public class ArticleSections {
    public static final String WORKOUTS = "workouts";
    public static final String EXERCISES = "exercises";
    public static final String FOOD = "food";
    public static final String SUPPLEMENTS = "supplements";
    public static final String PRODUCTS = "products";
    public static final String OTHER = "other";
}
