/*
 * Holds what one gateway call needs: the endpoint, the domain sent as Referer, the JSON business
 * content, a charset name, and the paths and password for the merchant key store and the platform
 * certificate. These are plain fields with getters and setters, with no checks or defaults, so a
 * null or blank value passes straight to whoever reads it.
 */
package dalbevio.sumpay.merchant.integration.request;

/**
 * 接口请求参数及环境配置
 * 
 */
public class Request {
	/** 请求地址 */
	private String url;
	/** 商户域名，作为Referer发送 */
	private String domain;
	/** 业务参数，JSON格式 */
	private String content;
	/** 商户编码 */
	private String charset;
	/** 商户私钥(.pfx)路径 */
	private String privateKeyPath;
	/** 私钥密码 */
	private String password;
	/** 统统付公钥证书路径 */
	private String publicKeyPath;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getPrivateKeyPath() {
		return privateKeyPath;
	}

	public void setPrivateKeyPath(String privateKeyPath) {
		this.privateKeyPath = privateKeyPath;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		// A blank password is stored as given. The tests expect the "私钥密码不能为空" exception to come
		// later, from SumpayServiceImpl.execute.
		this.password = password;
	}

	public String getPublicKeyPath() {
		return publicKeyPath;
	}

	public void setPublicKeyPath(String publicKeyPath) {
		this.publicKeyPath = publicKeyPath;
	}
}
