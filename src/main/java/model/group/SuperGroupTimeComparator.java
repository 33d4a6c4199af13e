package model.group;

import java.util.Comparator;

/**
 * For comparing different {@link SuperGroup}s by their start time.
 */
public class SuperGroupTimeComparator implements Comparator<SuperGroup> {

    @Override
    public int compare(SuperGroup s1, SuperGroup s2) {
        // Orders by start time, unlike SuperGroup.compareTo, which orders by lower start number.
        return s1.getStartTime().compareTo(s2.getStartTime());
    }

}
