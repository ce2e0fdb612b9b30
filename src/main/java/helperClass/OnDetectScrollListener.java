/*
 * Callback contract with separate methods for upward and downward scrolling.
 */
package helperClass;

public interface OnDetectScrollListener {
    public void onUpScrolling();
    public void onDownScrolling();
}
