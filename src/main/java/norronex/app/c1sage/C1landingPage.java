package norronex.app.c1sage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class C1landingPage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c1landingscreen);
         
        // The 2000 ms delay runs on the main thread. The runnable opens MainActivity and then
        // finishes this screen, so back never returns to the splash.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // left with back before the delay ended: the app stays closed
                if (isFinishing())
                    return;
                //This method will be executed once the timer is over
                // Start your app main activity
                Intent mInHome=new Intent(C1landingPage.this,MainActivity.class);
                 
                startActivity(mInHome);
                // close this activity
                finish();
            }
        }, 2000); 
    }
}
