package dalbevio.sumpay.merchant.integration.service;

/**
 * 签名接口
 * 
 * @ClassName:SignService
 */
public interface SignService {

	/**
	 * 验证来自接口的签名消息
	 * @param sign 签名字符串
	 * @param unSignedString 待验签字符串
	 * @param certPath 公钥路径
	 */
	public boolean verifyMsg(String sign, String unSignedString, String certPath);

	/**
	 * 做签名操作
	 * @param unSignedString 待签名的消息原文
	 * @param pfxPath 私钥路径
	 * @param pwd 私钥密码
	 * @return 签名串
	 */
	public String signMsg(String unSignedString, String pfxPath, String pwd, String charset);
	
	/**
	 * 解密
	 * @param encryptedAesKey AES密钥加密串
	 * @param privateKeyPath 私钥文件路径
	 * @param privateKeyPsd 私钥密码
	 */
	public String decryptByPrivateKey(String encryptedAesKey, String privateKeyPath, String privateKeyPsd);

	/**
	 * 加密
	 * @param aesKey AES密钥
	 * @param publicKeyPath 公钥文件路径
	 */
	public String encryptByPublicKey(String aesKey, String publicKeyPath);
}
