/*
 * Turns a list of GIDSEvent objects into row_data rows for a ListView, using two fonts loaded from
 * assets. getView reuses a row view, fills in the time, speaker and venue, and wires the attending
 * checkbox straight to the event. Ticking a box therefore changes the shared event object that the
 * fragments later save. CalcuateTime turns a start in hours.minutes form and a duration in minutes
 * into a printable range.
 */
package norronex.app.c1sage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<GIDSEvent>{

        /**
         * The same list given to the superclass; getView reads rows from it by position.
         */
        ArrayList<GIDSEvent> _items;
        Typeface customtf;
        Typeface customboldtf;
        /**
         * Must be an Activity, because getView casts it to get a layout inflater.
         */
        Context thisContext;
        
        public CustomAdapter(Context context, int textViewResourceId,
                        ArrayList<GIDSEvent> objects) {
                super(context, textViewResourceId, objects);
                thisContext = context;
                _items = objects;
                customtf = Typeface.createFromAsset(context.getAssets(),"fonts/segoeui.ttf");      
                customboldtf = Typeface.createFromAsset(context.getAssets(),"fonts/segoeuib.ttf");      
           
        }
        
        /**
         * Start is hours plus minutes/100, and the duration is added as minutes. For example, 9.30
         * with 45 gives 9*60 + 30 + 45 = 615 minutes, which ends at 10 hours 15 minutes, so the
         * result is "Time: 9.30AM-10.15AM".
         */
        public String CalcuateTime(Double startTime,Double duration)
        {

                double starttime = startTime;

                long hoursPart = (long)starttime;
                double minuteDouble = starttime - hoursPart;
                // Rounding to whole minutes absorbs binary error, so 0.30 stored as 0.2999...
                // still yields 30.
                long minutesPart = Math.round( minuteDouble *100);
                double endtime =(hoursPart*60)+(minutesPart)+duration;
                
                //Calculate End time
                long EndHours=(long)endtime/60;
                // The cast binds to endtime before the division, so end hours are 615/60 = 10 and
                // the remainder 615 % 60 = 15 gives the minutes.
                int Endminutes = (int)(endtime%60);
                
                // Minutes go back into hundredths to match the start format: 10 + 15/100.0 =
                // 10.15.
                float t1 = EndHours+(float)(Endminutes/100.0);
                String StartTimevalue=String.format("%.2f", starttime);
                String EndTimevalue=String.format("%.2f", t1);
                
                // The suffix comes only from comparing against 12. Hours keep their 24-hour value,
                // so a 13.00 start reads 13.00PM.
                if (starttime >= 12.0f) 
                {
                	StartTimevalue=(StartTimevalue+"PM");
                }
                else
                {
                	StartTimevalue=(StartTimevalue+"AM");
                }
            	if (EndHours >= 12) {
					EndTimevalue=(EndTimevalue+"PM");
				}else
				{
					EndTimevalue=(EndTimevalue+"AM");
				}

                
                return "Time: " + StartTimevalue +"-"+ EndTimevalue ;

        }
        
        @Override         
        public View getView(int position, View convertView, ViewGroup parent) 
        {                 
                View view = convertView;                 
                
                // A row offered back by the ListView is reused; a new one is inflated only when
                // none is given.
                if (view == null) 
                {                         
                        LayoutInflater vi = ((Activity)thisContext).getLayoutInflater();
                        view = vi.inflate(R.layout.row_data, null);                 
                }                 
                final GIDSEvent event = _items.get(position);                 
                
                if (event != null) 
                {                         
                        CheckBox chkEvent = (CheckBox) view.findViewById(R.id.chkEventAttending);                 
                        if (chkEvent != null) 
                        {   
                        	chkEvent.setTypeface(customboldtf);
                        }
                        TextView txtEventTime = (TextView) view.findViewById(R.id.txtEventTime);                 
                        if (txtEventTime != null) 
                        { 
                        	txtEventTime.setText(CalcuateTime(event.getTime(),event.getDuration()));
                        	txtEventTime.setTypeface(customtf);
                        }
                        
                        TextView txtAuthorName = (TextView) view.findViewById(R.id.txtauthorname);                 
                        if (txtAuthorName != null) 
                        {   
                        	txtAuthorName.setText("Speaker:"+event.getauthor_name());
                        	txtAuthorName.setTypeface(customtf);
                        }

                        TextView txtHallName = (TextView) view.findViewById(R.id.txtHallName);                 
                        if (txtHallName != null) 
                       {   
                        	txtHallName.setText("Venue:"+event.getHallname());
                        	txtHallName.setTypeface(customtf);
                        }

                        
                        final CheckBox chkEventAttending = (CheckBox) view.findViewById(R.id.chkEventAttending);                 
                        // The checkbox accepts input only while the event is in edit mode.
                        chkEventAttending.setEnabled(event.EditStatus);
        				// The listener is replaced before setChecked below. That call therefore
        				// fires this row's listener, which stores the unchanged value, and not one
        				// left over from the event this reused view showed before.
        				chkEventAttending.setOnCheckedChangeListener(
        	           	new CheckBox.OnCheckedChangeListener()
        	           	{
        	           		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        	           		{
        	           			event.setAttending(isChecked);
        	           		}
        	           	});
        				
        				
        				if (chkEventAttending != null) 
                        {  
                        	chkEventAttending.setChecked(event.getAttending());
                        	chkEventAttending.setText(event.getevent_name());
        				}
                }                 
                return view;         
        }
        
        
        

}
