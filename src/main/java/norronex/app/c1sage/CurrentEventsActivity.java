/*
 * Shows the events of the current day in a list and lets the user switch between viewing and
 * editing attendance. onCreateView turns the clock into an hours.minutes number, picks the day,
 * loads matching events from GIDSEventDataHandler and binds them through CustomAdapter. One button
 * flips between edit mode, which reloads the events with their checkboxes unlocked, and save,
 * which writes each event back. Another button opens an about popup that the close button
 * dismisses through the shared pw field.
 */
package norronex.app.c1sage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CurrentEventsActivity extends Fragment implements View.OnClickListener{
	
	View view;
	
	ListView lstView;
	ArrayList<GIDSEvent> events;
	/**
	 * Time of day as hours plus minutes/100, so 12.27 stands for 12:27; onCreateView overwrites
	 * it.
	 */
	double currentTime=12.27;
	int currentDay = 7; 
	PopupWindow pw;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		// Without a parent container the fragment supplies no view, and the fields below stay
		// unset.
		if (container == null) {
	        return null;
	    }
		view = inflater.inflate(R.layout.listlayout, container, false);
		this.lstView = (ListView) view.findViewById(R.id.listView1);
		ImageButton btnSaveEdit = (ImageButton) view.findViewById(R.id.btneditsave);
		ImageButton btnaboutus = (ImageButton) view.findViewById(R.id.btnaboutus);
		
		btnSaveEdit.setOnClickListener(this);
		btnaboutus.setOnClickListener(this);
		
		Date d = new Date();
		int curtime = d.getHours()*60+d.getMinutes();
		// Integer division gives whole hours and the remainder becomes hundredths: 14:05 is 845
		// minutes, 845/60 = 14 and 5/100.0 = 0.05, giving 14.05.
		this.currentTime = curtime/60+(curtime%60)/100.0;
		GIDSEventDataHandler gd = new GIDSEventDataHandler(view.getContext());
		
		currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		
		// Only days 7 to 10 of the month are queried as they are. Any other day falls back to 7,
		// and currentDay is reset so that later reloads in onClick use the same day.
		if(currentDay>=7 && currentDay<=10){
			events = gd.getAllEventsOfDateAndTime(currentDay,currentTime);
		}
		else{
			currentDay = 7;
			events = gd.getAllEventsOfDateAndTime(7,currentTime);
		}
		gd.close();
		// With no events no adapter is set, and the list stays empty.
		if(events.size()>0){
			CustomAdapter customAdapter = new CustomAdapter(view.getContext(),R.layout.row_data, events);
			lstView.setAdapter(customAdapter);
		}
		return this.view;

	}

	private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
           pw.dismiss();
       }
   };
   
	public void onClick(View v) {
		if(v.getId()==R.id.btneditsave){
			ImageButton btnSaveEdit = (ImageButton) v;
			Drawable drawsave_edit = btnSaveEdit.getBackground();
			Drawable _checkdraw =getResources().getDrawable(R.drawable.ic_edit);
			// The mode is read from the button itself. A background bitmap identical to ic_edit
			// means view mode, so this branch enters edit mode.
			if(((BitmapDrawable) drawsave_edit).getBitmap() == ((BitmapDrawable) _checkdraw).getBitmap())
			{
			    btnSaveEdit.setBackgroundResource(R.drawable.ic_save);
			    GIDSEventDataHandler gd = new GIDSEventDataHandler(view.getContext());
			    // Reloading gives fresh objects, and setting EditStatus on each unlocks every row
			    // checkbox.
			    events = gd.getAllEventsOfDateAndTime(currentDay,currentTime);
			    for(int i=0;i<events.size();i++){
					events.get(i).EditStatus=true;
				}
				gd.close();
				CustomAdapter customAdapter = new CustomAdapter(view.getContext(),R.layout.row_data, events);
				lstView.setAdapter(customAdapter);
			}
			else
			{
				btnSaveEdit.setBackgroundResource(R.drawable.ic_edit);
				GIDSEventDataHandler gd = new GIDSEventDataHandler(view.getContext());
				// The list still holds the objects whose attending flags the row checkboxes
				// changed, so each one is written back before the rows are locked again.
				for(int i=0;i<events.size();i++){
					gd.updateEvent(events.get(i));
					events.get(i).EditStatus=false;
				}
				gd.close();
				CustomAdapter customAdapter = new CustomAdapter(view.getContext(),R.layout.row_data, events);
				lstView.setAdapter(customAdapter);
			}
		}
		
		if(v.getId() == R.id.btnaboutus){
			LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         View layout = inflater.inflate(R.layout.aboutus_screen,(ViewGroup) view.findViewById(R.id.popupelement));
	         // Focusable 500 by 450 popup; the empty background drawable lets touches outside it
	         // dismiss it.
	         pw = new PopupWindow(layout, 500, 450, true);
	         pw.setBackgroundDrawable(new BitmapDrawable());
	         pw.setOutsideTouchable(true);           
	         pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
	         Button cancelButton = (Button)layout.findViewById(R.id.close);
	         cancelButton.setOnClickListener(cancel_button_click_listener);
	         
	         TextView tv = (TextView) layout.findViewById(R.id.link);
	         tv.setText(Html.fromHtml("<a href=http://www.product-site.example> www.product-site.example</a> "));
	         tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
