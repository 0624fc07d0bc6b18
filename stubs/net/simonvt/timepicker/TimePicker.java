// Small stand-in for outside code (a time picker library) that no package registry serves:
// Android's own TimePicker under the library's name.
package net.simonvt.timepicker;

import android.content.Context;

public class TimePicker extends android.widget.TimePicker {

    public TimePicker(Context context) {
        super(context);
    }
}
