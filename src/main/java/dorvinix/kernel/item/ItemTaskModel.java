/*
 * Task model node kind; it adds nothing to ItemQocNodes beyond its own class.
 */
package dorvinix.kernel.item;

import java.io.Serializable;

public class ItemTaskModel extends ItemQocNodes implements Serializable{

}
