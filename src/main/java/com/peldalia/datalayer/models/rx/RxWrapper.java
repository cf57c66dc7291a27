package com.peldalia.datalayer.models.rx;

/**
 * Holds a value that may be absent, because RxJava 2 streams can't emit null.
 */
public class RxWrapper<T> {

    private T mValue;

    public RxWrapper() {
    }

    public RxWrapper(T value) {
        mValue = value;
    }

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        mValue = value;
    }

    public boolean isEmpty() {
        return mValue == null;
    }
}
