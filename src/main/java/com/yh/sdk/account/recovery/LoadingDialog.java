/*
 * A loading dialog shown over the SDK's current activity. The constructor styles the window and
 * sets the layout. showMessage stores the text, writes it to the message view if that view is
 * found, and then shows the dialog. onCreate looks the view up again and applies the stored text,
 * so text set before the content is created still appears. show first checks the activity's state
 * and drops any exception from the platform show, and close just dismisses.
 */
package com.yh.sdk.account.recovery;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.ActivityStates;
import com.yh.sdk.common.util.ResUtils;
import com.yh.sdk.common.util.UiUtils;
import com.yh.sdk.core.core.YHSDK;

public class LoadingDialog extends Dialog
{
	// Views
	private TextView messageView;

	// Variables
	private String message;

	public LoadingDialog()
	{
		super(YHSDK.sharedInstance().getActivity(), ResUtils.getStyle(StringDecoder.base64Decode(new byte[0], new byte[0])));

		Window window = getWindow();
		if (window != null)
		{
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setWindowAnimations(ResUtils.getStyle(StringDecoder.base64Decode(new byte[0], new byte[0])));
			window.setType(99);
			window.setFlags(0x01000400, 0x01000400);

			UiUtils.setFullWindowMode(getWindow());
		}
		setCanceledOnTouchOutside(false);
		setContentView(ResUtils.getLayout(StringDecoder.base64Decode(new byte[0], new byte[0])));
	}

	public void showMessage(String message)
	{
		this.message = message;

		// 获取view的控件
		messageView = (TextView) findViewById(ResUtils.getId(StringDecoder.base64Decode(new byte[0], new byte[0])));
		if (messageView != null)
		{
			messageView.setText(this.message);
		}

		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// 获取view的控件
        messageView = (TextView) findViewById(ResUtils.getId(StringDecoder.base64Decode(new byte[0], new byte[0])));
        // Unlike showMessage, this has no null check, so the layout must contain this view.
        messageView.setText(message);
	}

	@Override
	public void show()
	{
		if (ActivityStates.isActivityAlive(getContext())) return;

		try
		{
			// An exception thrown here is printed and dropped, so callers of show or showMessage
			// never receive it.
			super.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void close()
	{
		super.dismiss();
	}
}
