package org.tritonus.share;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/** A set kept as a list: insertion order, each element once (equals). */
public class ArraySet<E> extends ArrayList<E> implements Set<E> {

    public ArraySet() {
    }

    public ArraySet(Collection<? extends E> c) {
        addAll(c);
    }

    @Override
    public boolean add(E element) {
        if (contains(element)) {
            return false;
        }
        return super.add(element);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean changed = false;
        for (E e : c) {
            changed |= add(e);
        }
        return changed;
    }
}
