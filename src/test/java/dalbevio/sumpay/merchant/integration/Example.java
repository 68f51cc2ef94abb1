/*
 * Builds a sample Request with the test key files and a fixed JSON order, then prints what
 * SumpayServiceImpl.execute returns for it. The key paths are relative, so it must run from the
 * project root.
 */
package dalbevio.sumpay.merchant.integration;

import dalbevio.sumpay.merchant.integration.request.Request;
import dalbevio.sumpay.merchant.integration.service.SumpayServiceImpl;

/**
 * 示例：向网关替身发送一笔请求并打印应答（在项目根目录运行）
 * 
 */
public class Example {

	public static Request request(String url) {
		Request request = new Request();
		request.setUrl(url);
		request.setDomain("http://merchant.example");
		request.setContent("{\"order_no\":\"20261217001\",\"mobile_no\":\"13800138000\",\"realname\":\"张三\","
				+ "\"goods_name\":\"测试商品\",\"notify_url\":\"http://localhost/notify\"}");
		request.setCharset("UTF-8");
		request.setPrivateKeyPath("stubs/keys/merchant.pfx");
		request.setPassword("sumpay123");
		request.setPublicKeyPath("stubs/keys/gateway.cer");
		return request;
	}

	public static void main(String[] args) {
		// With no argument it posts to port 8080, so PaymentGateway must already be listening
		// there.
		System.out.println(new SumpayServiceImpl().execute(request(args.length > 0 ? args[0] : "http://localhost:8080/")));
	}
}
