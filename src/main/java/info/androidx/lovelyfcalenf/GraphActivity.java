/*
 * Shows a chart page from the app assets in a WebView and passes it data through a bridge object.
 * onCreate wraps the string from getItemData in a GraphObj and exposes it to page script under the
 * name graph. Only then does it load graph.html, so the bridge is in place before the page runs.
 */
package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import info.androidx.lovelyfcalenf.db.TodoDao;

public class GraphActivity extends Activity {

	private TodoDao mTodoDao;
	
    private Handler mHandler;

	private GraphObj graph;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph);

		mTodoDao = new TodoDao(this);
        mHandler = new Handler();
        
        String strdata = getItemData();
        
        graph = new GraphObj(strdata);
		// body content
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// JSから graph という名前でアクセスできるようにオブジェクトをバインドする
    	
		webView.addJavascriptInterface(graph, "graph");     	
        webView.loadUrl("file:///android_asset/graph.html");
    }

    private String getItemData(){
    	return "";
    }
    
    // JSから呼び出されるオブジェクト
    class GraphObj {

    	private String mGraphdata;
    	
		GraphObj(String strda) {
			setData(strda);
		}
		
		public void setData(String strda) {
			mGraphdata = strda;
		}
		
	    /**
	     * Page script calls this through the graph name; the annotation is what makes a method
	     * callable from JavaScript on newer WebView versions.
	     */
	    @JavascriptInterface
	    public String getData() {
	        
	        return mGraphdata;
	    }

	    public void setResult(String str) {

	        // Bridge calls arrive off the UI thread, so work is posted to the Handler created in
	        // onCreate, which runs it on the main thread.
	        mHandler.post(new Runnable() {
	        	
	            @Override
	            public void run() {

	            }
	        });
	    }
	    
	}
}
