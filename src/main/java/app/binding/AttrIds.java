/*
 * Publishes a fixed array of three integer attribute ids, built once at class load.
 */
package app.binding;

public abstract class AttrIds {
    public static final int[] attrIds;
    static {
        attrIds = new int[]{2130969134, 2130969491, 2130969627};
    }

}
