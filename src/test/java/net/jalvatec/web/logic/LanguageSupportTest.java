/*
 * Checks that the language files loaded when the webapp starts resolve keys by locale, both
 * through LanguageSupport directly and through Utility.getText. getText accepts either a locale
 * name or a request.
 */
package net.jalvatec.web.logic;

import static org.junit.Assert.assertEquals;

import net.jalvatec.Installation;
import net.jalvatec.web.utils.Utility;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class LanguageSupportTest {

	@Test
	public void pluginLanguageFilesGiveKeysPerLocale() throws Exception {
		Installation.startWebapp();
		assertEquals("Home", LanguageSupport.getInstance().getLocal("en", "__home"));
		assertEquals("首页", Utility.getText("zh_CN", "__home"));
		// A key that has no text gives a message naming that key instead of null.
		assertEquals("Language resource not found[__missing]", Utility.getText("en", "__missing"));

		MockHttpServletRequest request = new MockHttpServletRequest();
		// Only the Accept-Language header picks the locale here; zh-CN is chosen, giving the same
		// text as "zh_CN".
		request.addHeader("Accept-Language", "zh-CN,zh;q=0.8");
		assertEquals("首页", Utility.getText(request, "__home"));
	}
}
