/*
 * Supplies a preference row whose view is inflated from the rate layout. On binding, the base
 * binding runs and then the empty updateView hook.
 */
package com.quadalin.lwp;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quadalin.siliconeflow.R;

import java.util.Random;

public class RateButton extends Preference 
{
	private final String TAG = getClass().getName();
	
	public static Random random = new Random();
	public static int rAds = 0;
	
	public RateButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RateButton(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateView(ViewGroup parent) 
	{
		RelativeLayout layout = null;

		try 
		{
			LayoutInflater mInflater = (LayoutInflater)getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The root must be a RelativeLayout; otherwise the cast throws, the exception is
			// logged and the method returns null.
			layout = (RelativeLayout)mInflater.inflate(R.layout.rate,
					parent, false);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "Error creating ads preference", e);
		}

		return layout;
	}

	@Override
	public void onBindView(View view) 
	{
		// The base binding runs first, so the hook runs on a view the base class has already
		// bound.
		super.onBindView(view);

		updateView(view);
	}

	protected void updateView(View view) 
	{
	}
}
