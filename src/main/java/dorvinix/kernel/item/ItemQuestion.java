package dorvinix.kernel.item;

import java.io.Serializable;

public class ItemQuestion extends ItemQocNodes implements Serializable {

	/**
	 * Possible seeheim values. The seeheim field stays null until set.
	 */
	public final static String NOT_SELECTED = "Not selected";

	public final static String PRESENTATION = "Presentation";

	public final static String DIALOG = "Dialog";

	public final static String CORE = "Core";

	private String seeheim;

	public String getSeeheim() {
		return seeheim;
	}

	public void setSeeheim(String seeheim) {
		this.seeheim = seeheim;
	}

	/**
	 * On redefinit le ShortLabel par rapport à la classe d'origine (30
	 * caractères) et on met 61
	 * 
	 * @return small label
	 */
	public String getShortLabel() {

		StringBuffer sb = new StringBuffer(this.getLabel());
		// The limit here is 61 instead of 30: a 70-character label becomes 65 characters.
		if (sb.length() > 61) {
			sb.delete(61, sb.length());
			sb.append(" ...");
			return sb.toString();
		} else {
			return this.getLabel();
		}
	}

}
