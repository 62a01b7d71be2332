/*
 * Runs on its own thread. It joins the words of the selected nodes into one query, gets the XML
 * answer from the search cache or over HTTP, turns each Result element into a GWebNode and passes
 * the list to WebEvaluator. A failure shows an error message and delivers nothing; an interrupted
 * thread stays silent.
 */
package alraRa.comm;

import alraRa.eval.WebEvaluator;
import alraRa.field.GNode;
import alraRa.field.GWebNode;
import alraRa.main.GFileUtil;
import alraRa.main.MessageMgr;
import alraRa.pref.GProp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Searches the web for the words of the selected nodes (Web Search API V1) and hands the results
 * to WebEvaluator as GWebNodes.
 */
public class YInterface implements Runnable {
	private static final String APPID = "alraRa";
	private ArrayList<GNode> selectedNodeList;

	public YInterface(List<GNode> _selectedNodeList) {
		// Copied so that later changes to the caller's list do not reach the running search.
		this.selectedNodeList = new ArrayList<GNode>(_selectedNodeList);
	}

	public void run() {
		String query = "";
		for (GNode node : selectedNodeList) {
			query += node.getWord() + " ";
		}
		ArrayList<GWebNode> ret = new ArrayList<GWebNode>();
		try {
			// Trimming drops the trailing space: the words Tokyo and news give the query "Tokyo
			// news".
			Document doc = parse(search(query.trim()));
			NodeList results = doc.getElementsByTagName("Result");
			for (int i = 0; i < results.getLength(); i++) {
				Element result = (Element) results.item(i);
				// getText throws when a tag is missing, so one incomplete Result ends the whole
				// search in the catch below.
				ret.add(new GWebNode(new MySearchResult(getText(result, "Title"),
						getText(result, "Summary"), getText(result, "Url"))));
			}
		} catch (Exception e) {
			if (!Thread.currentThread().isInterrupted()) {
				MessageMgr.getInstance().showGoogleError(e.getMessage());
			}
			return;
		}
		// a cancelled search delivers nothing
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		// An empty answer shows a notice, but WebEvaluator still gets the empty list.
		if (ret.size() == 0) {
			MessageMgr.getInstance().showNoResult();
		}
		WebEvaluator.getInstance().notifyResult(ret);
	}

	private byte[] search(String query) throws IOException {
		GProp defaults = GProp.instance();
		String url = defaults.getSearchURL() + "?appid=" + APPID
				+ "&query=" + URLEncoder.encode(query, "UTF-8")
				+ "&results=" + defaults.getSearchSummaryNo()
				+ "&language=" + (defaults.getUseEnglish() ? "en" : "ja");
		// The file name hashes the whole request URL, so a different result count or language
		// reads and writes a different file.
		File cacheFile = new File(GFileUtil.SearchDir, Integer.toHexString(url.hashCode()) + ".xml");
		if (defaults.getSaveSearchCache() && cacheFile.exists()) {
			return Files.readAllBytes(cacheFile.toPath());
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		int code = conn.getResponseCode();
		if (code >= 400) {
			String message = "HTTP " + code;
			try (InputStream in = conn.getErrorStream()) {
				// Replaces the bare status with the Message text of the XML error body; a missing
				// or unparsable body leaves text such as "HTTP 503".
				message = getText(parse(in.readAllBytes()).getDocumentElement(), "Message");
			} catch (Exception e) {
				// not the API's error answer: the status stands
			}
			throw new IOException(message);
		}
		byte[] body;
		try (InputStream in = conn.getInputStream()) {
			body = in.readAllBytes();
		}
		if (defaults.getSaveSearchCache()) {
			Files.write(cacheFile.toPath(), body);
		}
		return body;
	}

	private static Document parse(byte[] xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml));
	}

	private static String getText(Element parent, String tag) throws IOException {
		// Searches all descendants and takes the text of the first match.
		NodeList list = parent.getElementsByTagName(tag);
		if (list.getLength() == 0) {
			throw new IOException("no " + tag + " in the answer");
		}
		return list.item(0).getTextContent();
	}
}
