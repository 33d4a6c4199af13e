package model.changes;

/**
 * Defines all changes within the class SuperGroup that are supported.
 */
public enum SuperGroupChangeType implements ChangeType {
    /**
     * Each SuperGroup setter sends its own constant; start() sends SET_STARTTIME, then
     * SET_HASSTARTED.
     */
    SET_NUMBERFROM,
    SET_NUMBERTO,
    SET_NUMBERINTERVAL,
    SET_STARTTIME,
    SET_TIMESECINTERVAL,
    SET_NAME,
    SET_HASSTARTED
}
