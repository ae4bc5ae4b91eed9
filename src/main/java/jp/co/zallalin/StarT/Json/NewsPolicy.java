/*
 * Holds one news rule as four strings, kept exactly as given and never parsed.
 */
package jp.co.zallalin.StarT.Json;

/**
 * One news display rule from the init-check reply; only the constructor sets the fields.
 */
public class NewsPolicy
{
	private String policyName = "";
	private String showCount = "";
	private String maxAliveTime = "";
	private String deadline = "";

	public NewsPolicy(String policyName, String showCount, String maxAliveTime, String deadline)
	{
		this.policyName = policyName;
		this.showCount = showCount;
		this.maxAliveTime = maxAliveTime;
		this.deadline = deadline;
	}
}
