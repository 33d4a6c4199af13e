/*
 * Lifecycle stages of a run, from newly created through saved, running and finished.
 */
package model;

public enum RunState {
	NEW,
	SAVED,
	RUNNING,
	FINISHED
}
