/*
 * Core plugin that prepares shared application state at startup and adds common values to each
 * page model. startup runs its steps in a fixed order with authorization turned off. License texts
 * go into CachedManager and the system suffix into Public.Suffix. Every module's fields are
 * registered as metadata and committed, and the debug and optional full-text consumers are added
 * to EventManager. For each request it copies language strings and site URLs into the model, and
 * it can supply a Context for Context-typed arguments.
 */
package net.jalvatec.web.plugin;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.jalvatec.web.common.Constants;
import net.jalvatec.web.common.IrpModelAndView;
import net.jalvatec.web.common.Public;
import net.jalvatec.web.consumer.DebugConsumer;
import net.jalvatec.web.consumer.FulltextConsumer;
import net.jalvatec.web.logic.CachedManager;
import net.jalvatec.web.logic.Field;
import net.jalvatec.web.logic.FulltextIndexerInf;
import net.jalvatec.web.logic.MetadataManager;
import net.jalvatec.web.logic.Module;
import net.jalvatec.web.logic.ModuleFactory;
import net.jalvatec.web.logic.event.EventManager;
import net.jalvatec.web.utils.Utility;

import org.apache.log4j.Logger;
import org.dspace.authorize.AuthorizeException;
import org.dspace.content.NonUniqueMetadataException;
import org.dspace.core.Context;

/**
 * Class FrameworksPlugin
 */
public class FrameworksPlugin extends AbstactPlugin {

	private static final Logger log = Logger.getLogger(FrameworksPlugin.class);
	
	@Override
	public String getName() {
		return "Frameworks Plugin";
	}

	@Override
	public boolean startup(Context context) {
		// Authorization is turned off so metadata registration can run without a user. The finally
		// block restores the previous state even when a step throws.
		context.turnOffAuthorisationSystem();
		try {
			// The && short-circuits, so the first step that returns false skips every later one.
			// Each of the caught checked exceptions ends startup with false.
			return scanLicenses()
				&& getPublicSuffix()
				&& scanMetadataFields(context)
				&& initDebugEvent()
				&& initFulltext();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} catch (AuthorizeException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (NonUniqueMetadataException e) {
			e.printStackTrace();
			return false;
		} finally {
			context.restoreAuthSystemState();
		}
	}
	
	/**
	 * Any failure here, including a missing bean, is only logged. Because this always returns
	 * true, startup goes on.
	 */
	private boolean initFulltext() {
		try {
			FulltextIndexerInf indexer = (FulltextIndexerInf) Public.Context.getBean("FulltextIndexer");
			if (indexer.getEnable()) {
				EventManager.getInstance().addConsumer(
						new FulltextConsumer());
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return true;
	}

	/**
	 * Collects the raw fields of every module named by ModuleFactory, registers each one, then
	 * commits once. An exception from registration skips the commit and propagates to startup.
	 */
	private boolean scanMetadataFields(Context context)
			throws SQLException, AuthorizeException, IOException,
			NonUniqueMetadataException {
		List<String> moduleNames = ModuleFactory.getModules();
		List<Module> modules = new ArrayList<Module>();
		for (String moduleName : moduleNames) {
			modules.add(ModuleFactory.getModule(moduleName));
		}
		
		List<Field> allFields = new ArrayList<Field>();
		for (Module module : modules) {
			allFields.addAll(module.getRawFields());
		}

		for (Field field : allFields) {
			MetadataManager.registerMetadataField(context, field);
		}

		context.commit();

		return true;
	}

	private boolean getPublicSuffix() {
		Public.Suffix = Utility.getSystemConfig().getSuffix();
		return true;
	}

	private boolean initDebugEvent() {
		EventManager.getInstance().addConsumer(new DebugConsumer());
		return true;
	}

	private boolean scanLicenses() {
		HashMap<String, String> licenses = new HashMap<String, String>();
		// License files are read from the config directory under Public.DspacePath.
		String path = Public.DspacePath + File.separator + "config";
		File dir = new File(path);
		File[] files = dir.listFiles();
		try {
			for (File file : files) {
				String name = file.getName();
				if (name.endsWith(".license")) {
					Utility.printInfo("- License " + name + " loading");

					String content = Utility.file2String(
							file.getAbsolutePath(), "utf-8");
					// Strips the 8-character ".license" suffix, so "default.license" is cached
					// under "default".
					licenses.put(name.substring(0, name.length() - 8), content);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file ends the scan with false. No licenses are cached, and since this
			// step runs first, startup stops here.
			return false;
		}
		CachedManager.setValue(Constants.LICENSE, licenses);
		return true;
	}

	@Override
	public String getDescription() {
		return "Frameworks";
	}

	@Override
	public boolean fillContext(Context context, HttpServletRequest request,
			IrpModelAndView model) {
		@SuppressWarnings("unchecked")
		Map<String, String> langs = (Map<String, String>) request
				.getAttribute(Constants.SESSION_LANGUAGE_ATTR);
		// Copies the language map stored on the request under SESSION_LANGUAGE_ATTR into the
		// model.
		model.addAllObjects(langs);

		model.addObject(Constants.TEMPLATE_SHARE_URL, request.getContextPath());
		model.addObject(Constants.TEMPLATE_SHARE_FULLURL, Utility.getFullURI(request));
		model.addObject(Constants.TEMPLATE_SHARE_PROJECT, Public.ProjectName);
		return true;
	}

	@Override
	public Object argumentAspect(HttpServletRequest request, HttpServletResponse response, Class<?> argumentClazz) {
		// Only Context arguments are served, through Utility.obtainContext. Other types, and a
		// SQLException, give null.
		if (argumentClazz.equals(Context.class)) {
			try {
				return Utility.obtainContext(request);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
}
