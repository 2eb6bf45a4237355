/*
 * An ItemQocNodes kind with no members; unlike ItemCriteria and ItemFactor it holds no weight.
 */
package dorvinix.kernel.item;

import java.io.Serializable;

public class ItemRequirement extends ItemQocNodes implements Serializable {

}
