package net.jalvatec.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.jalvatec.web.plugin.AbstactPlugin;
import net.jalvatec.web.plugin.Plugin;

import org.dspace.core.Context;

/**
 * Test plugins: this one is named in the tests' plugins.properties and brings the language files
 * sample_LOCALE.properties; Annotated is found by the @Plugin scan.
 */
public class SamplePlugin extends AbstactPlugin {

	/**
	 * This list is shared by every instance and every test. It gets one "name step" entry per
	 * transmit, e.g. "Sample Plugin 2".
	 */
	public static final List<String> transmitted = new ArrayList<String>();

	public String getName() {
		return "Sample Plugin";
	}

	public String getLangResourcePrefix() {
		return "sample";
	}

	public void transmit(Context context, Properties propeties, int step) {
		transmitted.add(getName() + " " + step);
	}

	@Plugin
	public static class Annotated extends SamplePlugin {
		public String getName() {
			return "Annotated Plugin";
		}

		public String getLangResourcePrefix() {
			// With null, the annotated plugin brings no language files.
			return null;
		}
	}
}
