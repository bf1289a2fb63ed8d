/*
 * Constants naming the ways content can be unlocked: BOUGHT, DRINKS, CONSTRUCTOR and PARTIALLY.
 */
package unnamed;

public enum UnlockReason {
    
    BOUGHT,
    DRINKS,
    CONSTRUCTOR,
    PARTIALLY

}
