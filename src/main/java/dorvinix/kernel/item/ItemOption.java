/*
 * Option node kind, recognised by its exact class in link checks; all state is inherited.
 */
package dorvinix.kernel.item;

import java.io.Serializable;

public class ItemOption extends ItemQocNodes implements Serializable {

}
