/*
 * Gives static access to the servlet request that Spring has bound to the current thread.
 */
package top.lww0511.redislock.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class HttpContextUtils {

	/**
	 * Throws NullPointerException when no request is bound to this thread, and ClassCastException
	 * when the attributes are not servlet-based.
	 */
	public static HttpServletRequest getHttpServletRequest() {
		return ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
	}

}
