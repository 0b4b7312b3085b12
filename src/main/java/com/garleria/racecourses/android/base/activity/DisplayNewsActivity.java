/*
 * Shows one news article in a WebView, with the shared navigation buttons and a back button that
 * closes the screen. On every resume the page is rebuilt from _displayArticle: a style block, the
 * title, the image and the article body are joined into one HTML string and passed to loadData.
 * Since onPause finishes the activity, each visit starts afresh, and with no article set only an
 * error is logged.
 */
package com.garleria.racecourses.android.base.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.garleria.racecourses.android.base.R;

public class DisplayNewsActivity extends BaseActivity {
    
    public static String TAG = "DisplayNewsActivity";
    WebView newsView;
    ImageButton back;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_news);

        homeButton= (ImageButton) findViewById(R.id.nav_home_button);
        setHomeButtonListener(homeButton,this);
        menuButton= (ImageButton) findViewById(R.id.nav_menu_button);
        setMenuButtonListener(menuButton,this);
        racecardButton= (ImageButton) findViewById(R.id.nav_racecard_button);
        setRacecardButtonListener(racecardButton,this);
        resultsButton= (ImageButton) findViewById(R.id.nav_results_button);
        setResultsButtonListener(resultsButton,this);
        newsButton= (ImageButton) findViewById(R.id.nav_news_button);
        setNewsButtonListener(newsButton,this);
        
        newsView = (WebView) findViewById(R.id.news_view);
        
        back = (ImageButton) findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
        
        track("/News");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Fixed at 1 here, so the first branch of each choice below runs: .thumb gets width 320
        // and the image is centred.
        int _newsFeedType = 1;
        if(_displayArticle!=null){

            try{

                // Escape percent signs so loadData does not treat them as URL encoding
                String pageContent =_displayArticle.getPageContent().replaceAll("%", "&#37;");
                String content;
                String imgSize="320";

                if(_newsFeedType==1)
                    content = "<style type=\"text/css\">.thumb {width: "+imgSize+";}</style>";
                else
                    content = "<style type=\"text/css\">.thumb {max-width: 100px;max-height: 100px;width: expression(this.width > 100 ? \"100px\" : true);height: expression(this.height > 100 ? \"100px\" : true);}</style>";

                // The page reads in this order: style, coloured title, image, then the article's
                // page content.
                content += "<h2><font color=\"#2D3C6F\">"+ _displayArticle.getTitle() + "</font></h2>";

                if(_newsFeedType==1)
                    content += "<img src=\""+ _displayArticle.getImage()+ "\" class=\"thumb\" align=\"center\">";
                else
                    content += "<img src=\""+ _displayArticle.getImage()+ "\" class=\"thumb\" align=\"right\">";

                content += pageContent;

                newsView.loadData(escapeForLoadData(content), "text/html", "utf-8");

            }catch(Exception e){

                // Any exception while building or loading the page, such as a null page content
                // failing on replaceAll, is logged and then handled by processException with null
                // rather than the exception itself.
                Log.e(TAG, "Error loading news data: " + e.toString());
                processException(null);
            }
        }
        else{
            // Nothing is loaded in this case, so the view keeps whatever it showed and the
            // activity stays open until paused.
            Log.e(TAG, "Error, no article to display");
        }
    }

    /**
     * Closes the activity after pause so it is not on the navigation stack.
     */
    @Override
    protected void onPause(){
        super.onPause();
        finish();
    }
    
    /**
     * Disable menu item that does not make sense when displaying a news article.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        
        try{
            // Index 3 is the fourth item; if the menu has fewer items, getItem fails, the catch
            // logs it, and the menu is still shown because true is returned.
            MenuItem m = menu.getItem(3);
	        m.setEnabled(false);
        } catch (Exception e){
        	Log.e(TAG, "Could not disable refresh menu item");
        }
        
        return true;
    }
}
