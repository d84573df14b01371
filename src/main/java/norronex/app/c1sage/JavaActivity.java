/*
 * Fragment that lists the events of day 10. It reads them from the local database first. It starts
 * a GetEventFromServerTask when nothing is stored or when the stored refresh flag asks for it, and
 * that task later replaces the list adapter. One button switches between edit mode and saving, and
 * the save step writes each event object back through updateEvent. Another button opens an about
 * popup.
 */
package norronex.app.c1sage;

import android.content.Context;
import android.graphics.Bitmap;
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

public class JavaActivity extends Fragment implements View.OnClickListener
{
	View view;
	ChangableProperty changableProperty;
	ListView lstView;
	ArrayList<GIDSEvent> events;
	/**
	 * Local copy of the stored refresh flag for day 10, read in onCreateView.
	 */
	boolean RefreshData = false;
	
	PopupWindow pw;
	
  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
        if (container == null) 
        {
            // No container to attach to, so no view hierarchy is created.
            return null;
        }
  
        else
        {
			view = inflater.inflate(R.layout.listlayout, container,false);
    		lstView = (ListView)view.findViewById(R.id.listView1);
        }
        
        ImageButton btnSaveEdit = (ImageButton) view.findViewById(R.id.btneditsave);
        ImageButton btnaboutus = (ImageButton) view.findViewById(R.id.btnaboutus);
        
        btnSaveEdit.setOnClickListener(this);
        btnaboutus.setOnClickListener(this);
        
        
        //Loading Data
        GIDSEventDataHandler gd = new GIDSEventDataHandler(view.getContext());
        // On first run the table has no rows for day 10, so this list is empty and the server
        // fetch below is started.
        events = gd.getAllEventsOfDate(10);
        
        // Returns false when day 10 has no flag row.
        RefreshData = gd.GetRefreshStatus(10);
        
        gd.close();
        
        if(events.size() > 0)
        {
        	CustomAdapter customAdapter = new CustomAdapter(view.getContext(), R.layout.row_data,events);
	        lstView.setAdapter(customAdapter);
        }
        else
        {
        	// The task stores what it fetches and sets its own adapter on lstView when it
        	// finishes.
        	GetEventFromServerTask dataLoaderTask = new GetEventFromServerTask(view.getContext(),lstView);
        	dataLoaderTask.execute(new String[]{"10"});
        	
        	RefreshData=true;
        }
        
        // Runs when the stored flag for day 10 was set, or when the branch above set the field
        // after finding no events.
        if(RefreshData)
        {
        	GetEventFromServerTask dataLoaderTask = new GetEventFromServerTask(view.getContext(),lstView);
        	dataLoaderTask.execute(new String[]{"10"});

        	RefreshData = false;
        }
       
        return view;
    }
  
  @Override
public void onClick(View view)
  {
	  // Toggles edit mode, which is tracked only by the button's current background.
	  if(view.getId() == R.id.btneditsave)
	 {
			 
				ImageButton btnSaveEdit = (ImageButton) view;
				
				// the current background tells whether the list is in edit mode
				Drawable drawsave_edit = btnSaveEdit.getBackground();
				Drawable _checkdraw = getResources().getDrawable(R.drawable.ic_edit);
				Bitmap bit1 = ((BitmapDrawable) drawsave_edit).getBitmap();
				Bitmap bit2 = ((BitmapDrawable) _checkdraw).getBitmap();
				// Compares Bitmap references, so this relies on both drawables sharing one Bitmap
				// object.
				if(bit1 == bit2) 
				{
					btnSaveEdit.setBackgroundResource(R.drawable.ic_save);
					
					GIDSEventDataHandler gd = new GIDSEventDataHandler(this.view.getContext());
					// Reloads the day so each row starts from its stored values, then marks every
					// event with EditStatus true before a new adapter shows them.
					events = gd.getAllEventsOfDate(10);
					
					for(int i=0; i<events.size();i++)
					{
						events.get(i).EditStatus = true;
					}
					
					gd.close();
					
					CustomAdapter customAdapter = new CustomAdapter(this.view.getContext(), R.layout.row_data,events);
					lstView.setAdapter(customAdapter);
					
				}
				else 
				{			
					btnSaveEdit.setBackgroundResource(R.drawable.ic_edit);
					
					GIDSEventDataHandler gd = new GIDSEventDataHandler(this.view.getContext());
					// Writes back each object from the list given to the adapter, matched by id,
					// so changes made to those objects while in edit mode reach the table.
					for(int i=0; i<events.size();i++)
					{
						gd.updateEvent(events.get(i));
						events.get(i).EditStatus = false;
					}
					
					gd.getAllEventsOfDate(7);	
					gd.close();
					
					CustomAdapter customAdapter = new CustomAdapter(this.view.getContext(), R.layout.row_data,events);
					lstView.setAdapter(customAdapter);
				}
		}
	  if(view.getId() == R.id.btnaboutus){
		  
		  LayoutInflater inflater = (LayoutInflater) this.view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  View layout = inflater.inflate(R.layout.aboutus_screen, (ViewGroup) this.view.findViewById(R.id.popupelement));
		  // The popup is 500 by 450 pixels and focusable. Together with a background drawable,
		  // setOutsideTouchable lets a tap outside the popup close it.
		  pw = new PopupWindow(layout, 500, 450, true);
		 
		  pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setOutsideTouchable(true);
		  pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
			
			Button cancelButton = (Button) layout.findViewById(R.id.close);
			cancelButton.setOnClickListener(cancel_button_click_listener);
			
			/* Set the TextView's contents to link style. */
			TextView tv = (TextView)layout.findViewById(R.id.link);
			tv.setText(Html.fromHtml("<a href=http://www.vendor.example> www.vendor.example</a> "));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
	  }
	  
  }
  
  /**
   * Dismisses whichever popup was last stored in pw by the about button.
   */
  private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			pw.dismiss();
		}
	};
}
