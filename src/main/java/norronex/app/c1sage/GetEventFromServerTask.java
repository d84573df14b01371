/*
 * Downloads one day's events from the server on a background thread, page by page, and merges them
 * into the local database. It then reloads that day's events from the database and shows them in
 * the given ListView. getEvents fetches and parses one JSON page. doInBackground keeps requesting
 * pages until one is not full, stores the results through GIDSEventDataHandler, and clears the
 * day's refresh flag when the last page parsed. onPostExecute runs on the UI thread and binds the
 * result to the list.
 */
package norronex.app.c1sage;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetEventFromServerTask extends AsyncTask
{
	Context currentContext = null;
	ListView listview = null;
	public ArrayList<GIDSEvent> eventsOfDay = new ArrayList<GIDSEvent>();
	/**
	 * Static, so it is shared by every task instance. getEvents sets it to false before each page
	 * and back to true only after that page parses, so after the loop it reflects the final page.
	 */
	public static boolean completed = false;
	/**
	 * Holds the message of the most recent failed page request. Like completed, it is static and
	 * shared.
	 */
	public static String error = "";
	int TotalRecs = 0;
	boolean isCancelled = false;
	
	public GetEventFromServerTask(Context context,ListView _list)
	{
		currentContext = context;
		listview = _list;
	}
	
	@Override
	protected void onPreExecute()
	{
			
		super.onPreExecute();
		
	}
	
	@Override
	protected Object doInBackground(Object... param)
	{
		try
		{
			// The first parameter must be the day number as a String, for example "10". Any other
			// type makes the cast throw, and the catch below swallows the error.
			String[] day = { (String) param[0] };
			int pageNo = 0;
			eventsOfDay = new ArrayList<GIDSEvent>();
			// pages hold 5 events; a shorter page is the last one
			while(true)
			{
				// Page keys are formed as day + "PAGE" + n, for example "10PAGE0", then "10PAGE1".
				ArrayList<GIDSEvent> tempEvents = getEvents(day[0] + "PAGE"+String.valueOf(pageNo));
				pageNo ++;
				int recs = tempEvents.size();
				
				eventsOfDay.addAll(tempEvents);
				
				// A failed page comes back short or empty, so a failure also stops the paging.
				// Example: 12 events arrive as pages of 5, 5 and 2, which takes three requests.
				if(recs != 5)
					break;
			}
			
			GIDSEventDataHandler gd = new GIDSEventDataHandler(currentContext);
			
			for (int i=0;i<eventsOfDay.size();i++)
			{
				gd.addEvent(eventsOfDay.get(i));
			}
			
			// Reloads the day from the database, so the list shown includes attending values
			// stored earlier rather than the fields as they came from the server.
			eventsOfDay = gd.getAllEventsOfDate(Integer.parseInt(day[0]));
			
			// a page that failed ended the paging: the day stays marked for refresh
			if(completed)
				gd.UpdateRefreshStatus(Integer.parseInt(day[0]), false);
			
			gd.close();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	@Override
	protected void onPostExecute(Object result) 
	{
			// If doInBackground threw before the reload, eventsOfDay still holds whatever was
			// fetched, possibly nothing.
			CustomAdapter customAdapter = new CustomAdapter(currentContext, R.layout.row_data,eventsOfDay);
	        listview.setAdapter(customAdapter);
			
			super.onPostExecute(result);
	}
	
	private ArrayList<GIDSEvent> getEvents(String pageIndex)
	{
		ArrayList<GIDSEvent> gEvents = new ArrayList<GIDSEvent>();
		
		try
		{
			completed = false;
			HttpGet request = new HttpGet(System.getProperty("gids.server", "http://203.0.113.10") + "/GIDSServices/GIDSService.svc/GetEvents/"+ pageIndex);
			request.setHeader("Accept", "application/json");
		    request.setHeader("Content-type", "application/json");
		    DefaultHttpClient httpClient = new DefaultHttpClient();
		    HttpResponse response = httpClient.execute(request);
		    // An HTTP error status becomes an exception, so the page returns empty and completed
		    // stays false.
		    if (response.getStatusLine().getStatusCode() >= 400)
		    	throw new IOException(response.getStatusLine().toString());
		    
		    HttpEntity responseEntity = response.getEntity();
		    int len = (int) responseEntity.getContentLength();
		    // no length given (chunked): the body is read to its end
		    if (len < 0)
		    	len = Integer.MAX_VALUE;
		    // A declared length of zero skips parsing, which leaves completed false and the list
		    // empty.
		    if (len > 0)
		    {
		        char[] buf = new char[4096];
		        StringBuilder sb = new StringBuilder();
		        InputStream instream = responseEntity.getContent();
		        InputStreamReader reader = new InputStreamReader(instream);
		        int n;
		        // Reads until len characters are collected or the stream ends. Math.min stops a
		        // read from going past len.
		        while (sb.length() < len
		                && (n = reader.read(buf, 0, Math.min(buf.length, len - sb.length()))) != -1)
		        {
		            sb.append(buf, 0, n);
		        }
		        instream.close();
		  
		        String str = sb.toString();
		        
		        
		        
		        System.out.print(str);
		        
		        // The body must be a JSON array of objects. A missing key throws, and the events
		        // parsed before it are still returned, but completed stays false.
		        JSONArray jsonEvents = new JSONArray(str);
		        
		        TotalRecs = jsonEvents.length();
		        
		    	
		    	for(int i=0; i < jsonEvents.length(); i++)
		    	{
		    		GIDSEvent gEvent;
		    		
		    		JSONObject jsonEvent = (JSONObject)jsonEvents.get(i);
		    		if(jsonEvent != null)
		    		{
		    			gEvent = new GIDSEvent();
		    			
		    			gEvent.setID(jsonEvent.getInt("EventID"));
						
		    			String eventname =  jsonEvent.getString("EventName");
		    			String authorname =  jsonEvent.getString("Author");
		    			
		    			gEvent.setevent_name(eventname);
		    			gEvent.setauthor_name(authorname);
		    			gEvent.setHallname( jsonEvent.getString("HallName"));
		    			gEvent.setDate(jsonEvent.getInt("Day"));
		    			gEvent.setDuration(jsonEvent.getInt("Duration"));
		    			gEvent.setTime(jsonEvent.getDouble("StartTime"));
		    		
		    			gEvents.add(gEvent);
		    		}
		    		
		    	}
		        
		    	completed = true;
		    }
		    httpClient.getConnectionManager().shutdown();
		}
		
		catch(Exception e)
		{
			error = e.getMessage();
			System.out.println(e.getMessage());
		}
		
		return gEvents;
	}
	
	@Override
	protected void onCancelled()
	{
		isCancelled = true;
		super.onCancelled();
	}
}
