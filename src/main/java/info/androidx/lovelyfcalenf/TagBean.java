package info.androidx.lovelyfcalenf;

/**
 * カレンダーのセルに付けるタグ。
 */
public class TagBean {

	// flag that MainActivity.setCalenColor sets on a day cell's tag
	private boolean calen = true;

	public void setCalen(boolean calen) {
		this.calen = calen;
	}
}
