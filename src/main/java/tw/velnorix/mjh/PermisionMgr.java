/*
 * Requests a fixed set of runtime permissions as soon as it is constructed, and on API 23 and up
 * asks only for those not yet granted. The owning activity must route its permission results to
 * onRequestPermissionsResult and call onResume. If a denied permission can still show a rationale,
 * a dialog offers to ask again. If none can, a dialog sends the user to the app's settings page.
 * Choosing "No" in either dialog finishes the activity. m_bGotoSetting connects the settings trip
 * to the next onResume, which asks again.
 */
package tw.velnorix.mjh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import java.util.ArrayList;

public class PermisionMgr 
{

    private final static String TAG = "mx";
	private static String Msg1 = "The game need these permissions,please goto settings and enable these permissions."; 
	private static String Msg2 = "The game need these permissions, do you want to request again?";
    /**
     * The request code sent with every request. onRequestPermissionsResult ignores any other code.
     */
    final public int MY_PERMISSIONS_REQUEST = 1;
	/**
	 * Set when the user opens settings from the dialog, and cleared by onResume.
	 */
	private boolean m_bGotoSetting = false;
    private Activity m_act;
    
    public PermisionMgr( Activity act )
    {
    	m_act = act;
    	RequestPermissions();
    }
    
    /**
     * Returns true when nothing needs asking: below API 23, or when everything is already granted.
     * Returns false once a system request is issued, and the answer then arrives through
     * onRequestPermissionsResult. The constructor ignores the return value.
     */
    private boolean RequestPermissions()
    {
        boolean all = false;
        ArrayList<String> permissions = GetPermissions();
        // Below API 23 there is no runtime check, so the whole list counts as granted.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
        	ArrayList<String> left = GetUnGrantedPermissions( m_act, permissions );
            if ( left.size() > 0 )
            {
            	String[] prms = left.toArray(new String[left.size()]);
            	ActivityCompat.requestPermissions( m_act, prms, MY_PERMISSIONS_REQUEST );
			} 
			else
			{
	            all = true;
	            Util.LogInfo("RequestPermissions() getall");
			}
		} 
		else
		{
			all = true;
			Util.LogInfo("RequestPermissions() SDK = " + Build.VERSION.SDK_INT );
		}
        return all;
    }
    
	public void onResume()
	{
		// The flag is cleared before asking again, so one trip to settings leads to exactly one
		// new request.
		if ( m_bGotoSetting ) {
			m_bGotoSetting = false;
			RequestPermissions();
		}
	}
	
    /**
     * Builds a new list on each call: seven base permissions, plus six more on API 24 and up, for
     * 13 in total.
     */
    private ArrayList<String> GetPermissions()
    {
     	 // 需要授权的权限们
        ArrayList<String> permissions = new ArrayList<String>()
        {{
            add( android.Manifest.permission.INTERNET );
            add( android.Manifest.permission.ACCESS_NETWORK_STATE );
            
            add( android.Manifest.permission.READ_PHONE_STATE );
            add( android.Manifest.permission.WRITE_EXTERNAL_STORAGE );
            add( android.Manifest.permission.RECORD_AUDIO );
			add( android.Manifest.permission.WAKE_LOCK);
            
            add( android.Manifest.permission.ACCESS_FINE_LOCATION );
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            	add(android.Manifest.permission.CHANGE_WIFI_STATE);
            	add(android.Manifest.permission.BLUETOOTH);
            	add(android.Manifest.permission.BLUETOOTH_ADMIN);
            	add(android.Manifest.permission.SEND_SMS);
            	add(android.Manifest.permission.READ_SMS);
            	add(android.Manifest.permission.CHANGE_NETWORK_STATE);
            }
        }};
        return permissions;
    }
    
    /**
     * Keeps the input order and returns only entries not reported as granted. An empty input gives
     * an empty list.
     */
    public ArrayList<String> GetUnGrantedPermissions(Activity act, ArrayList<String> permissions )
    {
    	ArrayList<String> ret = new ArrayList<String>();
    	for(int i=0;i<permissions.size();i++)
    	{
    		if ( !CheckPermission( act, permissions.get(i) ) )
    			ret.add( permissions.get(i));
    	}

    	return ret;
    }
    private boolean CheckPermission( Activity act, String permission )
    {
    	return ContextCompat.checkSelfPermission(act, permission) == PackageManager.PERMISSION_GRANTED;
    }
	
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) 
	{
		switch (requestCode)
		{
			case MY_PERMISSIONS_REQUEST:
			{
				// An empty grantResults array, as when the request is interrupted, is only logged.
				if (grantResults.length > 0)
				{
					// noGranted stays true only when every entry is granted. A single denial sets
					// it to false.
					boolean noGranted = true;
					ArrayList<String> unGrantedPms = new ArrayList<String>();
					for(int i=0;i<permissions.length;i++)
					{
						if ( grantResults[i] != PackageManager.PERMISSION_GRANTED )
						{
							noGranted = false;
							// A denied permission that reports no rationale, as after the user
							// chose not to be asked again, is only logged. For example, two
							// denials with one rationale lead to the ask-again dialog, while two
							// denials with no rationale lead to the settings dialog.
							if ( ActivityCompat.shouldShowRequestPermissionRationale(m_act, permissions[i]) )
							{
								unGrantedPms.add( permissions[i] );
							}
							Util.LogInfo("permission left : " + permissions[i] );
						}
					}
					
					if ( noGranted == false )
					{
						if ( unGrantedPms.size() > 0 )
							TryRequestPermissionsAgain( unGrantedPms );
						else
							OpenPermissionSetting(); 
					}
					else
					{
						Util.LogInfo("Permission All Get");
					}
				} else
				{
					Util.LogInfo("Permission denied");
				}
			}    
		}
	}
	
	private void OpenPermissionSetting()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(m_act);
	    // Not cancelable, so back and outside touches cannot close it. The user has to pick Yes or
	    // No.
	    builder.setCancelable(false);
	    builder.setMessage(Msg1);
	    builder.setTitle("Title");
	    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// The flag is set before leaving, so the onResume that follows the return from
	        	// settings asks again.
	        	m_bGotoSetting = true;
	            dialog.dismiss();
	        	Uri packageURI = Uri.parse("package:" + m_act.getPackageName() );    
	        	// Opens this app's details page in system settings, using its package name.
	        	Intent intent = new Intent( "android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);  
	        	m_act.startActivity( intent ); 
	        }
	    });
	    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	            m_act.finish();
	        }
	    });
	    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        @Override
	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	            // Consumes the search key so it cannot act on the dialog; every other key gets the
	            // default handling.
	            if ( keyCode == KeyEvent.KEYCODE_SEARCH ) {     
	                return true;
	            }
	            return false;
	        }
	    });
	    builder.create().show();
	}
	
	public void TryRequestPermissionsAgain( ArrayList<String> permissions )
	{
		// "Yes" reruns RequestPermissions, which checks the full list again and asks for whatever
		// is still ungranted. "No" finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(m_act);
	    builder.setCancelable(false);
	    builder.setMessage(Msg2);
	    builder.setTitle("Title");
	    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        	RequestPermissions();
	        }
	    });
	    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	            m_act.finish();
	        }
	    });
	    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        @Override
	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	            // Same key handling as the settings dialog.
	            if ( keyCode == KeyEvent.KEYCODE_SEARCH ) {     
	                return true;
	            }
	            return false;
	        }
	    });
	    builder.create().show();
	}
	
}
