/*
 * Sends one business request to the payment gateway and returns its parsed, signature-checked
 * reply. execute validates the Request and parses its JSON content into a map. It then changes
 * that map in a fixed order: a charset check, AES encoding of sensitive fields with a fresh key,
 * public-key encryption of that key into aes_key, Base64 of free-text and URL fields, and finally
 * signing. After sending, a missing or unparseable reply, a missing signature or a failed check is
 * returned as a map with the default error code rather than thrown.
 */
package dalbevio.sumpay.merchant.integration.service;

import com.alibaba.fastjson.JSON;

import dalbevio.sumpay.merchant.integration.request.Request;
import dalbevio.sumpay.merchant.integration.util.AESUtil;
import dalbevio.sumpay.merchant.integration.util.Constant;
import dalbevio.sumpay.merchant.integration.util.HttpClientUtil;
import dalbevio.sumpay.merchant.integration.util.ParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

/**
 * 统统付接口
 * 
 */
public class SumpayServiceImpl implements SumpayService{
	/**
	 * Created in the constructor, and used for signing, reply verification and key encryption on
	 * every call.
	 */
	private SignService signService;
	
	public SumpayServiceImpl(){
		signService = new SignServiceImpl();
	}

	@Override
	public Map<String, String> execute(Request request) {
		checkRequest(request);//数据校验
		
		// 生成MAP参数
		Map<String, String> params = null;
		try {
			// Any parse error surfaces as one RuntimeException; charsetChange then rejects a null
			// or empty map.
			params = JSON.parseObject(request.getContent(), Map.class);
		} catch (Throwable e) {
			throw new RuntimeException("业务参数json解析失败，请确认参数是否正确");
		}
		
		// 编码转换
		charsetChange(params, request.getCharset());//中间过程，业务参数默认UTF-8
		
		// AES 加密
		String aesKey = AESUtil.getKey();
		// The plain key encodes the fields first; only afterwards is the key replaced by its
		// public-key-encrypted form.
		encrypt(params, aesKey);
		
		// aes_key公钥加密
		aesKey = signService.encryptByPublicKey(aesKey, request.getPublicKeyPath());
		// aes_key is added before signing, so the signature also covers the encrypted key.
		params.put(Constant.AES_KEY, aesKey);
		
		// 特殊字段变换
		specialChange(params);
		
		// 签名
		String sign = signService.signMsg(ParamUtil.createLinkString(params), request.getPrivateKeyPath(), request.getPassword(), Constant.CHARSET_UTF8);
		// sign and sign_type are added after the signed string was built, so they are not part of
		// it; the reply check mirrors this by removing them first.
		params.put(Constant.SIGN, sign);
		params.put(Constant.SIGN_TYPE, Constant.DEFAULT_SIGN_TYPE);
		
		// 发送请求
		String res = HttpClientUtil.sendPosts(request.getUrl(), params, request.getDomain());
		
		Map<String, String> resMap = null;
		// 响应处理
		if ( res == null ) {
			// A null reply from the HTTP helper becomes the default failure map instead of an
			// exception.
			resMap = new HashMap<String, String>();
			resMap.put(Constant.RESP_CODE, Constant.DEFAULT_RESP_CODE);
			resMap.put(Constant.RESP_MSG, Constant.DEFAULT_RESP_MSG);
			return resMap;
		}
		try {
			resMap = JSON.parseObject(res, Map.class);
			
			String returnSign = resMap.get(Constant.SIGN);
			String returnSignType = resMap.get(Constant.SIGN_TYPE);
			// Both keys are removed so the verified string is built from the same entries the
			// gateway signed.
			resMap.remove(Constant.SIGN);
			resMap.remove(Constant.SIGN_TYPE);
			
			// A reply lacking either signature field is discarded and replaced by the default
			// failure map.
			if ( returnSign == null || returnSignType == null ) {
				resMap = new HashMap<String, String>();
				resMap.put(Constant.RESP_CODE, Constant.DEFAULT_RESP_CODE);
				resMap.put(Constant.RESP_MSG, Constant.DEFAULT_RESP_MSG);
				return resMap;
			}
			
			// 验签
			if ( !signService.verifyMsg(returnSign, ParamUtil.createLinkString(resMap), request.getPublicKeyPath()) ) {
				// The gateway's other fields are kept, but resp_code and resp_msg are overwritten
				// so the reply cannot be read as successful.
				resMap.put(Constant.RESP_CODE, Constant.DEFAULT_RESP_CODE);
				resMap.put(Constant.RESP_MSG, "收到的响应验签失败");
			}
			
			return resMap;
			
		} catch ( Throwable e ) {
			resMap = new HashMap<String, String>();
			resMap.put(Constant.RESP_CODE, Constant.DEFAULT_RESP_CODE);
			resMap.put(Constant.RESP_MSG, Constant.DEFAULT_RESP_MSG);
			return resMap;
		}
	}
	
	/**
	 * 商户传参进行编码转换，默认UTF-8
	 */
	private void charsetChange(Map<String, String> params, String merCharset) {
		// This runs before the UTF-8 shortcut, so an empty business map is rejected whatever the
		// charset.
		if ( null == params || params.size() == 0 ) {
			throw new RuntimeException("业务参数不能为空");
		}
		Set<String> keySet = params.keySet();
		if ( Constant.CHARSET_UTF8.equals(merCharset) ) { return; }
		
		// An unknown charset name fails here only if one of these fields is present and non-null.
		for ( String field : Constant.CHARSET_CHANGE_FIELDS ) {
			if ( keySet.contains(field) && params.get(field) != null ) {
				String value = params.get(field);
				try {
					// The value is already decoded text: a round trip through the merchant charset
					// checks the charset name and keeps the text, which is later sent as UTF-8.
					value = new String( value.getBytes(merCharset) , merCharset);
				} catch ( UnsupportedEncodingException e ) {
					throw new RuntimeException("传入的编码不对，请确认编码是否正确");
				}
				params.put(field, value);
			}
		}
	}
	
	/**
	 * AES 加密
	 * @param params 业务参数
	 * @param aesKey AES密钥
	 */
	private void encrypt(Map<String, String> params, String aesKey) {
		Set<String> keySet = params.keySet();
		
		// Example: with card_no and cvv present, both values are replaced by AES encodings under
		// the same per-request key; absent or null fields are skipped.
		for ( String field : Constant.ENCRYPTED_FIELDS ) {
			if ( keySet.contains(field) && params.get(field) != null ) {
				params.put(field, AESUtil.encode(aesKey, params.get(field)));
			}
		}
	}
	
	/**
	 * 特殊字段变换
	 */
	private void specialChange(Map<String, String> params) {
		try {
			Set<String> keySet = params.keySet();
			// None of these fields is in ENCRYPTED_FIELDS, so Base64 applies to their plain UTF-8
			// bytes.
			for ( String field : Constant.SPECIAL_FIELDS ) {
				if ( keySet.contains(field) && params.get(field) != null ) {
					params.put(field, Base64.encodeBase64String( params.get(field).getBytes(Constant.CHARSET_UTF8)));
				}
			}
		} catch ( Throwable e ) {
			throw new RuntimeException("BASE64加密失败", e);
		}
	}
	
	/**
	 * 请求信息校验
	 * @param request 请求信息
	 */
	private void checkRequest(Request request) {
		// Checks stop at the first blank value; the domain is not checked and goes to the HTTP
		// helper unchanged.
		if ( request.getCharset() == null || "".equals(request.getCharset().trim()) ) {
			throw new RuntimeException("请求编码不能为空");
		}
		if ( request.getContent() == null || "".equals(request.getContent().trim()) ) {
			throw new RuntimeException("业务参数不能为空");
		}
		if ( request.getPassword() == null || "".equals(request.getPassword().trim()) ) {
			throw new RuntimeException("私钥密码不能为空");
		}
		if ( request.getPrivateKeyPath() == null || "".equals(request.getPrivateKeyPath().trim()) ) {
			throw new RuntimeException("商户私钥路径不能为空");
		}
		if ( request.getPublicKeyPath() == null || "".equals(request.getPublicKeyPath().trim()) ) {
			throw new RuntimeException("统统付公钥路径不能为空");
		}
		if ( request.getUrl() == null || "".equals(request.getUrl().trim()) ) {
			throw new RuntimeException("请求地址不能为空");
		}
	}
	
	
}
