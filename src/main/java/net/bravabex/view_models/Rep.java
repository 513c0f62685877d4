/*
 * Holds one repetition row as four display strings; number and percentage are fixed at
 * construction, while weight and its percentage can be replaced.
 */
package net.bravabex.view_models;

public class Rep {
    private String number;
    private String weight;
    private String percentage;
    private String weightPercentage;

    public Rep(String number, String weight, String percentage, String weightPercentage) {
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

    /**
     * Updating weight does not change weightPercentage; the two are independent fields and each
     * must be set separately.
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWeightPercentage(String weightPercentage) {
        this.weightPercentage = weightPercentage;
    }
}
