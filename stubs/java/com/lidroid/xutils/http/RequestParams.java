// Stand-in for the request parameters: keeps headers and string/file body parts in the order they were added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<Object[]> bodyParameters = new ArrayList<Object[]>();

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParameters.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParameters.add(new Object[] { name, file });
	}

	public List<String[]> getHeaders() {
		return headers;
	}

	/** Each entry is { name, String or File }. */
	public List<Object[]> getBodyParameters() {
		return bodyParameters;
	}
}
