/*
 * A QocNodes kind with no members; generateId numbers only nodes of exactly this class.
 */
package dorvinix.kernel;

public class Factors extends QocNodes {

}
