// Small stand-in for outside code (a date picker library) that no package registry serves:
// Android's own DatePicker under the library's name.
package net.simonvt.datepicker;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }
}
