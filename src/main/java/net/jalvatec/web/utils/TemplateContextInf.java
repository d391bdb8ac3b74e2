package net.jalvatec.web.utils;

import org.apache.velocity.VelocityContext;

/**
 * Interface for template context filling
 * 
 */
public interface TemplateContextInf {
	/**
	 * Fill Velocity context
	 * 
	 * @param ctx
	 */
	void fillContext(VelocityContext ctx);
}
