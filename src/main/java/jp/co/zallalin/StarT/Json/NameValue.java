/*
 * Stores a name and value string set at construction, with no getters.
 */
package jp.co.zallalin.StarT.Json;

public class NameValue
{
	private String name = "";
	private String value = "";
	
	public NameValue(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}
