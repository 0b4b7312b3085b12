/*
 * Shows the content item stored in the shared _contentItem by filling an HTML template from the
 * contentItem.txt asset and loading it into a WebView. onResume closes the screen when no item is
 * set; otherwise it builds the page through setViews and tracks the view. onPause finishes the
 * activity, so the page is built anew from _contentItem each time it is opened.
 */
package com.garleria.racecourses.android.base.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.garleria.racecourses.android.base.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DisplayContentItemActivity extends BaseActivity {
	public static String TAG = "DisplayContentItemActivity";
	
	WebView contentView;

	ImageButton back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_content_item);
		
	   /// Footer
       homeButton = (ImageButton)findViewById(R.id.nav_home_button);
       setHomeButtonListener(homeButton, this);
       
       menuButton = (ImageButton)findViewById(R.id.nav_menu_button);
       setMenuButtonListener(menuButton, this);
       
       racecardButton = (ImageButton)findViewById(R.id.nav_racecard_button);
       setRacecardButtonListener(racecardButton, this); 
       
       resultsButton = (ImageButton)findViewById(R.id.nav_results_button);
       setResultsButtonListener(resultsButton, this); 
       
       newsButton = (ImageButton)findViewById(R.id.nav_news_button);
       setNewsButtonListener(newsButton, this); 
       
       contentView = (WebView)findViewById(R.id.content_view);
       
       back = (ImageButton)findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			   DisplayContentItemActivity.this.finish();
		   }
		});
		
	}
	
	
	/**
	 * Dates show as two-digit day, two-digit month and four-digit year, separated by slashes.
	 */
	DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
	
	
	/**
	 * Reads the template, then replaces each #TITLE#, #SUBTITLE#, #IMAGE#, #PAGE_CONTENT# and
	 * #DATE# marker with the item's value.
	 */
	private void setViews(){
		
		StringBuffer buff = new StringBuffer();
		
		try {

	         InputStream inputStream = getAssets().open("contentItem.txt");
	         DataInputStream in = new DataInputStream(inputStream);
             BufferedReader br = new BufferedReader(new InputStreamReader(in));
             String line;
             // readLine drops line endings, so the template's lines are joined with nothing
             // between them.
             while ((line = br.readLine()) != null)
         		buff.append(line);
	         
	         in.close();
	         	         
		} catch (IOException e) {
			
			// On a read failure the page is built from whatever was read before it, possibly
			// nothing.
			Log.e(TAG, e.getMessage());
		}
		
		if(buff != null){
    	    
    	    ///+Can't parse % in the string!
    	   	
    		////Escape % as an HTML entity before loading into the WebView
    		String content = buff.toString().replaceAll("%", "&#37;");
    		String title = _contentItem.getTitle().replaceAll("%", "&#37;");
    		content = content.replace("#TITLE#", title );
    		
    		String subtitle = _contentItem.getSubTitle().replaceAll("%", "&#37;");
    		content = content.replace("#SUBTITLE#", subtitle);
    		
    		content = content.replace("#IMAGE#", _contentItem.getImage());
    		
    		String body = _contentItem.getPageContent().replaceAll("%", "&#37;");
    		content = content.replace("#PAGE_CONTENT#", body);
    		
    		String date = "";
    	    
    		// If formatting throws, #DATE# is replaced with an empty string.
    		try{
    			date = df.format( _contentItem.getDatePublished() );
    		}catch(Exception e){ 
    			Log.e(TAG, "Error formatting content item date: " +e.toString());
    		}
    		
    		content = content.replace("#DATE#", date);
    		    		
    		
		    contentView.loadData(escapeForLoadData(content), "text/html", "utf-8");
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(_contentItem == null){
			finish(); //Force activity destruction if content item is null
			return;
		}
		
		setViews();
		
		try{
			track("/ContentItem/"+ SELECTED_CONTENT_TAG +"/" + _contentItem.getTitle());
		}catch(Exception e){
			Log.e(TAG, e.getMessage());
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	   
	   // Finishing on every pause means a later return never resumes an old page; each item opens
	   // as a new activity.
	   finish();
	}
	

}
