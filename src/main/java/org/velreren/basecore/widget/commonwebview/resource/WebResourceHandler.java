/*
 * Base for handlers that answer WebView resource requests from local files. initialize fills the
 * host and file-name sets and a template response through four abstract hooks, and it must run
 * before interceptRequest, which reads them all. interceptRequest matches a request's host and
 * last path segment against the sets and streams matching js or css files through openStream.
 */
package org.velreren.basecore.widget.commonwebview.resource;

import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.HashSet;

import org.velreren.basecore.widget.commonwebview.CommonWebViewClient;

public abstract class WebResourceHandler extends CommonWebViewClient.WebViewEventListener
{
	protected HashSet<String> allowedHosts;
	protected HashSet<String> jsFiles;
	protected HashSet<String> cssFiles;
	protected HashSet<String> htmlFiles;
	protected WebResourceResponse response;

	@Override
	@RequiresApi(api=21)
	public final WebResourceResponse interceptRequest(WebView view, WebResourceRequest request)
	{
		// Each request gets its own copy of the configured response, with no data, so a request
		// that matches nothing gets a response with null data.
		WebResourceResponse result = copyResponse();
		try
		{
			Uri uri = request.getUrl();
			String fileName = uri.getLastPathSegment();
			Log.i("WebView Resource", "resource = " + fileName);
			String host = uri.getHost();
			// Names found only in htmlFiles are never given data here; only js and css names are
			// served.
			if (this.allowedHosts.contains(host)) {
				if (this.jsFiles.contains(fileName))
				{
					result.setMimeType("application/x-javascript");
					result.setData(openStream(fileName));
				}
				else if (this.cssFiles.contains(fileName))
				{
					result.setMimeType("text/css");
					result.setData(openStream(fileName));
				}
			}
		}
		catch (Exception e)
		{
			// If openStream throws, the response keeps the mime type already set but has no data.
			e.printStackTrace();
		}
		return result;
	}

	@RequiresApi(api=21)
	private WebResourceResponse copyResponse()
	{
		// Mime type, encoding and headers come from the template; status and reason are copied
		// only if a reason phrase was set.
		WebResourceResponse copy = new WebResourceResponse(this.response.getMimeType(), this.response.getEncoding(), null);
		copy.setResponseHeaders(this.response.getResponseHeaders());
		if (this.response.getReasonPhrase() != null) {
			copy.setStatusCodeAndReasonPhrase(this.response.getStatusCode(), this.response.getReasonPhrase());
		}
		return copy;
	}

	protected abstract InputStream openStream(String fileName)
			throws Exception;

	protected abstract void addAllowedHosts();

	protected abstract void scanFiles();

	protected abstract void setupResponse();

	protected void initialize()
	{
		this.allowedHosts = new HashSet();
		addAllowedHosts();
		this.jsFiles = new HashSet();
		this.cssFiles = new HashSet();
		this.htmlFiles = new HashSet();
		scanFiles();
		// The template starts with empty mime type and encoding and no data; setupResponse then
		// adjusts it.
		this.response = new WebResourceResponse("", "", null);
		setupResponse();
	}
}
