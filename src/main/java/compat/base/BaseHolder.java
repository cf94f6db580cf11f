package compat.base;

/**
 * Holds no state, and neither constructor does any work.
 */
public class BaseHolder {
    public BaseHolder() {}

    // The argument is ignored.
    public BaseHolder(int value) {}
}
