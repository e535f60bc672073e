/*
 * Serves JavaScript and CSS files from the h5help folder under a base directory to WebView
 * requests for two known hosts. The constructor stores the base path before calling initialize,
 * which calls back into the host, scan and response hooks below.
 */
package org.velreren.basecore.widget.commonwebview.resource;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class LocalResourceHandler extends WebResourceHandler
{
	private String basePath;

	public LocalResourceHandler(Context context, String basePath)
	{
		this.basePath = basePath;
		initialize();
	}

	@Override
	public InputStream openStream(String fileName)
			throws Exception
	{
		// fileName is appended unchanged, so a request for app.js opens basePath/h5help/app.js.
		return new FileInputStream(new File(this.basePath + "/h5help/" + fileName));
	}

	@Override
	protected void addAllowedHosts()
	{
		this.allowedHosts.add("static-help.videoapp.example");
		this.allowedHosts.add("cserver.videoapp.example");
	}

	@Override
	protected void scanFiles()
	{
		try
		{
			File folder = new File(this.basePath + "/h5help");
			String[] fileNames = folder.list();
			// list() returns null when the folder is missing or unreadable, leaving the sets empty
			// so no request gets data.
			if (fileNames != null) {
				for (int i = 0; i < fileNames.length; i++) {
					if (fileNames[i].endsWith(".js")) {
						this.jsFiles.add(fileNames[i]);
					} else if (fileNames[i].endsWith(".css")) {
						this.cssFiles.add(fileNames[i]);
					} else if (fileNames[i].endsWith(".html")) {
						this.htmlFiles.add(fileNames[i]);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void setupResponse()
	{
		this.response.setEncoding("UTF-8");
		HashMap headers = new HashMap();
		headers.put("Access-Control-Allow-Origin", "*");
		if (Build.VERSION.SDK_INT >= 21) {
			this.response.setResponseHeaders(headers);
		}
	}
}
