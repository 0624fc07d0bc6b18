package info.androidx.lovelyfcalenf;

/**
 * DialogMark の結果を受け取る側 (DialogMark に渡す Context が実装する).
 */
public interface DialogMarkImple {

	/**
	 * マークが選ばれた時に呼ばれる.
	 * @param markname マークの drawable 名 (例 "mark01")
	 * @param requestCode DialogMark に渡した要求コード
	 */
	public void execMark(String markname, int requestCode);
}
