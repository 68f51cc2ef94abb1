// 支付平台网关的替身（stand-in），不是真实网关，只供本地示例和测试使用。
// 用 stubs/keys 下的密钥做平台一侧的处理：验签、解密 aes_key 和加密字段、BASE64解码、应答签名。
// 启动（在项目根目录）：java stubs/PaymentGateway.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import static java.nio.charset.StandardCharsets.UTF_8;

public class PaymentGateway {
	static final String KEYS = "stubs/keys/", PASSWORD = "sumpay123";
	static final List<String> ENCRYPTED_FIELDS = Arrays.asList("mobile_no", "card_no", "realname", "cvv", "valid_year", "valid_month", "id_no", "auth_code");
	static final List<String> SPECIAL_FIELDS = Arrays.asList("terminal_info", "remark", "extension", "notify_url", "return_url", "goods_name", "attach", "mer_logo_url");

	static PublicKey merchantKey;
	static PrivateKey gatewayKey;

	public static void main(String[] args) throws Exception {
		try (InputStream in = new FileInputStream(KEYS + "merchant.cer")) {
			merchantKey = CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
		}
		try (InputStream in = new FileInputStream(KEYS + "gateway.pfx")) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(in, PASSWORD.toCharArray());
			gatewayKey = (PrivateKey) keyStore.getKey(keyStore.aliases().nextElement(), PASSWORD.toCharArray());
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", PaymentGateway::handle);
		server.start();
		System.out.println("PaymentGateway listening on " + server.getAddress());
	}

	static void handle(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> fields = new TreeMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) fields.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
		}
		String sign = fields.remove("sign");
		fields.remove("sign_type");
		Map<String, String> answer = new TreeMap<>();
		String step = "验签";
		try {
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(merchantKey);
			verifier.update(link(fields).getBytes(UTF_8));
			if (sign == null || !verifier.verify(Base64.getDecoder().decode(sign))) throw new SecurityException();
			step = "解密";
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, gatewayKey);
			byte[] aesKey = Base64.getDecoder().decode(rsa.doFinal(Base64.getDecoder().decode(fields.remove("aes_key"))));
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			for (Map.Entry<String, String> field : fields.entrySet()) {
				boolean encrypted = ENCRYPTED_FIELDS.contains(field.getKey());
				if (encrypted || SPECIAL_FIELDS.contains(field.getKey())) {
					byte[] value = Base64.getDecoder().decode(field.getValue());
					field.setValue(new String(encrypted ? aes.doFinal(value) : value, UTF_8));
				}
			}
			answer.putAll(fields);
			answer.put("resp_code", "000000");
			answer.put("resp_msg", "处理成功");
		} catch (Exception e) {
			answer.put("resp_code", "100001");
			answer.put("resp_msg", "网关" + step + "失败");
		}
		System.out.println("Referer=" + exchange.getRequestHeaders().getFirst("Referer") + " " + fields + " -> " + answer.get("resp_msg"));
		try {
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(gatewayKey);
			signer.update(link(answer).getBytes(UTF_8));
			answer.put("sign", Base64.getEncoder().encodeToString(signer.sign()));
			answer.put("sign_type", "CERT");
		} catch (Exception e) {
			throw new RuntimeException("应答签名失败", e);
		}
		StringBuilder json = new StringBuilder();
		for (Map.Entry<String, String> field : answer.entrySet()) {
			json.append(json.length() == 0 ? "{" : ",").append(quote(field.getKey())).append(':').append(quote(field.getValue()));
		}
		byte[] body = json.append('}').toString().getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** 与 ParamUtil.createLinkString 同一规则：按名升序，空值不参与 */
	static String link(Map<String, String> fields) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (field.getValue() == null || field.getValue().isEmpty()) continue;
			sb.append(sb.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
		}
		return sb.toString();
	}

	static String quote(String value) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}
}
