package net.bravabex.activities.questionnaire;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answers of the questionnaire, filled in step by step and passed between the steps as the
 * "questionnaire_model" extra; SystemPreferences stores the finished model as JSON.
 */
public class QuestionnaireModel implements Parcelable {

    /**
     * "NOVICE", "MIDDLE" or "PROFESSIONAL".
     */
    private String fitnessLevel;

    /**
     * "PREPARE", "GAIN_MUSCLE_MASS", "WEIGHT_LOSE", "STRENGTH", "CORRECTION" or "TONE".
     */
    private String fitnessGoal;

    /**
     * "M" or "F".
     */
    private String sex;

    /**
     * Holds 0 until the age step sets it.
     */
    private int age;

    /**
     * For example "75,5kg" (the unit is the localized kg or lbs string).
     */
    private String weight;

    /**
     * For example "170 cm" or "5,9 ft&in".
     */
    private String height;

    /**
     * Starts empty, and each questionnaire step fills in its own fields with the setters.
     */
    public QuestionnaireModel() {
    }

    /**
     * The fields must be read in the order writeToParcel writes them.
     */
    private QuestionnaireModel(Parcel in) {
        fitnessLevel = in.readString();
        fitnessGoal = in.readString();
        sex = in.readString();
        age = in.readInt();
        weight = in.readString();
        height = in.readString();
    }

    public String getFitnessLevel() {
        return fitnessLevel;
    }

    public void setFitnessLevel(String fitnessLevel) {
        this.fitnessLevel = fitnessLevel;
    }

    public String getFitnessGoal() {
        return fitnessGoal;
    }

    public void setFitnessGoal(String fitnessGoal) {
        this.fitnessGoal = fitnessGoal;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        // Nothing written to the parcel needs special flags, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and types must match the private constructor exactly. Changing one without the
        // other shifts every later field. Null strings are written and read back as null.
        dest.writeString(fitnessLevel);
        dest.writeString(fitnessGoal);
        dest.writeString(sex);
        dest.writeInt(age);
        dest.writeString(weight);
        dest.writeString(height);
    }

    /**
     * Android rebuilds the model from a parcel through a public static field that must be named
     * CREATOR.
     */
    public static final Parcelable.Creator<QuestionnaireModel> CREATOR = new Parcelable.Creator<QuestionnaireModel>() {
        @Override
        public QuestionnaireModel createFromParcel(Parcel in) {
            return new QuestionnaireModel(in);
        }

        @Override
        public QuestionnaireModel[] newArray(int size) {
            return new QuestionnaireModel[size];
        }
    };
}
