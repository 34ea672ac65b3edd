/*
 * Creates a preference row whose view comes from one of three layouts, selected by the static
 * SettingsActivity.OtherAppsMG4 each time onCreateView runs. onBindView adds nothing beyond
 * calling the empty updateView hook after the base binding.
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

public class OtherAppsMG4 extends Preference 
{
	private final String TAG = getClass().getName();
	
	public OtherAppsMG4(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public OtherAppsMG4(Context context, AttributeSet attrs, int defStyle) 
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

			// Values 0, 1 and 2 map to otherapps19, otherapps20 and otherapps21; other values
			// leave layout null.
			switch(SettingsActivity.OtherAppsMG4)
			{
				case 0:
					// attachToRoot is false, so the caller, not the inflater, adds the row to
					// parent. parent is still used for the root's layout parameters.
					layout = (RelativeLayout)mInflater.inflate(R.layout.otherapps19,
							parent, false);
					break;
				case 1:
					layout = (RelativeLayout)mInflater.inflate(R.layout.otherapps20,
							parent, false);
					break;
				case 2:
					layout = (RelativeLayout)mInflater.inflate(R.layout.otherapps21,
							parent, false);
					break;
			}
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
		super.onBindView(view);

		updateView(view);
	}

	protected void updateView(View view) 
	{
	}
}
