package model.changes;

/**
 * Marks all types of changes that can occur in classes that extend {@link java.util.Observable}.
 */
public interface ChangeType {

}
