package lorlara.tresos.guidedconfig.scriptor;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.guidedconfig.scriptor.xpath.XPathFunctions;
import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens the test configuration and registers the plug-in's functions as the launcher does, and
 * runs scripts through the unattended wizard.
 */
abstract class ScriptorTestSupport {

	@TempDir
	Path dir;

	@BeforeEach
	void openConfiguration() throws Exception {
		ProjectManager.open("test", new File(getClass().getResource("/config.xml").toURI()));
		DCtxt.registerFunctions("scriptor", XPathFunctions.class);
	}

	/** Runs the operations as a Script on the Can module; they start on line 2 of script.xml. */
	List<APIOperationStatus> run(String operations) throws Exception {
		return runFile("<Scripts><Script Expression=\"as:modconf('Can')\">\n" + operations + "</Script></Scripts>");
	}

	List<APIOperationStatus> runFile(String content) throws Exception {
		Path script = dir.resolve("script.xml");
		Files.writeString(script, content);
		return new ScriptorUnattendedWizard("wizard").run("test", script.toFile());
	}

	static List<String> messages(List<APIOperationStatus> statuses) {
		return statuses.stream().map(APIOperationStatus::getMessage).collect(Collectors.toList());
	}
}
