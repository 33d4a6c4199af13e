/*
 * Holds one athlete's personal data: the constructor sets all seven fields at once, and the class
 * offers only getters, so values never change through this class after creation.
 */
package model.athlete;

public class Athlete {

    private String name;
    private String prename;
    private String sex;
    private int year;
    private String club;
    private String run;
    private String ageGroup;

    /**
     * Arguments are stored without checks, so null strings or any year value pass through
     * unchanged to the getters.
     */
    public Athlete(String name, String prename, String sex, int year, String club, String run, String ageGroup) {
        this.name = name;
        this.prename = prename;
        this.sex = sex;
        this.year = year;
        this.club = club;
        this.run = run;
        this.ageGroup = ageGroup;
    }

    public String getName() {
        return name;
    }


    public String getPrename() {
        return prename;
    }


    public String getSex() {
        return sex;
    }


    public int getYear() {
        return year;
    }


    public String getClub() {
        return club;
    }


    public String getRun() {
        return run;
    }


    public String getAgeGroup() {
        return ageGroup;
    }
}
