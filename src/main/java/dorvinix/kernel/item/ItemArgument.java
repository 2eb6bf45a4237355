/*
 * Argument node kind, recognised by its exact class in link checks; all state is inherited.
 */
package dorvinix.kernel.item;

import java.io.Serializable;

public class ItemArgument extends ItemQocNodes implements Serializable {

}
