package Model.AntTask;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

public class AntTaskProgrammVersionTest {

	/** Runs the README's Ant example: the version is published plainly and under a given name. */
	@Test
	public void exampleBuildPublishesVersionUnderBothNames() {
		Project project = new Project();
		project.init();
		// The path is relative to the working directory, so the test must run from the project
		// root.
		ProjectHelper.configureProject(project, new File("ant/build.xml"));
		project.executeTarget("version");
		// Both names must carry the same version string.
		assertEquals("2.0.0.6", project.getProperty("proVersion"));
		assertEquals("2.0.0.6", project.getProperty("appVersion"));
	}
}
