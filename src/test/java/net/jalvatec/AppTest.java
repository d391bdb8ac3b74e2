/*
 * Checks that App.main prints exactly two lines, the IRP main package version and the DSpace
 * version, captured through Installation.output.
 */
package net.jalvatec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppTest {

	@Test
	public void printsIrpAndDSpaceVersions() throws Exception {
		String out = Installation.output(new Installation.Main() {
			public void run() throws Exception {
				App.main(new String[0]);
			}
		});
		assertEquals("- IRP3.0 main package version: 3.0.1\ndspace version: 1.8.2\n", out);
	}
}
