/*
 * Names the ten flags of AthleteInformationState, one per setter, sent as Change types.
 */
package model.changes;

public enum AthleteInformationChangeType implements ChangeType {

    NAME_TIMESTAMP,
    YEAR_TIMESTAMP,
    CLUB_TIMESTAMP,
    RUN_TIMESTAMP,
    AGE_GROUP_TIMESTAMP,
    NAME_RUNWAY,
    YEAR_RUNWAY,
    CLUB_RUNWAY,
    RUN_RUNWAY,
    AGE_GROUP_RUNWAY;

}
