/*
 * ArrayAdapter over Object items that only forwards its constructor arguments, giving the app's
 * adapters a shared base type.
 */
package info.androidx.lovelyfcalenf.util;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 全ArrayAdapterの基底クラス。<br>
 *
 */
public class AbstractBaseArrayAdapter extends ArrayAdapter<Object> {

	public AbstractBaseArrayAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

}
