// Stand-in for android.arch.lifecycle 1.1 (not served): the classes the support library 28 bytecode references.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T> {
    private final List<Observer<? super T>> mObservers = new ArrayList<>();
    private T mData;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        mObservers.add(observer);
        if (mObservers.size() == 1) {
            onActive();
        }
    }

    public void removeObserver(Observer<? super T> observer) {
        if (mObservers.remove(observer) && mObservers.isEmpty()) {
            onInactive();
        }
    }

    public void removeObservers(LifecycleOwner owner) {
        // Removes every observer, whatever its owner; the library removes only those bound to the
        // given owner.
        for (Observer<? super T> o : new ArrayList<>(mObservers)) {
            removeObserver(o);
        }
    }

    protected void setValue(T value) {
        mData = value;
        for (Observer<? super T> o : new ArrayList<>(mObservers)) {
            o.onChanged(value);
        }
    }

    protected void postValue(T value) {
        setValue(value);
    }

    public T getValue() {
        return mData;
    }

    public boolean hasObservers() {
        return !mObservers.isEmpty();
    }

    public boolean hasActiveObservers() {
        return hasObservers();
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
