/*
 * Passes the MiscWebAbout activity to MiscWebViewClient as both of its arguments.
 */
package jp.co.zallalin.StarT.FMisc;

/**
 * MiscWebAbout's page client: the same as MiscWebViewClient, whose showContent call reaches
 * MiscWebAbout's own.
 */
class AboutWebViewClient extends MiscWebViewClient {

	AboutWebViewClient(MiscWebAbout activity) {
		super(activity, activity);
	}
}
