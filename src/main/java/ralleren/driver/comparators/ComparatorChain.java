package ralleren.driver.comparators;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Compares with each comparator in turn; a later one decides only when all before it find the two equal. */
public class ComparatorChain<T> implements Comparator<T> {

    private final List<Comparator<T>> comparators = new ArrayList<>();

    public void addComparator(Comparator<T> comparator) {
        comparators.add(comparator);
    }

    @Override
    public int compare(T o1, T o2) {
        for (Comparator<T> comparator : comparators) {
            int result = comparator.compare(o1, o2);
            if (result != 0) return result;
        }
        return 0;
    }
}
