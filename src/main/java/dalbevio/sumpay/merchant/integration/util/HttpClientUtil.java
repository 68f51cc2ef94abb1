/*
 * Sends a map as a form-encoded POST and returns the response body, turning every failure into
 * null.
 */
package dalbevio.sumpay.merchant.integration.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP工具
 * 
 */
public class HttpClientUtil {

	/**
	 * 以UTF-8表单POST参数，返回响应内容；请求失败或状态码不是200时返回null
	 * @param domain 商户域名，作为Referer发送
	 */
	public static String sendPosts(String url, Map<String, String> params, String domain) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// This loop runs before the try, so a null map throws NullPointerException to the caller
		// instead of giving null.
		for ( Map.Entry<String, String> entry : params.entrySet() ) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// A new client is made for each call. Closing it at the end of the try also frees the
		// connection, so the body has to be read inside this block.
		try ( CloseableHttpClient client = HttpClients.createDefault() ) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(URLEncodedUtils.format(pairs, Constant.CHARSET_UTF8),
					ContentType.create(Constant.APPLICATION_FORM, Constant.CHARSET_UTF8)));
			if ( domain != null ) {
				post.setHeader(Constant.REFERER, domain);
			}
			CloseableHttpResponse response = client.execute(post);
			// Any status other than 200, such as 302 or 500, returns null without reading the
			// body.
			if ( response.getStatusLine().getStatusCode() != HttpStatus.SC_OK ) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), Constant.CHARSET_UTF8);
		} catch ( Exception e ) {
			return null;
		}
	}
}
