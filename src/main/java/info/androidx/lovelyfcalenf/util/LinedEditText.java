/*
 * An EditText that draws a thin, half-transparent grey rule under each line of its text. The rules
 * are painted first and the normal text drawing runs after them.
 */
package info.androidx.lovelyfcalenf.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {
	 	private Rect mRect;
	    private Paint mPaint;
	    
	    
	    public LinedEditText(Context context, AttributeSet attrs) {
	        super(context, attrs);        
	 
	        // The Rect and Paint are made once here and reused on every draw, so onDraw allocates
	        // nothing.
	        mRect = new Rect();
	        mPaint = new Paint();
	        mPaint.setStyle(Paint.Style.STROKE);
	        mPaint.setColor(0x80666666);
	    }        

		@Override
	    protected void onDraw(Canvas canvas) {
		
	        int count = getLineCount();
	        Rect r = mRect;
	        Paint paint = mPaint;
	 
	        for (int i = 0; i < count; i++) {
	 
	            // getLineBounds fills r with line i's bounds and returns its baseline. The rule
	            // runs one pixel below that baseline, from r.left to r.right.
	            int baseline = getLineBounds(i, r);    
	 
	            canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
	
	        }
	 
	        // Called after the rules so the text is painted on top of them.
	        super.onDraw(canvas);
	    }
}
