/*
 * Binds Meeting objects to race meeting rows. A row shows an optional day header, the course name
 * and country, the race times or an abandoned notice, and the course's first image. A header
 * appears only when the meeting has non-empty header date text. It reads as today's racecards at
 * position 0 and as tomorrow's at any other position. Visibility, colour, text and clickability
 * are set on both branches of each choice, so a recycled row never keeps the previous meeting's
 * state.
 */
package com.garleria.racecourses.android.base.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.imagecache.ImageLoader;
import com.garleria.racecourses.android.base.object.Meeting;

import java.util.List;

public class MeetingListAdapter extends BaseAdapter {

	private List<Meeting> items;
	private Context mContext;
	private int layoutResource;
	public ImageLoader imageLoader;
	public static final String TAG = "MeetingListAdapter";
	

	public MeetingListAdapter(Context context, int textViewResourceId,List<Meeting> items) {
		this.items = items; 
		this.mContext = context;
		this.layoutResource = textViewResourceId;
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return items.size(); 
	} 

	/**
	 * Returns the position, not the Meeting, as the item.
	 */
	public Object getItem(int position) { 
		return position; 
	} 

	public long getItemId(int position) { 
		return position; 
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// position must be within the list. A null meeting leaves the row's previous content in
		// place.
		final Meeting meeting = items.get(position); 

		if (v == null) { 
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(layoutResource, null); 
		}

		if (meeting != null) { 
			
			// Header
			final LinearLayout headerLayout = (LinearLayout) v.findViewById(R.id.header_frame);
			// Null and empty header text both hide the header. GONE also removes its space from
			// the row.
			if (meeting.getHeaderDateText() == null || meeting.getHeaderDateText().equals("")) {
				headerLayout.setVisibility(View.GONE);
			} else {
				headerLayout.setVisibility(View.VISIBLE);
			   	// Only the first row gets the today label. Any later row with header text is
			   	// labelled tomorrow, for example position 5.
			   	if(position == 0){
			   		TextView daytext = (TextView) v.findViewById(R.id.header_text);
			   		daytext.setText("Today's racecards");
				} else {
					TextView daytext = (TextView) v.findViewById(R.id.header_text);
			   		daytext.setText("Tomorrow's racecards");
				}
			   	
			   
			    // Header clicks are consumed without action
				headerLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				
		    }

			
			// Course name
			TextView name = (TextView) v.findViewById(R.id.course_name_text); 
			if (name != null) {
				// Course and course name must be non-null, since the name is uppercased without a
				// check.
				name.setText(meeting.getCourse().getName().toUpperCase());  
			}

			// Course country
			TextView country = (TextView) v.findViewById(R.id.course_country_text); 
			if (country != null) {
				country.setText(meeting.getCourse().getCountryName());
			}

			// Race times
			TextView races = (TextView) v.findViewById(R.id.race_times_text); 
			ImageView arrow = (ImageView) v.findViewById(R.id.arrow); 
			
			// Read before the abandoned check and shown only in the non-abandoned branch.
			String raceTimes = meeting.getRaceTimeFromTo();
			
			// getAbandoned must not be null, and only the exact string "Yes" marks a meeting
			// abandoned.
			if(meeting.getAbandoned().equals("Yes")){
				races.setText(mContext.getString(R.string.meeting_abandoned_text));
				races.setTextColor(BaseConstants.COLOR_MEETING_ABANDONED);
				arrow.setVisibility(View.GONE);
				// A clickable row handles its own touches, so the list's item click does not fire
				// for abandoned meetings.
				v.setClickable(true);
				
			} else {
				races.setText(raceTimes); 
				races.setTextColor(BaseConstants.COLOR_RUNNER);
				arrow.setVisibility(View.VISIBLE);
				// Clearing the flag lets the list's item click work again when a recycled row
				// previously showed an abandoned meeting.
				v.setClickable(false);
			}

			// Course image
			ImageView image = (ImageView) v.findViewById(R.id.course_image);
			// A course with no image, where get(0) fails, is logged by course id and clears the
			// recycled row's old image.
			try{
				imageLoader.DisplayImage(meeting.getCourse().getCourseImageList().get(0).getFilename(), image, BaseConstants.IMAGE_SIZE_SMALL);  
			} catch (Exception e){
				Log.e(TAG, "No course image for course " + meeting.getCourse().getId());
				image.setImageDrawable(null);
			}
			
		} 

		return v;
	}


}
