/*
 * Sends an email through the activity given at construction by starting an ACTION_SENDTO intent
 * that carries a mailto: address, a subject and a body. "SendMail" is its only listed custom
 * function, and it has no static or activity functions.
 */
package tw.velnorix.mjh;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class MailMgr implements ICustomFuncs
{
	// 自定义函数名称列表
    @Override
    public String[] GetCustomFuncs()
    {
        return new String[]
                {
                "SendMail",
                };
    }

    @Override
    public String[] GetStaticFuncs()
    {
        return null;
    }

    @Override
    public String[] GetActivityFuncs()
    {
        return null;
    }

	Activity activity;
	public MailMgr(Activity activity)
	{
		this.activity = activity;
	}
	
	public void SendMail(String targetMailAddress, String title, String msg)
	{
		Intent data = new Intent(Intent.ACTION_SENDTO);
		// The mailto: scheme limits the chooser to apps that handle email addresses, and the
		// address is appended as given.
		data.setData(Uri.parse("mailto:" + targetMailAddress)); 
		data.putExtra(Intent.EXTRA_SUBJECT, title);
		data.putExtra(Intent.EXTRA_TEXT, msg);
		try
		{
		    activity.startActivity(data);
		}
		catch (ActivityNotFoundException e) 
		{
		    Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
}
