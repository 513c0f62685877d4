/*
 * Keeps number, weight, percentage and weightPercentage all as strings, so any parsing or
 * arithmetic on them happens outside this class. Only weight and weightPercentage can change after
 * construction; number and percentage stay fixed.
 */
package net.bravabex.models;

public class Reps {

    private String number;
    private String weight;
    private String percentage;
    private String weightPercentage;

    public Reps(String number, String weight, String percentage, String weightPercentage) {
        this.number = number;
        this.weight = weight;
        this.percentage = percentage;
        this.weightPercentage = weightPercentage;
    }

    public String getNumber() {
        return number;
    }
    public String getWeight() {
        return weight;
    }
    public String getPercentage() {
        return percentage;
    }
    public String getWeightPercentage() {
        return weightPercentage;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
    public void setWeightPercentage(String weightPercentage) {
        this.weightPercentage = weightPercentage;
    }

}
