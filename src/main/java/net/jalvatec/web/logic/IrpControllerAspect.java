/*
 * Lets Spring MVC controller methods receive objects supplied by plugins as parameters.
 */
package net.jalvatec.web.logic;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.jalvatec.web.plugin.PluginInf;
import net.jalvatec.web.plugin.PluginManager;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebArgumentResolver;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * 扩展Spring的MVC Controller参数映射接口，使Controller的参数中能够获得插件提供的自定义类对象的实例
 */
public class IrpControllerAspect implements WebArgumentResolver{

	private static List<PluginInf> infs;

	public Object resolveArgument(MethodParameter methodParameter,
			NativeWebRequest nativeRequest) throws Exception {
		Class<?> clazz = methodParameter.getParameterType();
		HttpServletRequest request = nativeRequest.getNativeRequest(HttpServletRequest.class);
		HttpServletResponse response = nativeRequest.getNativeResponse(HttpServletResponse.class);

		// The plugin list is fetched on the first call, kept in a static field and reused for
		// every later call.
		if(infs == null){
			infs = PluginManager.getInstance().getPlugins();
		}
		// Plugins are asked in list order with the parameter's type, and the first non-null
		// instance wins. UNRESOLVED tells Spring to fall back to its other argument resolution.
		for(PluginInf inf : infs){
			Object instance = inf.argumentAspect(request,response,clazz);
			if(instance != null) return instance;
		}
		return WebArgumentResolver.UNRESOLVED;
	}
}
