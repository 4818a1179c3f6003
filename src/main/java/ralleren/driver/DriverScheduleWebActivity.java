/*
 * Shows a toolbar with a back button and the vehicle number, and loads the driver schedule page
 * into a WebView. The page address comes from the handshake settings held in StaticDeclarations,
 * and the driver and vehicle numbers come from the driver held there too, so both must be
 * populated before this activity starts.
 */
package ralleren.driver;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import ralleren.driver.common.StaticDeclarations;

public class DriverScheduleWebActivity extends FragmentActivity {
	  
	  @SuppressLint("SetJavaScriptEnabled")
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_web_screen);

	     RelativeLayout rootView=(RelativeLayout)findViewById(R.id.root_view);

	     Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.driver_schedule_title_toolbar);

	     ImageView backBT=(ImageView)toolbar.findViewById(R.id.Driver_toolbar_back_button);
	     TextView textTitle=(TextView)toolbar.findViewById(R.id.DRIVER_SCHEDULE_TOOLBAR_TITLE);

	    
			WebView webview = (WebView) findViewById(R.id.webView1);
			
			backBT.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The toolbar arrow delegates to the system back handling, which finishes the
					// activity when no fragment back stack is present.
					onBackPressed();
				}
			});
			
			textTitle.setText("Vehicle# "+StaticDeclarations.driver.getVehicleNumber());
			
		
			loadDataInWebViewSettings(webview, StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDMiscInfoPage_URL());
	  }
	  
	  private void loadDataInWebViewSettings(WebView webView, String urlPath) {

		  // An empty URL only shows a toast; the WebView stays blank.
		  if(urlPath.isEmpty())
		  {
			  Toast.makeText(this, "No link available for Schedule", Toast.LENGTH_SHORT).show();
		  }

		  else{
				WebSettings webSettings = webView.getSettings();
				webSettings.setLoadWithOverviewMode(false);
				webSettings.setUseWideViewPort(true);
				webSettings.setJavaScriptEnabled(true);
				webSettings.setLoadsImagesAutomatically(true);
				// Mixed content mode exists only from API 21, so older devices keep their default;
				// compatibility mode lets an HTTPS page load some HTTP resources.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
					webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

				}
				// Driver and vehicle are appended only when the URL already has a query part
				if(urlPath.endsWith("?"))
				{
				// For example "page?" becomes "page?driverno=D&vehicleno=V", while "page?a=1" gets
				// "&driverno=D&vehicleno=V" appended; a URL with no "?" loads unchanged.
				urlPath = urlPath+"driverno="+StaticDeclarations.driver.getDriverNumber()+"&"+"vehicleno="+StaticDeclarations.driver.getVehicleNumber();
				}
				
				else if (urlPath.contains("?"))
				{
					urlPath = urlPath+"&driverno="+StaticDeclarations.driver.getDriverNumber()+"&"+"vehicleno="+StaticDeclarations.driver.getVehicleNumber();
				}
				
				webView.loadUrl(urlPath);
		  }
		
	    
		
	  }
}
