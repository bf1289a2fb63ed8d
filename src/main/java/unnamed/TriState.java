/*
 * Three-valued flag that keeps an unknown answer apart from an explicit yes or no.
 */
package unnamed;

public enum TriState {
    
    UNKNOWN,
    YES,
    NO
    
}
