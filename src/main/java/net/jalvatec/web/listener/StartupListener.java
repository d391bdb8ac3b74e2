/*
 * Web application lifecycle hook. At startup it prints a banner and builds the DSpace and Spring
 * environment from the core init parameter and the webapp root. It then loads the persisted
 * session total into Public.AllCount and starts plugins. At shutdown it writes that total back
 * under the same name and releases plugins.
 */
package net.jalvatec.web.listener;

import java.sql.SQLException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import net.jalvatec.App;
import net.jalvatec.web.common.Constants;
import net.jalvatec.web.common.Public;
import net.jalvatec.web.logic.CachedManager;
import net.jalvatec.web.utils.BuildEnv;
import net.jalvatec.web.utils.Environment;
import net.jalvatec.web.utils.Utility;
import net.jalvatec.web.utils.WebappPath;

public class StartupListener implements ServletContextListener {
	
	public void contextDestroyed(ServletContextEvent sce) {
		try {
			CachedManager.storeIntToDBcached("total", Public.AllCount);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached even if storing fails, since the SQLException is caught above.
		BuildEnv.releasePlugins();
	}

	private void printTitle(){
		Utility.printInfo();
		Utility.printInfo("-----------------------");
		Utility.printInfo(String.format("IRP %s", App.IRPVERSION));
		Utility.printInfo("-----------------------");
		Utility.printInfo();
	}
	
	public void contextInitialized(ServletContextEvent sce) {
		printTitle();
		Utility.printInfo(String.format("IRP %s startup...", App.IRPVERSION));
		
		Environment env = new Environment();
		
		BuildEnv
		.buildEnv(env
				.setDSpace(sce.getServletContext().getInitParameter(
						"core"))
				.setWebappPath(WebappPath.getRootPath())
				.setSpringConfig(Constants.SPRING_MVC_CONFIG));
		
		try {
			// Reading the total opens a DSpace Context, so it comes after buildEnv; failing to
			// open one leaves the total at 0.
			Public.AllCount = CachedManager.getIntFromDBcached("total", 0);
		} catch (SQLException e) {
			e.printStackTrace();
			Public.AllCount = 0;
		}
		
		BuildEnv.buildPlugins();
	}
}
