/*
 * Static helpers for a web layer built on DSpace and Spring MVC: they read request parameters,
 * settle the user's locale, keep one DSpace Context per request, render Velocity templates, manage
 * an item's license, files and thumbnails, convert between files, streams and strings, and run SQL
 * scripts. The helpers share state through the request attribute "dspace.context", the session
 * attributes "locale", "OriginalURL" and "dspace.current.user.id", a lazily fetched Velocity
 * configurer and a fixed table of language tags. Some calls depend on order: a URL pushed with
 * pushOriginalURL is read back once by popOrignalURL, and processViewer only acts after
 * obtainViewer has put a ViewerConfig into the model. A Context that obtainContext creates belongs
 * to the caller, who must release it; cleanContext aborts it.
 */
package net.jalvatec.web.utils;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.jalvatec.web.common.Public;
import net.jalvatec.web.config.SystemConfig;
import net.jalvatec.web.controller.ResourceController;
import net.jalvatec.web.logic.Authenticate;
import net.jalvatec.web.logic.LanguageSupport;
import net.jalvatec.web.logic.ViewerConfig;
import net.jalvatec.web.logic.access.AccessControlInf;
import net.jalvatec.web.logic.access.AccessControlManger;
import net.jalvatec.web.logic.event.EventServiceImpl;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.dspace.authorize.AuthorizeException;
import org.dspace.authorize.AuthorizeManager;
import org.dspace.content.Bitstream;
import org.dspace.content.BitstreamFormat;
import org.dspace.content.Bundle;
import org.dspace.content.Collection;
import org.dspace.content.Community;
import org.dspace.content.DCValue;
import org.dspace.content.DSpaceObject;
import org.dspace.content.FormatIdentifier;
import org.dspace.content.Item;
import org.dspace.core.ConfigurationManager;
import org.dspace.core.Constants;
import org.dspace.core.Context;
import org.dspace.eperson.EPerson;
import org.dspace.eperson.Group;
import org.dspace.handle.HandleManager;
import org.dspace.services.EventService;
import org.dspace.storage.rdbms.DatabaseManager;
import org.dspace.storage.rdbms.TableRow;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.velocity.VelocityConfigurer;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 实用工具类
 */
public class Utility {
	/**
	 * 该变量隐含了所用的Viewer的名称
	 */
	private final static  String VIEWER_NAME = "viewer";
	
	/** 日志实例 */
	private static Logger log = Logger.getLogger(Utility.class);

	/** 模版配置变量 */
	private static VelocityConfigurer config = null;

	/**
	 * Maps a lower-cased first Accept-Language entry to a locale name; getLocale uses it, and any
	 * tag not listed falls back to the default locale.
	 */
	private static HashMap<String, String> languageMap = new HashMap<String, String>();
	
	/**
	 * 初始化语言映射表
	 */
	static {
		languageMap.put("zh-cn", "zh_CN");
		languageMap.put("zh", "zh_CN");
		languageMap.put("en-us", "en");
		languageMap.put("en-gb", "en");
	}

	/**
	 * @param path
	 *            配置文件的路径，相对于程序的类路径 加载配置文件，首先从类路径中查找配置文件路径，如果找到该路径，返回加载配置信息是返回配置信息对象，否则返回null
	 * @return 配置属性对象
	 */
	public static Properties loadProperties(final String path) {
		// Returns null only when the resource is absent; if load fails partway, the partly filled
		// Properties object is still returned, because it was created before load.
		InputStream in = null;
		Properties prop = null;

		// A missing leading slash is added, so "cfg.properties" and "/cfg.properties" both resolve
		// from the classpath root rather than from this class's package.
		try {
			in = Utility.class.getResourceAsStream(path
					.startsWith("/") ? path : "/" + path);
			if (in != null) {
				prop = new Properties();
				prop.load(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
			debug(e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					debug(e.getMessage());
				}
			}
		}

		return prop;
	}

	public static String getStringFromRequest(final HttpServletRequest request,
			final String name, final String defaultValue) {
		// Only the first value of a repeated parameter is read, and surrounding whitespace is
		// removed; an absent parameter gives defaultValue without trimming.
		String result = request.getParameter(name);
		return result == null ? defaultValue : result.trim();
	}

	public static int getIntegerFromRequest(final HttpServletRequest request,
			final String name, final int defaultValue) {
		// The raw value is not trimmed, so " 5" fails to parse and yields defaultValue, as does
		// any non-numeric text or a number outside the int range.
		String result = request.getParameter(name);
		if (result == null) {
			return defaultValue;
		}

		try {
			return Integer.valueOf(result);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 获取Servlet中以特定字符串开头的参数值集合对象
	 */
	public static List<String> getStringsFromRequest(
			final HttpServletRequest request, final String startsWith) {
		// Values come from parameters whose names start with the prefix, in the container's
		// enumeration order; each entry is the first value of that parameter, trimmed.
		List<String> result = new ArrayList<String>();
		Enumeration enm = request.getParameterNames();
		while (enm.hasMoreElements()) {
			String name = (String) enm.nextElement();
			if (name.startsWith(startsWith)) {
				result.add(request.getParameter(name).trim());
			}
		}
		return result;
	}

	/**
	 * 获取HTTPSERVLET中以特定字符串开头的参数名称集合对象
	 */
	public static List<String> getNamesFromRequest(
			final HttpServletRequest request, final String startsWith) {
		// Collects names, not values, so callers can pair this list with getParameter or with
		// getStringsFromRequest.
		List<String> result = new ArrayList<String>();
		Enumeration enm = request.getParameterNames();
		while (enm.hasMoreElements()) {
			String name = (String) enm.nextElement();
			if (name.startsWith(startsWith)) {
				result.add(name);
			}
		}
		return result;
	}

	/**
	 * 获取DOM节点的指定属性
	 */
	public static String getAttribute(final Node node,
			final String attribute) {
		// An attribute that is absent comes back as the empty string.
		return getAttribute(node, attribute, "");
	}

	/**
	 * 获取DOM节点的指定属性
	 */
	public static String getAttribute(final Node node,
			final String attribute, final String value) {
		// Attributes are scanned in order and the first whose name matches exactly wins; its value
		// is trimmed before it is returned.
		NamedNodeMap nl = node.getAttributes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node p = nl.item(i);
			if (p.getNodeName().equals(attribute)) {
				return p.getNodeValue().trim();
			}
		}

		return value;
	}

	/**
	 * 通过模板获取内容
	 */
	public static String getContentFromTemplate(final String template,
			final Map<String, ?> maps, final TemplateContextInf inf) {
		// The configurer is fetched from the Spring context on first use and cached in the static
		// field for all later calls, so Public.Context must be set before the first render.
		if (config == null) {
			config = (VelocityConfigurer) Public.Context
					.getBean("velocityConfigurer");
		}

		try {
			// The filler fills this context first; the map given to the outer VelocityContext is
			// checked before it, so a key present in both resolves to the map's value.
			VelocityContext context = new VelocityContext();
			if (inf != null) {
				inf.fillContext(context);
			}

			StringWriter sw = new StringWriter();
			// Public.Suffix is appended only when the name lacks it, so callers may pass names
			// with or without the template extension.
			if (!template.endsWith(Public.Suffix)) {
				config.getVelocityEngine().mergeTemplate(
						template + Public.Suffix, new VelocityContext(maps, context), sw);
			} else {
				config.getVelocityEngine().mergeTemplate(
						template, new VelocityContext(maps, context), sw);
			}
			return sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			return "";
		}
	}

	/**
	 * 获取所以的许可证声明,返回的是许可的名称
	 */
	public static List<String> getLincences() {
		List<String> result = new ArrayList<String>();
		// Lists the config folder under Public.DspacePath; every file ending in ".license" counts
		// as one license.
		String folderPath = Public.DspacePath + File.separator + "config";
		File folder = new File(folderPath);
		File[] files = folder.listFiles();
		for (File file : files) {
			String fileName = file.getName();
			if (fileName.endsWith(".license")) {
				// Eight characters are cut, the length of ".license", so "default.license" gives
				// "default".
				result.add(fileName.substring(0, fileName.length() - 8));
			}
		}

		return result;
	}

	/**
	 * 通过许可证的名称获取许可证内容
	 */
	public static String getLincence(final String name) throws IOException {
		// The name is appended to the path as given, then read as UTF-8; a license with no file
		// comes back as null from file2String.
		String filePath = Public.DspacePath + File.separator + "config"
				+ File.separator + name + ".license";
		return Utility.file2String(filePath, "utf-8");
	}

	/**
	 * 通过Handle查找Collection
	 */
	public static Collection getCollectionByHandle(final Context context,
			final String handle) throws Exception {
		// Returns null both when the handle does not resolve and when it resolves to some other
		// kind of object.
		DSpaceObject dso = HandleManager.resolveToObject(context, handle);
		if (dso != null && dso instanceof Collection) {
			return (Collection) dso;
		}

		return null;
	}

	/**
	 * 通过Handle查找Community
	 */
	public static Community getCommunityByHandle(final Context context,
			final String handle) throws Exception {
		// Same resolution as getCollectionByHandle, filtered to communities instead.
		DSpaceObject dso = HandleManager.resolveToObject(context, handle);
		if (dso != null && dso instanceof Community) {
			return (Community) dso;
		}

		return null;
	}

	/**
	 * 拆分元数据字符串,最多拆成三段,从左至又分别是shema,element,qualifier
	 */
	public static String[] splitMetadata(final String metaKey) {
		// The "dc" in the schema slot is overwritten by the first segment, so it only holds when
		// the key is empty. "dc.title" gives {"dc","title",null}, "title" gives
		// {"title",null,null}, and "a.b.c.d" keeps only a, b and c.
		String[] result = new String[] { "dc", null, null };
		String[] metas = metaKey.split("\\.");
		int len = metas.length > 3 ? 3 : metas.length;
		for (int i = 0; i < len; i++) {
			result[i] = metas[i];
		}

		return result;
	}

	/**
	 * 获取dspacePase中的指定论文的元数据
	 */
	public static String getDCVlaue(final Item item, final String dc,
			final String defaultValue) {
		// Only the first value is returned; an item with no such field gives defaultValue.
		DCValue[] dcs = item.getMetadata(dc);
		if (dcs == null || dcs.length == 0) {
			return defaultValue;
		} else {
			return dcs[0].value;
		}
	}

	/**
	 * 获取dspacePase中的指定论文的元数据
	 */
	public static List<String> getDCValues(final Item item, final String dc) {
		List<String> result = new ArrayList<String>();
		DCValue[] dcs = item.getMetadata(dc);
		// All values are kept in the order getMetadata returns them.
		for (DCValue dcv : dcs) {
			result.add(dcv.value);
		}

		return result;
	}

	/**
	 * 获取完整的服务器访问地址，最后不带“/”
	 */
	public static String getFullURI(HttpServletRequest request) {
		return request.getScheme()
				+ "://"
				+ request.getServerName()
				+ (request.getServerPort() == 80 ? "" : (":" + request
						.getServerPort())) + request.getContextPath();
	}

	/**
	 * 将utf-8编码格式的字符文件转换成字符串
	 */
	public static String file2String(String filePath) throws IOException {
		return file2String(filePath, "utf-8");
	}

	/**
	 * 将指定编码格式的字符文件转换成字符串
	 */
	public static String file2String(String filePath, final String encoding)
			throws IOException {
		File file = new File(filePath);
		// A missing file gives null rather than an exception; other read errors are thrown to the
		// caller.
		if (!file.exists()) {
			return null;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// The whole file is buffered in memory before it is decoded, so a multi-byte character
			// is never split across reads.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			FileCopyUtils.copy(fis, bos);
			byte[] buffer = bos.toByteArray();
			bos.close();
			return new String(buffer, encoding);
		} finally {
			if (fis != null) {
				fis.close();
			}
		}

	}

	/**
	 * 将字符串以utf-8编码写入文件
	 */
	public static void string2File(String str, String filePath)
			throws IOException {
		string2File(str, filePath, "utf-8");
	}

	/**
	 * 将字符串以指定编码写入文件
	 */
	public static void string2File(String str, String filePath,
			final String encoding) throws IOException {
		FileOutputStream fos = null;
		try {
			// The file is created or truncated, so earlier content is replaced, not appended to.
			fos = new FileOutputStream(filePath);
			byte[] buffer = str.getBytes(encoding);
			fos.write(buffer);
			fos.flush();
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * 原始访问地址标志
	 */
	private static final String ORIGINALURL = "OriginalURL";

	/**
	 * 保存原始的访问地址,并保存在Session中
	 */
	public static void pushOriginalURL(HttpServletRequest request) {
		// The query string is added back only when it is present and non-empty, giving a URL that
		// can be used to redirect to the same request later.
		String query = request.getQueryString();

		// 生成当前访问的URL地址
		final String oldUrl = request.getRequestURL().toString()
				+ (query != null && !query.equals("") ? "?" + query : "");

		// The stored URL is replaced on each push; only the latest one can be popped.
		request.getSession(true).setAttribute(ORIGINALURL, oldUrl);
	}

	/**
	 * 获取前面保存的原始访问地址
	 */
	public static String popOrignalURL(HttpServletRequest request) {
		// getSession(true) makes sure a session exists, so the getSession(false) below cannot
		// return null here.
		String oldUrl = (String) request.getSession(true).getAttribute(
				ORIGINALURL);
		if (oldUrl != null) {
			// The value is removed once read, so a second pop returns null until another push.
			request.getSession(false).removeAttribute(ORIGINALURL);
		}

		return oldUrl;
	}

	/**
	 * 获取请求中已经存在的Context对象，不存在时不新建
	 */
	public static Context obtainContext(final HttpServletRequest request)
			throws SQLException {
		// May return null, or a Context that is no longer valid, because creation is turned off.
		return obtainContext(request, false);
	}

	/**
	 * 获取Context对象，如果对象已经存在，则返回已经存在的对象，如果对象不存在且允许创建，则新建一个该对象,并设置为请求的属性 对该对象内部新建的Context,还应该由外部调用程序去释放。
	 */
	public static Context obtainContext(final HttpServletRequest request,
			final boolean createNotExists) throws SQLException {
		// One Context is shared per request through this attribute, so every helper called while
		// handling the request sees the same database session.
		Context c = (Context) request
				.getAttribute("dspace.context");

		// A new Context is built only when creation is allowed and the cached one is missing or
		// invalid; otherwise the cached value, which may be null, is returned unchanged.
		if (createNotExists && (c == null || !c.isValid())) {
			c = new Context();

			// 从登录信息中把用户信息移到Context中
			// 这是确保既使Context在中途断掉了，重建Context也能利用前面已经获取的信息来重建
			HttpSession session = request.getSession();
			// The user id kept in the session lets a rebuilt Context take back the logged-in user
			// without asking for credentials again.
			Integer userID = (Integer) session
					.getAttribute("dspace.current.user.id");

			// 如果用户信息存在
			if (userID != null) {
				EPerson e = EPerson.find(c, userID.intValue());
				c.setCurrentUser(e);
				Authenticate.loggedIn(c, request, e);
				log.info(e.getEmail() + " login.");
			}

			// 将获取的Context放到请求参数中，并且由上层调用负责释放
			request.setAttribute("dspace.context", c);
			return c;
		}

		return c;
	}

	/**
	 * 清楚原来已经获取的Context对象
	 */
	public static void cleanContext(HttpServletRequest request)
			throws SQLException {
		// Uses the lookup that does not create, so cleaning a request with no Context only removes
		// the attribute.
		Context context = obtainContext(request);
		// 如果context是有效的，则abort该Context
		if (context != null && context.isValid()) {
			context.abort();
		}

		// 在请求参数中删除该Context
		request.removeAttribute("dspace.context");
	}

	/**
	 * 获取默认的locale
	 */
	public static String getDefaultLocale() {
		return ConfigurationManager.getProperty("default.locale");
	}

	/**
	 * 根据请求参数来获取本地化
	 */
	public static String getLocale(HttpServletRequest request) {
		// Without a request the configured "default.locale" is used; with one, the order is: the
		// session's "locale", then the logged-in user's language, then the Accept-Language header,
		// then the default.
		if (request == null) {
			return getDefaultLocale();
		} else {
			HttpSession session = request.getSession(true);
			String locale = (String) session.getAttribute("locale");

			if (locale != null) {
				return locale;
			}

			// 如果登录了，获取登录用户的语言设置
			Object obj = session.getAttribute("dspace.current.user.id");
			if (obj != null) {
				EPerson e = null;
				try {
					// Only an existing Context is used, so the user's language counts only when
					// some earlier step has already set a Context on the request.
					Context context = obtainContext(request);
					if (context != null) {
						e = context.getCurrentUser();
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
					log.error(ex.getMessage(), ex);
				}

				if (e != null) {
					String lang = e.getLanguage();
					if (lang != null) {
						return lang;
					}
				}
			}

			String lang = request.getHeader("Accept-Language");
			if (lang != null) {
				// Only the first entry is looked up, including any ";q=" suffix. "en-US,en;q=0.8"
				// gives "en-us", which maps to "en"; "zh-CN;q=0.9" is not in the map and falls
				// back to the default locale.
				String[] langs = lang.split(",");
				if (langs.length > 0) {
					locale = languageMap.get(langs[0].toLowerCase());
				} else {
					locale = languageMap.get(lang.toLowerCase());
				}

				if (locale == null) {
					locale = getDefaultLocale();
				}

				return locale;
			}

			return getDefaultLocale();
		}
	}

	/**
	 * 将指定的本地化字符串对象保存的请求的用户参数中，以方便以后访问本地化字符串内容
	 */
	public static void setLocale(HttpServletRequest request, String lang) {
		// A value stored here takes priority over every other source in getLocale for the rest of
		// the session.
		request.getSession(true).setAttribute("locale", lang);
	}

	/**
	 * 获取本地化字符串
	 */
	public static String getText(final HttpServletRequest request,
			final String key) {
		// The locale is worked out for every lookup; a missing key gives a visible placeholder
		// naming the key, never null.
		String lang = getLocale(request);
		String value = LanguageSupport.getInstance().getLocal(lang, key);
		return value == null ? "Language resource not found[" + key + "]"
				: value;
	}

	/**
	 * 获取本地化字符串
	 */
	public static String getText(final String lang, final String key) {
		String value = LanguageSupport.getInstance().getLocal(lang, key);
		return value == null ? "Language resource not found[" + key + "]"
				: value;
	}

	/**
	 * 在调试模式下，将字符串输出到标准输出，测试用
	 */
	public static void debug(final String info) {
		// Prints only while Public.isDebug is set; output goes to standard output, not to the log.
		if (Public.isDebug) {
			System.out.println("- [debug] " + info);
		}
	}

	public static void printInfo() {
		printInfo(null);
	}

	public static void printInfo(final String info) {
		// Null or empty text prints a blank line; anything else gets a "- " prefix.
		if (info == null || info.length() == 0) {
			System.out.println();
		} else {
			System.out.println("- " + info);
		}
	}

	/**
	 * 获取系统配置文件
	 */
	public static SystemConfig getSystemConfig() {
		// Looks up the "sysConfig" bean on each call, so Public.Context must already be set.
		return (SystemConfig) Public.Context.getBean("sysConfig");
	}

	/**
	 * 转换流为字符串，测试闲用
	 */
	public static String convertFromStream(InputStream input, String encoding)
			throws IOException {

		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		int len;
		// Reads to the end of the stream without closing it; closing stays with the caller.
		while ((len = input.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}

		buffer = out.toByteArray();
		return new String(buffer, encoding);
	}

	/**
	 * 使用字符串拆分，并且支持多个分隔符拆分
	 */
	private static final String SPLIT_CHAR = ";";

	/**
	 * Each separator character is first turned into ";" with a literal replace, so a single split
	 * covers all of them. Content "a,b;c" with separators ",;" becomes "a;b;c" and then
	 * {"a","b","c"}; String.split drops trailing empty pieces.
	 */
	public static String[] splitBySplits(String content, String split) {
		String temp = content;
		for (int i = 0; i < split.length(); i++) {
			String sp = String.valueOf(split.charAt(i));
			if (!sp.equals(SPLIT_CHAR)) {
				temp = temp.replace(sp, SPLIT_CHAR);
			}
		}

		return temp.split(SPLIT_CHAR);
	}

	/**
	 * 判断一个时间点是否是当天的日期
	 */
	public static boolean isSameDate(Date date) {
		if (date == null) {
			return false;
		}

		// Today's year, month and day come from the default time zone and are compared with the
		// same fields of the date; getYear counts from 1900, hence the added 1900.
		Calendar c = Calendar.getInstance();
		final int year = c.get(Calendar.YEAR);
		final int month = c.get(Calendar.MONTH);
		final int day = c.get(Calendar.DAY_OF_MONTH);

		return year == date.getYear() + 1900 && month == date.getMonth()
				&& day == date.getDate();
	}

	/**
	 * 允许从经过反向代理的过来的请求中获取IP
	 */
	public static String getRealRemoteAddr(HttpServletRequest request) {
		// Headers set by a reverse proxy come first; X-Forwarded-For is returned as it stands, so
		// it may hold several comma-separated addresses.
		String ip = request.getHeader("X-Real-IP");
		if (ip != null) {
			return ip;
		}

		ip = request.getHeader("X-Forwarded-For");
		if (ip != null) {
			return ip;
		}

		return request.getRemoteAddr();
	}

	/**
	 * 拷贝指定的流对象
	 */
	public static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		// The whole input is buffered in memory and then written in one go; neither stream is
		// closed here.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}

		out.write(bos.toByteArray());
	}

	/**
	 * 获取HttpServletRequest的writer编码采用uft-8
	 */
	public static PrintWriter getMimeTypeWriter(HttpServletResponse response,
			final String type) throws IOException {
		// Sets UTF-8 both as the response encoding and in the Content-Type, before getWriter,
		// since the writer's encoding is fixed when it is obtained.
		response.setCharacterEncoding("utf-8");
		response.setContentType(type + ";charset=utf-8");
		return response.getWriter();
	}

	/**
	 * 获取JSON格式输出的Writer
	 */
	public static PrintWriter getJsonWriter(HttpServletResponse response)
			throws IOException {
		return getMimeTypeWriter(response, "application/json");
	}

	/**
	 * 获取script格式输出的Writer
	 */
	public static PrintWriter getScriptWriter(HttpServletResponse response)
			throws IOException {
		return getMimeTypeWriter(response, "text/javascript");
	}

	/**
	 * 获取普通文本格式输出的Writer
	 */
	public static PrintWriter getPlainWriter(HttpServletResponse response)
			throws IOException {
		return getMimeTypeWriter(response, "text/plain");
	}

	/**
	 * 获取DSpace的web支持的本地化语言支持集合，数组已trim()
	 */
	public static String[] getSupportedLanguages() {
		// The comma-separated setting is split and each entry trimmed; when the setting is absent,
		// the result is a one-element array holding the default locale.
		String localesSetting = ConfigurationManager
				.getProperty("webui.supported.locales");

		String[] locales = null;
		if (localesSetting == null) {
			locales = new String[] { getDefaultLocale() };
		} else {
			locales = localesSetting.split(",");
		}

		String[] result = new String[locales.length];
		for (int i = 0; i < locales.length; i++) {
			result[i] = locales[i].trim();
		}

		return result;
	}

	/**
	 * 获取调用当前方法的函数栈
	 */
	public static List<String> getCallstackInfo() {
		// Since frame 0 is dropped, the first entry here is this no-argument overload itself.
		return getCallstackInfo(-1);
	}

	/**
	 * 获取调用当前方法的函数栈
	 */
	public static List<String> getCallstackInfo(int deep) {
		// The stack of a new Throwable starts at this method, which is why frame 0 is removed in
		// both branches.
		Throwable ex = new Throwable();
		StackTraceElement[] stackElements = ex.getStackTrace();
		List<String> result = new ArrayList<String>();

		if (deep == -1) {
			for (StackTraceElement ste : stackElements) {
				String callInfo = ste.getClassName() + ":" + ste.getMethodName();
				result.add(callInfo);
			}

			// 去除当前调用函数栈
			if (result.size() > 0) {
				result.remove(0);
			}
		} else {
			// 包含了当前方法
			int realdeep = deep + 1;
			realdeep = realdeep > stackElements.length ? stackElements.length
					: realdeep;
			for (int i = 0; i < realdeep; i++) {
				StackTraceElement ste = stackElements[i];
				String callInfo = ste.getClassName() + ":" + ste.getMethodName();
				result.add(callInfo);
			}

			// 去除当前调用函数栈
			if (result.size() > 0) {
				result.remove(0);
			}
		}

		return result;
	}

	/**
	 * 拼接字符串集合对象中的元素，形成一个单一的字符串，类似C#语言中中字符串拼接含义
	 */
	public static String join(List<String> strs, String split) {
		// The separator goes only between elements: an empty list gives "" and {"a","b"} with ","
		// gives "a,b".
		StringBuilder sb = new StringBuilder();

		boolean isfirst = true;
		for (String str : strs) {
			if (isfirst) {
				sb.append(str);
				isfirst = false;
			} else {
				sb.append(split).append(str);
			}
		}

		return sb.toString();
	}

	/**
	 * 
	 * 拼接字符串数组中的元素，形成一个单一的字符串，类似C#语言中中字符串拼接含义
	 * 
	 */
	public static String join(String[] strs, String split) {
		// Same joining rule as the List overload; a null element appends "null".
		StringBuilder sb = new StringBuilder();

		boolean isfirst = true;
		for (String str : strs) {
			if (isfirst) {
				sb.append(str);
				isfirst = false;
			} else {
				sb.append(split).append(str);
			}
		}

		return sb.toString();
	}

	/**
	 * 替换指定指定条目的许可证
	 */
	public static void replaceLicense(final Context context, final Item item,
			final String license) throws SQLException, AuthorizeException,
			IOException {
		// The first "LICENSE" bundle is used, or one is created, so the item always ends up with a
		// license bundle.
		Bundle[] bundles = item.getBundles("LICENSE");
		Bundle bundle = null;

		if (bundles != null && bundles.length != 0) {
			bundle = bundles[0];
		} else {
			bundle = item.createBundle("LICENSE");
		}

		Bitstream[] bits = bundle.getBitstreams();
		// When a license already exists, the bundle's first bitstream is removed before the new
		// one is added; either way the new text is stored as UTF-8 with the "License" format and
		// name.
		if (bits != null && bits.length != 0) {
			bundle.removeBitstream(bits[0]);
			InputStream licenseStream = Utility.string2InputStream(license,
					"utf-8");
			BitstreamFormat bitstreamformat = BitstreamFormat
					.findByShortDescription(context, "License");

			Bitstream bit = bundle.createBitstream(licenseStream);
			licenseStream.close();

			bit.setFormat(bitstreamformat);
			bit.setName("License");
			bit.update();
			bundle.update();
		} else {
			InputStream licenseStream = Utility.string2InputStream(license,
					"utf-8");
			BitstreamFormat bitstreamformat = BitstreamFormat
					.findByShortDescription(context, "License");
			Bitstream bit = bundle.createBitstream(licenseStream);
			licenseStream.close();

			bit.setFormat(bitstreamformat);
			bit.setName("License");
			bit.update();
			bundle.update();
		}

	}

	/**
	 * 向条目的ORIGINAL包中添加文件,如果是图片则同时生成缩略图
	 */
	public static void addBitstream(final Context context, final Item item,
			final String bitName, final InputStream in, final String descript)
			throws SQLException, AuthorizeException, IOException {
		boolean isImage = false;
		// Files go into the first "ORIGINAL" bundle, which is created when the item has none.
		Bundle[] bundles = item.getBundles("ORIGINAL");
		Bundle bundle = null;

		if (bundles != null && bundles.length != 0) {
			bundle = bundles[0];
		} else {
			bundle = item.createBundle("ORIGINAL");
		}

		Bitstream bit = bundle.createBitstream(in);
		// Images are detected only by a file-name extension, case-insensitive: .jpg, .jpeg, .png
		// or .gif.
		if (bitName.toLowerCase().endsWith(".jpg")
				|| bitName.toLowerCase().endsWith(".jpeg")
				|| bitName.toLowerCase().endsWith(".png")
				|| bitName.toLowerCase().endsWith(".gif")) {
			isImage = true;
		}

		// The name is set before the format is guessed from the bitstream.
		bit.setName(bitName);
		BitstreamFormat bitstreamformat = FormatIdentifier.guessFormat(
				context, bit);
		bit.setFormat(bitstreamformat);
		if (descript != null) {
			bit.setDescription(descript);
		}
		bit.update();
		bundle.update();

		// 生成缩略图,并以原文件的ID作为来源
		if (isImage) {
			// Thumbnail errors are logged and swallowed, so the original file stays added even if
			// no thumbnail is made.
			try {
				Bundle[] thumbBundles = item.getBundles("thumbnails");
				Bundle thumbBundle = null;
				if (thumbBundles != null && thumbBundles.length != 0) {
					thumbBundle = thumbBundles[0];
				} else {
					thumbBundle = item.createBundle("thumbnails");
				}

				InputStream bitIn = bit.retrieve();
				BufferedImage srcImg = ImageIO.read(bitIn);
				bitIn.close();
				// The image is scaled through ImageUtils with bounds 206 by 108; the stored
				// thumbnail keeps the original's name and format.
				int[] sizes = ImageUtils.getScaleSize(srcImg, 206, 108);
				BufferedImage destImg = ImageUtils.stratchImg(srcImg,
						sizes[0], sizes[1]);
				InputStream thumbIn = ImageUtils.store(destImg, bitName);

				Bitstream thumbbit = thumbBundle.createBitstream(thumbIn);
				// The thumbnail gets a READ policy for the group with id 0.
				AuthorizeManager.addPolicy(context, thumbbit, Constants.READ,
						Group.find(context, 0));
				thumbbit.setName(bit.getName());
				thumbbit.setFormat(bit.getFormat());
				// The original's id is stored as the thumbnail's source; removeBitstream finds the
				// thumbnail through this link.
				thumbbit.setSource(String.valueOf(bit.getID()));
				thumbbit.update();
				thumbBundle.update();
				thumbIn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}

		// The caller's stream is closed here after a successful add, but not when an earlier step
		// throws.
		in.close();
	}

	/**
	 * 删除指定文件,同时删除以该文件为来源的缩略图
	 */
	public static void removeBitstream(final Context context,
			final Bitstream bit) throws SQLException, AuthorizeException,
			IOException {
		Bundle[] bundles = bit.getBundles();
		// The bitstream is removed from every bundle that holds it, with each bundle saved in
		// turn.
		for (Bundle bundle : bundles) {
			bundle.removeBitstream(bit);
			bundle.update();
		}

		// querySingle yields one row, so one bitstream whose source equals this id is taken as the
		// thumbnail and removed from its bundles.
		TableRow tr = DatabaseManager.querySingle(context,
				"SELECT * FROM bitstream WHERE source=?",
				new Object[] { String.valueOf(bit.getID()) });
		if (tr != null) {
			int thumbId = tr.getIntColumn("bitstream_id");
			Bitstream thumb = Bitstream.find(context, thumbId);
			if (thumb != null) {
				Bundle[] thumbBundles = thumb.getBundles();
				for (Bundle thumbBundle : thumbBundles) {
					thumbBundle.removeBitstream(thumb);
					thumbBundle.update();
				}
			}
		}
	}

	/**
	 * Dspace中，将字符串转化成输入流的方法
	 */
	public static InputStream string2InputStream(String str, String encoding)
			throws UnsupportedEncodingException {
		return new ByteArrayInputStream(str.getBytes(encoding));
	}

	/**
	 * 执行SQL脚本文件初始化数据库
	 */
	public static void InitDBFromScript(String file) throws Exception {
		// Statements end at a ';' outside quotes and may span lines; "--" comments are stripped
		// first, even inside quotes. The reader uses the platform's default charset.
		FileInputStream fis = new FileInputStream(file);
		BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

		StringBuffer sql = new StringBuffer();
		String SQL = null;
		String line = null;
		Connection connection = null;
		Statement statement = null;

		try {
			connection = DatabaseManager.getConnection();
			// Auto-commit is on, so each statement is committed as soon as it runs and a later
			// failure does not undo earlier ones.
			connection.setAutoCommit(true);
			statement = connection.createStatement();
			boolean inquote = false; // if a quote was opened somewhere in the
										// stuff we're
			// buffering to create the statement
			while ((line = reader.readLine()) != null) {
				// remove -- comments
				// This code is quote-insensitive - if you have a comment
				// between quotes it will take it out.

				int commentStart = line.indexOf("--");
				String input = (commentStart != -1 ? line.substring(0,
						commentStart) : line);
				if (input.trim().equals("")) { // skip line if it has only
												// whitespace now
					continue;
				}
				// replace ;'s with spaces so they are separated from words
				sql.append(input.replace(';', ' '));
				sql.append(" "); // add whitespace in case we're con'ting lines
				// count quote open/close toggles on this line
				int index = 0;
				int count = 0;
				int inputlen = input.length();
				// Each single quote flips inquote, and the state carries over to the next line, so
				// a string literal spanning lines keeps the statement open.
				while ((index = input.indexOf("'", count)) != -1) {
					inquote = !inquote; // toggle it inquote
					// the index was a match...
					count = index + 1;
					// if we're at or past the end of the input, bail
					if (count >= inputlen) {
						break;
					}
				}

				// we are looking at a partial line from a SQL statement,
				// keep going...
				if (inquote) {
					continue;
				}

				// we are not in the middle of a quote, so is there
				// a semicolon on the line? if no, go to next line
				int endMarker = input.indexOf(";", index); // start from where
															// 'index' was left
															// (not 'count')
				if (endMarker == -1) {
					continue;
				}

				SQL = sql.toString();

				try {
					statement.execute(SQL);
				} catch (SQLWarning sqlw) {
					sqlw.printStackTrace();
				} catch (SQLException sqle) {
					String sqlmessage = sqle.getMessage();

					// only a drop of what does not exist and a statement without results are ignored
					boolean isDrop = (SQL != null)
							&& (sqlmessage != null)
							&& SQL.toUpperCase().startsWith("DROP")
							&& (sqlmessage.indexOf("does not exist") != -1);
					boolean isNoResults = (SQL != null)
							&& (sqlmessage != null)
							&& (SQL.toUpperCase().startsWith("CREATE VIEW") || SQL
									.toUpperCase().startsWith(
											"CREATE FUNCTION"))
							&& (sqlmessage.indexOf("No results were returned") != -1);
					if (!isDrop && !isNoResults) {
						throw sqle;
					}
				}
				// The buffer is reset only after a statement runs; lines still inside an open
				// statement keep building on it.
				sql = new StringBuffer();
				SQL = null;
			} // end of while
		} finally {
			if (statement != null) {
				statement.close();
			}
			if (connection != null) {
				connection.close();
			}
			fis.close();
		}
	}

	/**
	 * 检测是否有指定的权限，内部调用了AccessControlManger的相应方法
	 */
	public static ModelAndView checkAccessControl(
			List<AccessControlInf> infList, Context context,
			HttpServletRequest request, HttpServletResponse response,
			ResourceController controller) throws Exception {
		// A new manager is built for each check; what process returns is passed back unchanged.
		AccessControlManger acm = new AccessControlManger(infList, controller);
		return acm.process(context, request, response);
	}

	/**
	 * 获取事件服务对象
	 */
	public static EventService getEventService() {
		// Returns null until the Spring context has been set on Public.
		if (Public.Context == null) {
			return null;
		}

		return EventServiceImpl.getInstance();
	}

	/**
	 * 使用Spring框架来构造Context,配置文件使用给定的字符串路径
	 */
	public static ApplicationContext buildContext(String cfgPath) {
		// Each call builds and refreshes a new application context from the classpath location;
		// nothing is cached.
		return new ClassPathXmlApplicationContext(cfgPath);
	}

	/**
	 * 将日期格式化成索引中存放的日期
	 */
	private static Pattern onlyYearPattern = Pattern
			.compile("[0-9]{4}");
	/**
	 * The separator class matches '-', '/', '年' and, because of how the class is written, '|' as
	 * well.
	 */
	private static Pattern fullDateTimePattern = Pattern
			.compile("([0-9]{4})[-|/|年]([0-9]{1,2})[-|/|月]([0-9]{1,2})");
	private static Pattern shortDateTimePattern = Pattern
			.compile("([0-9]{4})[-|/|年]([0-9]{1,2})?");

	/**
	 * Every match gives a full-year range; only the year is kept. "2010-05-12" gives "[20100101 TO
	 * 20101231]", "2010年" matches the short pattern with the same result, "born 1999" gives the
	 * 1999 range, and text with no four-digit run is returned unchanged.
	 */
	public static String getValidDateSearchString(String dateStr) {
		Matcher m = fullDateTimePattern.matcher(dateStr);
		if (m.find()) {
			return String.format("[%s0101 TO %s1231]", m.group(1), m.group(1));
		}

		m = shortDateTimePattern.matcher(dateStr);
		if (m.find()) {
			return String.format("[%s0101 TO %s1231]", m.group(1), m.group(1));
		}

		m = onlyYearPattern.matcher(dateStr);
		if (m.find()) {
			return String.format("[%s0101 TO %s1231]", m.group(), m.group());
		}

		return dateStr;
	}

	/**
	 * 获取指定collection所在的Community
	 */
	public static Community getParentCommunity(Collection collection)
			throws SQLException {
		if (collection == null) {
			return null;
		}

		// Only the first community returned is used.
		Community[] cs = collection.getCommunities();
		if (cs != null && cs.length != 0) {
			return cs[0];
		}

		return null;
	}

	/**
	 * 初始化完整的Viewer属性设置
	 */
	public static void obtainViewer(ModelAndView model) {
		ViewerConfig vc = ViewerConfig.getInstance();
		// Stores the shared ViewerConfig under the key "viewer", where getViewer and processViewer
		// look for it.
		model.addObject(VIEWER_NAME, vc);
	}

	/**
	 * 获取ViewerConfig属性
	 */
	public static ViewerConfig getViewer(ModelAndView model) {
		// Null when obtainViewer has not run for this model.
		return (ViewerConfig) model.getModel().get(VIEWER_NAME);
	}

	/**
	 * 获取viewer配置信息并加载到当前页面的属性中
	 */
	public static void processViewer(String configName, Properties properties,
			ModelAndView model) {
		// The configName is read only when no Properties are given; a resource that is absent
		// leaves properties null and it is passed to load as is.
		if (properties == null) {
			properties = Utility.loadProperties(configName);
		}

		// 再加载文档服务配置信息
		ViewerConfig vc = getViewer(model);
		// Nothing is loaded when the model holds no viewer, so obtainViewer must run first; load
		// errors are only printed.
		if (vc != null) {
			try {
				vc.load(properties);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取指定的系统配置变量值
	 */
	public static String getSysConfigProperty(String key) {
		// The "sysConfig" bean is looked up on each call and the key is passed to its
		// getProperties.
		SystemConfig config = Utility.getSystemConfig();
		if (config == null) {
			return null;
		}

		return config.getProperties(key);
	}
}
