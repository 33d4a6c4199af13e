/*
 * Keeps ten independent on/off flags, one timestamp flag and one runway flag for each of name,
 * year, club, run and age group, and tells java.util.Observable observers whenever one is set.
 * Each setter stores its value, calls setChanged and then notifyObservers with a Change whose info
 * is null and whose type is the matching AthleteInformationChangeType. Observers therefore learn
 * which flag was set but must read its new value back through the getter.
 */
package model.athlete;

import java.util.Observable;

import model.changes.AthleteInformationChangeType;
import model.changes.Change;

public class AthleteInformationState extends Observable {

    /**
     * There is no constructor, so all ten flags start as false until a setter runs.
     */
    private boolean isNameTimestampVisible;
    private boolean isYearTimestampVisible;
    private boolean isClubTimestampVisible;
    private boolean isRunTimestampVisible;
    private boolean isAgeGroupTimestampVisible;
    private boolean isNameRunwayVisible;
    private boolean isYearRunwayVisible;
    private boolean isClubRunwayVisible;
    private boolean isRunRunwayVisible;
    private boolean isAgeGroupRunwayVisible;

    /**
     * Getters only read a flag; they neither notify observers nor change state.
     */
    public boolean isNameTimestampVisible() {
        return isNameTimestampVisible;
    }

    public boolean isYearTimestampVisible() {
        return isYearTimestampVisible;
    }

    public boolean isClubTimestampVisible() {
        return isClubTimestampVisible;
    }

    public boolean isRunTimestampVisible() {
        return isRunTimestampVisible;
    }

    public boolean isAgeGroupTimestampVisible() {
        return isAgeGroupTimestampVisible;
    }

    public boolean isNameRunwayVisible() {
        return isNameRunwayVisible;
    }

    public boolean isYearRunwayVisible() {
        return isYearRunwayVisible;
    }

    public boolean isClubRunwayVisible() {
        return isClubRunwayVisible;
    }

    public boolean isRunRunwayVisible() {
        return isRunRunwayVisible;
    }

    public boolean isAgeGroupRunwayVisible() {
        return isAgeGroupRunwayVisible;
    }

    public void setNameTimestampVisible(boolean isNameTimestampVisible) {
        this.isNameTimestampVisible = isNameTimestampVisible;
        // setChanged must come first: Observable.notifyObservers does nothing unless the changed
        // mark is set, and it clears that mark again after notifying.
        setChanged();
        // Observers are notified even when the new value equals the old one; because info is null,
        // an observer handling NAME_TIMESTAMP calls isNameTimestampVisible to get the value.
        notifyObservers(new Change(null, AthleteInformationChangeType.NAME_TIMESTAMP));
    }


    public void setYearTimestampVisible(boolean isYearTimestampVisible) {
        this.isYearTimestampVisible = isYearTimestampVisible;
        setChanged();
        notifyObservers(new Change(null, AthleteInformationChangeType.YEAR_TIMESTAMP));
    }

    public void setClubTimestampVisible(boolean isClubTimestampVisible) {
        this.isClubTimestampVisible = isClubTimestampVisible;
        setChanged();
        notifyObservers(new Change(null, AthleteInformationChangeType.CLUB_TIMESTAMP));
    }

    public void setRunTimestampVisible(boolean isRunTimestampVisible) {
        this.isRunTimestampVisible = isRunTimestampVisible;
        setChanged();
        notifyObservers(new Change(null, AthleteInformationChangeType.RUN_TIMESTAMP));
    }

    public void setAgeGroupTimestampVisible(boolean isAgeGroupTimestampVisible) {
        this.isAgeGroupTimestampVisible = isAgeGroupTimestampVisible;
        setChanged();
        notifyObservers(new Change(null, AthleteInformationChangeType.AGE_GROUP_TIMESTAMP));
    }

    /**
     * Runway setters keep the same store, setChanged, notify order as the timestamp setters, each
     * sending its own change type.
     */
    public void setNameRunwayVisible(boolean isNameRunwayVisible) {
        this.isNameRunwayVisible = isNameRunwayVisible;
        setChanged();
        notifyObservers(new Change(null, AthleteInformationChangeType.NAME_RUNWAY));
    }

    public void setYearRunwayVisible(boolean isYearRunwayVisible) {
        this.isYearRunwayVisible = isYearRunwayVisible;
        setChanged();
        notifyObservers(new Change(null, AthleteInformationChangeType.YEAR_RUNWAY));

    }

    public void setClubRunwayVisible(boolean isClubRunwayVisible) {
        this.isClubRunwayVisible = isClubRunwayVisible;
        setChanged();
        notifyObservers(new Change(null, AthleteInformationChangeType.CLUB_RUNWAY));
    }

    public void setRunRunwayVisible(boolean isRunRunwayVisible) {
        this.isRunRunwayVisible = isRunRunwayVisible;
        setChanged();
        notifyObservers(new Change(null, AthleteInformationChangeType.RUN_RUNWAY));
    }

    /**
     * Setting this flag to true after it was already true still sends an AGE_GROUP_RUNWAY change.
     */
    public void setAgeGroupRunwayVisible(boolean isAgeGroupRunwayVisible) {
        this.isAgeGroupRunwayVisible = isAgeGroupRunwayVisible;
        setChanged();
        notifyObservers(new Change(null, AthleteInformationChangeType.AGE_GROUP_RUNWAY));
    }
}
