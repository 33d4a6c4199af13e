/*
 * Lists twenty change kinds to put in a Change's type field; the constants carry no data, so any
 * detail travels in the Change's info field.
 */
package model.changes;

/**
 * Defines all changes within the class Stopwatch that are supported.
 */
public enum StopwatchChangeType implements ChangeType {
    INIT,
    SET_DEBOUNCE_TIME,
    SET_FIRST_TIME_NET_START_TIME,
    SET_NET_TIME_MODE,
    SET_GROUP_MODE,
    SET_EVENT_ID,
    SET_FILE_PATH,
    SET_START_TIME,
    SET_STATE,
    OPEN_FILE,
    START_RUN,
    STOP_RUN,
    ADD_NET_START_TIME,
    ADD_SUPERGROUP,
    ADD_RUN_ENTRY,
    ADD_ATHLETE,
    REMOVE_RUN_ENTRY,
    REMOVE_SUPERGROUP,
    UPDATE_RUN_ENTRY,
    SET_SUPERGROUP_START_TIME
}
