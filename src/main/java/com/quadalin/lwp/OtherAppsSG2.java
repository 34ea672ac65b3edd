/*
 * Inflates a preference row from one of nine layouts chosen by the static
 * SettingsActivity.OtherAppsSG2. That value is read every time onCreateView runs, so changing it
 * before this row's view is created again changes which layout appears. Binding calls the base
 * class and then the empty updateView hook.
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

public class OtherAppsSG2 extends Preference 
{
	private final String TAG = getClass().getName();
	
	public static Random random = new Random();
	public static int rAds = 0;
	
	public OtherAppsSG2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public OtherAppsSG2(Context context, AttributeSet attrs, int defStyle) 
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

			// Index order is 0 otherapps4, 1 otherapps1, 2 otherapps6, 3 otherapps8, 4
			// otherapps10, 5 otherapps14, 6 otherapps19, 7 otherapps20 and 8 otherapps21. Values 2
			// to 8 are the same layouts the MG2, MG3 and MG4 rows choose from. Outside 0 to 8,
			// layout stays null.
			switch(SettingsActivity.OtherAppsSG2)
			{
				case 0:
					layout = (RelativeLayout)mInflater.inflate(R.layout.otherapps4,
							parent, false);
					break;
				case 1:
					layout = (RelativeLayout)mInflater.inflate(R.layout.otherapps1,
							parent, false);
					break;
				case 2:
					layout = (RelativeLayout)mInflater.inflate(R.layout.otherapps6,
							parent, false);
					break;
				case 3:
					layout = (RelativeLayout)mInflater.inflate(R.layout.otherapps8,
							parent, false);
					break;
				case 4:
					layout = (RelativeLayout)mInflater.inflate(R.layout.otherapps10,
							parent, false);
					break;
				case 5:
					layout = (RelativeLayout)mInflater.inflate(R.layout.otherapps14,
							parent, false);
					break;
				case 6:
					layout = (RelativeLayout)mInflater.inflate(R.layout.otherapps19,
							parent, false);
					break;
				case 7:
					layout = (RelativeLayout)mInflater.inflate(R.layout.otherapps20,
							parent, false);
					break;
				case 8:
					layout = (RelativeLayout)mInflater.inflate(R.layout.otherapps21,
							parent, false);
					break;
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "Error creating ads preference", e);
		}

		// This is null when the switch matched nothing or when inflation threw.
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
