package net.jalvatec.web.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jalvatec.web.utils.UnitTestSupport;

import org.junit.Test;

/**
 * Checks the modules that ship for testing, as ModuleFactory loads them. Thesis inherits from
 * Default and overrides, adds or deletes fields. Unknown or null names fall back to Default.
 * Fields can be looked up by Dublin name, label, type or group, and a group keeps its fields in
 * order.
 */
public class ModuleFactoryTest {

	/**
	 * Maps fields to their Dublin names in list order, so a group's order can be compared as a
	 * plain list.
	 */
	private static List<String> dcs(List<Field> fields) {
		List<String> result = new ArrayList<String>();
		for (Field field : fields) {
			result.add(field.getDubulin());
		}
		return result;
	}

	@Test
	public void shippedModulesInheritOverrideDeleteAndDisable() throws Exception {
		UnitTestSupport.before();
		Module def = ModuleFactory.getModule("Default");
		Module thesis = ModuleFactory.getModule("Thesis");
		// Default is the parent and is not among the listed modules.
		assertEquals(Arrays.asList("Thesis"), ModuleFactory.getModules());
		assertSame(def, thesis.getParent());
		// Both an unknown name and null give the Default module itself.
		assertSame(def, ModuleFactory.getModule("Unknown"));
		assertSame(def, ModuleFactory.getModule(null));

		assertEquals("__title", thesis.getFieldByDublin("dc.title").getLabel());
		// Thesis overrides the label of dc.subject and gives it list values, while dc.title keeps
		// the label it inherits.
		assertEquals("__keywords", thesis.getFieldByDublin("dc.subject").getLabel());
		assertEquals(Arrays.asList("sci", "art"), thesis.getFieldByDublin("dc.subject").getListValues());
		assertEquals("__abstract", def.getFieldByDublin("dc.description.abstract").getLabel());
		// Default has the abstract and Thesis does not, so a child can delete an inherited field;
		// dc.publisher is found in neither.
		assertNull(thesis.getFieldByDublin("dc.description.abstract"));
		assertNull(thesis.getFieldByDublin("dc.publisher"));

		assertEquals("dc.contributor.author", thesis.getFieldByLabel("__author").getDubulin());
		assertEquals("dc.contributor.advisor", ModuleFactory.getFieldByModule(thesis, ModuleFactory.MODULE_NEFIELD, "advisor").getDubulin());
		assertEquals("dc.date.issued", thesis.getFieldByType("date").getDubulin());

		// A group lists its fields in a fixed order; for Thesis, the title comes first and the
		// advisor last.
		assertEquals(Arrays.asList("dc.title", "dc.contributor.author", "dc.contributor.advisor"), dcs(thesis.getFieldByGroup("must")));
		assertEquals(Arrays.asList("dc.date.issued", "dc.subject"), dcs(thesis.getFieldByGroup("other")));
		assertEquals(Arrays.asList("dc.subject", "dc.description.abstract"), dcs(def.getFieldByGroup("more")));
	}
}
