/*
 * Fetches a REST URL with a GET request and parses the JSON reply into a map of string keys to
 * Boolean values.
 */
package com.torritro.tpc.framework.core.util;

import com.alibaba.druid.support.json.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriUtils;

public class RestClientProxy {
	
	//调用rest服务的代理
	public static Map<String,Boolean> getRestful(String restUrl){
		// A new template with a plain JDK-based request factory is built on each call.
		RestTemplate rs = new RestTemplate(new SimpleClientHttpRequestFactory());
		URI uri = null;
		Map<String,Boolean> returnObj = null;
		try {
			String encodeUrl = UriUtils.encodeUri(restUrl, "UTF-8");
			
			uri = new URI(encodeUrl);
			String retr =  rs.getForObject(uri, String.class);
			returnObj = (Map<String, Boolean>) JSONUtils.parse(retr);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Returns null if the URL cannot be encoded or turned into a URI; the stack trace is
		// printed instead of being thrown.
		return returnObj;
	}
	
}
