/*
 * Holds one search hit's title, summary and URL as given; YInterface fills it from a Result
 * element and wraps it in a GWebNode.
 */
package alraRa.comm;

/**
 * One result of a web search.
 */
public class MySearchResult {
	private String title;
	private String summary;
	private String urlString;

	public MySearchResult(String _title, String _summary, String _urlString) {
		this.title = _title;
		this.summary = _summary;
		this.urlString = _urlString;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getUrlString() {
		return urlString;
	}
}
