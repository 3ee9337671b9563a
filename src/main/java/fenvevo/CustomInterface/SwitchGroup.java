/*
 * Makes a set of switches act like radio buttons that always keep one on. Every added switch
 * shares one listener. On a change it unchecks them all, then checks the touched switch again if
 * it was turned on, or the first visible switch if it was turned off. The enabled flag mutes the
 * listener while the group flips switches itself.
 */
package fenvevo.CustomInterface;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

public class SwitchGroup
{
	public ArrayList<SwitchCompat> switches = new ArrayList<>();
	boolean enabled = true;

	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b)
		{
			onSwitchChanged(compoundButton, b);
		}
	};

	public void addSwitch(SwitchCompat switchView)
	{
		switches.add(switchView);
		switchView.setOnCheckedChangeListener(listener);
	}

	public void checkFirstVisible(CompoundButton switchView)
	{
		if (noneChecked())
		{
			uncheckAll();
			for (SwitchCompat compound : switches)
			{
				if (compound != null && compound.getVisibility() == View.VISIBLE)
				{
					compound.setChecked(true);
					return;
				}
			}
		}
	}

	public void onSwitchChanged(CompoundButton compoundButton, boolean b)
	{
		if (enabled)
		{
			// Without this, each setChecked below would re-enter onSwitchChanged through the
			// shared listener.
			disableListener();
			uncheckAll();
			if (b)
			{
				compoundButton.setChecked(true);
			}
			else
			{
				// Turning off the only checked switch leaves none on, so the first visible switch
				// is turned on. That may be the same switch.
				checkFirstVisible(compoundButton);
			}
			enableListener();
		}
	}

	public void enableListener()
	{
		enabled = true;
	}

	public void disableListener()
	{
		enabled = false;
	}

	public boolean noneChecked()
	{
		// Starts true, so an empty group reports none checked.
		Boolean isChecked = true;
		for (SwitchCompat compound : switches)
		{
			if (compound.isChecked())
			{
				isChecked = false;
				break;
			}
		}
		return isChecked;
	}

	public void uncheckAll() 
	{
		for (SwitchCompat compound : switches) 
		{
			compound.setChecked(false);
		}
	}
}
