package dalbevio.sumpay.merchant.integration.service;

import dalbevio.sumpay.merchant.integration.request.Request;

import java.util.Map;

/**
 * 统统付接口
 * 
 */
public interface SumpayService {
	
	/**
	 * 统统付接口调用
	 * @param request 接口请求参数及环境配置
	 */
	public Map<String, String> execute(Request request);
	
}
