package compat.base;

/**
 * Always passes 0 to the parent constructor, whatever argument it gets.
 */
public class DefaultHolder extends Holder {
    public DefaultHolder() {
        super(0);
    }

    /**
     * value is dropped, so this makes the same super(0) call as the no-arg constructor.
     */
    public DefaultHolder(int value) {
        super(0);
    }
}
