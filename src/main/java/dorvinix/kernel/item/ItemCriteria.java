package dorvinix.kernel.item;

import java.io.Serializable;

public class ItemCriteria extends ItemQocNodes implements Serializable {

	/**
	 * Weight from 1 to 5; new nodes get 3.
	 */
	private int weight;

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
