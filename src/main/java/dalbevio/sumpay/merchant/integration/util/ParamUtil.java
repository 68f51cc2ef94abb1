/*
 * Turns a parameter map into the sorted name=value text that PaymentGateway.link also builds for
 * signatures.
 */
package dalbevio.sumpay.merchant.integration.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 参数工具
 * 
 */
public class ParamUtil {

	/**
	 * 按参数名升序拼接成 key=value&key=value，值为空的参数不参与拼接
	 */
	public static String createLinkString(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts case-sensitively, so {b=2, a=1, c=""} gives "a=1&b=2", and "Z" sorts
		// before "a". A null key throws, and values are not URL-encoded.
		for ( Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet() ) {
			if ( entry.getValue() == null || entry.getValue().isEmpty() ) { continue; }
			if ( sb.length() > 0 ) { sb.append(Constant.AND_SIGN); }
			sb.append(entry.getKey()).append(Constant.EQUALS_SIGN).append(entry.getValue());
		}
		return sb.toString();
	}
}
