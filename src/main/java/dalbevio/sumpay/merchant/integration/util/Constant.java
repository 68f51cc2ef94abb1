/*
 * Holds the string constants shared by the request flow: response keys and default codes,
 * signature keys, and three field-name lists that decide how business parameters are transformed.
 * SumpayServiceImpl walks CHARSET_CHANGE_FIELDS, then ENCRYPTED_FIELDS, then SPECIAL_FIELDS, so a
 * field's treatment depends on which lists contain it.
 */
package dalbevio.sumpay.merchant.integration.util;

/**
 * 系统级别参数
 * 
 */
public class Constant {

	// 协议字段
	public static final String LEFT_BRACKET = "[";
	
	// 连接协议以及请求方式
	public static final String HTTPS = "https";
	public static final String APPLICATION_FORM = "application/x-www-form-urlencoded";
	
	//编码
	public static final String CHARSET_UTF8 = "UTF-8";
	public static final String EQUALS_SIGN = "=";
	public static final String AND_SIGN = "&";
	
	// 响应错误码参数字段
	public static final String RESP_CODE = "resp_code";
	public static final String RESP_MSG = "resp_msg";
	
	
	public static final String SIGN = "sign";
	public static final String SIGN_TYPE = "sign_type";
	/**
	 * Sent as sign_type with every request; a reply is only verified if it carries both sign and
	 * sign_type.
	 */
	public static final String DEFAULT_SIGN_TYPE = "CERT";
	
	/**
	 * Every failure map built by SumpayServiceImpl uses this code; on a failed reply signature the
	 * message is replaced by a specific one.
	 */
	public static final String DEFAULT_RESP_CODE = "888888";
	public static final String DEFAULT_RESP_MSG = "请求失败，请确认参数填写正确";
	public static final String SUCCESS_RESP_CODE = "000000";
	public static final String SUCCESS_RESP_MSG = "处理成功";
	
	public static final String ZERO_STRING = "0";
	
	// 请求参数
	public static final String AES_KEY = "aes_key";
	
	// 请求报文HTTP头
	public static final String REFERER = "Referer";
	
	/**
	 * Names of fields AES-encoded with the per-request key; ENCRYPTED_FIELDS also adds auth_code,
	 * which has no constant here.
	 */
	public static class EncryptedField {
		public static final String MOBILE_NO = "mobile_no";
		public static final String CARD_NO = "card_no";
		/**
		 * realname is also in CHARSET_CHANGE_FIELDS, so it passes the charset step before being
		 * AES-encoded.
		 */
		public static final String REALNAME = "realname";
		public static final String CVV = "cvv";
		public static final String VALID_YEAR = "valid_year";
		public static final String VALID_MONTH = "valid_month";
		public static final String ID_NO = "id_no";
	}
	
	/**
	 * AES加密字段
	 */
	public static final String[] ENCRYPTED_FIELDS = new String[] {
		EncryptedField.MOBILE_NO, 
		EncryptedField.CARD_NO, 
		EncryptedField.REALNAME, 
		EncryptedField.CVV,
		EncryptedField.VALID_YEAR,
		EncryptedField.VALID_MONTH,
		EncryptedField.ID_NO,
		"auth_code"
	};
	
	/**
	 * 请求编码不是UTF-8，需要转换，字段描述：
	 * terminal_info 终端硬件信息
	 * remark 备注
	 * extension 商户扩展信息
	 * realname 持卡人真实姓名
	 * attach 附加信息
	 */
	public static final String[] CHARSET_CHANGE_FIELDS = new String[]{
		"terminal_info",
		"remark", 
		"extension",
		"realname",
		"attach"
	};
	
	/**
	 * 进行BASE64加密的字段，字段描述：
	 * terminal_info 终端硬件信息
	 * remark 备注
	 * extension 商户扩展信息
	 * notify_url 后台通知地址
	 * return_url 前台通知地址
	 * goods_name 商品名称
	 * attach 附加信息
	 * mer_logo_url 商户Logo
	 */
	public static final String[] SPECIAL_FIELDS = new String[]{
		"terminal_info",
		"remark", 
		"extension",
		"notify_url",
		"return_url", 
		"goods_name",
		"attach",
		"mer_logo_url"
	};
	
}
