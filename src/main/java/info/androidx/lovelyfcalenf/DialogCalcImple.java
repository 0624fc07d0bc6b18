package info.androidx.lovelyfcalenf;

/**
 * DialogCalc の結果を受け取る側 (DialogCalc に渡す Context が実装する).
 */
public interface DialogCalcImple {

	/**
	 * OK で呼ばれる.
	 * @param rslt 入力値 (先頭の 0 を除いた数値の形, 未入力は "")
	 * @param rawValue 入力値 (押したキーのまま, 先頭の 0 も残る)
	 * @param requestCode DialogCalc に渡した要求コード
	 */
	public void execCalc(String rslt, String rawValue, int requestCode);

	/**
	 * 取消 (取消ボタン・戻るキー) で呼ばれる.
	 * @param requestCode DialogCalc に渡した要求コード
	 */
	public void backCalc(int requestCode);
}
