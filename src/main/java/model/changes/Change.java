package model.changes;

/**
 * Represents a change within an observable model class (do not mix with {@link ChangeType}).
 */
public class Change {

    /**
     * Both fields are public and not final, so any receiver of a change can reassign them.
     */
    public Object info;
    public ChangeType type;

    /**
     * Creates a new change object.
     * @param info further information about the change, or null if there aren't any
     * @param type the type of the change
     */
    public Change(Object info, ChangeType type) {
        this.info = info;
        this.type = type;
    }
}
