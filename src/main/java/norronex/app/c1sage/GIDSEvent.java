/*
 * Holds one event: id, name, speaker, day, start time, attending flag, duration and venue, plus an
 * EditStatus flag that the list screens use to unlock the attending checkbox. Time is held as
 * hours plus minutes/100 and duration as minutes, the forms that CustomAdapter's time text
 * expects. Attendance can be set from a boolean or from a numeric string.
 */
package norronex.app.c1sage;

import android.util.Log;

public class GIDSEvent {
	
	int _id;
	String _event_name;
	String _author_name;
	double _time;
	int _date;
	boolean _attending;
	double _duration;
	String _hallname;
	/**
	 * Kept apart from the stored fields. The list screens set it true in edit mode and false after
	 * saving.
	 */
	public boolean EditStatus=false;
	// Empty constructor
	public GIDSEvent(){
		
	}
	// constructor
	public GIDSEvent(int id,String event_name,String author_name,int date,double time,boolean attending,double duration,String hallname){
		this._id = id;
		this._event_name = event_name;
		this._author_name = author_name;
		this._time = time;
		this._date = date;
		this._attending = attending;
		this._duration = duration;
		this._hallname = hallname;
	}
	  
		// constructor
		public GIDSEvent(String event_name,String author_name,int date,double time,boolean attending,double duration,String hallname){
			// Without an id argument, _id keeps its default of 0.
			this._event_name = event_name;
			this._author_name = author_name;
			this._time = time;
			this._date = date;
			this._attending = attending;
			this._duration = duration;
			this._hallname = hallname;
		}
		// getting ID
		public int getID(){
			return this._id;
		}
	 
		// setting id
		public void setID(int id){
			this._id = id;
		}
	 
		// getting name
		public String getevent_name(){
			return this._event_name;
		}
	 
		// setting name
		public void setevent_name(String event_name){
			this._event_name = event_name;
		}
		// getting name
		public String getauthor_name(){
			return this._author_name;
		}
	 
		// setting name
		public void setauthor_name(String author_name){
			this._author_name = author_name;
		}
		// getting time
		public double getTime(){
			return this._time;
		}
	 
		// setting time
		public void setTime(double time){
			this._time = time;
		}
		// getting date
		public int getDate(){
			return this._date;
		}
	 
		// setting date
		public void setDate(int date){
			this._date = date;
		}
		
		public void printEvent()
		{
			// Logged at error priority, so the line still shows when lower levels are filtered
			// out.
			Log.e(getClass().getSimpleName(), this.getauthor_name()+","+this.getevent_name()+","+String.valueOf(this.getAttending()));
		}
		
		
		public boolean getAttending(){
			return this._attending;
		}
	 
		// setting attending from a "1"/"0" string
		public void setAttending(String attending){
			this._attending = getBooleanFromString(attending);
		}
		public void setAttending(boolean attending){
			this._attending = attending;
		}
		
		public double getDuration(){
			return this._duration;
		}
	 
		// setting duration
		public void setDuration(double duration){
			_duration = duration;
		}
		
		// getting hall name
		public String getHallname(){
			return this._hallname;
		}
	 
		// setting hall name
		public void setHallname(String hallname){
			_hallname = hallname;
		}
		
		boolean getBooleanFromString(String val)
		{
			// Only the integer 1 gives true, so "0", "2" or "-1" all give false. Text that is not
			// an integer, or null, makes Integer.parseInt throw NumberFormatException.
			int v= Integer.parseInt(val);
			if (v==1)
			{
				return true;
			}
			return false;
		}
}
