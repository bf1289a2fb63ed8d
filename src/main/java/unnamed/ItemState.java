/*
 * Four item states, AVAILABLE, HIDE, BUY and GET, with no behaviour attached here.
 */
package unnamed;

public enum ItemState {

    AVAILABLE, HIDE, BUY, GET;

}
