/*
 * Holds a rate's type, label and unit, and builds a localized display string from them.
 */
package jp.co.zallalin.StarT.Json;

import android.content.Context;
import android.content.res.Resources;

import jp.co.zallalin.StarT.R;

public class RateInfo
{
	private String type = "";
	private String label = "";
	private String unit = "";
	
	public RateInfo(String type, String label, String unit)
	{
		this.type = type;
		this.label = label;
		this.unit = unit;
	}
	
	/**
	 * The label parameter is used only as the prefix when type is not Fixed, Mobile or IP
	 * (case-insensitive); the label field is always appended. Example: type "mobile", unit "min",
	 * label "10" gives the mobile resource string followed by "min: 10".
	 */
	public String getDisplayLabel(Context context, String label)
	{
		Resources resources = context.getResources();
		String name = label;

		if (type.equalsIgnoreCase("Fixed"))
		{
			name = resources.getString(R.string.text_rate_field_fixed);
		}
		else if (type.equalsIgnoreCase("Mobile"))
		{
			name = resources.getString(R.string.text_rate_field_mobile);
		}
		else if (type.equalsIgnoreCase("IP"))
		{
			name = resources.getString(R.string.text_rate_field_ip);
		}
		
		name += (this.unit + ": " + this.label);
		
		return name; 
	}
}
