/*
 * Holds only a static table of the twenty mark drawable resource IDs, mark01 through mark20 in
 * order, so index n maps to mark number n+1.
 */
package info.androidx.lovelyfcalenf;

/**
 * マーク画像のリソースID一覧. 添字は SelectMarkAdapter.mThumbIds と同じ順.
 */
public class SelectGallaryAdapter {

	public static Integer[] mThumbIds = {
		R.drawable.mark01, R.drawable.mark02, R.drawable.mark03, R.drawable.mark04, R.drawable.mark05,
		R.drawable.mark06, R.drawable.mark07, R.drawable.mark08, R.drawable.mark09, R.drawable.mark10,
		R.drawable.mark11, R.drawable.mark12, R.drawable.mark13, R.drawable.mark14, R.drawable.mark15,
		R.drawable.mark16, R.drawable.mark17, R.drawable.mark18, R.drawable.mark19, R.drawable.mark20
	};
}
